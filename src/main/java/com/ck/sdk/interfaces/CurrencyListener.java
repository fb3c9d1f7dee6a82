/*
 * A single callback that hands its listener a JSONObject; there is no failure method.
 */
package com.ck.sdk.interfaces;

import org.json.JSONObject;

public interface CurrencyListener {
    void onCurrencySuccess(JSONObject jsonObject);
}
