/*
 * Purchase-flow messages: empty classes signal buy requests and their completion, one carries the
 * queried Inventory, and one reports that setup finished, along with a force-request flag.
 */
package gs.kama.myfriends.app.event.purchases;

import gs.kama.myfriends.app.util.purchase.Inventory;

public interface IabHelperEvent {

    class BuySubscriptionEvent {

    }


    class SubscriptionFinishedEvent {

    }

    class BuyGoldPackEvent {

    }

    class BuyGoldPackFinishedEvent {

    }

    class QueryInventoryFinishedEvent {

        private Inventory mInventory;

        public QueryInventoryFinishedEvent(Inventory inventory) {
            mInventory = inventory;
        }

        public Inventory getInventory() {
            return mInventory;
        }
    }

    class IabSetupFinishedEvent {

        private final boolean mForceRequest;

        /**
         * Delegates with false, so a setup event built without arguments never forces a request.
         */
        public IabSetupFinishedEvent() {
            this(false);
        }

        public IabSetupFinishedEvent(boolean forceRequest) {
            mForceRequest = forceRequest;
        }

        public boolean isForceRequest() {
            return mForceRequest;
        }
    }

}
