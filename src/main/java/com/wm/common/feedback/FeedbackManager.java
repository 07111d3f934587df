/*
 * Holder-class singleton: the instance is created on the first getInstance call, because the JVM
 * loads the holder lazily and thread-safely. toFeedback just starts FeedbackActivity on top of the
 * given activity.
 */
package com.wm.common.feedback;

import android.app.Activity;
import android.content.Intent;

public final class FeedbackManager {
    private static final class FeedbackManagerHolder {
        private static final FeedbackManager INSTANCE = new FeedbackManager();
    }

    private FeedbackManager() {
    }

    public static com.wm.common.feedback.FeedbackManager getInstance() {
        return FeedbackManagerHolder.INSTANCE;
    }

    public final void toFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
