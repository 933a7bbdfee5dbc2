/*
 * One single-method handler interface per ActionEvent class, so a component implements only the
 * events it needs; every method has the same name and is told apart only by its parameter type.
 */
package gs.kama.myfriends.app.event.feed;

public interface ActionEventListener {

    interface ActionComplained {
        void onEventMainThread(ActionEvent.ActionComplained event);
    }


    interface ActionHeaderCreated {
        void onEventMainThread(ActionEvent.ActionHeaderCreated event);
    }

    interface ActionSendSuccessEvent {
        void onEventMainThread(ActionEvent.ActionSendSuccessEvent event);
    }

    /**
     * Takes DeferredActionSendSuccessEvent, although this interface name leaves out the Event
     * suffix that ActionSendSuccessEvent keeps.
     */
    interface DeferredActionSendSuccess {
        void onEventMainThread(ActionEvent.DeferredActionSendSuccessEvent event);
    }

    interface DeferredAction {
        void onEventMainThread(ActionEvent.DeferredActionEvent event);
    }

    interface LikedUnliked {
        void onEventMainThread(ActionEvent.LikeEvent event);
    }

    interface CommentDeleted {
        void onEventMainThread(ActionEvent.CommentDeleted event);
    }

    interface CommentAdded {
        void onEventMainThread(ActionEvent.CommentAdded event);
    }

    interface ActionDeleted {
        void onEventMainThread(ActionEvent.ActionDeletedEvent event);
    }
}
