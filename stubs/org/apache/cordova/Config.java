// Stand-in for the Cordova 3.x host framework: Config.getStartUrl() is the start page of config.xml.
package org.apache.cordova;

public class Config {
    /**
     * Fixed here; Cordova reads it from config.xml.
     */
    public static String getStartUrl() {
        return "file:///android_asset/www/index.html";
    }
}
