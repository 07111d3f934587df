package com.lafonapps.common.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lanvefen.magnifier.R;

/**
 * Opens the ways to reach the app's support: an email to the support address, or a chat with the
 * support QQ number in the QQ app.
 */
public class JumpContactOperation {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final Context context;

    public JumpContactOperation(Context context) {
        this.context = context;
    }

    /**
     * Throws ActivityNotFoundException when no app sends email.
     */
    public void jumpEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(intent);
    }

    public static boolean installQQ(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void jumpQQ() {
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + context.getString(R.string.support_qq));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
