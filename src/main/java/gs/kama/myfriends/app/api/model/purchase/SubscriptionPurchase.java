/*
 * Subscription offer mapped from JSON that adds a sale price and a month count to the shared
 * purchase fields. The month count also drives the name built for the base class's abstract label
 * methods.
 */
package gs.kama.myfriends.app.api.model.purchase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SubscriptionPurchase
        extends PurchaseItem
{
    public static class List
            extends ArrayList<SubscriptionPurchase>
    {
    }

    @JsonProperty("salePrice")
    private int mSalePrice;

    @JsonProperty("months")
    private int mMonths;

    public int getSalePrice()
    {
        return mSalePrice;
    }

    public int getMonths()
    {
        return mMonths;
    }

    @Override
    @JsonIgnore
    public String getGAName()
    {
        // A non-breaking space joins the word and the count, so months 3 gives the word, that
        // space, then 3 followed by the month abbreviation.
        return String.format("Премиум" + '\u00A0' + "%d мес.", mMonths);
    }

    @Override
    @JsonIgnore
    public String getGACategory()
    {
        return "Премиум";
    }

    @Override
    public String toString()
    {
        return "SubscriptionType{"
                + super.toString() +
                ", salePrice='" + mSalePrice +
                "', months='" + mMonths +
                '}';
    }
}
