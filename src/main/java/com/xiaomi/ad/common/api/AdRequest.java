/*
 * Request fields for a native ad load, sent to the plugin as JSON.
 */
package com.xiaomi.ad.common.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {
    public String upId;
    public int adCount = 1;

    /**
     * The JSON that the plugin's load receives.
     */
    @Override
    public String toString() {
        try {
            // For example, upId "native_demo" gives {"upId":"native_demo","adCount":1}; org.json's
            // put drops a key whose value is null.
            return new JSONObject().put("upId", upId).put("adCount", adCount).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
