// Stand-in for the Adobe AIR runtime's FREContext (the host program, not served): the host binds the
// context to its activity and receives the status events the extension dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

    /** The host's side of dispatchStatusEventAsync. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusEventListener host;

    /** Called by the host runtime once the context is created. */
    public void setHost(Activity activity, StatusEventListener host) {
        this.activity = activity;
        this.host = host;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Runs the listener at once; AIR queues the event instead.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        if (host != null) {
            host.onStatusEvent(code, level);
        }
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
