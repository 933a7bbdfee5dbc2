/*
 * Wraps a single transaction id mapped from the JSON key transactionId. Jackson fills the public
 * field after calling the no-argument constructor, while the other constructor builds an instance
 * directly.
 */
package gs.kama.myfriends.app.api.model.purchase;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GoldPackInitBuy {
    @JsonProperty("transactionId")
    public long mTransactionId;

    public GoldPackInitBuy() {
    }

    public GoldPackInitBuy(long transactionId) {
        mTransactionId = transactionId;
    }

    public long getTransactionId() {
        return mTransactionId;
    }

    @Override
    public String toString() {
        return
                "GoldPackInitBuy{transactionId='" + mTransactionId + '}';
    }
}
