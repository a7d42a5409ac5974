/*
 * Dialog button handler that finishes the given HybridClientActivity and ignores the button index.
 */
package com.zaltedex.smc;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private final HybridClientActivity activity;

    ExitClickListener(HybridClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
