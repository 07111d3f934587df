/*
 * Shows a full-screen splash image with a countdown button, then moves on to HomeActivity. A
 * six-second timer updates the button each second and opens Home when it ends. Tapping the button
 * cancels the timer and opens Home at once, while tapping the image cancels it and opens
 * AdH5ShowActivity with type 1. A null mTimer marks a cancelled timer, and onRestart uses it to go
 * on to Home when the user comes back.
 */
package com.lanvefen.magnifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

public class SplashActivity extends Activity implements View.OnClickListener {
    private RelativeLayout splash;
    private ImageView iv_splash_ad;
    private FancyButton fbt_count_down_time;

    private int count;  //记录广告选中第几个
    private CountDownTimer mTimer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes();
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity_layout);
        initView();
    }
    private void initView() {
        splash = (RelativeLayout)findViewById(R.id.splash);
        iv_splash_ad = (ImageView)findViewById(R.id.iv_splash_ad);
        fbt_count_down_time = (FancyButton)findViewById(R.id.fbt_count_down_time);

        iv_splash_ad.setOnClickListener(this);
        fbt_count_down_time.setOnClickListener(this);

        addSplashAd();
    }

    //2 添加开屏广告
    private void addSplashAd() {
        iv_splash_ad.setVisibility(View.VISIBLE);
        fbt_count_down_time.setVisibility(View.VISIBLE);
        //随机选取一个开屏广告
        Random mRandom = new Random();
        // nextInt(2) yields only 0 or 1, so default never runs; both cases load the same drawable
        // and start the timer.
        count = mRandom.nextInt(2);
        switch (count) {
            case 0:
                Glide.with(this).load(R.drawable.splish1).into(iv_splash_ad);
                initCountDownTimer();
                break;
            case 1:
                Glide.with(this).load(R.drawable.splish1).into(iv_splash_ad);
                initCountDownTimer();
                break;
            default:
                break;
        }

    }

    //3 初始化倒计时
    private void initCountDownTimer() {
        // Ticks every 1000 ms for 6000 ms. The shown seconds are truncated, so 2999 ms left shows
        // 2, and ticks are skipped once the activity is finishing.
        mTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    int remainTime = (int) (millisUntilFinished / 1000);
                    fbt_count_down_time.setText(remainTime + " 跳过");
                }

            }
            @Override
            public void onFinish() {
                // mTimer is not cleared here, so it stays non-null after the timer ends.
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
        };
        mTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_splash_ad:
                //点击跳转到Web界面
                cencelCountDownTIme();
                // The timer is cancelled first so it cannot open Home while the ad page is on top.
                Intent intent = new Intent(this,AdH5ShowActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;

            case R.id.fbt_count_down_time:
                jumpMianActivity();
                break;
        }

    }

    //5 跳转Activity
    public void jumpMianActivity() {
        cencelCountDownTIme();
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    //取消倒计时
    public void cencelCountDownTIme() {
        // Setting mTimer to null after cancelling is the signal onRestart checks. The null check
        // makes a second call do nothing.
        if (mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the ad page, whose tap stopped the countdown: go on to Home.
        if (mTimer == null) {
            jumpMianActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a running timer so onFinish cannot start Home after this activity is destroyed.
        cencelCountDownTIme();
    }
}
