/*
 * Contract for objects that build themselves into JSON, parse themselves from it, and give a short
 * name.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

public interface JsonParseInterface {
    JSONObject buildJson();

    String getShotName();

    void parseJson(JSONObject json);
}
