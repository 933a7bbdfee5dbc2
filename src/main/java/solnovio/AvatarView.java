/*
 * Draws a round avatar with a shadow and border, an optional glow overlay whose opacity follows
 * glowIntensity, and rings that expand outward from the avatar edge and fade. onMeasure sizes a
 * square from the width, splits it into avatar size and surrounding space, derives the ring start
 * and end radii and rebuilds the ring animators. onDraw lazily renders the avatar and glow bitmaps
 * at the measured size, then paints them and the current rings. Ring state lives in two sparse
 * arrays keyed by ring number, written by animator callbacks and read by onDraw; detaching from
 * the window drops the bitmaps and cancels the animation.
 */
package solnovio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import evtatro.R;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnusedReturnValue", "ImplicitArrayToString", "WeakerAccess"})
public class AvatarView extends View
{
    // Defaults used when the XML omits the matching cw_ attribute; the dimension defaults are
    // converted to pixels once, when the class loads.
    private static final int DEFAULT_COLOR = 0xFF_FF_FF_FF;
    private static final int DEFAULT_SHADOW_COLOR = 0x7F_00_00_00;
    private static final int DEFAULT_DURATION = 400;
    private static final int DEFAULT_WAVE_WIDTH = DimenUtils.dpToPx(1.0F);
    private static final int DEFAULT_COUNT = 8;

    private static final int DEFAULT_WAVE_DISTANCE = DimenUtils.dpToPx(18.0F);
    private static final int DEFAULT_BOARDER_WIDTH = DimenUtils.dpToPx(3.0F);
    private static final int DEFAULT_SHADOW_WIDTH = DimenUtils.dpToPx(15.0F);

    // Current radius and alpha of each ring, keyed by ring index from 0 to count-1 and filled in
    // index order, since each ring starts later than the one before.
    private final SparseArray<Float> waveRadii = new SparseArray<>();
    private final SparseIntArray waveAlpha = new SparseIntArray();

    private AnimatorSet animatorSet;

    private final int duration;

    private final int count;

    private final int waveWidth;

    private final int boarderWidth;

    private final int waveDistance;

    private final int waveColor;

    private final int shadowColor;

    private final int shadowWidth;

    private final int boarderColor;

    private final Paint wavePaint;

    private final Paint glowPaint;
    private final Paint avatarPaint;

    // Half the measured height; because the view is forced square, rings are drawn around
    // (centerView, centerView).
    private float centerView; // center position

    private float startRadius;
    private float endRadius;
    private float glowIntensity;
    // Corner radius as a fraction of the avatar size; the 0.5 set in init gives a full circle.
    private float avatarRadiusFactor;

    private int avatarSize;
    private int extraSpace;
    // Set by onMeasure so the next onDraw builds any bitmaps that are still null at the new size.
    private boolean avatarSizeChanged = false;
    private Bitmap rawBitmap = null;
    private Bitmap avatarBitmap = null;
    private Bitmap glowBitmap = null;

    public AvatarView(Context context)
    {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // init runs before the attributes are read; setDefaultImage then only stores the raw
        // bitmap, because avatarSize is still 0.
        init();

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.AvatarView, 0, 0);

        count = a.getInteger(R.styleable.AvatarView_cw_count, DEFAULT_COUNT);
        duration = a.getInteger(R.styleable.AvatarView_cw_duration, DEFAULT_DURATION);
        waveColor = a.getColor(R.styleable.AvatarView_cw_wave_color, DEFAULT_COLOR);
        shadowColor = a.getColor(R.styleable.AvatarView_cw_shadow_color, DEFAULT_SHADOW_COLOR);
        boarderColor = a.getColor(R.styleable.AvatarView_cw_boarder_color, DEFAULT_COLOR);
        waveWidth = a.getDimensionPixelOffset(R.styleable.AvatarView_cw_wave_width, DEFAULT_WAVE_WIDTH);
        shadowWidth = a.getDimensionPixelOffset(R.styleable.AvatarView_cw_shadow_width, DEFAULT_SHADOW_WIDTH);
        boarderWidth = a.getDimensionPixelOffset(R.styleable.AvatarView_cw_boarder_width, DEFAULT_BOARDER_WIDTH);
        waveDistance = a.getDimensionPixelOffset(R.styleable.AvatarView_cw_wave_distance, DEFAULT_WAVE_DISTANCE);

