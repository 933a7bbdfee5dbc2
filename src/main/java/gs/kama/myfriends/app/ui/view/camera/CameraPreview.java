/*
 * Opens a hardware camera in the constructor, shows its live preview on this surface and resizes
 * the view to suit the chosen preview size. The surface callbacks drive setup: surfaceCreated
 * attaches the camera to the holder. surfaceChanged stops the preview, picks preview and picture
 * sizes, may resize the layout and wait for the next callback, then sets the parameters, starts
 * the preview and fires the ready callback. surfaceDestroyed and stop release the camera and null
 * mCamera, which several methods check before use. Touches feed a pinch detector that steps the
 * zoom and a tap detector that sets focus and metering areas and reports to an optional
 * DrawingView.
 */
package gs.kama.myfriends.app.ui.view.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A basic Camera preview class
 */
public class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    /**
     * Once the chosen picture width reaches this, determinePictureSize stops looking for larger
     * sizes.
     */
    private static final int MAX_WIDTH = 1920;
    /**
     * True selects getBestAspectPreviewSize and false selects getOptimalPreviewSize.
     */
    private static boolean BEST_PREVIEW_SIZE_ENABLED = true;

    /**
     * A raw parameter key and its values, written only on platforms older than API 8.
     */
    private static final String CAMERA_PARAM_ORIENTATION = "orientation";
    private static final String CAMERA_PARAM_LANDSCAPE = "landscape";
    private static final String CAMERA_PARAM_PORTRAIT = "portrait";

    /**
     * Nesting depth of surfaceChanged. It is 1 for a call from the system and 2 for the retry that
     * doSurfaceChanged makes after startPreview fails.
     */
    private int mSurfaceChangedCallDepth = 0;
    /**
     * While this is -1, adjustSurfaceLayoutSize leaves the margins alone. A value of 0 or more,
     * together with mCenterPosY, centers the resized surface on that point.
     */
    private int mCenterPosX = -1;
    private int mCenterPosY;

    private Camera.Size mPreviewSize;
    private List<Camera.Size> mPreviewSizeList;

    private Camera.Size mPictureSize;
    private List<Camera.Size> mPictureSizeList;

    private LayoutMode mLayoutMode;
    private DrawingView mDrawingView;

    private Camera mCamera;
    private int mCameraId;

    private SurfaceHolder mHolder;
    private Activity mActivity;
    private PreviewReadyCallback mPreviewReadyCallback = null;
    private final Handler mHandler = new Handler();
    /**
     * Set when a layout resize has been requested, so the surfaceChanged that follows keeps the
     * sizes already chosen and goes straight to configuring and starting.
     */
    private boolean mSurfaceConfiguring = false;
    private GestureDetector mCommonGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    public static enum LayoutMode {
        FitToParent, // Scale to the size that no side is larger than the parent
        NoBlank // Scale to the size that no side is thinner than the parent
    }

    /**
     * Throws IllegalStateException when the camera cannot be opened or its parameters cannot be
     * read, so callers must handle a failed construction.
     */
    public CameraPreview(Activity activity, int cameraId, LayoutMode mode)
            throws IllegalStateException {
        super(activity);

        mActivity = activity;
        mLayoutMode = mode;

        mHolder = getHolder();
        mHolder.addCallback(this);
        // This surface type is required for a camera preview on platform versions before 3.0;
        // later versions ignore it.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int numberOfCameras = Camera.getNumberOfCameras();
            // An id out of range falls back to camera 0. For example, with 2 cameras an id of 2
            // opens camera 0.
            if (numberOfCameras > cameraId)
                mCameraId = cameraId;
            else
                mCameraId = 0;
        } else
            mCameraId = 0;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                mCamera = Camera.open(mCameraId);
            else
                mCamera = Camera.open();

            Camera.Parameters params = mCamera.getParameters();
            mPreviewSizeList = params.getSupportedPreviewSizes();
            mPictureSizeList = params.getSupportedPictureSizes();
        } catch (RuntimeException e) {
            L.e("Error connection to camera.", e);
            throw new IllegalStateException("Error connection to camera.");
        }

        mCommonGestureDetector = new GestureDetector(activity, this);
        mScaleGestureDetector = new ScaleGestureDetector(activity, this);
        setWillNotDraw(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera and tell it where to
        // draw.
        if (mCamera == null) {
            L.w("CAMERA not found.");
            return;
        }

        try {
            // If attaching fails, the camera is released and nulled, so later callbacks return at
            // once.
            mCamera.setPreviewDisplay(mHolder);
        } catch (Exception e) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The counter brackets the call so that a nested retry from doSurfaceChanged sees a depth
        // of 2.
        mSurfaceChangedCallDepth++;
        doSurfaceChanged(w, h);
        mSurfaceChangedCallDepth--;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. Taps are only detected while no pinch is in
        // progress, so lifting a pinch finger does not trigger focus. Returning true keeps the
        // rest of the gesture coming to this view.
        mScaleGestureDetector.onTouchEvent(event);
        if (!mScaleGestureDetector.isInProgress())
            mCommonGestureDetector.onTouchEvent(event);

        return true;
    }

    private void doSurfaceChanged(int w, int h) {
        if (mCamera == null) {
            return;
        }

        // The preview is stopped before the preview and picture sizes are changed.
        mCamera.stopPreview();
        Camera.Parameters params = mCamera.getParameters();
        boolean isPortrait = isPortrait();

        if (!mSurfaceConfiguring) {
            Camera.Size previewSize = determinePreviewSize(isPortrait, w, h);
            Camera.Size pictureSize = determinePictureSize(previewSize);
            L.v("Desired Preview Size - w: " + w + ", h: " + h);
            L.v("Preview Size - w: " + previewSize.width + ", h: "
                    + previewSize.height);
            L.v("Picture Size - w: " + pictureSize.width + ", h: "
                    + pictureSize.height);

            mPreviewSize = previewSize;
            mPictureSize = pictureSize;
            // A true result means setLayoutParams was called. A call from the system (depth 1)
            // then returns and waits for the surfaceChanged that the resize triggers. A nested
            // retry continues with the new sizes.
            mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize,
                    isPortrait, w, h);
            // Continue executing this method if this method is called
            // recursively.
            if (mSurfaceConfiguring && (mSurfaceChangedCallDepth <= 1)) {
                return;
            }
        }

        // This step needs mPreviewSize and mPictureSize, which have been set either in this pass
        // or in the pass that requested the resize.
        configureCameraParameters(params, isPortrait);
        mSurfaceConfiguring = false;

        try {
            mCamera.startPreview();
        } catch (Exception e) {
            L.w("Failed to start preview: " + e.getMessage(), e);

            // Remove failed size
            mPreviewSizeList.remove(mPreviewSize);
            mPreviewSize = null;

            // Reconfigure
            if (mPreviewSizeList.size() > 0) { // prevent infinite loop
                surfaceChanged(null, 0, w, h);
            } else {
                Toast.makeText(mActivity, "Can't start preview",
                        Toast.LENGTH_LONG).show();
                L.w("Gave up starting preview");
            }
        }

        // This runs after the try whether or not startPreview succeeded, and it runs again at each
        // retry level.
        if (null != mPreviewReadyCallback) {
            mPreviewReadyCallback.onPreviewReady();
        }
    }

    private Camera.Size determinePreviewSize(boolean isPortrait, int reqWidth,
                                             int reqHeight) {
        return BEST_PREVIEW_SIZE_ENABLED ? getBestAspectPreviewSize(isPortrait,
                reqWidth, reqHeight)
                : getOptimalPreviewSize(isPortrait, reqWidth, reqHeight);
    }

    /**
     * In portrait the target is swapped so that it is compared in the same landscape terms as the
     * size list. The search picks the smallest ratio difference, and on a tie the earlier entry
     * wins. Target 1080x1920 in portrait becomes 1920/1080 ≈ 1.778, so 1280x720 (difference 0)
     * beats 640x480 (difference 0.444). An empty list returns null.
     */
    private Camera.Size getOptimalPreviewSize(boolean isPortrait, int w, int h) {
        if (isPortrait) {
            int temp = w;
            w = h;
            h = temp;
        }

        L.v("Listing all supported preview sizes");
        for (Camera.Size size : mPreviewSizeList) {
            L.v("  w: " + size.width + ", h: " + size.height);
        }
        L.v("Listing all supported picture sizes");
        for (Camera.Size size : mPictureSizeList) {
            L.v("  w: " + size.width + ", h: " + size.height);
        }

        float targetRatio = (float) w / h;
        float minDiff = Float.MAX_VALUE;
        Size optimalSize = null;

        // Pick the size whose aspect ratio is closest to the target
        for (Size size : mPreviewSizeList) {
            float diff = Math.abs(targetRatio - (float) size.width / size.height);
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = diff;
            }
        }
        return optimalSize;
    }

    /**
     * Sizes are tried from largest to smallest area, and the first one that fits inside the target
     * and has a ratio within 0.25 is taken. If none fits, the first entry of the unsorted
     * supported list is used.
     */
    private Camera.Size getBestAspectPreviewSize(boolean isPortrait, int w, int h) {

        L.v("Listing all supported preview sizes");
        for (Camera.Size size : mPreviewSizeList) {
            L.v("  w: " + size.width + ", h: " + size.height);
        }
        L.v("Listing all supported picture sizes");
        for (Camera.Size size : mPictureSizeList) {
            L.v("  w: " + size.width + ", h: " + size.height);
        }

        if (isPortrait) {
            int temp = w;
            w = h;
            h = temp;
        }
        double targetRatio = (double) w / h;

        List<Size> sortedSizeList = new ArrayList<>(
                mPreviewSizeList);
        Collections.sort(sortedSizeList, Collections.reverseOrder(new SizeComparator()));
        Size bestSize = mPreviewSizeList.get(0);

        for (Size size : sortedSizeList) {
            double ratio = (double) size.width / size.height;
            if (size.width <= w && size.height <= h
                    && Math.abs(ratio - targetRatio) < 0.25) {
                bestSize = size;
                break;
            }
        }

        // Anything narrower than 70% of the target width falls back to the first supported entry.
        // For a 1920x1080 target the limit is 1344, so 1920x1080 is kept and 1280x720 is replaced.
        if (bestSize.width < w * 0.7) bestSize = mPreviewSizeList.get(0);
        return bestSize;
    }

    /**
     * Orders sizes by pixel area, smallest first. Equal areas compare as 0.
     */
    private static class SizeComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Size size1, Size size2) {
            if (size1.width * size1.height < size2.width * size2.height)
                return -1;
            else if (size1.width * size1.height > size2.width * size2.height)
                return 1;
            else
                return 0;
        }
    }

    /**
     * The scan goes from smallest area upward, starting from the smallest size. Each wider size
     * whose ratio exactly equals the preview ratio is taken, and the scan stops once the taken
     * width is at least MAX_WIDTH; if nothing matches, the smallest size is returned. For a
     * 1280x720 preview with sizes 640x480, 1280x720, 1920x1080 and 4000x2250, the result is
     * 1920x1080.
     */
    private Camera.Size determinePictureSize(Camera.Size previewSize) {
        Camera.Size retSize = null;

        List<Size> sortedSizeList = new ArrayList<>(
                mPictureSizeList);
        Collections.sort(sortedSizeList, new SizeComparator());
        retSize = sortedSizeList.get(0);

        final double previewRatio = (double) previewSize.width / (double)previewSize.height;
        L.i("previewSize.width: " + previewSize.width + ", previewSize.height: "+ previewSize.height);

        for (Size size : sortedSizeList) {
            final double ratio = (double) size.width / (double)size.height;
            L.i("size.width: " + size.width + ", size.height: "+ size.height);
            L.i("previewRatio: " + previewRatio + ", ratio: "+ ratio);

            if (size.width > retSize.width && previewRatio == ratio) {
                retSize = size;
            }

            if (retSize.width >= MAX_WIDTH)
                break;
        }

        return retSize;

    }

    /**
     * In portrait the preview's width and height are swapped to match the screen. FitToParent uses
     * the smaller scale and NoBlank the larger. For a 1280x720 preview in portrait on an area of
     * 1080x1800, the scales are 1.40625 and 1.5, so FitToParent gives 1012x1800 and NoBlank gives
     * 1080x1920. Returns true only when a new size was applied.
     */
    private boolean adjustSurfaceLayoutSize(Camera.Size previewSize,
                                            boolean portrait, int availableWidth, int availableHeight) {

        float tmpLayoutHeight, tmpLayoutWidth;
        if (portrait) {
            tmpLayoutHeight = previewSize.width;
            tmpLayoutWidth = previewSize.height;
        } else {
            tmpLayoutHeight = previewSize.height;
            tmpLayoutWidth = previewSize.width;
        }

        final float scale;
        if (mLayoutMode == LayoutMode.FitToParent) {
            // Select smaller factor, because the surface cannot be set to the
            // size larger than display metrics.
            float verticalScale = availableHeight / tmpLayoutHeight;
            float horizontalScale = availableWidth / tmpLayoutWidth;
            scale = verticalScale < horizontalScale ? verticalScale
                    : horizontalScale;
        } else {
            float verticalScale = availableHeight / tmpLayoutHeight;
            float horizontalScale = availableWidth / tmpLayoutWidth;
            scale = verticalScale < horizontalScale ? horizontalScale
                    : verticalScale;
        }

        // Get the current layout
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) getLayoutParams();
        int newSurfaceHeight = (int) (tmpLayoutHeight * scale);
        int newSurfaceWidth = (int) (tmpLayoutWidth * scale);

        L.v("Preview Layout Size - w: " + newSurfaceWidth + ", h: "
                + newSurfaceHeight);
        L.v("Scale factor: " + scale);

        // Commit the layout change, if needed
        boolean layoutChanged;
        // When the computed size already matches the view, no layout pass is requested, which ends
        // the resize cycle.
        if ((newSurfaceWidth == getWidth()) && (newSurfaceHeight == getHeight())) {
            layoutChanged = false;
        } else {
            layout.height = newSurfaceHeight;
            layout.width = newSurfaceWidth;
            if (mCenterPosX >= 0) {
                layout.topMargin = mCenterPosY - (newSurfaceHeight / 2);
                layout.leftMargin = mCenterPosX - (newSurfaceWidth / 2);
            }
            setLayoutParams(layout); // this will trigger another surfaceChanged invocation.
            layoutChanged = true;
        }

        return layoutChanged;
    }

    /**
     * Works out the device's natural orientation from the current rotation and configuration. For
     * example, rotation 90 with a portrait configuration means the device is naturally landscape.
     */
    public int getDeviceDefaultOrientation() {
        int defaultOrientation = Configuration.ORIENTATION_LANDSCAPE;

        Configuration config = getResources().getConfiguration();

        int rotation = ((WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            defaultOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            defaultOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return defaultOrientation;
    }

    /**
     * Display the proper orientation in which to show the preview. This will take in consideration if the camera differs from the normal view (i.e. camera and phone
     * orientation are the same or they are different, etc.)
     *
     * @param displayRotation The rotation offset
     */
    public void setCameraDisplayOrientation(int displayRotation) {

        if (mCamera == null)
            return;

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        boolean mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

        int rotation = 0;
        if (mirror) {
            rotation = (info.orientation + 360 + displayRotation) % 360;
        } else { // back-facing
            rotation = (info.orientation + 360 - displayRotation) % 360;
        }

        // If the device is landscape by default, adjust the orientation.
        int devOrientation = getDeviceDefaultOrientation();
        if (devOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            int adjustment = 90;
            rotation = rotation + (mirror ? -adjustment : adjustment);
        }

        // Because of the clamps below, only 0, 90, 180 or 270 reach setRotation. A result of 360
        // becomes 0.
        if (rotation < 0) // the adjustment may make the rotation negative
            rotation = 270;

        if (rotation > 270)
            rotation = 0;

        L.v("Angle: " + displayRotation);
        L.v("Photo rotation: " + rotation);

        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRotation(rotation);
        mCamera.setParameters(parameters);
    }

    @SuppressLint("NewApi")
    private void configureCameraParameters(Camera.Parameters cameraParams,
                                           boolean isPortrait) {

        if (mCamera == null)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { // before 2.2
            if (isPortrait) {
                cameraParams.set(CAMERA_PARAM_ORIENTATION,
                        CAMERA_PARAM_PORTRAIT);
            } else {
                cameraParams.set(CAMERA_PARAM_ORIENTATION,
                        CAMERA_PARAM_LANDSCAPE);
            }
        } else { // for 2.2 and later
            int angle;
            // The angle is combined with the sensor orientation in degrees. For the front camera
            // the sum is then mirrored, so orientation 270 at angle 0 gives 90. For the back
            // camera, orientation 90 at angle 0 gives 90.
            angle = UIUtils.getAngle(mActivity);

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);

            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + angle) % 360;
                // compensate the mirror
                result = (360 - result) % 360;
            } else { // back-facing
                result = (info.orientation - angle + 360) % 360;
            }
            // The display orientation is applied to the camera directly, apart from the
            // cameraParams committed below.
            mCamera.setDisplayOrientation(result);
            L.v("Preview rotation: " + result);
        }

        cameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        cameraParams.setPictureSize(mPictureSize.width, mPictureSize.height);

        L.v("Preview Actual Size - w: " + mPreviewSize.width + ", h: "
                + mPreviewSize.height);
        L.v("Picture Actual Size - w: " + mPictureSize.width + ", h: "
                + mPictureSize.height);

        // Continuous focus is used only when the camera lists it. Otherwise the focus mode is left
        // as it is.
        if (cameraParams.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        mCamera.setParameters(cameraParams);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Surface will be destroyed when we return, so stop the preview.
        stop();
    }

    /**
     * Stops and releases the camera. The null check makes a second call do nothing.
     */
    public void stop() {
        if (null == mCamera) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public boolean isPortrait() {
        return (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if (null == mCamera) {
            return;
        }

        mCamera.setOneShotPreviewCallback(callback);
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (null == mCamera) {
            return;
        }

        mCamera.setPreviewCallback(callback);
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }


    public void setOnPreviewReady(PreviewReadyCallback cb) {
        mPreviewReadyCallback = cb;
    }

    public interface PreviewReadyCallback {
        public void onPreviewReady();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        // A 200 px square centered on the tap, in view pixels.
        Rect touchRect = new Rect(
                (int) (x - 100),
                (int) (y - 100),
                (int) (x + 100),
                (int) (y + 100));

        // Maps view pixels to the camera's area space of -1000 to 1000. With a 1000 px wide view
        // and a tap at x = 500, left and right become -200 and 200. The integer math truncates.
        final Rect targetFocusRect = new Rect(
                touchRect.left * 2000 / this.getWidth() - 1000,
                touchRect.top * 2000 / this.getHeight() - 1000,
                touchRect.right * 2000 / this.getWidth() - 1000,
                touchRect.bottom * 2000 / this.getHeight() - 1000
        );
        // Clips the parts that fall outside the valid space. A tap at x = 50 gives a left of
        // -1100, which is clipped to -1000.
        targetFocusRect.intersect(-1000, -1000, 1000, 1000);
        doTouchFocus(targetFocusRect);

        if (mDrawingView != null) {
            mDrawingView.drawFocus(e);
        }

        L.i("x: " + x + ", y: " + y + ", rect: " + touchRect);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoomChanged(detector);
        return true;
    }

    /**
     * Each scale event moves the zoom one step: in for a factor of 1 or more, out otherwise. The
     * result is kept within 0 to maxZoom. Cameras without zoom are left untouched.
     */
    private void zoomChanged(ScaleGestureDetector detector) {
        if (null == mCamera)
            return;
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int maxZoom = parameters.getMaxZoom();
        int curZoom = parameters.getZoom();

        if (detector.getScaleFactor() >= 1.0f) {
            if (curZoom < maxZoom)
                curZoom++;
        } else {
            if (curZoom > 0)
                curZoom--;
        }

        if (curZoom < 0) {
            curZoom = 0;
        } else if (curZoom > maxZoom) {
            curZoom = maxZoom;
        }
        parameters.setZoom(curZoom);
        mCamera.setParameters(parameters);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on reporting onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }


    /**
     * On success it cancels the running focus on the camera. It reports success or failure to the
     * drawing view when there is one.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {
            if (autoFocusSuccess && camera != null) camera.cancelAutoFocus();
            if (mDrawingView != null) mDrawingView.setFocused(autoFocusSuccess);
        }
    };

    /**
     * One area with weight 1000 is used for both focus and metering. Auto focus mode is chosen
     * when supported so that autoFocus uses the area. Any exception, including a null camera, is
     * logged and the indicator is marked unfocused.
     */
    private void doTouchFocus(final Rect tfocusRect) {
        try {
            final List<Camera.Area> focusList = new ArrayList<Camera.Area>();
            Camera.Area focusArea = new Camera.Area(tfocusRect, 1000);
            focusList.add(focusArea);

            Camera.Parameters para = mCamera.getParameters();
            para.setFocusAreas(focusList);
            para.setMeteringAreas(focusList);

            if (para.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
                para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//set in case it's not already set

            mCamera.setParameters(para);
            mCamera.autoFocus(myAutoFocusCallback);
        } catch (Exception e) {
            L.e("Unable to autofocus", e);
            if (mDrawingView != null) mDrawingView.setFocused(false);
        }
    }

    public void setDrawingView(DrawingView mDrawingView) {
        this.mDrawingView = mDrawingView;
    }

    /**
     * The value goes to the camera as given. Failures are logged and ignored.
     */
    public void setExposureCompensation(int value) {
        try {
            Camera.Parameters para = mCamera.getParameters();
            para.setExposureCompensation(value);
            mCamera.setParameters(para);
        } catch (Exception e) {
            L.e("Unable to autofocus", e);
        }
    }
}
