// Stand-in for the dual-SIM device library (not served): a single-SIM device, ids from TelephonyManager.
package com.snda.youni.dualsim;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DualSimAgent {
    private final TelephonyManager telephony;

    public DualSimAgent(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public boolean isSupportedDualSim() {
        return false;
    }

    /**
     * Slot 0 only; a denied permission gives null rather than TelephonyManager's
     * SecurityException.
     */
    public String getDeviceId(int slot) {
        try {
            return slot == 0 ? telephony.getDeviceId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getSubscriberId(int slot) {
        try {
            return slot == 0 ? telephony.getSubscriberId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
