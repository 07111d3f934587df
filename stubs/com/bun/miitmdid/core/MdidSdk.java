/*
 * Stand-in for the MSA device identifier SDK (a device service, not rebuilt here). This "device"
 * supports OAID: its OAID is a random id made on the first call and kept in the app's own
 * preferences, as a device keeps its advertising id. The listener is called before InitSdk returns
 * 0 (success).
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        SharedPreferences preferences = context.getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE);
        String oaid = preferences.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            preferences.edit().putString("oaid", oaid).apply();
        }
        final String deviceOaid = oaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return deviceOaid;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }
}
