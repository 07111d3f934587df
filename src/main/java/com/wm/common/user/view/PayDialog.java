/*
 * Builds a bottom-docked payment dialog for buying a VIP plan with Alipay or WeChat Pay. create
 * resolves the price, falling back to the configured plan price when none is given, and shows it.
 * It wires one click listener that switches the selected way through changePayWay or, on confirm,
 * hands the plan and price to the matching AccountAdapter. The payWay field is the state shared
 * between the selection rows, the visibility setters and the confirm button. setWeixinVisible,
 * setAlipayVisible and show must be called after create.
 */
package com.wm.common.user.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.user.AccountAdapter;
import com.wm.common.user.UserInfoManager;
import com.wm.common.user.UserManager;
import com.wm.common.user.annotations.VipType;
import com.wm.common.util.ToastUtil;

import java.text.DecimalFormat;

/**
 * 支付窗口
 */
public final class PayDialog {
    private AlertDialog payDialog;
    private ImageView aliChoose;
    private ImageView wxChoose;
    private View wxBtn;
    private View aliBtn;

    // 1 支付宝，2 微信
    private int payWay = 1;

    /**
     * Stores the way and swaps the check icons. A value other than 1 or 2 is stored without
     * changing the icons and makes confirm do nothing.
     */
    private void changePayWay(int payWay) {
        this.payWay = payWay;
        if (payWay == 1) {
            aliChoose.setImageResource(R.drawable.wm_ic_pay_choose);
            wxChoose.setImageResource(R.drawable.wm_ic_pay_no_choose);
        } else if (payWay == 2) {
            aliChoose.setImageResource(R.drawable.wm_ic_pay_no_choose);
            wxChoose.setImageResource(R.drawable.wm_ic_pay_choose);
        }
    }

    public final PayDialog create(Activity activity, @VipType String vipType, double price, AccountAdapter weixin, AccountAdapter alipay, UserManager.Callback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_pay, null);
        payDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        payDialog.setCancelable(false);

        aliChoose = view.findViewById(R.id.iv_ali_choice);
        wxChoose = view.findViewById(R.id.iv_wx_choice);
        // Alipay is selected by default.
        changePayWay(1);

        // A price of zero or less is replaced by the configured price for the plan; for example,
        // vipType "12" with price 0 uses getOneYearPrice(). An unknown plan code keeps the
        // original price.
        if (price <= 0) {
            switch (vipType) {
                case "1":
                    price = CommonConfig.getInstance().getOneMonthPrice();
                    break;
                case "3":
                    price = CommonConfig.getInstance().getThreeMonthsPrice();
                    break;
                case "12":
                    price = CommonConfig.getInstance().getOneYearPrice();
                    break;
                case "13":
                    price = CommonConfig.getInstance().getPermanentPrice();
                    break;
            }
        }

        // The listener needs an effectively final copy because price may be reassigned above.
        final double finalPrice = price;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (v.getId() == R.id.iv_close) {
                    payDialog.dismiss();
                } else if (v.getId() == R.id.rl_ali) {
                    changePayWay(1);
                } else if (v.getId() == R.id.rl_wx) {
                    changePayWay(2);
                } else if (v.getId() == R.id.tv_sure) {
                    // The dialog closes before paying. A permanent VIP gets a toast and no
                    // payment, and a null adapter for the selected way does nothing.
                    payDialog.dismiss();

                    if (UserInfoManager.isPermanentVip()) {
                        ToastUtil.show(activity.getString(R.string.pay_dialog_permanent_vip_tip));
                    } else {
                        if (payWay == 1) {
                            if (alipay != null) {
                                alipay.pay(activity, vipType, finalPrice, callback);
                            }
                        } else if (payWay == 2) {
                            if (weixin != null) {
                                weixin.pay(activity, vipType, finalPrice, callback);
                            }
                        }
                    }
                }
            }
        };

        TextView tvMoney = view.findViewById(R.id.tv_pay_money);

        // Without explicit symbols this follows the default locale, so 19.9 shows as "19.90", or
        // with a comma in locales that use one.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tvMoney.setText(activity.getString(R.string.pay_dialog_amount, decimalFormat.format(price)));
        view.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
        TextView sure = view.findViewById(R.id.tv_sure);
        // Only the button label depends on login state; the click path is the same.
        if (UserInfoManager.isLogin()) {
            sure.setText(activity.getString(R.string.pay_dialog_pay));
        } else {
            sure.setText(activity.getString(R.string.pay_dialog_login_pay));
        }
        sure.setOnClickListener(onClickListener);
        wxBtn = view.findViewById(R.id.rl_wx);
        aliBtn = view.findViewById(R.id.rl_ali);
        wxBtn.setOnClickListener(onClickListener);
        aliBtn.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Passing 0 makes the plan's configured price always apply.
     */
    public final PayDialog create(Activity activity, @VipType String vipType, AccountAdapter weixin, AccountAdapter alipay, UserManager.Callback callback) {
        create(activity, vipType, 0, weixin, alipay, callback);
        return this;
    }

    /**
     * 是否可见微信支付
     */
    public final PayDialog setWeixinVisible(boolean visible) {
        // Selects Alipay whatever the visible flag is. setAlipayVisible selects WeChat, so when
        // both are called the later call decides the selection.
        changePayWay(1);
        wxBtn.setVisibility(visible? View.VISIBLE: View.GONE);
        return this;
    }

    /**
     * 是否可见支付宝支付
     */
    public final PayDialog setAlipayVisible(boolean visible) {
        changePayWay(2);
        aliBtn.setVisibility(visible? View.VISIBLE: View.GONE);
        return this;
    }

    /**
     * 显示支付窗口
     */
    public final void show() {
        if (payDialog != null) {
            payDialog.show();
            // Gravity, full width and a transparent background are applied to the window after
            // show().
            Window dialogWindow = payDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
