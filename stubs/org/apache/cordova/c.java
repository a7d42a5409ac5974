// Stand-in for the Cordova 3.x host framework: c.a() is the start page of config.xml.
package org.apache.cordova;

public class c {
    public static String a() {
        return "file:///android_asset/www/index.html";
    }
}
