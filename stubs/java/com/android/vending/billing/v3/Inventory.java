// Stand-in for the billing v3 helper's Inventory: the owned purchases and the products' details.
package com.android.vending.billing.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Purchases stay listed; the real helper maps them by sku.
 */
public class Inventory {
    private final List<Purchase> purchases;
    private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>(purchases);
    }

    void addSkuDetails(String sku, SkuDetails skuDetails) {
        details.put(sku, skuDetails);
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
