/*
 * Runs the home screen with a side drawer, and every tappable entry on it routes through one
 * onClick switch. The entries lead to the camera magnifier, a gallery pick, history, feedback, a
 * survey, a store page or a floating promotion. For the gallery actions, IMAGETOTEXT and
 * IMAGEMAGNIFIERER serve both as the permission request code and as the startActivityForResult
 * code, so a later grant reopens the same picker and the picked Uri reaches the crop or the zoom
 * screen. The shared-preferences flag isTouchSmallApp is set whenever a mini-program entry is
 * tapped. It hides the shortcut views on create and resume, and it decides whether Back shows a
 * prompt dialog or finishes.
 */
package com.lanvefen.magnifier;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.lafonapps.adadapter.AdType;
import com.lafonapps.common.BaseActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lafonapps.common.util.SharedPreferencesUtils;
import com.lanvefen.magnifier.uitils.ToolbarUtils;
import com.lanvefen.magnifier.uitils.WxUtils;
import com.tendcloud.tenddata.TCAgent;
import com.wm.common.feedback.FeedbackActivity;
import com.wm.common.privacy.WebActivity;
import com.wm.common.util.AppInfoUtil;

import java.util.Random;

public class HomeActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Each constant is both a permission request code in clickAlbum and a result code in
     * openAlbum. Both must stay distinct from MY_PERMISSIONS_REQUEST_CAMERA (3), which shares the
     * same switch in onRequestPermissionsResult.
     */
    public static final int IMAGETOTEXT = 1;
    public static final int IMAGEMAGNIFIERER = 2;

    private TextView fangdajing;
    private TextView yijianfankui;
    private TextView imageToText;
    private TextView imageMagnigier;
    private TextView tv_setting;
    private TextView history;
    private TextView pingjia;
    private DrawerLayout drawer_layout;
    /**
     * Request code for the camera permission asked by fangdajingClick; the value 3 keeps it apart
     * from the gallery codes 1 and 2.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 3;
    private TextView versionName;
    private TextView wenjuandiaocha;
    private RelativeLayout rl_hint;
    private ImageView iv_red_dian;
    private LinearLayout ll_xiaochengxu;
    private TextView tv_xiaochengxu;
    private ImageView iv_icon;
    private ImageView floating_ad;
    private ImageView float_ad_close;
    private ImageView home_logo;
    private ImageView iv_adclose;
    /**
     * Held in a field so its two listeners can dismiss the instance they were attached to; a new
     * one is built on every Back press while the flag is unset.
     */
    private XiaoChengXuHintDialog xiaoChengXuHintDialog;// 小程序提示弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in initView, because a missing view would
        // make the listener calls there throw on null.
        setContentView(R.layout.drawer_layout);
        //设置状态栏颜色
        ToolbarUtils.setStatusBar(this, Color.parseColor("#222222"));

        initView();
        // Must run after initView, since it loads into floating_ad, which is null until initView
        // looks it up.
        selectFloatAd();

        showBannerAd();     //显示banner广告
    }

    public ViewGroup bannerViewContainer;

    @Override
    public ViewGroup getBannerView() {
        // Looked up once and cached, so the base class and onAdExposure share the same container.
        if (bannerViewContainer == null) {
            bannerViewContainer = (ViewGroup) findViewById(R.id.main_ll_ad);
        }
        return bannerViewContainer;
    }

    /**
     * Returning null here and in the other slot getters below leaves those ad positions without a
     * container; only the banner gets one.
     */
    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    @Override
    public void onAdExposure(int adType) {
        super.onAdExposure(adType);
        // Only exposure type 9 is handled. When the banner-close switch is on and a banner
        // container exists, the close button over the banner is revealed.
        if (adType == 9){
            if (AdType.BANNERCLOSE && getBannerView() != null) {
                iv_adclose.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initView() {
        floating_ad = (ImageView) findViewById(R.id.floating_ad);
        float_ad_close = (ImageView) findViewById(R.id.float_ad_close);
        // Closing hides both the ad image and its close button, and nothing in this class shows
        // them again.
        float_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float_ad_close.setVisibility(View.GONE);
                floating_ad.setVisibility(View.GONE);
            }
        });
        rl_hint = (RelativeLayout) findViewById(R.id.rl_hint);
        iv_red_dian = ((ImageView) findViewById(R.id.iv_red_dian));
        ll_xiaochengxu = (LinearLayout) findViewById(R.id.ll_xiaochengxu);
        tv_xiaochengxu = (TextView) findViewById(R.id.tv_xiaochengxu);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        home_logo = (ImageView) findViewById(R.id.home_logo);
        iv_adclose = (ImageView) findViewById(R.id.iv_adclose);
        floating_ad.setOnClickListener(this);
        fangdajing = (TextView) findViewById(R.id.fangdajing);
        imageToText = (TextView) findViewById(R.id.imageToText);
        imageMagnigier = (TextView) findViewById(R.id.imageMagnigier);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        history = (TextView) findViewById(R.id.history);
        yijianfankui = (TextView) findViewById(R.id.yijianfankui);
        pingjia = (TextView) findViewById(R.id.pingjia);
        wenjuandiaocha = (TextView) findViewById(R.id.wenjuandiaocha);
        versionName = (TextView) findViewById(R.id.versionName);
        // The label string and the version name are joined directly, with no separator added
        // between them.
        versionName.setText(getResources().getString(R.string.text_14) + AppInfoUtil.getVersionName(this));
        //侧滑菜单
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The listener moves the main content along with the drawer; see onDrawerSlide.
        drawer_layout.addDrawerListener(drawerListener);

        // 判断是否有点击过小程序
        boolean isTouchSmallApp = (boolean) SharedPreferencesUtils.get(this, "isTouchSmallApp", false);
        if (isTouchSmallApp) {// 如果点击过小程序,则不显示快捷按钮操作,界面也有修改
            iv_red_dian.setVisibility(View.GONE);
            iv_icon.setVisibility(View.GONE);
            rl_hint.setVisibility(View.GONE);
        }


        fangdajing.setOnClickListener(this);
        imageToText.setOnClickListener(this);
        imageMagnigier.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        history.setOnClickListener(this);
        yijianfankui.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        wenjuandiaocha.setOnClickListener(this);
        home_logo.setOnClickListener(this);
        tv_xiaochengxu.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 判断是否有点击过小程序
        boolean isTouchSmallApp = (boolean) SharedPreferencesUtils.get(this, "isTouchSmallApp", false);
        if (isTouchSmallApp) {// 如果点击过小程序,则不显示快捷按钮操作,界面也有修改
            iv_red_dian.setVisibility(View.GONE);
            iv_icon.setVisibility(View.GONE);
            rl_hint.setVisibility(View.GONE);
        }
    }

    /**
     * 侧滑菜单侧滑滑动监听事件
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            //把本布局的x坐标根据划出来的菜单（就是侧滑根布局）的宽*划出来的比例 来确定移动的大小
            View mContent = drawer_layout.getChildAt(0);
            // Example: a 300 px drawer at offset 0.5 shifts the content by 150 px, so the content
            // slides beside the menu instead of being covered by it.
            mContent.setTranslationX(drawerView.getWidth() * slideOffset);
        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {

        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    // 随机选择一个浮动广告
    private void selectFloatAd() {
        // nextInt(3) yields 0, 1 or 2, one value for each case below; the value goes unused on the
        // flavor branch.
        int i = new Random().nextInt(3);
        // On this flavor the bundled drawable is always shown, and an exposure event is logged
        // right after the load starts.
        if (BuildConfig.FLAVOR.equals("vivo")) {
            Glide.with(this).load(R.drawable.ic_icon_float).into(floating_ad);
            StatService.onEvent(this, "saomiaoyi-guanggaobaoguangshu", "扫描仪i-广告曝光数", 1);
        } else {
            // Other flavors load one of three remote animated images picked at random.
            switch (i) {
                case 0:
                    Glide.with(this).load("https://yun.tuitiger.com/mami-media/img/jc8qn8uajb.gif").into(floating_ad);
                    break;
                case 1:
                    Glide.with(this).load("https://yun.tuitiger.com/mami-media/img/bgyrf6p1t3.gif").into(floating_ad);
                    break;
                case 2:
                    Glide.with(this).load("https://yun.tuitiger.com/mami-media/img/ex6bql3zng.gif").into(floating_ad);
                    break;
            }

        }


    }

    @Override
    public void onClick(View view) {
        // Every view registered in initView lands here and is dispatched by id; ids without a case
        // fall through to the empty default.
        switch (view.getId()) {
            case R.id.tv_setting:
                drawer_layout.openDrawer(Gravity.START,true);
                break;
            case R.id.iv_icon:// 总入口的快捷小程序入口
                WxUtils.gotoWxProgram(HomeActivity.this);
                // The flag is stored after launching, so on return onResume hides the shortcut
                // views and Back no longer shows the prompt dialog.
                SharedPreferencesUtils.put(HomeActivity.this, "isTouchSmallApp", true);
                break;
            case R.id.floating_ad:// 应用市场广告
                // On this flavor the tap opens a store listing through openApplicationMarket, with
                // a web URL as the fallback. Other flavors open an in-app page with type 2
                // instead.
                if (BuildConfig.FLAVOR.equals("vivo")) {
                    StatService.onEvent(this, "saomiaoyi-guanggaodianjishu", "扫描仪-广告点击数", 1);
                    String pkgName = "com.lixiangdong.textscanner";
                    openApplicationMarket(pkgName, "com.bbk.appstore", "http://info.appstore.vivo.com.cn/detail/1937327");
                } else {
                    Intent intentAdH5Show = new Intent(this, AdH5ShowActivity.class);
                    intentAdH5Show.putExtra("type", 2);
                    startActivity(intentAdH5Show);
                }
                break;
            case R.id.home_logo:// app名称标题图片
                // The logo and the magnifier entry share one handler, so both follow the same
                // camera-permission path.
                fangdajingClick();
                break;
            case R.id.fangdajing:
                fangdajingClick();
                break;
            case R.id.imageMagnigier:
                clickAlbum(IMAGEMAGNIFIERER);
                break;
            case R.id.imageToText:
                clickAlbum(IMAGETOTEXT);
                break;
            case R.id.history:
                clickHistory();
                break;
            case R.id.pingjia:
                shareAppShop();
                break;
            case R.id.tv_xiaochengxu:// 侧滑菜单内部的小程序入口
                WxUtils.gotoWxProgram(HomeActivity.this);
                SharedPreferencesUtils.put(HomeActivity.this, "isTouchSmallApp", true);
                break;
            case R.id.yijianfankui:
                Intent intentFeebBack = new Intent(this, FeedbackActivity.class);
                startActivity(intentFeebBack);
                break;
            case R.id.wenjuandiaocha:
                wenJuanClick();
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only Back is acted on; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断是否有点击过小程序
            boolean isTouchSmallApp = (boolean) SharedPreferencesUtils.get(this, "isTouchSmallApp", false);
            if (!isTouchSmallApp) {// 如果没有点击过小程序
                // Until the flag is set, Back opens a prompt instead of leaving. One button
                // launches the mini program, stores the flag and dismisses; the other dismisses
                // and finishes.
                xiaoChengXuHintDialog = new XiaoChengXuHintDialog(this);
                xiaoChengXuHintDialog.setTouchCheckAppListener(new XiaoChengXuHintDialog.OnTouchCheckAppListener() {
                    @Override
                    public void onTouchCheckApp() {
                        TCAgent.onEvent(HomeActivity.this, "主界面-二维码导流弹窗-查看小程序");
                        WxUtils.gotoWxProgram(HomeActivity.this);
                        SharedPreferencesUtils.put(HomeActivity.this, "isTouchSmallApp", true);
                        xiaoChengXuHintDialog.dismiss();
                    }
                });
                xiaoChengXuHintDialog.setTouchBackAppListener(new XiaoChengXuHintDialog.OnTouchBackAppListener() {
                    @Override
                    public void onTouchBackApp() {
                        TCAgent.onEvent(HomeActivity.this, "主界面-二维码导流弹窗-退出应用");
                        xiaoChengXuHintDialog.dismiss();
                        finish();
                    }
                });
                xiaoChengXuHintDialog.show();
            } else {
                // Once the flag is stored, Back finishes directly without the dialog.
                finish();
            }

        }

        return false;
    }

    private void openApplicationMarket(String appName, String appStore, String url) {
        try {
            if (!TextUtils.isEmpty(appName)) {
                Uri uri = Uri.parse("market://details?id=" + appName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(appStore)) {
                    intent.setPackage(appStore);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("webUrl", url);
            intent.putExtra("title", getResources().getString(R.string.text_15));
            startActivity(intent);
        }
    }
    /**
     * 首页放大镜图标点击事件处理
     */
    private void fangdajingClick() {
        //调用相机前先判断是否有获取相机的权限。有权限：进入自定义相机录制、没有权限，弹窗请求
        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager
                .PERMISSION_GRANTED) {
            // Nothing opens yet; if the user grants, onRequestPermissionsResult gets code 3 and
            // starts MainActivity there.
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            // With the permission already held, the camera screen opens directly.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 问卷调查点击事件
     */
    private void wenJuanClick() {
        // The survey URL is built from the fixed id. The success callback is registered as a
        // static setter right after the survey is presented.
        String wenjuanid = "V7ju6b";
        String url = "https://www.wenjuan.com/s/" + wenjuanid + "/";
        //启动问卷
        WenJuanActivity.present(this, url);
        //设置问卷提交成功回调
        WenJuanActivity.setOnSuccessPresent(new WenJuanActivity.WenjuanSuccessPresent() {
            @Override
            public void onSuccessfulPresent(WenJuanActivity obj) {//注意不要直接操作UI
                //这里是后台回到了主线程
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, R.string.commit_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 感谢支持，我要评价，点击应用商店
     */
    private void shareAppShop() {
        try {
            // Points the market URI at this app's own package; if no market app can handle it, the
            // catch shows a toast instead of crashing.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.setting_no_app_market), Toast.LENGTH_SHORT).show();
        }
    }
    private void clickHistory() {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    /**
     * The requestCode is used twice: first as the permission request code, so a later grant
     * reopens the matching picker, and then as the picker's result code. Without permission, the
     * toast shows at once while the system dialog is pending.
     */
    public void clickAlbum(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            Toast.makeText(this, getResources().getString(R.string.text_16), Toast.LENGTH_SHORT).show();
        } else {
            openAlbum(requestCode);
        }
    }

    public void clickSetting() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void openAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case IMAGETOTEXT:
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial, and nothing opens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum(IMAGETOTEXT);
                }
                break;
            case IMAGEMAGNIFIERER:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum(IMAGEMAGNIFIERER);
                }
                break;
            // Only the camera code reports a denial with a toast; denied gallery requests stay
            // silent.
            case MY_PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.text_17), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored.
        if (data != null && resultCode == RESULT_OK) {
            // The two codes are distinct, so at most one jump runs; any other requestCode passes
            // through with no action.
            if (requestCode == IMAGETOTEXT)
                jumpToImageCropActivity(data.getData());
            if (requestCode == IMAGEMAGNIFIERER)
                jumpToImageZoomActivit(data.getData());
        }
    }

    private void jumpToImageCropActivity(Uri imageUri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        // ImageCropActivity reads the Uri back with getParcelableExtra under this same key.
        intent.putExtra("imageUri", imageUri);
        startActivity(intent);
    }

    private void jumpToImageZoomActivit(Uri imageUri) {
        Intent intent = new Intent(this, ZoomAlbumActivity.class);
        intent.putExtra("imageUri", imageUri);
        startActivity(intent);
    }

}
