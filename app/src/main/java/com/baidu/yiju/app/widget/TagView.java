/*
 * Draws a small badge in one of three styles: a rounded tag with text, a fixed-size dot, or a pill
 * bubble that becomes a circle for a single character. init reads XML attributes, using -1 for
 * unset sizes and 0 for unset colors, and makeStyle then replaces unset values with defaults for
 * the chosen style. onMeasure builds the wrap_content size from border width, margins and text
 * width. onSizeChanged stores the final size, and onDraw uses it to paint the border shape, then
 * the background inset by the border width, then the centered text.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.yiju.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 角标 分为点、标签、气泡
 * 宽高默认为自适应，可在layout中指定高度（type==dot时固定大小，宽度无效）。字体默认12sp
 */
public class TagView extends View {
    /**
     * Defaults applied by makeStyle when the text or background color attribute is left at 0
     * (transparent): opaque white text and an opaque pink-red background.
     */
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int BG_COLOR = 0xFFFF3E7D;

    /**
     * These values are compared with the viewStyle XML integer; -1 means no style, so makeStyle
     * fills in no defaults.
     */
    public static final int TAG_STYLE_TAG = 0;
    public static final int TAG_STYLE_DOT = 1;
    public static final int TAG_STYLE_POP = 2;

    /**
     * Kept only in source; it marks the resetStyle parameter and the getStyle return as one of the
     * TAG_STYLE_* values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TagStyle {}

    private float mTextSize; // 文字大小
    private int mTextColor; // 文字颜色
    private boolean mTextIsBold; // 文字是否加粗
    private Paint mTextPaint; // 文字画笔

    /**
     * A value of -1 means unset; makeStyle may fill it, onSizeChanged overwrites it with the
     * laid-out size, and all drawing geometry reads it.
     */
    private float mViewWidth = -1; // view宽度
    private float mViewHeight = -1; // view高度

    private Context mContext; // 上下文对象
    private String mTagText; // 文字
    private int mTagStyle = -1; // 控件样式 分为标签、点、气泡

    /**
     * A radius of -1 makes drawTrace and drawBg draw a square corner at that spot instead of a
     * curve.
     */
    private float mLeftTopConnerRadius; // 左上圆角大小
    private float mLeftBottomConnerRadius; // 左下圆角大小
    private float mRightTopConnerRadius; // 右上圆角大小
    private float mRightBottomConnerRadius; // 右下圆角大小

    private int mBgGradientAngle; // 背景色渐变角度
    private int mBgGradientStartColor; // 背景色渐变开始色
    private int mBgGradientEndColor; // 背景色渐变结束色
    private int mBgColor; // 背景色
    private Paint mBgPaint; // 背景画笔
    private LinearGradient mBgColorGradient; // 背景渐变色

    /**
     * Space added on each side of the text in the wrap_content width; -1 means unset.
     */
    private float mHorizontalMargin; // 内部横向margin
    /**
     * Updated only by setText; a value of 1 switches the pop style to circle measuring and
     * drawing.
     */
    private int mTextLength; // 字符长度

    /**
     * mTracePaint is created only when the XML border width is non-zero, and drawTrace returns
     * before using it when the width is 0.
     */
    private int mBgTraceColor; // 边框颜色
    private float mTraceWidth; // 边框大小
    private Paint mTracePaint; // 边框画笔

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Unset attributes fall back to sentinel values (-1 for sizes and the style, 0 for colors)
        // so makeStyle can tell them apart; an explicitly transparent color therefore counts as
        // unset.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.TagView);
        mBgColor = array.getColor(R.styleable.TagView_bgColor, 0x00000000);
        mBgGradientStartColor = array.getColor(R.styleable.TagView_bgGradientStartColor, 0);
        mBgGradientEndColor = array.getColor(R.styleable.TagView_bgGradientEndColor, 0);
        mTextColor = array.getColor(R.styleable.TagView_textColor, 0);
        mBgTraceColor = array.getColor(R.styleable.TagView_bgTraceColor, 0);

