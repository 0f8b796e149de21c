/*
 * Image view that clips its image to a rounded, superellipse-like shape built from four cubic
 * Bezier curves, with an optional solid border ring around it. Each onDraw builds an outer path
 * and an inner path inset by the border width, then rasterizes each into a bitmap. It also renders
 * the normal image into an offscreen bitmap, and composites all of these with Porter-Duff modes
 * inside saved layers. setBorder and setAccuracy only store values that the next draw reads.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.baidu.yiju.utils.UiUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 超椭圆形状的图片控件
 * 支持外边框
 * 用法:
 * 1. border:通过setBorder设置边框宽度和颜色
 * 2. accuracy:cubicTo绘制曲线时用来确定控制点位置
 */
public class HyperellipticView extends SimpleDraweeView {
    private Paint mPaint;//图形画笔
    private Paint mBorderPaint;//边框画笔
    private Path mPath = new Path();
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    /**
     * Set true and not changed in this class; when true, onDraw composites the border ring before
     * the image.
     */
    private boolean showOuterBorder = true;
    private Bitmap mOutBorderBitmap;//外边框图形
    /**
     * A resolved ARGB color, not a resource id; it is 0, fully transparent, until setBorder is
     * called.
     */
    private int mBorderColor;
    /**
     * Border width in pixels, converted from dp in setBorder. It is 0 until then, which makes the
     * inner path equal the outer one so no ring appears.
     */
    private int mBorderWidth;
    /**
     * Offscreen target the image is drawn into, reused across draws while the view size stays the
     * same. mEmptyCanvas is recreated whenever this bitmap is.
     */
    private Bitmap mEmptyBitmap;
    private Canvas mEmptyCanvas;
    /**
     * Inner shape rasterized on every draw; it is the destination for both compositing passes.
     */
    private Bitmap mHyperellipticBitmap;

    /**
     * Bitmap filtering and dithering smooth scaled bitmaps drawn with the two paints.
     */
    private static final int DEFAULT_PAINT_FLAGS =
            Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;

    public HyperellipticView(Context context) {
        this(context, null);
    }

