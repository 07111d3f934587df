/*
 * Preloads a splash ad, settles privacy consent and permissions, then shows the ad and moves on to
 * the subclass's target activity. It leaves on a forwarded ad error, on the ad closing, on a
 * return after a click, or when a 4-second timer runs out that only a displayed ad cancels. Four
 * flags, shared by the ad callbacks and the lifecycle methods, decide when that jump happens. VIP
 * users skip ads entirely.
 */
package com.wm.common.ad.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.ad.AdManager;
import com.wm.common.ad.util.AdUtil;
import com.wm.common.flavor.FlavorConstant;
import com.wm.common.privacy.PrivacyManager;
import com.wm.common.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSplashActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS_CODE = 1;
    /**
     * Null on the VIP path, since onCreate returns before creating it; onDestroy checks for that.
     */
    private CountDownTimer countDownTimer;
    /**
     * isAdShow: the ad was displayed; isClickAd: it was clicked; adShowFinish: it closed; hasJump:
     * the activity paused while not finishing, which the delayed jump in onClose checks.
     */
    private boolean isAdShow;
    private boolean isClickAd;
    private boolean adShowFinish;
    private boolean hasJump;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.wm_activity_splash);
        final ImageView splashPlaceholder = (ImageView) findViewById(R.id.splash_placeholder);
        try {
            // An exception here is only printed, so startup goes on without the placeholder image.
            splashPlaceholder.setImageResource(getBackgroundResId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // VIP users jump straight on; no timer is made and no ad is preloaded.
        if (AdUtil.isVip()) {
            toTargetActivity();
            return;
        }

        // Fallback for an ad that never shows. 4000 ms after showSplash starts the timer, onFinish
        // jumps unless isAdShow is set; ticks are ignored.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!isFinishing() && !isAdShow) {
                    toTargetActivity();
                }
            }
        };

        // The preload starts before consent and permissions are settled; the ad is only shown
        // later, in showSplash.
        AdManager.getInstance().preloadSplash(this, getSplashTag(), new SplashAdapter.SplashListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(String error, String msg) {
                if (!isFinishing()) {
                    toTargetActivity();
                }
            }

            @Override
            public void onClick() {
                isClickAd = true;
            }

            @Override
            public void onShow() {
                isAdShow = true;
                // Once the timer is cancelled, only onClose, onError or onResume can make the
                // jump.
                countDownTimer.cancel();
            }

            @Override
            public void onClose() {
                // If the ad was clicked and the activity is still in front (hasJump false), it
                // jumps after 1000 ms unless a pause comes first. If the ad was not clicked, it
                // jumps now. If it was clicked and already paused, nothing happens here, and
                // onResume jumps on return.
                adShowFinish = true;
                if (!isFinishing()) {
                    if (isClickAd && !hasJump) {
                        splashPlaceholder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!hasJump) {
                                    toTargetActivity();
                                }
                            }
                        }, 1000);
                        return;
                    }
                    if (!isClickAd) {
                        toTargetActivity();
                    }
                }
            }
        });

        // A missing consent value counts as not agreed and shows the dialog; agreeing and
        // cancelling both go on to the permission check.
        final boolean isPrivacyPolicyAgree = SPUtil.getBoolean(PrivacyManager.IS_PRIVACY_POLICY_AGREE, false);
        if (isPrivacyPolicyAgree) {
            checkPermissions();
        } else {
            PrivacyManager.getInstance().showPolicyDescriptionDialog(this, new PrivacyManager.Callback() {
                @Override
                public void onSure() {
                    checkPermissions();
                }

                @Override
                public void onCancel() {
                    checkPermissions();
                }
            });
        }
    }

    public abstract String getSplashTag();

    public abstract int getBackgroundResId();

    public abstract Class getTargetClass();

    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdManager.getInstance().destroySplash();
    }

    /**
     * Records a pause that is not the activity finishing, so the delayed jump in onClose is
     * skipped.
     */
    protected void onPause() {
        super.onPause();
        if (!isFinishing()) {
            hasJump = true;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // For the OPPO and VIVO flavors only, the bars are hidden in sticky immersive mode
            // each time focus returns.
            if (FlavorConstant.FLAVOR_OPPO.equals(CommonConfig.getInstance().getFlavor()) || FlavorConstant.FLAVOR_VIVO.equals(CommonConfig.getInstance().getFlavor())) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            if (isClickAd || adShowFinish) {
                toTargetActivity();
            }
        }
    }

    /**
     * Subclasses override this to list runtime permissions; the default empty array makes
     * checkPermissions show the splash at once.
     */
    public String[] getPermissions() {
        return new String[]{};
    }

    private void checkPermissions() {
        final List<String> permissionsList = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        // Only permissions not yet granted are requested; in that case showSplash waits for
        // onRequestPermissionsResult.
        if (permissionsList.size() == 0) {
            showSplash();
        } else {
            final String[] permissions = new String[permissionsList.size()];
            permissionsList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call showSplash, so a denied permission still lets the splash run; other
        // request codes do nothing.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                boolean canRequest = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        canRequest = false;
                        break;
                    }
                }
                if (canRequest) {
                    showSplash();
                } else {
                    showSplash();
                }
            }
            break;
        }
    }

    /**
     * Starts the 4-second timer and puts the ad into R.id.splash. It relies on countDownTimer from
     * onCreate, so it belongs only on the non-VIP path.
     */
    public void showSplash() {
        countDownTimer.start();
        final ViewGroup adContainer = (ViewGroup) findViewById(R.id.splash);
        AdManager.getInstance().showSplash(adContainer);
    }

    private void toTargetActivity() {
        startActivity(new Intent(this, getTargetClass()));
        finish();
    }
}