        mBgGradientAngle = array.getDimensionPixelSize(R.styleable.TagView_bgGradientAngle, -1);
        mTextSize = array.getDimensionPixelSize(R.styleable.TagView_textSize, -1);
        mTextIsBold = array.getBoolean(R.styleable.TagView_textIsBold, false);
        mHorizontalMargin = array.getDimensionPixelSize(R.styleable.TagView_horizontalMargin, -1);

        mTraceWidth = array.getDimensionPixelSize(R.styleable.TagView_traceWidth, 0);

        mLeftBottomConnerRadius = array.getDimensionPixelSize(R.styleable.TagView_leftBottomConnerRadius, -1);
        mLeftTopConnerRadius = array.getDimensionPixelSize(R.styleable.TagView_leftTopConnerRadius, -1);
        mRightTopConnerRadius = array.getDimensionPixelSize(R.styleable.TagView_rightTopConnerRadius, -1);
        mRightBottomConnerRadius = array.getDimensionPixelSize(R.styleable.TagView_rightBottomConnerRadius, -1);

        mTagStyle = array.getInt(R.styleable.TagView_viewStyle, -1);
        mTagText = array.getString(R.styleable.TagView_text);
        // Every value has been copied into fields by this point, so the array can be returned.
        array.recycle();

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setDither(true);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(mTextIsBold);

        // This must run before setTextSize, because makeStyle swaps an unset -1 text size for the
        // 12dp default in the tag and pop styles.
        makeStyle();

        mTextPaint.setTextSize(mTextSize);

