// Stand-in for the Cordova 3.x host framework (the served Cordova lacks this API): only what this app calls.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
