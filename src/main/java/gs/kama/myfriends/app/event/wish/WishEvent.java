/*
 * Defines wish events: a click event carrying a folder id and the clicked wish wrapper, plus four
 * empty marker events for change, redo, apply and closing the header.
 */
package gs.kama.myfriends.app.event.wish;

import gs.kama.myfriends.app.api.model.wish.WishWrapper;

public interface WishEvent {

    class WishClickEvent {
        private int mFolderId;
        private WishWrapper mWishWrapper;

        public WishClickEvent(int mFolderId, WishWrapper mWishWrapper) {
            this.mFolderId = mFolderId;
            this.mWishWrapper = mWishWrapper;
        }

        public int getFolderId() {
            return mFolderId;
        }

        public WishWrapper getWishWrapper() {
            return mWishWrapper;
        }

    }

    class WishWannaChangeEvent {
    }

    class WishChangeRedoEvent {
    }

    class WishChangeApplyEvent {
    }

    class WishCloseHeaderEvent {
    }

}
