/*
 * Shows the privacy consent dialogs and keeps the user's answers and the policy version numbers in
 * preferences through SPUtil. showPolicyDescriptionDialog shows the full notice with the
 * permission list from CommonConfig. showPolicyCheckDialog and showPolicyUpdateDialog both go
 * through showPolicyUpdateAndCheckDialog, which reads the stored flags and versions to decide
 * whether the shorter check or update dialog appears at all. Both dialog builders pass their text
 * through setSpan, which turns the user protocol and privacy policy titles into links that open
 * WebActivity. Agreeing stores the agree flags, and in the check/update dialog it also copies the
 * remote version into the local one. Disagreeing either shows a toast and keeps the dialog up, or
 * dismisses it and calls onCancel, depending on the exit-on-disagree flag.
 */
package com.wm.common.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.CommonConfig;
import com.wm.common.R;
import com.wm.common.bean.PermissionBean;
import com.wm.common.util.SPUtil;
import com.wm.common.util.ToastUtil;

import java.util.List;

public final class PrivacyManager {
    /**
     * Read with default true, so an unset value counts as a first launch;
     * showPolicyUpdateAndCheckDialog clears it on its first run.
     */
    private static final String IS_FIRST_LAUNCHER = "isFirstLauncher";
    /**
     * Set to true by agreeing in either dialog; on the first launch it decides whether the local
     * version is synced.
     */
    public static final String IS_PRIVACY_POLICY_AGREE = "isPrivacyPolicyAgree";
    /**
     * Set only by agreeing in the check/update dialog. It is read only in check mode, and it
     * matters only when disagreeing may dismiss and the policy was never agreed.
     */
    private static final String IS_PRIVACY_POLICY_UPDATE_AGREE = "isPrivacyPolicyUpdateAgree";
    /**
     * Read with default true and never written in this class, so unless it is set elsewhere,
     * disagree only shows a toast and the dialog stays open.
     */
    private static final String IS_EXIT_WHEN_DISAGREE_PRIVACY_POLICY = "isExitWhenDisagreePrivacyPolicy";
    /**
     * Both versions default to 1, and the dialog is due when the remote number exceeds the local
     * one; this class only copies remote into local.
     */
    private static final String LOCAL_PRIVACY_POLICY_VERSION = "localPrivacyPolicyVersion";
    private static final String REMOTE_PRIVACY_POLICY_VERSION = "remotePrivacyPolicyVersion";

    /**
     * onSure follows an agree, or in check mode a skipped dialog; onCancel comes only from a
     * disagree that is allowed to dismiss.
     */
    public interface Callback {
        void onSure();

        void onCancel();
    }

    private static final class PrivacyManagerHolder {
        private static final PrivacyManager INSTANCE = new PrivacyManager();
    }

    private PrivacyManager() {

    }

