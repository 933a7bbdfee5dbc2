/*
 * Loads profile avatars and other stored images into an ImageView through Glide, with a drawable
 * resource shown while loading. The Profile overloads choose which storage id to show and pass it
 * on. For the current user, a pending avatar candidate photo on ProfileWrapper.current() takes the
 * place of the saved avatar. The Gender overload turns the gender into a placeholder icon.
 * loadImageByStorageId then shows the placeholder at once, builds a Glide request for a sized
 * image URL, or for the placeholder itself when no storage id is given, sets its size,
 * transformation and caching options, and starts the load into the view.
 */
package gs.kama.myfriends.app.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.util.MetadataUtils;

public class GlideUtils {
	
	public static final int FADE_DURATION_MS = 150;
	
	/**
	 * Zero is the "not given" value for storage ids, pixel sizes and placeholder resource ids
	 * alike, so a real id or size of 0 cannot be told apart from unset.
	 */
	private static final int STORAGE_ID_UNSET = 0;
	private static final int PIXEL_SIZE_UNSET = 0;
	private static final int PLACEHOLDER_UNSET = 0;
	
	/**
	 * TRANSFORMATION_UNSET draws the image at a fixed square size. TRANSFORMATION_CIRCLE rounds
	 * its corners; it only applies when a positive size is passed.
	 */
	public static enum TransformationType {
		TRANSFORMATION_UNSET,
		TRANSFORMATION_CIRCLE
	}
	
	/**
	 * Shortcut with no request listener, so loadImageByStorageId falls back to showing the gender
	 * placeholder on error.
	 */
	public static void updateProfileAvatar(ImageView v, int size, Profile profile) {
		updateProfileAvatar(v, size, profile, (RequestListener<Drawable>) null);
	}
	
	/**
	 * When profile is the current user and the current ProfileWrapper holds an avatar candidate photo,
	 * that photo's storage id replaces the profile's own avatar id. A null profile leaves the view
	 * untouched.
	 */
	public static void updateProfileAvatar(ImageView v, int size, Profile profile, RequestListener<Drawable> listener) {
		if (profile == null) return;
		long avatarStorageId = profile.getAvatarStorageId();
		if (AccountUtils.isCurrentUserId(profile.getId())) {
			ProfileWrapper profileWrapper = ProfileWrapper.current();
			if (profileWrapper != null) {
				if (profileWrapper.getAvatarCandidatePhoto() != null) {
					avatarStorageId = profileWrapper.getAvatarCandidatePhoto().getStorageId();
				}
			}
		}
		
		updateProfileAvatar(v, size, profile.getGender(), avatarStorageId, TransformationType.TRANSFORMATION_UNSET, listener);
	}
	
	/**
	 * Resolves the storage id the same way as the listener overload, but passes the caller's
	 * transformation and no listener.
	 */
	public static void updateProfileAvatar(ImageView v, int size, Profile profile, TransformationType transformationType) {
		if (profile == null) return;
		long avatarStorageId = profile.getAvatarStorageId();
		if (AccountUtils.isCurrentUserId(profile.getId())) {
			ProfileWrapper profileWrapper = ProfileWrapper.current();
			if (profileWrapper != null) {
				if (profileWrapper.getAvatarCandidatePhoto() != null) {
					avatarStorageId = profileWrapper.getAvatarCandidatePhoto().getStorageId();
				}
			}
		}
		
		updateProfileAvatar(v, size, profile.getGender(), avatarStorageId, transformationType, null);
	}
	
	public static void updateProfileAvatar(ImageView v, int size, Gender gender, long storageId) {
		updateProfileAvatar(v, size, gender, storageId, TransformationType.TRANSFORMATION_UNSET, null);
	}
	
	/**
	 * The placeholder comes from the gender alone, whatever storageId holds.
	 */
	public static void updateProfileAvatar(ImageView v, int size, Gender gender, long storageId, TransformationType transformationType, RequestListener<Drawable> listener) {
		int placeHolder = Profile.getPlaceholderIcon(gender);
		loadImageByStorageId(v, size, storageId, placeHolder, transformationType, listener);
	}
	
	public static void loadImageByStorageId(ImageView v, int size, long storageId, int placeholderId, TransformationType transformationType, RequestListener<Drawable> listener) { 
		// The placeholder is set directly, before Glide runs, so the view shows it at once.
		// Exceptions and OutOfMemoryError from decoding it are logged and the load still goes on.
		if (placeholderId != PLACEHOLDER_UNSET) {
			try {
				v.setImageResource(placeholderId);
			} catch (Exception | OutOfMemoryError e) {
				L.e("Error setting image placeholder", e);
			}
		}
		
		if (null == v) return;
		// Glide refuses to start a load for a destroyed Activity, so the method returns early and
		// the view keeps the placeholder.
		if (null != v.getContext()) {
	        if ((null == v.getContext()) ||
	    		((v.getContext() instanceof Activity) && ((Activity) v.getContext()).isDestroyed())) {
	        	return;
	        }
		}
		
		RequestBuilder<Drawable> request;
		// With no storage id, Glide loads the placeholder resource itself, so the same options and
		// transformations apply to it.
		if (storageId == STORAGE_ID_UNSET) {
			request = Glide.with(v.getContext()).load(placeholderId);
		} else {
			Uri imageUri = MetadataUtils.getImageUrl(size, storageId);
			request = Glide.with(v.getContext()).load(imageUri);
		}

		RequestOptions opt = new RequestOptions();
		// Example: size 96 with CIRCLE gives a fit-center then a corner radius of 96, and the
		// request is not overridden to 96x96. Size 96 without CIRCLE requests a 96x96 image. Size
		// 0 or less loads at original size and fits it to the view.
		if (size > PIXEL_SIZE_UNSET) {
			if (transformationType == TransformationType.TRANSFORMATION_CIRCLE) {
				opt.transforms(new FitCenter(), new RoundedCorners(size));
			} else {
				opt.override(size, size);
			}
		} else {
			opt.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).fitCenter();
		}
		
		// DATA caches the downloaded source bytes on disk, not the resized or rounded result, so
		// one download can serve several sizes and shapes.
		request.apply(opt.diskCacheStrategy(DiskCacheStrategy.DATA));
		
		// A listener and the error placeholder never both apply: with a listener, a failed load
		// shows nothing Glide-set, and the listener has to deal with it.
		if (listener != null) {
			request.listener(listener);
		} else {
			if (placeholderId != PLACEHOLDER_UNSET) {
				// Options were already copied into the request, so apply them again with the error drawable
				request.apply(opt.error(placeholderId));
			}
		}
		
		request.into(v);
	}
}