    public HyperellipticView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HyperellipticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint(DEFAULT_PAINT_FLAGS);
        mPaint.setAntiAlias(true);//抗锯齿
        mBorderPaint = new Paint(DEFAULT_PAINT_FLAGS);
        mBorderPaint.setAntiAlias(true);
    }

    /**
     * 按当前路径生成图形位图
     * @param width
     * @param height
     * @param isBorder 是否使用边框画笔
     * @return Bitmap 图片显示在指定的path内
     */
    private Bitmap makeHyperellipticFrame(int width, int height, boolean isBorder) {
        // Allocates a fresh transparent ARGB_8888 bitmap per call and fills mPath into it with the
        // chosen paint, whose style is fill. The result is a mask of the current path.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(mPath, isBorder ? mBorderPaint : mPaint);
        return bitmap;
    }

    /**
     * 先绘制外边框,再将原图裁剪为超椭圆形状绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Falls back to ordinary drawing when the paints are missing or the view has no measured
        // size, because a zero-size bitmap cannot be created.
        if (mPaint == null || mBorderPaint == null) {
            super.onDraw(canvas);
            return;
        }

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }

        float left = 0f, top = 0f;

        final float cx = (left + width) / 2;
        final float cy = (top + height) / 2;
        mPath.reset();//重置
        // The outer path starts at the top middle and runs clockwise through the right, bottom and
        // left mid-points. Each curve's control points sit accuracy pixels from the corner along
        // its two edges. In a 100x100 view with accuracy 13, the first curve goes from (50,0) via
        // (87,0) and (100,13) to (100,50).
        mPath.moveTo(cx, top);
        //cubicTo---Define a cubic Bezier curve
        //三点绘制Bezier曲线 (Control point,Control point,End point)
        mPath.cubicTo(left + width - accuracy, top, left + width, top + accuracy, left + width,
                cy);
        mPath.cubicTo(left + width, top + height - accuracy, left + width - accuracy, top + height,
                cx, top + height);
        mPath.cubicTo(left + accuracy, top + height, left, top + height - accuracy, left, cy);
        mPath.cubicTo(left, top + accuracy, left + accuracy, top, cx, top);
        mPath.close();// 封闭

        //生成外边框图形
        mBorderPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(mBorderColor);
        // The outer shape, filled with the border color, becomes the source for the ring.
        mOutBorderBitmap = makeHyperellipticFrame(width, height, true);

        mPath.reset();//重置
        // The inner path is the same shape inset by the border width on every side. With a 4 px
        // border, the example above starts at (50,4) and its first curve ends at (96,50) via
        // (83,4) and (96,17). Mid-points use integer division of width and height.
        left = mBorderWidth;
        top = mBorderWidth;
        mPath.moveTo(width / 2, top);
        mPath.cubicTo(width - left - accuracy, top, width - left, top + accuracy, width - left, height / 2);
        mPath.cubicTo(width - left, height - top - accuracy, width - left - accuracy, height - top, width / 2, height - top);
        mPath.cubicTo(left + accuracy, height - top, left, height - top - accuracy, left, height / 2);
        mPath.cubicTo(left, top + accuracy, left + accuracy, top, width / 2, top);
        mPath.close();// 封闭

        // 绘制时开启位图过滤和抗锯齿
        if (mPaintFlagsDrawFilter == null) {
            mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // Applies bitmap filtering and antialiasing to everything drawn on this canvas afterwards.
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        // 创建一个ImageView的bitmap
        if (mEmptyBitmap == null || mEmptyBitmap.getWidth() != width
                || mEmptyBitmap.getHeight() != height) {
            // Created at the drawn size and reused on later draws while the size stays the same.
            mEmptyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The canvas is dropped so it is rebuilt around the new bitmap below.
            mEmptyCanvas = null;
        }
        if (mEmptyCanvas == null) {
            mEmptyCanvas = new Canvas(mEmptyBitmap);
        }
        // 将原图绘制到离屏画布
        mEmptyCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Clearing first keeps the previous frame's pixels out. The parent draw then renders the
        // loaded image into the offscreen bitmap instead of the screen.
        super.onDraw(mEmptyCanvas);
        // The inner mask uses mPaint with its default color, so only its coverage matters to the
        // SRC_IN and SRC_OUT steps.
        mHyperellipticBitmap = makeHyperellipticFrame(width, height, false);

        //显示带边界的dst
        if (showOuterBorder) {
            // A separate layer keeps the SRC_OUT step from erasing what is already on the view
            // canvas. The inner mask is the destination, and the outer shape survives only where
            // the mask is empty, which leaves a ring mBorderWidth wide.
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

            mBorderPaint.setStyle(Paint.Style.FILL);
            mBorderPaint.setColor(mBorderColor);
            canvas.drawBitmap(mHyperellipticBitmap, 0, 0, mBorderPaint);//目标

            //绘制外框图形中不与目标重叠的部分,即边框
            mBorderPaint.setXfermode(mScrOutMode);
            canvas.drawBitmap(mOutBorderBitmap, 0, 0, mBorderPaint);//源
            mBorderPaint.setXfermode(null);

            // Restores only for a valid count, which merges the layer back onto the canvas.
            if (saveCount >= 1) {
                canvas.restoreToCount(saveCount);
            }
        }

        //mode 源形相交 合并绘制
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        //1.画出超椭圆图形
        canvas.drawBitmap(mHyperellipticBitmap, 0, 0, mPaint);
        //2.绘制和目标相交的部分
        mPaint.setXfermode(mScrInMode);
        // SRC_IN keeps image pixels only where the inner mask is opaque, clipping the image to the
        // shape. The xfermode is then cleared so later draws with mPaint behave normally.
        canvas.drawBitmap(mEmptyBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);
        if (saveCount >= 1) {
            canvas.restoreToCount(saveCount);
        }
    }


    private PorterDuffXfermode mScrOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);//只保留外框图形中不重叠的部分
    private float accuracy = 13f;//用来确定控制点位置
    private PorterDuffXfermode mScrInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);//只保留原图在图形内的部分

    // 设置边框,宽度,颜色
    public void setBorder(float border, int borderColorId) {
        // border is in dp and is converted to pixels. borderColorId must be a color resource id,
        // resolved once here. Both values take effect on the next onDraw.
        this.mBorderWidth = UiUtil.dip2px(getContext(), border);
        this.mBorderColor = getContext().getResources().getColor(borderColorId);
    }

    /**
     * Pixel offset of the control points from each corner, read on the next draw.
     */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
