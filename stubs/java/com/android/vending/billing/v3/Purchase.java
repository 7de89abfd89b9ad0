// Stand-in for the billing v3 helper's Purchase: an order of one product.
package com.android.vending.billing.v3;

public class Purchase {
    private final String orderId;
    private final String sku;

    Purchase(String orderId, String sku) {
        this.orderId = orderId;
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(order " + orderId + ", sku " + sku + ")";
    }
}
