/*
 * Describes a purchasable pack of credits: JSON supplies the shared item fields plus an amount.
 * The label methods turn that amount into the name and category strings that PurchaseItem
 * requires.
 */
package gs.kama.myfriends.app.api.model.purchase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GoldPack
        extends PurchaseItem {
    public static class List
            extends ArrayList<GoldPack> {
    }

    @JsonProperty("amount")
    private int mAmount;

    public int getAmount() {
        return mAmount;
    }

    @Override
    @JsonIgnore
    public String getGAName() {
        // A non-breaking space keeps the word and the number together, so amount 500 gives the
        // word, that space, then 500.
        return String.format("Кредиты" + '\u00A0' + "%d", mAmount);
    }

    @Override
    @JsonIgnore
    public String getGACategory() {
        return "Кредиты";
    }

    @Override
    public String toString() {
        return "GoldPack{"
                + super.toString() +
                ", amount='" + mAmount +
                "}";
    }
}
