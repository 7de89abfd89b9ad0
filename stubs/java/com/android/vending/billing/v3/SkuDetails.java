// Stand-in for the billing v3 helper's SkuDetails: a product as the store lists it, read from its JSON.
package com.android.vending.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String title;

    SkuDetails(String json) throws JSONException {
        title = new JSONObject(json).getString("title");
    }

    public String getTitle() {
        return title;
    }
}
