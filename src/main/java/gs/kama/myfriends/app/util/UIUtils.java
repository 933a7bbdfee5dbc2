/*
 * Stateless view helpers: unit conversion, screen and bar sizes, spinner sizing, soft keyboard
 * control, bitmap blur, image spans and a great-circle distance. updateRecyclerView recomputes a
 * list's top padding from the action bar, the parent PageFragment's tabs and the toolbar
 * container's translation. It then scrolls the list and passes the offset to a
 * HidingScrollListener, relying on isAllItemsVisible and getToolbarContainer. Version checks
 * choose between newer APIs, reflection and older fallbacks.
 */
package gs.kama.myfriends.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.notifications.AbstractNotificationsListFragment;
import gs.kama.myfriends.app.ui.listener.HidingScrollListener;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class UIUtils {

    /**
     * Shared zero used as a default: no max width, scroll position 0, and the failure result of
     * getToolbarHeight.
     */
    private static final int ZERO = 0;
    private static final int DEFAULT_CIRCLE_TARGET = 64;

    /**
     * Private constructor; the class holds only static methods.
     */
    private UIUtils() {
    }

    /**
     * Convert given dp to pixels
     */
    public static int convertDpToPixels(Context context, float dp) {
        Resources r = context.getResources();
        // applyDimension multiplies by density and the cast truncates, e.g. 5dp at density 1.5 is
        // 7.5 and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Convert given pixels to dp
     * @return dp
     */
    public static float convertPixelsToDp(Context context, int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Float division with no rounding, so 45px at density 1.5 returns 30.0.
        return px / metrics.density;
    }

    /**
     * Get current Size of the device screen in virtual pixels
     * @return Point with width and height of device screen
     */
    public static Point getScreenSize(Context context) {
        Point deviceScreenSize = new Point();
        // A null context yields (0, 0) rather than an exception.
        if (context == null)
            return deviceScreenSize;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { // newer than Android 3.2
            // This size can leave out system decorations such as the navigation bar;
            // getRealScreenSize includes them.
            display.getSize(deviceScreenSize);

        } else {
            deviceScreenSize.x = display.getWidth();
            deviceScreenSize.y = display.getHeight();
        }

        return deviceScreenSize;
    }

    /**
     * Method to get the REAL Size of the device screen including soft keyboards
     *
     * @return Point with width and height of device real screen
     */
    public static Point getRealScreenSize(Context context) {
        Point deviceScreenSize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Three API tiers: getRealMetrics from 17, hidden getRawWidth and getRawHeight through
        // reflection for 14–16, and the plain display size below 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17 and newer
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            deviceScreenSize.x = realMetrics.widthPixels;
            deviceScreenSize.y = realMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // API 14 to API 16
            try {
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                deviceScreenSize.x = (Integer) getRawWidth.invoke(display);
                deviceScreenSize.y = (Integer) getRawHeight.invoke(display);
            } catch (Exception e) {
                // fall back on the display size
                deviceScreenSize.x = display.getWidth();
                deviceScreenSize.y = display.getHeight();
                L.e("Couldn't use reflection to get the real display metrics.");
            }
        } else {
            // before API 14
            deviceScreenSize.x = display.getWidth();
            deviceScreenSize.y = display.getHeight();
        }
        return deviceScreenSize;
    }

    /**
     * Set the background of view in specific resource and keep its padding values
     */
    public static void setBackgroundResourceWithPadding(View view, int resourceId) {
        // setBackgroundResource can replace the view's padding with the new drawable's own
        // padding, e.g. a nine-patch's. The four values are therefore saved first and restored
        // after.
        final int paddingLeft = view.getPaddingLeft();
        final int paddingRight = view.getPaddingRight();
        final int paddingTop = view.getPaddingTop();
        final int paddingBottom = view.getPaddingBottom();

        view.setBackgroundResource(resourceId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Capitalize the first letter of a string
     */
    public static String capitalizeFirstLetter(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        char first = string.charAt(0);
        // Unlike TextFormatUtils.capitalizeFirstChar, there is no letter check; toUpperCase leaves
        // non-letters unchanged.
        return Character.toUpperCase(first) + string.substring(1);
    }

    public static String getFormattedAmount(int amount) {
        // The default pattern groups by three digits. The symbols come from the default locale
        // except the separator, so 1234567 prints as "1 234 567".
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);
        return formatter.format(amount);
    }

    public static int makeColorDarker(final float scaleFactor, final int colorToDarken) {
        final float[] hsv = new float[3];
        Color.colorToHSV(colorToDarken, hsv);
        // Only the value (brightness) channel scales, e.g. 0.8 turns V 0.5 into 0.4, while hue and
        // saturation stay. HSVToColor without an alpha argument returns an opaque color, so the
        // input's alpha is dropped.
        hsv[2] *= scaleFactor;
        return Color.HSVToColor(hsv);
    }

    /**
     * Return the action bar height depending on the app theme
     */
    public static int getToolbarHeight(Fragment fragment) {
        // getActivity is null when the fragment is detached; the Context overload then returns 0.
        return getToolbarHeight(fragment.getActivity());
    }

    public static int getToolbarHeight(Context context) {
        if (context == null) {
            return ZERO;
        }

        // Reads actionBarSize from the theme as a pixel dimension, 0 when unset. The TypedArray
        // comes from a shared pool, so it is recycled right after the single read.
        TypedArray appAttrs = context.getTheme().obtainStyledAttributes(new int[] {R.attr.actionBarSize});
        int calculatedActionBarSize = (int) appAttrs.getDimension(0, ZERO);
        appAttrs.recycle();
        return calculatedActionBarSize;
    }

    /**
     * Fix spinner width as max as its content
     * @param context
     * @param spinner
     * @param fillerId
     * @param horizontalPadding
     */
    public static void fixSpinnerWidth(Context context, AdapterView<?> spinner, int fillerId, int horizontalPadding) {
        // Delegates with maxWidth 0, meaning no upper limit.
        fixSpinnerWidth(context, spinner, fillerId, horizontalPadding, ZERO);
    }

    /**
     * Fix spinner width as max as its content (limited by maxWidth)
     * @param context
     * @param spinner
     * @param fillerId
     * @param horizontalPadding
     * @param maxWidth 0 means no limit
     */
    public static final void fixSpinnerWidth(Context context, AdapterView<?> spinner, int fillerId, int horizontalPadding, int maxWidth) {

        if (spinner == null) return;

        // spinner must be a Spinner whose adapter is a BaseAdapter, or the casts throw
        // ClassCastException.
        BaseAdapter adapter = (BaseAdapter) ((Spinner) spinner).getAdapter();

        if (adapter == null) return;
        if (adapter.getCount() <= 0) return;

        // fillerId is an adapter position below getCount(). That single row is built fresh, with
        // no convertView, and only its width is measured.
        View item = adapter.getView(fillerId, null, spinner);
        if (item == null) {
            return;
        }
        // complete measurement of dropdown width
        item.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the item's natural width;
        // horizontalPadding is in dp. E.g. 200px plus 16dp at density 2 is 232px: with maxWidth
        // 220 it becomes 220, with 0 it stays 232.
        int calculatedWidth = item.getMeasuredWidth() + convertDpToPixels(context, horizontalPadding);
        if (calculatedWidth > maxWidth && maxWidth != 0) {
            calculatedWidth = maxWidth;
        }
        // Re-set the spinner width by taking the calculatedWidth
        ViewGroup.LayoutParams params = spinner.getLayoutParams();
        // getLayoutParams is null until the spinner sits in a layout, so this must run after it
        // has been added.
        params.width = calculatedWidth;
        spinner.setLayoutParams(params);
    }

    /**
     * Set the showSoftInputOnFocus. API 21 and newer call it directly, older APIs use reflection
     *
     * @param et the edittext to work on
     * @param shouldShow false to disable showing the keyboard when given edit text gets focused
     */
    public static void setShowSoftInputOnFocus(EditText et, boolean shouldShow) {

        // From API 21 the public method is called. Older levels look up a hidden method by
        // reflection, named setShowSoftInputOnFocus on 16–20 and setSoftInputShownOnFocus on
        // 14–15.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            et.setShowSoftInputOnFocus(shouldShow);
            return;
        }

        // for lower APIs than Android 5, we use reflection
        try {
            final Method method;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                method = et.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                method = et.getClass().getMethod("setSoftInputShownOnFocus", boolean.class);
            } else {
                throw new NoSuchMethodError();
            }
            // setAccessible lets invoke reach the method even if it is not public.
            method.setAccessible(true);
            method.invoke(et, shouldShow);
        } catch (final Exception e) {
            // Reflection failures are only logged, so the keyboard keeps its default focus
            // behavior.
            L.e("Can't disable keyboard for view", e);
        }
    }

    public static int getGridSpansCount(Context context, boolean isGlobal) {
        return 1;
    }

    /**
     * Blur the bitmap by given amount
     * @param inputBitmap
     * @param radius
     * @return
     */
    public static Bitmap blurRenderScript(final Context context, Bitmap inputBitmap, float radius) {

        // ScriptIntrinsicBlur accepts radii in (0, 25], so the radius is clamped: 0 or below
        // becomes 0.1, above 25 becomes 25.
        if (radius <= 0) {
            radius = 0.1f;
        } else if (radius > 25) {
            radius = 25f;
        }
        try {
            // Every input is copied to ARGB_8888 so its layout matches the U8_4 element used by
            // the blur. If the copy throws, the original bitmap is used.
            inputBitmap = UIUtils.RGB565toARGB888(inputBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is always a new bitmap; neither branch writes into the caller's input.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RenderScript rs = RenderScript.create(context);
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

            // Intrinsic Gausian blur filter
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            theIntrinsic.setInput(tmpIn);

            theIntrinsic.setRadius(radius);
            theIntrinsic.forEach(tmpOut);
            // Blurred pixels are copied from the output allocation into outputBitmap before the
            // RenderScript context is destroyed.
            tmpOut.copyTo(outputBitmap);

            rs.destroy();
        } else {
            Canvas canvas = new Canvas(outputBitmap);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(inputBitmap, 0, 0, paint);

            // The float radius is truncated here, so a clamped 0.1 becomes 0.
            outputBitmap = FastBlur.doBlur(outputBitmap, (int) radius, true);
        }
        return outputBitmap;
    }

    /**
     * Translate RGB565 bitmap to ARGB888 bitmap
     * @param bitmap
     * @return
     * @throws Exception
     */
    private static Bitmap RGB565toARGB888(Bitmap bitmap) throws Exception {
        // getPixels returns packed ARGB ints whatever the source config, and they are written into
        // a new ARGB_8888 bitmap. The int array costs four bytes per pixel, e.g. 4 MB for
        // 1000x1000.
        int numPixels = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[numPixels];

        // Get source pixels.  Each int is the color values for one pixel.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        // Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }
    
    public static Drawable getDrawable(FragmentActivity activity, int drawableId) {
        Drawable result = null;
        final Resources resources = activity.getResources();

        // From Lollipop the drawable is resolved against the activity's theme, so theme attributes
        // inside it resolve; older levels use the theme-less overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = resources.getDrawable(drawableId, activity.getTheme());
            return result;
        } else {
            result = resources.getDrawable(drawableId);
        }

        return result;
    }

    public static SpannableString getImageSpannableString(Context context, String text, int drawableId) {
        // Two spaces are appended and the ImageSpan covers only the last one, so the first stays
        // as a gap. "Hi" becomes "Hi  " with the icon over index 3 to 4; a null text becomes "null
        // ".
        final int additionalSpansCount = 1;

        ImageSpan icon = new ImageSpan(context, drawableId);
        text = text + "  ";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(icon, text.length() - additionalSpansCount, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static int[] getViewPosition(View v) {
        // A null view yields {0, 0}; otherwise the array holds x and y on screen in pixels.
        int[] pos = {0,0};
        if (v != null) {
            v.getLocationOnScreen(pos);
        }
        return pos;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the platform status_bar_height dimension by name; the result stays 0 if it
            // is missing or the lookup throws.
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            L.e("Error getting status bar height", e);
        }
        return result;
    }

    public static void updateRecyclerView(final BaseFragment fragment, final RecyclerView recyclerView, HidingScrollListener hidingScrollListener) {
        // Same as the four-argument form with no SwipeRefreshLayout.
        updateRecyclerView(fragment, recyclerView, null, hidingScrollListener);
    }

    public static void updateRecyclerView(final BaseFragment fragment, final RecyclerView recyclerView, final SwipeRefreshLayout swipeRefreshLayout,
                                          final HidingScrollListener hidingScrollListener) {
        if (fragment == null || recyclerView == null) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Stops any fling first so it does not move the list while padding and offset are being
        // reset.
        recyclerView.stopScroll();

        int additionalSpinnerHeight = ZERO;
        final int toolbarHeight = getToolbarHeight(fragment.getContext());
        final int swipeProgressViewHeightOffset = 64;
        // Tab height counts only when the parent page fragment exists, has tabs and they are
        // visible. For example, a 56px action bar plus 48px tabs gives a top padding of 104.
        final boolean hasFixedToolbar = fragment.getPageFragment() != null
                && fragment.getPageFragment().getTabs() != null
                && fragment.getPageFragment().getTabs().getVisibility() == View.VISIBLE;

        int toolbarContainerTranslationY = ZERO;

        if (hasFixedToolbar) {
            additionalSpinnerHeight = fragment.getResources().getDimensionPixelSize(R.dimen.tabs_height);
        }
        final View toolbarContainer = UIUtils.getToolbarContainer(fragment);

        if (toolbarContainer != null) {
            float ty = toolbarContainer.getTranslationY();
            // Translation is truncated to int; without a toolbar container it stays 0.
            toolbarContainerTranslationY = (int)ty;
        }
        final boolean isEmpty = layoutManager.getItemCount() == 0;

        // SET PADDING
        int paddingTop = additionalSpinnerHeight + toolbarHeight;

        // An empty list resets the offset to 0. When every item fits on screen, the padding
        // follows the toolbar's translation, e.g. 104 plus -56 gives 48; otherwise the padding
        // keeps its full value.
        if (isEmpty) {
            toolbarContainerTranslationY = 0;
        } else if (isAllItemsVisible(layoutManager)) {
            paddingTop += toolbarContainerTranslationY;
        }

        // Notification lists get an extra top gap from notification_list_padding_top.
        if (fragment instanceof AbstractNotificationsListFragment && fragment.getContext() != null) {
            paddingTop += fragment.getContext().getResources().getDimensionPixelSize(R.dimen.notification_list_padding_top);
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        // set progress bar position
        if (swipeRefreshLayout != null) {
            // The refresh indicator travels from just under the action bar to 64px below the
            // list's top padding.
            int progressViewEndOffset = paddingTop + swipeProgressViewHeightOffset;
            swipeRefreshLayout.setProgressViewOffset(false, toolbarHeight, progressViewEndOffset);
        }

        final int scrollPosition = toolbarContainerTranslationY;
        // Linear lists move only when their first item is in view, so a list scrolled further down
        // keeps its place. Staggered grids always move to item 0; both use the toolbar translation
        // as the offset.
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            // scroll to the top
            if (llm.findFirstVisibleItemPosition() == 0)  {
                llm.scrollToPositionWithOffset(ZERO, scrollPosition);
            }
        } else if (layoutManager instanceof  StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
            sglm.scrollToPositionWithOffset(ZERO, scrollPosition);
        }
        // update the hiding listener
        if (hidingScrollListener != null) {
            // The listener receives the negated translation, e.g. -56 becomes 56; for an empty
            // list invalidate is also called.
            hidingScrollListener.setToolbarOffset(-scrollPosition);
            if (isEmpty) {
                hidingScrollListener.invalidate();
            }
        }
    }

    /**
     * False for a null view or a null layout manager.
     */
    public static boolean isAllItemsVisible(RecyclerView recyclerView) {
        return recyclerView != null && isAllItemsVisible(recyclerView.getLayoutManager());
    }

    /**
     * True when both the first and the last item are completely visible, i.e. the whole list fits.
     * A NO_POSITION (-1) result for the last item is also accepted.
     */
    private static boolean isAllItemsVisible(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return false;
        }
        // first check, if the first item is not visible
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            if (llm.findFirstCompletelyVisibleItemPosition() != 0) {
                return false;
            }
            // the first item is visible, but check, if the last is visible too
            int position = llm.findLastCompletelyVisibleItemPosition();

            return position == RecyclerView.NO_POSITION || position == llm.getItemCount() - 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;

            // first check, if the first item is not visible
            int[] positions = sglm.findFirstCompletelyVisibleItemPositions(null);
            // Only the first span's first completely visible item is checked for position 0.
            if (positions[0] != 0) {
                return false;
            }
            // the first item is visible, but check, if the last is visible too
            int position = RecyclerView.NO_POSITION;
            // The last index is the largest across all spans; starting from NO_POSITION (-1) lets
            // any real position win.
            for (int last : sglm.findLastCompletelyVisibleItemPositions(null)) {
                position = Math.max(position, last);
            }
            return position == RecyclerView.NO_POSITION || position == sglm.getItemCount() - 1;
        } else {
            // Other layout managers are logged and treated as not fully visible.
            L.w("Unsupported layout manager " + layoutManager);
            return  false;
        }
    }

    public static View getToolbarContainer(Fragment fragment) {
        View toolbarContainer = null;
        // Only a direct parent that is a PageFragment supplies a container; otherwise null is
        // returned.
        if (fragment != null && fragment.getParentFragment() instanceof PageFragment) {
            toolbarContainer = ((PageFragment) fragment.getParentFragment()).getToolbarContainer();
        }

        return toolbarContainer;
    }

    public static int getAngle(Activity activity) {
        int angle = 0;
        // ROTATION_0 and any unlisted value leave the angle at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                angle = 90;
                break;
            case Surface.ROTATION_180:
                angle = 180;
                break;
            case Surface.ROTATION_270:
                angle = 270;
                break;
        }
        return angle;
    }

    public static double distanceTo(double lat1, double lng1, double lat2, double lng2) {
        // Identical points return 0 directly, because rounding can push the acos argument just
        // above 1, where Math.acos returns NaN.
        if (lat1 == lat2 && lng1 == lng2) {
            return 0.0;
        }

        // Equatorial radius of the WGS 84 ellipsoid in meters, so the result is in meters.
        final double EARTH_RADIUS_M = 6378137.0;

        double latRad1 = Math.toRadians(lat1);
        double lngRad1 = Math.toRadians(lng1);
        double latRad2 = Math.toRadians(lat2);
        double lngRad2 = Math.toRadians(lng2);
        double cosLat1 = Math.cos(latRad1);
        double cosLat2 = Math.cos(latRad2);
        // Spherical law of cosines: the first two terms expand to cosLat1·cosLat2·cos(lng1 −
        // lng2), plus sinLat1·sinLat2. acos gives the central angle in radians, which is then
        // multiplied by the radius.
        return EARTH_RADIUS_M * Math.acos( (Math.cos(lngRad1) * cosLat1 * cosLat2 * Math.cos(lngRad2)) + (cosLat1 * Math.sin(lngRad1) * cosLat2 * Math.sin(lngRad2)) + (Math.sin(latRad1) * Math.sin(latRad2)) );
    }
}
