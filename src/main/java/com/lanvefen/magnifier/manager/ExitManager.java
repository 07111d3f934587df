package com.lanvefen.magnifier.manager;

import android.content.Context;
import android.content.Intent;

/**
 * 退出管理: leaving the floating magnifier screens goes back to the phone's home screen.
 */
public class ExitManager {
    private static final ExitManager INSTANCE = new ExitManager();

    private ExitManager() {
    }

    public static ExitManager getInstance() {
        return INSTANCE;
    }

    public void onExit(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
