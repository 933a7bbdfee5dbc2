// Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction (play-services-analytics-impl, not served by any registry).
package com.google.android.gms.analytics.ecommerce;

/** What was done with the products of a hit ("detail", "add", "purchase"...). */
public class ProductAction {
    private final String mAction;

    public ProductAction(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return mAction;
    }
}
