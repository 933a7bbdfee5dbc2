/*
 * Uploads a file, then creates an action that points to it, and reports the outcome through one
 * shared observable. loadAction starts the file upload on the data source. When an id comes back,
 * the id is stored in the action and uploadAction posts that action. The created ActionWrapper,
 * null, or an error object is then pushed to the shared observable.
 */
package gs.kama.myfriends.app.clean.data.action;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.clean.data.action.datasource.ActionDataSourceFabric;
import gs.kama.myfriends.app.clean.data.action.datasource.IActionDataSource;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.io.File;
import java.util.Observable;

public class ActionRepository implements IActionRepository {

    private IActionDataSource mDataSource;
    /**
     * This observable is shared by every loadAction call, so observers added by earlier callers
     * also receive later results.
     */
    private MfObservable mObservable;

    public ActionRepository() {
        mDataSource = new ActionDataSourceFabric().createCloudDataSource();
        mObservable = new MfObservable();
    }

    @Override
    public Observable loadAction(File uploadFile, ActionBody.Action action) {
        mDataSource.uploadFile(uploadFile).addObserver(new SingleUpdateObserver<Long>()  {
            @Override
            public void mfUpdate(Observable o, Long data) {
                // A null id means the file upload failed; observers get null and no action is
                // posted.
                if (data!=null){
                    action.setStorageId(data);
                    uploadAction(action);
                } else {
                    // setChanged must come before notifyObservers, or java.util.Observable skips
                    // the notification.
                    mObservable.setChanged();
                    mObservable.notifyObservers(null);
                }
            }
        });
        return mObservable;
    }

    private void uploadAction(ActionBody.Action action){
        mDataSource.uploadAction(action).addObserver(new SingleUpdateObserver<ActionWrapper>() {
            @Override
            public void mfUpdate(Observable o, ActionWrapper data) {
                mObservable.setChanged();
                mObservable.notifyObservers(data);
            }

            @Override
            public void mfError(Observable o, Throwable error) {
                mObservable.setChanged();
                mObservable.notifyObservers(error);
            }
        });
    }
}
