package gs.kama.myfriends.app.event.photo;

/**
 * Each nested interface pins one handler signature to one PhotoEvent class.
 */
public interface PhotoEventListener {

    interface SelectPhotoFromAlbum {
        void onEventMainThread(PhotoEvent.SelectPhotoFromAlbumEvent event);
    }

    interface PickFileFromGallery {
        void onEventMainThread(PhotoEvent.PickFileFromGalleryEvent event);
    }

    interface CameraImagePick {
        void onEventMainThread(PhotoEvent.CameraImagePickEvent event);
    }
}
