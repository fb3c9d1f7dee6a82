/*
 * Collects request fields in one JSONObject created with the bean; addParam writes a key, getParam
 * reads it back as text and toJson gives the body string.
 */
package com.ck.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request: its URL and its JSON body.
 */
public class RequestBean {
    private String apiUrl;
    private final JSONObject params = new JSONObject();

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * A repeated key replaces the old value; in org.json a null value removes the key, and a
     * JSONException is only printed, dropping the value.
     */
    public void addParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null for an absent key; a present value comes back through optString, so a number 5 reads as
     * "5".
     */
    public String getParam(String key) {
        return params.has(key) ? params.optString(key) : null;
    }

    public String toJson() {
        return params.toString();
    }
}
