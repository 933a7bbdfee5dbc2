/*
 * Shared base for priced purchase items mapped from JSON. It holds the id, code, storage id,
 * current and previous price, and a settable external id. Each subclass supplies its display name
 * and category through the two abstract methods.
 */
package gs.kama.myfriends.app.api.model.purchase;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public abstract class PurchaseItem
        implements Serializable {
    @JsonProperty("id")
    protected long mId;

    @JsonProperty("code")
    protected String mCode;

    @JsonProperty("storageId")
    protected long mStorageId;

    @JsonProperty("price")
    protected double mPrice;

    @JsonProperty("previousPrice")
    protected double mPricePrevious;

    /**
     * Public and changeable through setExternalId, unlike the protected fields, which have no
     * setters here.
     */
    @JsonProperty("externalId")
    public String mExternalId;

    public long getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    public long getStorageId() {
        return mStorageId;
    }

    public double getPrice() {
        return mPrice;
    }

    public double getPricePrevious() {
        return mPricePrevious;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    @Override
    public String toString() {

        // Emits only the field list without braces, so each subclass can wrap it in its own type
        // name.
        return
                "id=" + mId +
                        ", code='" + mCode +
                        "', storageId='" + mStorageId +
                        "', price='" + mPrice +
                        "', previousPrice='" + mPricePrevious +
                        "', externalId='" + mExternalId + "'";
    }

    public abstract String getGAName();

    public abstract String getGACategory();
}
