// Stand-in for the Cordova 3.x host framework: hands a plugin's result to whoever made the call.
package org.apache.cordova;

public class CallbackContext {

    public interface Receiver {
        void onResult(PluginResult result);
    }

    private final Receiver receiver;

    public CallbackContext(Receiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Forwards every result, even after a final one; Cordova drops those.
     */
    public void sendPluginResult(PluginResult result) {
        receiver.onResult(result);
    }
}
