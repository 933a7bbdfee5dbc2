/*
 * Builds the photo picker's albums and photo lists from the device's external image store through
 * MediaStore, and times an editing session. getFoldersWithImages groups image rows into per-bucket
 * entries plus one all-photos entry. getCameraImages lists one bucket's images, or all of them,
 * newest first, then adds thumbnail paths from a second query. The editing timer is one public
 * static start time shared by startEdit and getLastEditTime, so it is process-wide.
 */
package gs.kama.myfriends.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.Photo;
import gs.kama.myfriends.app.model.albums.PhotoBucket;
import gs.kama.myfriends.app.model.albums.PhotoSourceAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtils {

	/**
	 * The codes step by 0x10, giving 0x1010, 0x1020 and 0x1030, so all three differ.
	 */
	public static final int PHOTO_EDIT_REQUEST_CODE = 0x1010;
    public static final int PICK_FILE_REQUEST_CODE = PHOTO_EDIT_REQUEST_CODE + 0x10;
    public static final int CAMERA_REQUEST_CODE = PICK_FILE_REQUEST_CODE + 0x10;

	/**
	 * Result order follows HashMap iteration, not date. Example with rows newest first: A in
	 * bucket X, B in Y, C in X, all files present. The all-photos entry gets count 3 and cover A,
	 * X gets count 2 and cover A, and Y gets count 1 and cover B.
	 */
	public static List<PhotoSourceAlbum> getFoldersWithImages(Context context) {
		String[] projection = {
				MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATA,
		};
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

		Map<String, PhotoBucket> buckets = new HashMap<>();

		// Stored under the null key, this entry stands for all images, and its name is a localized
		// string looked up by key.
		PhotoBucket cameraBucket = new PhotoBucket();
        cameraBucket.setBucketName(Localization.getString("$photoEditor.galleryLink"));
		buckets.put(null, cameraBucket);
		// With no cursor, only the all-photos entry is returned, and its count and cover are not
		// set here.
		if (cursor == null) {
			return new ArrayList<PhotoSourceAlbum>(buckets.values());
		}
		if (cursor.moveToFirst()) {
			String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
			long dataId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
			// The all-photos count is the full row count, including rows whose files are missing
			// on disk, and its cover is the first row, the newest by DATE_TAKEN.
			cameraBucket.setPhotosCount(cursor.getCount());
			cameraBucket.setBucketCover(String.format("file:///%s", data));
			cameraBucket.setBucketCoverId(dataId);

			do {
				String dat = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
				String pthThm = String.format("file:///%s", dat);
				if (FileUtils.isFileExists(Uri.parse(pthThm))) {
					String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
					if (buckets.containsKey(bucketId)) {
						buckets.get(bucketId).incPhotosCount();
					} else {

						// Rows arrive newest first, so the first row seen for a bucket sets its
						// cover and later rows only raise the count.
						String bucketDataDisplay = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
						long dId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));

						PhotoBucket pb = new PhotoBucket();
						pb.setBucketId(bucketId);
						pb.incPhotosCount();
						pb.setBucketName(bucketDataDisplay);
						pb.setBucketCover(pthThm);
						pb.setBucketCoverId(dId);

						buckets.put(bucketId, pb);
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return new ArrayList<PhotoSourceAlbum>(buckets.values());
	}

	/**
	 * A null or empty bucketId drops the filter. The LinkedHashMap keeps the newest-first order
	 * with one Photo per id and skips rows with an empty path or a missing file.
	 */
	public static List<Photo> getCameraImages(Context context, String bucketId) {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
		final String selection;
		final String[] selectionArgs;
		if (!TextUtils.isEmpty(bucketId)) {
			selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
			selectionArgs = new String[] { bucketId };
		} else {
			selection = null;
			selectionArgs = null;
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, orderBy);

		Map<Long, Photo> mapIdVal = new LinkedHashMap<>();

		if (cursor == null) {
			return new ArrayList<>(mapIdVal.values());
		}
		if (cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int colDataIndexFull = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			do {
				long id = cursor.getLong(idColumn);
				String mediaPathFull = cursor.getString(colDataIndexFull);
				if (!TextUtils.isEmpty(mediaPathFull)) {
					File f = new File(mediaPathFull);
					if (f.exists()) {
						Photo photo = new Photo(id, mediaPathFull, f.length());
						mapIdVal.put(id, photo);
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Thumbnails are matched by IMAGE_ID, and those for images not kept above are ignored. If
		// one image has several rows, the last one read wins. With no cursor, photos are returned
		// without thumbnails.
		cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);

		if (cursor == null) {
			return new ArrayList<>(mapIdVal.values());
		}
		if (cursor.moveToFirst()) {
			int oidIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int thumbDataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do {
				long id = cursor.getLong(oidIndex);
				String mediaPathFull = cursor.getString(thumbDataIndex);
				Photo photo = mapIdVal.get(id);
				if (photo != null) {
					photo.setThumb(mediaPathFull);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();

		return new ArrayList<>(mapIdVal.values());
	}

    public static long mEditorStartTime;

    public static void startEdit() {
        mEditorStartTime = SystemClock.elapsedRealtime();
    }

	/**
	 * Returns 0 before any startEdit, otherwise the milliseconds since the latest one, without
	 * resetting it. For example, startEdit at 5000 ms and a call at 12000 ms give 7000.
	 */
	public static long getLastEditTime() {
		if (mEditorStartTime <= 0) {
			return 0;
		}
		return SystemClock.elapsedRealtime() - mEditorStartTime;
	}
}