        // 有无边框
        if(mTraceWidth != 0) {
            mTracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTracePaint.setStyle(Paint.Style.FILL);
            mTracePaint.setDither(true);
        }
    }

    /**
     * Fills style defaults in place. Tag: 16dp height, 2dp corners, 12dp text and a 4dp margin
     * that always replaces the XML value. Dot: a fixed 8dp square with 4dp corners, overriding
     * XML. Pop: 16dp height and 8dp corners (half the height, so a capsule), keeping any XML
     * margin. At density 2, tag gives a 32px height and 4px corners.
     */
    private void makeStyle() {
        if(mTagStyle == -1) {
            return;
        } else if(mTagStyle == TAG_STYLE_TAG) {
            mViewHeight = mViewHeight == -1 ? UnitUtils.dip2px(mContext, 16) : mViewHeight;
            mBgColor = mBgColor == 0x00000000 ? BG_COLOR : mBgColor;
            mLeftBottomConnerRadius = mLeftBottomConnerRadius == -1 ? UnitUtils.dip2px(mContext, 2) : mLeftBottomConnerRadius;
            mLeftTopConnerRadius = mLeftTopConnerRadius == -1 ? UnitUtils.dip2px(mContext, 2) : mLeftTopConnerRadius;
            mRightBottomConnerRadius = mRightBottomConnerRadius == -1 ? UnitUtils.dip2px(mContext, 2) : mRightBottomConnerRadius;
            mRightTopConnerRadius = mRightTopConnerRadius == -1 ? UnitUtils.dip2px(mContext, 2) : mRightTopConnerRadius;
            mTextSize = mTextSize == -1 ? UnitUtils.dip2px(mContext, 12) : mTextSize;
            mTextColor = mTextColor == 0x00000000 ? TEXT_COLOR : mTextColor;
            mHorizontalMargin = UnitUtils.dip2px(mContext, 4);
        } else if(mTagStyle == TAG_STYLE_DOT) {
            mBgColor = mBgColor == 0x00000000 ? BG_COLOR : mBgColor;

            // 直径8dp，半径4dp
            mViewHeight = UnitUtils.dip2px(mContext, 8);
            mViewWidth = UnitUtils.dip2px(mContext, 8);

            mLeftBottomConnerRadius = UnitUtils.dip2px(mContext, 4);
            mLeftTopConnerRadius = UnitUtils.dip2px(mContext, 4);
            mRightBottomConnerRadius = UnitUtils.dip2px(mContext, 4);
            mRightTopConnerRadius = UnitUtils.dip2px(mContext, 4);
        } else if(mTagStyle == TAG_STYLE_POP) {
            mBgColor = mBgColor == 0x00000000 ? BG_COLOR : mBgColor;
            mViewHeight = mViewHeight == -1 ? UnitUtils.dip2px(mContext, 16) : mViewHeight;

            mLeftBottomConnerRadius = UnitUtils.dip2px(mContext, 8);
            mLeftTopConnerRadius = UnitUtils.dip2px(mContext, 8);
            mRightBottomConnerRadius = UnitUtils.dip2px(mContext, 8);
            mRightTopConnerRadius = UnitUtils.dip2px(mContext, 8);

            mTextSize = mTextSize == -1 ? UnitUtils.dip2px(mContext, 12) : mTextSize;
            mTextColor = mTextColor == 0x00000000 ? TEXT_COLOR : mTextColor;
            mHorizontalMargin = mHorizontalMargin == -1 ? UnitUtils.dip2px(mContext, 4) : mHorizontalMargin;
        }
    }

    /**
     * The text width drives the wrap_content width, so a new layout pass is requested as well as a
     * redraw.
     */
    public void setText(String text) {
        mTagText = text;
        mTextLength = TextUtils.isEmpty(mTagText) ? 0 : mTagText.length();
        requestLayout();
        invalidate();
    }

    public String getText() {
        return mTagText;
    }

    /**
     * The gradient colors are cleared so that drawBg paints only the solid color.
     */
    public void setBgColor(int color) {
        mBgColor = color;
        mBgGradientStartColor = 0;
        mBgGradientEndColor = 0;
        invalidate();
    }

    /**
     * mBgColor becomes -1 (opaque white as ARGB); drawBg applies it first, and the gradient shader
     * then replaces it whenever either end color is non-zero.
     */
    public void setGradientColor(int start, int end) {
        mBgGradientStartColor = start;
        mBgGradientEndColor = end;
        mBgColor = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int contentWidth;
        int contentHeight;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // 如果是自适应大小
        if(widthSpecMode != MeasureSpec.EXACTLY) {
            // For dot style this is 8dp from makeStyle, or the last laid-out width once
            // onSizeChanged has run.
            if(mTagStyle == TAG_STYLE_DOT) {
                contentWidth = (int) mViewWidth;
            } else if(mTagStyle == TAG_STYLE_POP) {
                contentWidth = (int) (mTraceWidth * 2 + mHorizontalMargin * 2);
                if(!TextUtils.isEmpty(mTagText)){
                    // 只有一个字符且为圆形
                    if(mTextLength == 1) {
                        // Width equals height so the circle branches of drawTrace and drawBg fill
                        // the view exactly.
                        contentWidth = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : (int) mViewHeight;
                    } else {
                        contentWidth = (int) (contentWidth + mTextPaint.measureText(mTagText));
                    }
                }
            } else {
                // With no style, an unset margin (-1) adds nothing.
                contentWidth = (int) (mTraceWidth * 2 + (mHorizontalMargin == -1 ? 0 : mHorizontalMargin) * 2);
                if(!TextUtils.isEmpty(mTagText)){
                    contentWidth = (int) (contentWidth + mTextPaint.measureText(mTagText));
                }
            }
        } else {
            contentWidth = widthSpecSize;
        }

        if(heightSpecMode != MeasureSpec.EXACTLY) {
            // onSizeChanged overwrites mViewHeight, so later wrap_content passes reuse the last
            // laid-out height. Until a style or a layout sets it, View.onMeasure's height is kept.
            contentHeight = mViewHeight == -1 ? getMeasuredHeight() : (int) mViewHeight;
        } else {
            contentHeight = heightSpecSize;
        }

        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The draw methods take their geometry from these fields rather than from getWidth and
        // getHeight.
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the border is filled as the full-size shape, and the background drawn on
        // top is inset by mTraceWidth, so only a ring of the border color stays visible.
        super.onDraw(canvas);
        drawTrace(canvas);
        drawBg(canvas);
        drawText(canvas);
    }

    /**
     * 绘制边框
     */
    private void drawTrace(Canvas canvas) {
        // Filling the outer shape of the view. Each curved corner uses the view corner as its
        // quadratic control point, with end points radius plus border width away along the edges.
        // If there is no top-left curve, the path starts at the origin.
        if(mTraceWidth == 0)
            return;

        mTracePaint.setColor(mBgTraceColor);

        if(mTagStyle == TAG_STYLE_DOT) {
            // A circle of half the height covers the whole dot; the smaller background circle
            // drawn next leaves the ring.
            canvas.drawCircle(this.mViewWidth/2, this.mViewHeight / 2, this.mViewHeight / 2, mTracePaint);
            return;
        } else if(mTagStyle == TAG_STYLE_POP && mTextLength == 1) {
            // Centered on height/2 on both axes, which relies on onMeasure having made the width
            // equal to the height.
            canvas.drawCircle(this.mViewHeight / 2, this.mViewHeight / 2, this.mViewHeight / 2, mTracePaint);
            return;
        }

        Path path = new Path();

        // 左上圆角
        if(mLeftTopConnerRadius != -1) {
            path.moveTo(0f, mLeftTopConnerRadius + mTraceWidth);
            path.quadTo(0f, 0f, mLeftTopConnerRadius + mTraceWidth, 0f);
        }
        // 右上圆角
        if(mRightTopConnerRadius != -1) {
            path.lineTo(mViewWidth - (mRightTopConnerRadius + mTraceWidth), 0f);
        } else {
            path.lineTo(mViewWidth, 0f);
        }
        if(mRightTopConnerRadius != -1) {
            path.quadTo(mViewWidth, 0f, mViewWidth, mRightTopConnerRadius + mTraceWidth);
        }

        // 右下圆角
        if(mRightBottomConnerRadius != -1) {
            path.lineTo(mViewWidth, mViewHeight - (mRightBottomConnerRadius + mTraceWidth));
        } else {
            path.lineTo(mViewWidth, mViewHeight);
        }
        if(mRightBottomConnerRadius != -1) {
            path.quadTo(mViewWidth, mViewHeight, mViewWidth - (mRightBottomConnerRadius + mTraceWidth), mViewHeight);
        }

        // 左下圆角
        if(mLeftBottomConnerRadius != -1) {
            path.lineTo(mLeftBottomConnerRadius + mTraceWidth, mViewHeight);
        } else {
            path.lineTo(0, mViewHeight);
        }
        if(mLeftBottomConnerRadius != -1) {
            path.quadTo(0, mViewHeight, 0, mViewHeight - (mLeftBottomConnerRadius + mTraceWidth));
        }

        path.close();
        canvas.drawPath(path, mTracePaint);

    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {
        // 如果设置了背景色
        if(mBgColor != 0) {
            mBgPaint.setColor(mBgColor);
            mBgPaint.setShader(null);
        }

        //　设置了渐变色
        if(mBgGradientStartColor != 0 || mBgGradientEndColor != 0) {
            // The gradient runs diagonally from the top-left to the bottom-right of the current
            // size and is rebuilt on every draw; mBgGradientAngle is not used.
            mBgColorGradient = new LinearGradient(0, 0, mViewWidth, mViewHeight, mBgGradientStartColor, mBgGradientEndColor, Shader.TileMode.CLAMP);
            mBgPaint.setShader(mBgColorGradient);
        }

        if(mTagStyle == TAG_STYLE_DOT) {
            // The radius is the fixed 4dp dot corner minus the border width, so the border circle
            // shows around it.
            canvas.drawCircle(this.mViewWidth/2, this.mViewHeight / 2, this.mLeftBottomConnerRadius - mTraceWidth, mBgPaint);
            return;
        } else if(mTagStyle == TAG_STYLE_POP && mTextLength == 1) {
            canvas.drawCircle(this.mViewHeight / 2, this.mViewHeight / 2, this.mViewHeight / 2 - mTraceWidth, mBgPaint);
            return;
        }

        // The same outline as drawTrace, but every edge is pulled in by mTraceWidth so the border
        // ring remains around it.
        Path path = new Path();

        // 左上圆角
        if(mLeftTopConnerRadius != -1) {
            path.moveTo(mTraceWidth, mLeftTopConnerRadius + mTraceWidth);
            path.quadTo(mTraceWidth, mTraceWidth, mLeftTopConnerRadius + mTraceWidth, mTraceWidth);
        }
        // 右上圆角
        if(mRightTopConnerRadius != -1) {
            path.lineTo(mViewWidth - mTraceWidth - mRightTopConnerRadius, mTraceWidth);
        } else {
            path.lineTo(mViewWidth - mTraceWidth, mTraceWidth);
        }
        if(mRightTopConnerRadius != -1) {
            path.quadTo(mViewWidth - mTraceWidth, mTraceWidth, mViewWidth - mTraceWidth, mRightTopConnerRadius + mTraceWidth);
        }

        // 右下圆角
        if(mRightBottomConnerRadius != -1) {
            path.lineTo(mViewWidth - mTraceWidth, mViewHeight - mTraceWidth - mRightBottomConnerRadius);
        } else {
            path.lineTo(mViewWidth - mTraceWidth, mViewHeight - mTraceWidth);
        }
        if(mRightBottomConnerRadius != -1) {
            path.quadTo(mViewWidth - mTraceWidth, mViewHeight - mTraceWidth, mViewWidth - mTraceWidth - mRightBottomConnerRadius, mViewHeight - mTraceWidth);
        }

        // 左下圆角
        if(mLeftBottomConnerRadius != -1) {
            path.lineTo(mLeftBottomConnerRadius + mTraceWidth, mViewHeight - mTraceWidth);
        } else {
            path.lineTo(mTraceWidth, mViewHeight - mTraceWidth);
        }
        if(mLeftBottomConnerRadius != -1) {
            path.quadTo(mTraceWidth, mViewHeight - mTraceWidth, mTraceWidth, mViewHeight - mTraceWidth - mLeftBottomConnerRadius);
        }

        path.close();
        canvas.drawPath(path, mBgPaint);
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas) {
        if(TextUtils.isEmpty(mTagText))
            return;

        mTextPaint.setColor(mTextColor);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Centers the text vertically. Example: height 32, top -22, bottom 6 gives (32 - 6 + 22) /
        // 2 = 24. Horizontal centering comes from the CENTER alignment set in init, drawn at half
        // the width.
        int baseline = (0 + (int) mViewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(mTagText, mViewWidth / 2f, baseline, mTextPaint);
    }

    /**
     * 取消边框
     */
    public void cancelStroke() {
        // A transparent border color hides the ring, while the background stays inset by the
        // border width.
        mBgTraceColor = 0;
        invalidate();
    }

    /**
     * 设置边框颜色
     */
    public void setStroke(int color) {
        // The color shows only when a border width came from XML, since drawTrace returns early
        // when the width is 0.
        mBgTraceColor = color;
        invalidate();
    }

    /**
     * 设置控件样式
     * @param style
     */
    public void resetStyle(@TagStyle int style) {
        // Resets the text, size, gradient and border fields to their sentinels so that makeStyle
        // applies the new style's defaults; mViewHeight becomes -1 so wrap_content height takes
        // the new default. The background color, corner radii and mViewWidth are not reset, so for
        // example tag style keeps 8dp corners left over from pop style.
        if(mTagStyle == style)
            return;

        mTagStyle = style;

        mViewHeight = -1;
        mBgGradientStartColor = 0;
        mBgGradientEndColor = 0;
        mBgGradientAngle = -1;

        mBgTraceColor = 0;

        mTextSize = -1;
        mTextColor = 0;

        mHorizontalMargin = -1;

        // 点模式下，清空文字
        if(mTagStyle == TAG_STYLE_DOT)
            mTagText = null;

        makeStyle();

        mTextPaint.setTextSize(mTextSize);

        requestLayout();
    }

    public @TagStyle int getStyle() {
        return mTagStyle;
    }
}
