// Stand-in for the Adobe AIR runtime's FREObject (the host program, not served): a value passed between
// ActionScript and the extension; only the members this app calls.
package com.adobe.fre;

public class FREObject {
    private final String value;

    private FREObject(String value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public String getAsString() {
        return value;
    }
}
