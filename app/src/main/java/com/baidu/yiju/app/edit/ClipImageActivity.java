/*
 * Clips a picked image to a square. onCreate decodes the intent Uri at reduced size and hands the
 * bitmap to ClipImageView. The view fits the image to a centred frame, lets the user drag it, and
 * on confirm maps the frame back to source pixels. save then writes that square as a JPEG in the
 * cache directory. Inside the view, layoutImage and onTouchEvent write mFrame, mScale, mLeft and
 * mTop, and onDraw and clip read them.
 */
package com.baidu.yiju.app.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像/封面裁剪：把 intent data 的图片裁成正方形
 * <p>
 * Started for result (1006) by ImageShowActivity and CreateAudioRoomActivity with the source Uri as
 * data. The image covers a centred square frame and can be dragged under it. "完成" saves the part
 * inside the frame as a JPEG file and returns RESULT_OK with its file Uri as data; "取消" or Back
 * return RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    /** The longer side of the decoded source, in pixels. */
    private static final int MAX_DECODE_SIDE = 1280;

    private ClipImageView mClipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        mClipView = findViewById(R.id.clip_image_view);
        findViewById(R.id.clip_image_cancel).setOnClickListener(this);
        findViewById(R.id.clip_image_confirm).setOnClickListener(this);
        // The image is decoded only after the buttons are wired. On failure the activity finishes
        // before any image reaches the view.
        Bitmap source = decode(getIntent().getData());
        if (source == null) {
            MToast.showToastMessage(R.string.widgets_clip_failed);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        mClipView.setImage(source);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_image_confirm) {
            // clip() gives null when no bitmap was set, and save(null) gives null, so both cases
            // end in the failure toast and RESULT_CANCELED.
            Uri result = save(mClipView.clip());
            if (result == null) {
                MToast.showToastMessage(R.string.widgets_clip_failed);
                setResult(Activity.RESULT_CANCELED);
            } else {
                setResult(Activity.RESULT_OK, new Intent().setData(result));
            }
            finish();
        } else if (v.getId() == R.id.clip_image_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Reads the Uri (file or content) with a sample size that keeps the longer side near
     * MAX_DECODE_SIDE.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. The stream is
            // opened a second time because this pass consumes it.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // Doubles the sample while half the current size is still at least MAX_DECODE_SIDE.
            // For example, 4000x3000 gives 4000/2=2000 (sample 2), then 4000/4=1000 (stop), so it
            // decodes at 2000x1500. A source whose longer side is below 2560 keeps sample 1. If
            // the bounds pass failed, the sizes are -1 and the loop does not run.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_DECODE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Uri save(Bitmap clipped) {
        if (clipped == null) {
            return null;
        }
        // getExternalCacheDir() is null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamp gives each clip its own file name.
        File file = new File(dir, "clip_image_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            clipped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Shows the image scaled to cover a centred square frame (the view's width less a margin);
     * dragging moves the image, kept so that it always covers the frame.
     */
    public static class ClipImageView extends View {

        /**
         * FILTER_BITMAP_FLAG smooths the bitmap when it is drawn scaled.
         */
        private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint mMaskPaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mFrame = new RectF();
        private Bitmap mBitmap;
        /**
         * mScale is screen pixels per source pixel. It stays 0 until layoutImage runs with a
         * bitmap and a non-zero size, and onDraw and clip test for that.
         */
        private float mScale;
        /**
         * mLeft and mTop are the screen position of the bitmap's top-left corner.
         */
        private float mLeft;
        private float mTop;
        /**
         * mLastX and mLastY hold the previous touch point, so each MOVE shifts the image by the
         * finger's delta.
         */
        private float mLastX;
        private float mLastY;

        public ClipImageView(Context context) {
            this(context, null);
        }

        public ClipImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mMaskPaint.setColor(getResources().getColor(R.color.widgets_clip_mask));
            mFramePaint.setColor(getResources().getColor(R.color.widgets_clip_frame));
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        public void setImage(Bitmap bitmap) {
            mBitmap = bitmap;
            layoutImage();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Any size change lays the image out again, which re-centres it and discards the drag.
            layoutImage();
        }

        private void layoutImage() {
            int w = getWidth();
            int h = getHeight();
            if (mBitmap == null || w == 0 || h == 0) {
                return;
            }
            // The frame side is the shorter view side less a 16dp margin on each side. For
            // example, 1080x1920 at density 3 gives side 984 and a frame from (48, 468) to (1032,
            // 1452).
            float side = Math.min(w, h) - 2 * 16 * getResources().getDisplayMetrics().density;
            mFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
            // Scaling by the shorter bitmap side makes that side exactly fill the frame. For
            // example, 2000x1500 gives scale 984/1500=0.656, shown at 1312x984, with
            // mLeft=540-656=-116 and mTop=960-492=468.
            mScale = side / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            mLeft = mFrame.centerX() - mBitmap.getWidth() * mScale / 2f;
            mTop = mFrame.centerY() - mBitmap.getHeight() * mScale / 2f;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // Returning true on DOWN is needed for this view to receive the MOVE events
                    // that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mBitmap != null) {
                        // Keeps the frame covered. In the example, mLeft stays between
                        // 1032-1312=-280 and 48, while minTop and maxTop are both 468, so vertical
                        // drag is locked.
                        float maxLeft = mFrame.left;
                        float minLeft = mFrame.right - mBitmap.getWidth() * mScale;
                        float maxTop = mFrame.top;
                        float minTop = mFrame.bottom - mBitmap.getHeight() * mScale;
                        mLeft = Math.max(minLeft, Math.min(maxLeft, mLeft + event.getX() - mLastX));
                        mTop = Math.max(minTop, Math.min(maxTop, mTop + event.getY() - mLastY));
                        invalidate();
                    }
                    // The last point is updated even without a bitmap, so the next delta starts
                    // from the current finger position.
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mBitmap == null || mScale == 0) {
                return;
            }
            Matrix matrix = new Matrix();
            // Scale comes first so that the translation is in screen pixels.
            matrix.postScale(mScale, mScale);
            matrix.postTranslate(mLeft, mTop);
            canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
            Path mask = new Path();
            // With EVEN_ODD the frame rectangle cuts a hole in the full-view rectangle, so the
            // mask darkens only what lies outside the frame.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mask.addRect(mFrame, Path.Direction.CW);
            canvas.drawPath(mask, mMaskPaint);
            canvas.drawRect(mFrame, mFramePaint);
        }

        /**
         * The part of the source under the frame, at the source's resolution; before the view is
         * laid out, the centred square of the source.
         */
        public Bitmap clip() {
            if (mBitmap == null) {
                return null;
            }
            int bw = mBitmap.getWidth();
            int bh = mBitmap.getHeight();
            int side = Math.min(bw, bh);
            // These centred-square values are kept only when mScale is 0, that is before layout.
            int x = (bw - side) / 2;
            int y = (bh - side) / 2;
            if (mScale > 0) {
                // Maps the frame back to source pixels. In the example, 984/0.656=1500 and
                // x=(48+116)/0.656=250, the centred square. The clamps keep the rectangle inside
                // the bitmap despite rounding.
                side = Math.min(side, Math.round(mFrame.width() / mScale));
                x = Math.max(0, Math.min(bw - side, Math.round((mFrame.left - mLeft) / mScale)));
                y = Math.max(0, Math.min(bh - side, Math.round((mFrame.top - mTop) / mScale)));
            }
            return Bitmap.createBitmap(mBitmap, x, y, side, side);
        }
    }
}
