/*
 * Runs a feedback form with suggestion, name and phone fields, plus buttons that open an email or
 * chat-app contact. submitClick checks that a suggestion was typed and disables the button while
 * FeedbackOperation sends it. The send listener enables the button again only on failure. Touches
 * that no view handles clear field focus and hide the keyboard.
 */
package com.lanvefen.magnifier;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lafonapps.common.feedback.FeedbackOperation;
import com.lafonapps.common.feedback.JumpContactOperation;
import com.lafonapps.common.feedback.activity.RBActivity;

public class SuggestionActivity extends RBActivity {

    private EditText suggestionEditText;
    private EditText nameEditText;
    private EditText telEditText;
    private Button submitBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();
    }

    private void initView() {
        suggestionEditText = (EditText) findViewById(R.id.edittext_suggestion);
        nameEditText = (EditText) findViewById(R.id.edittext_name);
        telEditText = (EditText) findViewById(R.id.edittext_tel);
        submitBtn = (Button) findViewById(R.id.button_submit);

    }
    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so taps on the fields
     * themselves do not reach it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //屏幕焦点移除光标
        suggestionEditText.clearFocus();
        nameEditText.clearFocus();
        telEditText.clearFocus();

        //键盘处理
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token lets the keyboard be hidden whichever field had it.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        return super.onTouchEvent(event);
    }

    //校验并提交反馈内容
    public void submitClick(View view) {
        boolean empty = suggestionEditText.getText().toString().isEmpty();

        // Both tests are true only for an empty suggestion. Text of only spaces passes and is
        // sent, and the phone field may be empty.
        if ((suggestionEditText.getText().toString().length()<1)|empty) {
            Toast.makeText(this,getResources().getString(R.string.text_48),Toast.LENGTH_SHORT).show();
        }else {
            // The button is disabled before sending so a second tap cannot send the same feedback
            // while the first is in flight.
            submitBtn.setEnabled(false);
            submitBtn.setTextColor(getResources().getColor(R.color.colorText));

            FeedbackOperation feedbackOperation = new FeedbackOperation();
            feedbackOperation.setListener(new FeedbackOperation.OnStatusListener() {
                @Override
                public void onSendSuccessful() {
                    Toast.makeText(SuggestionActivity.this,getResources().getString(R.string.text_50),Toast.LENGTH_SHORT).show();
                    // On success the button stays disabled, so the form cannot be sent again from
                    // this screen.
                    submitBtn.setEnabled(false);
                    submitBtn.setTextColor(getResources().getColor(R.color.colorText));
                }

                @Override
                public void onSendFailed(Exception e) {
                    Toast.makeText(SuggestionActivity.this,getResources().getString(R.string.text_49),Toast.LENGTH_SHORT).show();
                    // Only a failed send makes the button usable again, with white text.
                    submitBtn.setEnabled(true);
                    submitBtn.setTextColor(Color.WHITE);
                }
            });
            // The contact comes from the phone field. The name field is not sent.
            feedbackOperation.putContact(telEditText.getText().toString())
                    .putFeedbackContent(suggestionEditText.getText().toString()).send();
        }
    }

    public void emailClick(View view) {
        JumpContactOperation jumpContactOperation = new JumpContactOperation(this);
        // Any exception from jumpEmail is caught, logged and reported with a toast.
        try {
            jumpContactOperation.jumpEmail();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,getResources().getString(R.string.text_51),Toast.LENGTH_SHORT).show();
        }
    }

    public void qqClick(View view) {
        JumpContactOperation jumpContactOperation = new JumpContactOperation(this);
        if (JumpContactOperation.installQQ(this)) {
            jumpContactOperation.jumpQQ();
        }else {
            Toast.makeText(this,getResources().getString(R.string.text_52),Toast.LENGTH_SHORT).show();
        }
    }

    public void suggBackClick(View view) {
        finish();
    }
}
