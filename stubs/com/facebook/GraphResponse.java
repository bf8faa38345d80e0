package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse (not the real SDK). No graph service answers, so
 * the response carries no object.
 */
public class GraphResponse {

    GraphResponse() {
    }

    public JSONObject getJSONObject() {
        return null;
    }
}