    /**
     * Not cancelable, so only the two buttons can close it. Link bounds are the builder length
     * before and after each title: if part one has 12 characters and the protocol title has 4, the
     * protocol link spans 12 to 16.
     */
    private void createPolicyUpdateAndCheckDialog(final Activity activity, boolean isUpdatePolicyDialog, final Callback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_policy_update_and_check, null);
        final AlertDialog puacDialog = new AlertDialog.Builder(activity).setView(view).create();
        puacDialog.setCancelable(false);
        puacDialog.show();
        TextView tvContent = view.findViewById(R.id.tv_content);
        SpannableStringBuilder ssbPuacContent = new SpannableStringBuilder();
        int userProtocolStart;
        int userProtocolEnd;
        int privacyPolicyStart;
        int privacyPolicyEnd;
        if (isUpdatePolicyDialog) {
            ssbPuacContent.append(activity.getString(R.string.privacy_dialog_update_content_1));
            userProtocolStart = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.user_protocol));
            userProtocolEnd = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.privacy_dialog_update_content_2));
            privacyPolicyStart = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.privacy_policy));
            privacyPolicyEnd = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.privacy_dialog_update_content_3));
        } else {
            ssbPuacContent.append(activity.getString(R.string.privacy_dialog_check_content_1));
            userProtocolStart = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.user_protocol));
            userProtocolEnd = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.privacy_dialog_check_content_2));
            privacyPolicyStart = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.privacy_policy));
            privacyPolicyEnd = ssbPuacContent.length();
            ssbPuacContent.append(activity.getString(R.string.privacy_dialog_check_content_3));
        }
        // Spans are added before setText, so the text handed to the view already carries them.
        setSpan(activity, tvContent, ssbPuacContent, userProtocolStart, userProtocolEnd, privacyPolicyStart, privacyPolicyEnd);
        tvContent.setText(ssbPuacContent);
        View.OnClickListener onDialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (view.getId() == R.id.tv_disagree) {
                    // With the default true, disagree leaves the dialog up and names the app in a
                    // toast, so agreeing is the only way to close it.
                    if (SPUtil.getBoolean(IS_EXIT_WHEN_DISAGREE_PRIVACY_POLICY, true)) {
                        String appName = CommonConfig.getInstance().getAppName();
                        ToastUtil.show(activity.getString(R.string.privacy_dialog_disagree_tip, appName));
                    } else {
                        puacDialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                } else if (view.getId() == R.id.tv_agree) {
                    puacDialog.dismiss();
                    // Copying remote into local makes remote > local false on later calls, so the
                    // dialog stays away until the remote version rises again.
                    SPUtil.putInt(LOCAL_PRIVACY_POLICY_VERSION, SPUtil.getInt(REMOTE_PRIVACY_POLICY_VERSION, 1));
                    SPUtil.putBoolean(IS_PRIVACY_POLICY_AGREE, true);
                    SPUtil.putBoolean(IS_PRIVACY_POLICY_UPDATE_AGREE, true);
                    if (callback != null) {
                        callback.onSure();
                    }
                }
            }
        };
        view.findViewById(R.id.tv_disagree).setOnClickListener(onDialogClickListener);
        view.findViewById(R.id.tv_agree).setOnClickListener(onDialogClickListener);
    }

    public static PrivacyManager getInstance() {
        return PrivacyManagerHolder.INSTANCE;
    }

    /**
     * Gives each title a clickable span, a fixed color and bold style over the same range, from
     * start up to but not including end. INCLUSIVE_INCLUSIVE means text inserted later at either
     * edge joins the span.
     */
    private void setSpan(final Activity activity, TextView tv, SpannableStringBuilder ssb, int userProtocolStart, int userProtocolEnd, int privacyPolicyStart, int privacyPolicyEnd) {
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                toUserProtocolWeb(activity);
            }
        }, userProtocolStart, userProtocolEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFF0000FF), userProtocolStart, userProtocolEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), userProtocolStart, userProtocolEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                toPrivacyPolicyWeb(activity);
            }
        }, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ForegroundColorSpan(0xFF0000FF), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new StyleSpan(Typeface.BOLD), privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans; without it the titles would look
        // like links but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Normally the dialog shows when this is not the first launch and the remote version exceeds
     * the local one. Example with defaults: second launch, remote 2, local 1 and exit flag true
     * give a dialog; after agree, local becomes 2 and the next call shows none.
     */
    private void showPolicyUpdateAndCheckDialog(Activity activity, boolean isUpdatePolicyDialog, Callback callback) {
        boolean isFirstLauncher = SPUtil.getBoolean(IS_FIRST_LAUNCHER, true);
        int remotePrivacyPolicyVersion = SPUtil.getInt(REMOTE_PRIVACY_POLICY_VERSION, 1);
        int localPrivacyPolicyVersion = SPUtil.getInt(LOCAL_PRIVACY_POLICY_VERSION, 1);
        boolean isRemotePrivacyPolicyUpdate = remotePrivacyPolicyVersion > localPrivacyPolicyVersion;
        boolean isShowPuacDialog = !isFirstLauncher && isRemotePrivacyPolicyUpdate;
        boolean isPrivacyPolicyDisagreeNoCancel = !SPUtil.getBoolean(IS_EXIT_WHEN_DISAGREE_PRIVACY_POLICY, true);
        boolean isPrivacyPolicyCheckAgree = SPUtil.getBoolean(IS_PRIVACY_POLICY_AGREE, false);
        boolean isPrivacyPolicyUpdateDisagreeNoCancel = !isUpdatePolicyDialog && !SPUtil.getBoolean(IS_PRIVACY_POLICY_UPDATE_AGREE, false);
        // When disagreeing does not exit and the policy was never agreed, the update-agree state decides
        if (isPrivacyPolicyDisagreeNoCancel && !isPrivacyPolicyCheckAgree) {
            // In update mode this forces no dialog. In check mode the dialog shows, whatever the
            // versions, until an agree has set the update flag.
            isShowPuacDialog = isPrivacyPolicyUpdateDisagreeNoCancel;
        }
        if (isShowPuacDialog) {
            createPolicyUpdateAndCheckDialog(activity, isUpdatePolicyDialog, callback);
        }
        // On the first launch no dialog is shown unless the override above applies. If the
        // description dialog was already agreed, local is set to remote so that this version does
        // not count as an update later.
        if (isFirstLauncher) {
            SPUtil.putBoolean(IS_FIRST_LAUNCHER, false);
            boolean isPrivacyPolicyAgree = SPUtil.getBoolean(IS_PRIVACY_POLICY_AGREE);
            if (isPrivacyPolicyAgree) {
                SPUtil.putInt(LOCAL_PRIVACY_POLICY_VERSION, SPUtil.getInt(REMOTE_PRIVACY_POLICY_VERSION, 1));
            }
        }
        // Check mode reports onSure right away when no dialog is needed; update mode calls nothing
        // then, so its callers get no callback.
        if (!isShowPuacDialog && !isUpdatePolicyDialog) {
            if (callback != null) {
                callback.onSure();
            }
        }
    }

    public final void showPolicyCheckDialog(Activity activity, Callback callback) {
        showPolicyUpdateAndCheckDialog(activity, false, callback);
    }

    /**
     * Not cancelable. The links cover only the two titles; the trailing text formats the app name
     * plus either the content_4 text or an empty string, depending on whether CommonConfig lists
     * any permissions.
     */
    public final void showPolicyDescriptionDialog(final Activity activity, final Callback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wm_dialog_policy_description, null);
        final AlertDialog pdDialog = new AlertDialog.Builder(activity).setView(view).create();
        pdDialog.setCancelable(false);
        pdDialog.show();
        TextView tvContent = view.findViewById(R.id.tv_content);
        SpannableStringBuilder ssbPdContent = new SpannableStringBuilder();
        ssbPdContent.append(activity.getString(R.string.privacy_dialog_content_1, CommonConfig.getInstance().getAppName()));
        int userProtocolStart = ssbPdContent.length();
        ssbPdContent.append(activity.getString(R.string.user_protocol));
        int userProtocolEnd = ssbPdContent.length();
        ssbPdContent.append(activity.getString(R.string.privacy_dialog_content_2));
        int privacyPolicyStart = ssbPdContent.length();
        ssbPdContent.append(activity.getString(R.string.privacy_policy));
        int privacyPolicyEnd = ssbPdContent.length();
        List<PermissionBean> requestPermissions = CommonConfig.getInstance().getPermissions();
        if (requestPermissions.size() > 0) {
            ssbPdContent.append(activity.getString(R.string.privacy_dialog_content_3, CommonConfig.getInstance().getAppName(), activity.getString(R.string.privacy_dialog_content_4)));
            LinearLayout llRequestPermissionContainer = view.findViewById(R.id.permission_container);
            for (PermissionBean privacyRequestPermissionBean : requestPermissions) {
                // Inflating with the container as parent but attachToRoot false gives the row the
                // container's layout params; addView then attaches it once.
                View viewPermission = LayoutInflater.from(activity).inflate(R.layout.wm_layout_permission_item, llRequestPermissionContainer, false);
                TextView tvPermissionName = viewPermission.findViewById(R.id.tv_permission_name);
                TextView tvPermissionMessage = viewPermission.findViewById(R.id.tv_permission_desc);
                tvPermissionName.setText(privacyRequestPermissionBean.getPermissionName());
                tvPermissionMessage.setText(privacyRequestPermissionBean.getPermissionMessage());
                llRequestPermissionContainer.addView(viewPermission);
            }
        } else {
            ssbPdContent.append(activity.getString(R.string.privacy_dialog_content_3, CommonConfig.getInstance().getAppName(), ""));
        }
        setSpan(activity, tvContent, ssbPdContent, userProtocolStart, userProtocolEnd, privacyPolicyStart, privacyPolicyEnd);
        tvContent.setText(ssbPdContent);
        View.OnClickListener onDialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (view.getId() == R.id.tv_disagree) {
                    if (SPUtil.getBoolean(IS_EXIT_WHEN_DISAGREE_PRIVACY_POLICY, true)) {
                        String appName = CommonConfig.getInstance().getAppName();
                        ToastUtil.show(activity.getString(R.string.privacy_dialog_disagree_tip, appName));
                    } else {
                        pdDialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                } else if (view.getId() == R.id.tv_agree) {
                    pdDialog.dismiss();
                    // Only the agree flag is stored here; the local version is synced by the
                    // first-launch step of showPolicyUpdateAndCheckDialog when that runs
                    // afterwards.
                    SPUtil.putBoolean(IS_PRIVACY_POLICY_AGREE, true);
                    if (callback != null) {
                        callback.onSure();
                    }
                }
            }
        };
        view.findViewById(R.id.tv_disagree).setOnClickListener(onDialogClickListener);
        view.findViewById(R.id.tv_agree).setOnClickListener(onDialogClickListener);
    }

    public final void showPolicyUpdateDialog(Activity activity, Callback callback) {
        showPolicyUpdateAndCheckDialog(activity, true, callback);
    }

    public final void toPrivacyPolicyWeb(Activity activity) {
        // Opens WebActivity with the configured URL, the localized title and the configured file
        // name; the user protocol method below works the same way.
        WebActivity.toWeb(activity, CommonConfig.getInstance().getPolicyUrl(), activity.getString(R.string.privacy_policy), CommonConfig.getInstance().getPolicyFileName());
    }

    public final void toUserProtocolWeb(Activity activity) {
        WebActivity.toWeb(activity, CommonConfig.getInstance().getProtocolUrl(), activity.getString(R.string.user_protocol), CommonConfig.getInstance().getProtocolFileName());
    }
}
