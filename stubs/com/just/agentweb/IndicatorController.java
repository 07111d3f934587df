/*
 * Stand-in for the AgentWeb library (not served): moves the progress line; at 100 it hides.
 */
package com.just.agentweb;

import android.view.View;
import android.widget.ProgressBar;

public class IndicatorController {
    private final ProgressBar indicator;

    IndicatorController(ProgressBar indicator) {
        this.indicator = indicator;
    }

    public void setProgress(int progress) {
        indicator.setProgress(progress);
        indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
