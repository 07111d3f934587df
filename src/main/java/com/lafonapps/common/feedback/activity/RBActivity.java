package com.lafonapps.common.feedback.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the older library's plain screens.
 */
public class RBActivity extends AppCompatActivity {
}
