/*
 * Body for reporting a purchase. Values pairs a completion time and a success flag with
 * ReceiptData, which is sent as transactionData. ReceiptData carries an optional error code and an
 * optional receipt converted to Base64 in its constructor.
 */
package gs.kama.myfriends.app.api.network.service.body;

import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.UnsupportedEncodingException;

import org.joda.time.Instant;

public interface PurchaseBody {
    class Values {

        private long mCompleted;
        private Boolean mSuccess;
        private ReceiptData mReceiptData;

        public Values(ReceiptData receiptData) {
            this.mReceiptData = receiptData;
        }

        /**
         * Converts the epoch-millisecond value to an ISO-8601 instant through Joda. For example, 0
         * becomes 1970-01-01T00:00:00.000Z, which is what an unset completion time sends.
         */
        @JsonProperty("completed")
        public String getCompletedString() {
            return new Instant(mCompleted).toString();
        }

        /**
         * Hidden so the raw milliseconds are not sent alongside the formatted string.
         */
        @JsonIgnore
        public long getCompleted() {
            return mCompleted;
        }

        public void setCompleted(long completed) {
            this.mCompleted = completed;
        }

        @JsonProperty("success")
        public Boolean getSuccess() {
            return mSuccess;
        }

        public void setSuccess(Boolean success) {
            this.mSuccess = success;
        }

        @JsonProperty("transactionData")
        public ReceiptData getReceiptData() {
            return mReceiptData;
        }

        public void setReceiptData(ReceiptData receiptData) {
            this.mReceiptData = receiptData;
        }
    }

    class ReceiptData {
        private String mReceipt;
        private Integer mError;

        /**
         * Receipt text is encoded as UTF-8 bytes, then as Base64 without line breaks; for example,
         * "abc" becomes "YWJj". A null or empty receipt leaves the field null. The declared
         * exception comes from getBytes with a charset name.
         */
        public ReceiptData(Integer error, String receipt) throws UnsupportedEncodingException {
            if (error != null) {
                this.mError = error;
            }

            if (!TextUtils.isEmpty(receipt)) {
                setReceipt(Base64.encodeToString(receipt.getBytes("UTF-8"), Base64.NO_WRAP));
            }
        }

        @JsonProperty("receipt")
        public String getReceipt() {
            return mReceipt;
        }

        @JsonProperty("error")
        public Integer getError() {
            return mError;
        }

        public void setReceipt(String receipt) {
            this.mReceipt = receipt;
        }

        public void setError(Integer error) {
            this.mError = error;
        }
    }
}
