// Stand-in for com.google.android.gms.analytics.ecommerce.Product (play-services-analytics-impl, not served by any registry).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** A product in an ecommerce hit, as the hit parameters it adds. */
public class Product {
    private final Map<String, String> mParams = new HashMap<>();

    public Product setId(String id) {
        mParams.put("id", id);
        return this;
    }

    public Product setName(String name) {
        mParams.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        mParams.put("ca", category);
        return this;
    }

    public Product setPosition(int position) {
        mParams.put("ps", Integer.toString(position));
        return this;
    }

    public Product setPrice(double price) {
        mParams.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        mParams.put("qt", Integer.toString(quantity));
        return this;
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
