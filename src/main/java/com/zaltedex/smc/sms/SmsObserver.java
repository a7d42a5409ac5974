/*
 * On each content change it is registered for, queries the SMS inbox newest first and passes the
 * body of the first row to SmsListener. Callbacks arrive on the main thread through a Handler on
 * the main looper.
 */
package com.zaltedex.smc.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zaltedex.smc.SmsListener;
import com.zaltedex.smc.logging.DebugLog;

/**
 * 监听短信，将最新一条交给 SmsListener
 */
public class SmsObserver extends ContentObserver {
    private final Context context;
    private final SmsListener listener;

    public SmsObserver(Context context, SmsListener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"},
                    null, null, "date desc");
            // A null cursor or an empty inbox passes nothing on. Any failure, such as a missing
            // read permission, is only logged.
            if (cursor != null && cursor.moveToFirst()) {
                listener.onSmsReceived(cursor.getString(0));
            }
        } catch (Exception e) {
            DebugLog.log("SmsObserver read sms error:" + e.getMessage());
        } finally {
            // The finally block closes the cursor on every path, including when the listener
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
