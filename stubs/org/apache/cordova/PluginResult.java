// Stand-in for the Cordova 3.x host framework: a plugin's answer.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    /**
     * Cordova's Status also has NO_RESULT, INVALID_ACTION and others missing here.
     */
    public enum Status {
        OK, ILLEGAL_ACCESS_EXCEPTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final JSONObject message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public JSONObject getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return status + (message == null ? "" : " " + message);
    }
}
