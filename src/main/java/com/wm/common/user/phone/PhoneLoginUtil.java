/*
 * Static helpers shared by the phone login screens. The observe methods and showDelete install
 * focus listeners that show the given icons only while their field has focus, and they record each
 * change with Tracker. Each call replaces any focus listener already set on that field. showPwd
 * and showPsw switch a field between plain and masked text and swap the eye icon to match.
 */
package com.wm.common.user.phone;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.wm.common.R;

final class PhoneLoginUtil {

    static void observePassword(EditText password, final ImageView delete, final ImageView showOrHide) {
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Tracker.onFocusChange(v, hasFocus);
                // Both icons follow focus together, so an unfocused password field shows neither
                // the clear nor the show/hide icon.
                delete.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                showOrHide.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    static void observePhone(EditText phone, final ImageView phoneDelete) {
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Tracker.onFocusChange(v, hasFocus);
                phoneDelete.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    static void showDelete(EditText editText, final ImageView imageView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Tracker.onFocusChange(v, hasFocus);
                imageView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    static void showPsw(Activity activity, EditText editText, ImageView imageView, boolean showPassword) {
        // Same body as showPwd: true shows the text with the visible icon, and false masks it with
        // the invisible icon.
        if (showPassword) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.wm_ic_password_visible));
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.wm_ic_password_invisible));
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character once the display has changed.
        editText.setSelection(editText.getText().toString().length());
    }

    static void showPwd(Activity activity, EditText editText, ImageView imageView, boolean show) {
        if (show) {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.wm_ic_password_visible));
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.wm_ic_password_invisible));
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end so typing continues after the existing text; for example, a
        // 7-character password leaves it at index 7.
        editText.setSelection(editText.getText().toString().length());
    }

}
