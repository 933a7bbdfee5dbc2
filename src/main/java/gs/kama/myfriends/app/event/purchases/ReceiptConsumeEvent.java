/*
 * Reports a failed receipt send and carries the preference key the sender supplied, so receivers
 * can find the affected receipt.
 */
package gs.kama.myfriends.app.event.purchases;

public interface ReceiptConsumeEvent {

    class ReceiptSendErrorEvent {

        private String mPrefKey;

        public ReceiptSendErrorEvent(String prefKey) {
            mPrefKey = prefKey;
        }

        public String getPrefKey() {
            return mPrefKey;
        }
    }
}