        // The paints are made after the attributes are read, since wavePaint needs waveWidth and
        // waveColor.
        a.recycle();
        {
            glowPaint = new Paint();
            avatarPaint = new Paint();
            wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth(waveWidth);
            wavePaint.setColor(waveColor);
        }
    }

    protected void init()
    {
        glowIntensity = 0.0f;
        avatarRadiusFactor = 0.5f;
        setDefaultImage(R.drawable.call_default_avatar);
    }
    
    // Before the first measure only rawBitmap is kept; after it, the avatar bitmap is rebuilt at
    // once at the current size, while the glow bitmap is left as is.
    public void setImageBitmap(Bitmap bitmap)
    {
        rawBitmap = bitmap;
        if (avatarSize != 0)
        {
            avatarBitmap = prepareRoundedImageWithShadow(avatarSize, extraSpace, rawBitmap, avatarRadiusFactor);
        }
        invalidate();
    }

    public void setDefaultImage(int resId)
    {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public float getGlowIntensity()
    {
        return glowIntensity;
    }

    // Values above 1 become 1 and values below 0.01, negatives included, become 0; for example
    // 0.005 draws no glow at all.
    public void setGlowIntensity(float value)
    {
        if (value > 1.0f)
        {
            value = 1.0f;
        }
        else if (value < 0.01)
        {
            value = 0.0f;
        }
        glowIntensity = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Only null bitmaps are built here; existing ones stay until setImageBitmap replaces the
        // avatar or clear() drops both on detach.
        if (avatarSize != 0 && avatarSizeChanged)
        {
            final int size = avatarSize;
            if (avatarBitmap == null)
            {
                avatarBitmap = prepareRoundedImageWithShadow(size, extraSpace, rawBitmap, avatarRadiusFactor);
            }
            if (glowBitmap == null)
            {
                // isActivated chooses the encrypted highlight drawable, and that choice holds
                // until the glow bitmap is dropped.
                glowBitmap = prepareGlowLayer(this.isActivated(), avatarSize, extraSpace);
            }
            avatarSizeChanged = false;
        }
        {
            if (avatarBitmap != null)
            {
                canvas.drawBitmap(avatarBitmap, 0, 0, avatarPaint);
            }
            if (glowBitmap != null && glowIntensity > 0.01F)
            {
                // An intensity of 0.5, for example, gives alpha 127.
                glowPaint.setAlpha((int) (255 * glowIntensity));
                canvas.drawBitmap(glowBitmap, 0, 0, glowPaint);
            }
        }
        {
            for (int i = 0; i < waveRadii.size(); i++)
            {
                float radius = waveRadii.get(i);
                // SparseIntArray returns 0 for a missing key, so a ring with no alpha yet is drawn
                // invisible.
                int alpha = waveAlpha.get(i);
                wavePaint.setAlpha(alpha);
                canvas.drawCircle(centerView, centerView, radius, wavePaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        clear();
    }

    // Each ring gets a radius animator and an alpha animator with one shared start delay, so the
    // rings launch one after another inside one AnimatorSet, each animator running for duration
    // ms.
    private void build()
    {
        List<Animator> list = new ArrayList<>();

        for (int i = 0; i < count; i++)
        {
            // Integer math: with the default count of 8, 1445 / 8 = 180, so rings start at 0, 180,
            // 360 and so on up to 1260 ms.
            long startDelay = 1445 / count * i;

            final int finalIndex = i;

            // This is ValueAnimator's static factory reached through ObjectAnimator, so no target
            // property is set; values reach the view only through the listener.
            ValueAnimator circleAnimator = ObjectAnimator.ofFloat(startRadius, endRadius);
            circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    waveRadii.put(finalIndex, (float) valueAnimator.getAnimatedValue());
                    invalidate();
                }
            });
            circleAnimator.setStartDelay(startDelay);
            list.add(circleAnimator);

            // Alpha falls from 229 to 0 over the same span as the radius, so each ring fades out
            // as it reaches endRadius.
            ValueAnimator alphaAnimator = ObjectAnimator.ofInt(229, 0);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    waveAlpha.put(finalIndex, (int) valueAnimator.getAnimatedValue());
                    invalidate();
                }
            });
            alphaAnimator.setStartDelay(startDelay);
            list.add(alphaAnimator);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(list);
        animatorSet.setDuration(duration);
    }

    // stopWaves runs end(), which pushes final values through the listeners before the arrays are
    // cleared; the listeners are then removed so the cancelled set no longer writes to them.
    private void clear()
    {
        avatarBitmap = null;
        glowBitmap = null;
        stopWaves();
        waveRadii.clear();
        waveAlpha.clear();
        final AnimatorSet set = animatorSet;
        if (set != null)
        {
            ArrayList<Animator> childAnimations = set.getChildAnimations();
            for (int i = 0; i < childAnimations.size(); i++)
            {
                childAnimations.get(i).removeAllListeners();
            }
            set.cancel();
            animatorSet = null;
        }
    }

    // Keeps the running state across a rebuild: the waves resume only if they were playing before.
    private void reset()
    {
        boolean started = isStarted();
        clear();
        build();
        if (started)
        {
            runWaves();
        }
    }

    // Does nothing before the first measure, since build() has not yet created the set, or while
    // the set is already running.
    synchronized
    public void runWaves()
    {
        final AnimatorSet set = animatorSet;
        if (set != null && !set.isStarted())
        {
            set.start();
        }
    }

    // end() rather than cancel(), so each ring jumps to its end radius and alpha 0 before
    // stopping.
    synchronized
    public void stopWaves()
    {
        final AnimatorSet set = animatorSet;
        if (set != null && set.isStarted())
        {
            set.end();
        }
    }

    synchronized
    public boolean isStarted()
    {
        final AnimatorSet set = animatorSet;
        return set != null && set.isStarted();
    }

    // Only the width is used and the result is forced to an exact square; the height spec is
    // ignored.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int diameter = MeasureSpec.getSize(widthMeasureSpec); // why widthMeasureSpec = heightMeasureSpec ?

        // extraSpace works out to diameter × ogImageSize / fullImageSize and the avatar gets the
        // rest; if the px-dp round trip keeps 107 and 128, then fullImageSize is 235 and a 470 px
        // width gives extraSpace 214 and avatarSize 256.
        int ogImageSize = DimenUtils.dpToPx(DimenUtils.pxToDp(256 / 2 - 21));
        int fullImageSize = ogImageSize + DimenUtils.dpToPx(DimenUtils.pxToDp(256 / 2));

        extraSpace = (int) (ogImageSize * 2 * ((float) diameter / (fullImageSize * 2)));
        avatarSize = diameter - extraSpace;

        diameter = MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY);
        setMeasuredDimension(diameter, diameter);

        centerView = getMeasuredHeight() * 0.5f;
        startRadius = avatarSize * 0.5F;
        // Rings run out from the avatar edge by waveDistance minus two ring widths, unless the
        // view edge is nearer, in which case they stop one ring width inside it; with centerView
        // 235, startRadius 128, waveDistance 54 and waveWidth 3, 107 > 51, so endRadius = 128 + 51
        // - 3 = 176.
        if (centerView - startRadius > (waveDistance - waveWidth))
        {
            endRadius = startRadius + (waveDistance - waveWidth) - waveWidth;
        }
        else
        {
            endRadius = centerView - waveWidth;
        }
        // Every measure pass rebuilds the animators with the new radii.
        avatarSizeChanged = true;
        reset();
    }

    // Returns a (size + extraSpace) square with the avatar centred in it. The blur radius comes
    // from the shadowWidth field. A radiusFactor of 0.5 makes the corner radius size/2, which
    // gives a circle.
    private Bitmap prepareRoundedImageWithShadow(int size, int extraSpace, Bitmap bitmap, final float radiusFactor)
    {
        // Half the avatar size, reused further down for the shadow and border circles on the
        // larger canvas.
        final int radius = size / 2;

        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        Bitmap roundedBitmap = null;
        {
            Canvas canvas = null;
            Paint paint = null;
            Rect srcRect = null;
            RectF rectF = null;
            {
                roundedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(roundedBitmap);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                srcRect = new Rect(0, 0, size, size);
                rectF = new RectF(0, 0, size, size);

                final int radiusPx = (int) (size * radiusFactor);
                canvas.drawRoundRect(rectF, radiusPx, radiusPx, paint);
            }
            // SRC_IN keeps the scaled image only where the rounded rect was drawn, cutting it to
            // shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, srcRect, srcRect, paint);

            paint.reset();
        }

        Canvas canvas = null;
        {
            Rect srcRect = null;
            Rect destRect = null;
            {
                final int imageSize = size + extraSpace;
                bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                // Halved so the avatar sits centred: size 256 and extraSpace 214 place it from 107
                // to 363 on a 470 square.
                extraSpace /= 2;
                srcRect = new Rect(0, 0, size, size);
                destRect = new Rect(extraSpace, extraSpace, size + extraSpace,
                        size + extraSpace);
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            canvas.drawBitmap(roundedBitmap, srcRect, destRect, paint);
            // The intermediate rounded bitmap is recycled once it has been copied onto the larger
            // canvas.
            roundedBitmap.recycle();
        }

        final int center = bitmap.getWidth() / 2;
        Paint paint = new Paint(); // drawShadow
        paint.reset();
        // The OUTER blur paints only outside the circle, so the shadow surrounds the avatar
        // without darkening it.
        paint.setMaskFilter(new BlurMaskFilter(this.shadowWidth, BlurMaskFilter.Blur.OUTER));
        paint.setColor(shadowColor);
        canvas.drawCircle(center, center, radius, paint);

        // drawBoarder
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(boarderWidth);
        paint.setColor(boarderColor);
        // Pulling the radius in by a quarter of the border width puts three quarters of the stroke
        // inside the avatar edge; with a 3 px border the circle sits 0.75 px inside.
        canvas.drawCircle(center, center, (float) (radius - boarderWidth * 0.25), paint);

        return bitmap;
    }

    // Scales the highlight drawable to size + extraSpace, the same square as the avatar bitmap, so
    // both line up when drawn at 0,0; the extraSpace parameter is reused to hold that total.
    private Bitmap prepareGlowLayer(boolean isEncryptionCall, int size, int extraSpace)
    {
        extraSpace = size + extraSpace;
        return Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getContext().getResources(),
                        isEncryptionCall ? R.drawable.call_avatar_hl_encrypted : R.drawable.call_avatar_hl),
                extraSpace, extraSpace, true);
    }
}
