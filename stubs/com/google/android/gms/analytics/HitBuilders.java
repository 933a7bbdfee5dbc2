// Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics-impl, not served by any registry).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/** Builders of analytics hits, as parameter maps for Tracker.send. */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> mParams = new HashMap<>();
        private int mProductCount;

        protected void set(String key, String value) {
            if (value != null) {
                mParams.put(key, value);
            }
        }

        @SuppressWarnings("unchecked")
        public T setCustomDimension(int index, String dimension) {
            set("&cd" + index, dimension);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            set("&pa", action == null ? null : action.getAction());
            return (T) this;
        }

        /**
         * Each product here becomes one "&prN" parameter that holds the text of all its fields.
         * Google Analytics' own builder instead sends each product field as its own parameter,
         * such as "&pr1id" and "&pr1nm".
         */
        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            mProductCount++;
            set("&pr" + mProductCount, product.toString());
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            set("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            set("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            set("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            set("&ev", Long.toString(value));
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
