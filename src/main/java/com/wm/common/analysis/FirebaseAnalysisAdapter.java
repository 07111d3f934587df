package com.wm.common.analysis;

import android.os.Bundle;

/**
 * AnalysisManager forwards its Firebase calls to the adapter registered under the Firebase key.
 * No such adapter ships with this app, so those calls are skipped.
 */
public interface FirebaseAnalysisAdapter extends BaseAnalysisAdapter {

    void logFirebaseEvent(String event, Bundle bundle);

    void logFirebaseEventForSpendVirtualCurrency(String itemName, String virtualCurrencyName, double value);
}
