/*
 * Declares one onEventMainThread callback each for upload success and upload error events.
 */
package gs.kama.myfriends.app.event.upload;

public interface UploadEventListener {

    public interface PhotoUploadSuccess {
        void onEventMainThread(UploadEvent.PhotoUploadSuccess event);
    }

    public interface PhotoUploadError {
        void onEventMainThread(UploadEvent.PhotoUploadError event);
    }

}
