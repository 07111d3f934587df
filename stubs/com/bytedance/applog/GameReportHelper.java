/*
 * Stand-in for the Datarangers AppLog analytics SDK: the purchase event, recorded like the others.
 */
package com.bytedance.applog;

public class GameReportHelper {
    private GameReportHelper() {
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.record("purchase " + type + " " + name + " " + id + " " + count + " " + channel + " "
                + currency + " " + isSuccess + " " + amount);
    }
}
