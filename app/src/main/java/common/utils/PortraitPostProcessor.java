/*
 * Crops a decoded bitmap to its centered square and clips it to a circle, as a Fresco
 * postprocessor. process moves the source so its middle square sits at the origin, paints a white
 * oval filling the square output, then draws the bitmap over it with SRC_ATOP so only pixels over
 * the oval remain. The cache key combines getName() with a model string, so the pipeline caches
 * results per model. rect and matrix are fields reset on each call, so every call on one instance
 * shares them.
 */
package common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 处理头像成为圆形
 */
public class PortraitPostProcessor extends BasePostprocessor {

    private RectF rect = new RectF();
    private Matrix matrix = new Matrix();
    private SimpleCacheKey mCacheKey;
    public PortraitPostProcessor(String model) {
        // getName() returns a constant, so calling it from the constructor is fine; the key looks
        // like "avatar_circle_clip|<model>".
        mCacheKey = new SimpleCacheKey(String.format("%s|%s", getName(), model));
    }

    /**
     * Replaces the key for later requests; results already cached under the old key are not
     * touched.
     */
    public void setCacheKey(String model){
        mCacheKey = new SimpleCacheKey(String.format("%s|%s", getName(), model));
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {

        Bitmap usedBitmap = sourceBitmap;
        matrix.reset();

        int width, height;
        if (usedBitmap.getWidth() > usedBitmap.getHeight()) {
            height = usedBitmap.getHeight();
            // Example: a 300x200 source gives a 200x200 output shifted left by (300-200)/2 = 50,
            // so source columns 50..249 are kept; an odd difference rounds toward zero.
            matrix.postTranslate(0 - (usedBitmap.getWidth() - height)/2, 0);
            width = height;
        } else if (usedBitmap.getWidth() < usedBitmap.getHeight()) {
            width = usedBitmap.getWidth();
            matrix.postTranslate(0, 0 - (usedBitmap.getHeight() - width) / 2);
            height = width;
        } else {
            height = width = usedBitmap.getWidth();
        }

        CloseableReference<Bitmap> outputBitmapRef = bitmapFactory.createBitmap(width, height);
        try {
            Bitmap outputBitmap = outputBitmapRef.get();
            Canvas canvas = new Canvas(outputBitmap);
            rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawOval(rect, paint);

            // SRC_ATOP keeps the destination alpha, so pixels outside the white oval stay
            // transparent and the oval takes the source colors.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(usedBitmap, matrix, paint);

            // The clone goes to the caller and the finally block closes the local reference,
            // leaving the clone as the one the caller must close.
            return CloseableReference.cloneOrNull(outputBitmapRef);
        } finally {
            CloseableReference.closeSafely(outputBitmapRef);
        }
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return mCacheKey;
    }

    @Override
    public String getName() {
        return "avatar_circle_clip";
    }
}
