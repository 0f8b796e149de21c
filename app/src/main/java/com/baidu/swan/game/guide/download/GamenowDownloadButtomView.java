/*
 * Custom View that paints a download button. draw picks between a flat rounded button with centred
 * text and a progress style whose outline and fill depend on the current DownloadState. Setters
 * only store fields, and several return this for chaining; none of them calls invalidate, so the
 * caller must request a redraw after changing the text, progress or state. Every shape uses the
 * same corner rule: a positive mRadius wins, otherwise isCornerRadius gives half the height,
 * otherwise the corners are square. Nothing beyond the base view is painted while the size is zero
 * or the text is empty.
 */
package com.baidu.swan.game.guide.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;

import com.baidu.swan.game.ad.downloader.model.DownloadState;
import com.baidu.swan.game.guide.R;

public class GamenowDownloadButtomView extends View {
    private int mBgColor;
    private int mFgColor;
    private Paint mButtonPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private String mText;
    private int mTextColor = Color.WHITE;
    private float mTextSize;
    private int mProgress;
    private int mMaxProgress = 100;
    private DownloadState mState = DownloadState.NOT_START;
    private boolean mIsRadius;
    /**
     * -1 means unset; any value above 0 overrides mIsRadius.
     */
    private float mRadius = -1;
    /**
     * False selects drawWithoutProgress, so state and progress are ignored when drawing.
     */
    private boolean mIsShowProgress;

    /**
     * constructor
     *
     * @param context Context
     */
    public GamenowDownloadButtomView(Context context) {
        super(context);
        mButtonPaint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
        // Defaults to a 14dp dimension, which getDimensionPixelOffset truncates to whole pixels.
        mTextSize = getResources().getDimensionPixelOffset(R.dimen.aiapps_game_dimens_14dp);
        mBgColor = context.getResources().getColor(R.color.aiapps_download_button_default_bg_color);
        mFgColor = context.getResources().getColor(R.color.aiapps_download_button_default_fg_color);
    }

    /**
     * 设定是否以进度条的形式绘制 buttom view
     *
     * @param isShowProgress boolean
     * @return GamenowDownloadButtomView
     */
    public GamenowDownloadButtomView isShowProgress(boolean isShowProgress) {
        mIsShowProgress = isShowProgress;
        return this;
    }

    /**
     * 是否绘制圆角, 设置为 true 后对圆角半径无要求
     *
     * @param isRadius boolean
     * @return GamenowDownloadButtomView
     */
    public GamenowDownloadButtomView isCornerRadius(boolean isRadius) {
        this.mIsRadius = isRadius;
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param bgColor int
     * @return GamenowDownloadButtomView
     */
    public GamenowDownloadButtomView setBgColor(int bgColor) {
        this.mBgColor = bgColor;
        return this;
    }

    /**
     * 设置前景颜色：下载中或暂停时为已下载部分的填充颜色
     *
     * @param fgColor int
     * @return GamenowDownloadButtomView
     */
    public GamenowDownloadButtomView setFgColor(int fgColor) {
        this.mFgColor = fgColor;
        return this;
    }

    /**
     * 设置圆角半径
     *
     * @param radius float
     */
    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    /**
     * 设定 progress
     *
     * @param progress int
     */
    public void setProgress(int progress) {
        // Clamped into 0..max. With max 100, setProgress(150) stores 100 and setProgress(-5)
        // stores 0. The clamp uses the max in effect at call time, so call setMax first.
        if (progress < 0) {
            progress = 0;
        }
        mProgress = progress > mMaxProgress ? mMaxProgress : progress;
    }

    /**
     * 设定 download state
     *
     * @param state DownloadState
     */
    public void setState(DownloadState state) {
        this.mState = state;
    }

    /**
     * 设定 text
     *
     * @param text String
     */
    public void setText(String text) {
        this.mText = text;
    }

    /**
     * 获取最大进度
     *
     * @return int
     */
    public int getMax() {
        return mMaxProgress;
    }

    /**
     * 设定最大进度
     *
     * @param maxProgress int
     */
    public void setMax(int maxProgress) {
        // Does not re-clamp the stored progress; a smaller max set later can leave mProgress above
        // it.
        this.mMaxProgress = maxProgress;
    }

    /**
     * 设定文本颜色
     *
     * @param color int
     * @return GamenowDownloadButtomView
     */
    public GamenowDownloadButtomView setTextColor(int color) {
        this.mTextColor = color;
        return this;
    }

    /**
     * 设置文本大小
     *
     * @param textSize float
     * @return GamenowDownloadButtomView
     */
    public GamenowDownloadButtomView setTextSize(float textSize) {
        this.mTextSize = textSize;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Empty text suppresses the whole button, the background included, not just the label.
        if (getWidth() == 0 || getHeight() == 0 || TextUtils.isEmpty(mText)) {
            return;
        }
        if (!mIsShowProgress) {
            drawWithoutProgress(canvas);
        } else {
            drawWithProgress(canvas);
        }
    }

    private void drawWithoutProgress(Canvas canvas) {
        int left = 0 + 0;
        int top = 0 + 0;
        int right = left + getWidth();
        int bottom = top + getHeight();
        RectF rectF = new RectF(left, top, right, bottom);
        mButtonPaint.setColor(mBgColor);
        mButtonPaint.setStyle(Paint.Style.FILL);

        float radius;
        // Example: height 40, mRadius -1 and mIsRadius true give a radius of 20, a pill shape.
        if (mRadius > 0) {
            radius = mRadius;
        } else if (mIsRadius) {
            radius = rectF.height() / 2f;
        } else {
            radius = 0;
        }
        canvas.drawRoundRect(rectF, radius, radius, mButtonPaint);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text box vertically. With height 40, ascent -14 and descent 4, this gives 20
        // - 4 + 9 = 25.
        float offsety = getHeight() / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
        float offsetx = (getMeasuredWidth() - mTextPaint.measureText(mText)) / 2;
        canvas.drawText(mText, offsetx, offsety, mTextPaint);
    }

    private void drawWithProgress(Canvas canvas) {
        int left = 0;
        int top = 0;
        int right = left + getWidth();
        int bottom = top + getHeight();
        RectF rectF = new RectF(left, top, right, bottom);
        // Order matters: the outline or background goes down first, the progress fill over it, and
        // the text last so it stays on top.
        drawBorder(canvas, rectF);
        drawProgress(canvas, rectF);
        drawText(canvas);
    }

    private void drawBorder(Canvas canvas, RectF rectF) {
        switch (mState) {
            // While downloading or paused, the background colour is only a 1px outline, so the
            // part not yet downloaded stays see-through around the progress bar.
            case DOWNLOADING:
            case DOWNLOAD_PAUSED:
                mButtonPaint.setColor(mBgColor);
                mButtonPaint.setStyle(Paint.Style.STROKE);
                mButtonPaint.setStrokeWidth(1);
                float borderRadius;
                if (mRadius > 0) {
                    borderRadius = mRadius;
                } else if (mIsRadius) {
                    borderRadius = rectF.height() / 2f;
                } else {
                    borderRadius = 0;
                }
                canvas.drawRoundRect(rectF, borderRadius, borderRadius, mButtonPaint);
                break;
            // Every other state fills the whole rectangle with the background colour.
            default:
                mButtonPaint.setColor(mBgColor);
                mButtonPaint.setStyle(Paint.Style.FILL);
                float defaultRadius;
                if (mRadius > 0) {
                    defaultRadius = mRadius;
                } else if (mIsRadius) {
                    defaultRadius = rectF.height() / 2f;
                } else {
                    defaultRadius = 0;
                }
                canvas.drawRoundRect(rectF, defaultRadius, defaultRadius, mButtonPaint);
                break;
        }
    }

    private void drawProgress(Canvas canvas, RectF rectF) {
        Paint linePaint;
        switch (mState) {
            case DOWNLOADING:
            case DOWNLOAD_PAUSED:
                linePaint = new Paint();
                linePaint.setStyle(Paint.Style.FILL);
                // Inset by 1px at the left and top and 2px at the right and bottom so the fill
                // sits inside the 1px stroke.
                RectF barRectF = new RectF(1, 1, getWidth() - 2, getHeight() - 2);
                // Example: progress 30 with max 100 gives 0.3, so the foreground covers the first
                // 30% of the gradient span, which runs from x 0 to the bar width.
                float gradPosition = (float) mProgress / (float) mMaxProgress;
                // Hard color stop: foreground up to the progress position, transparent after it
                Shader mShader = new LinearGradient(0, 0, barRectF.width(), 0,
                        new int[]{mFgColor, 0}, new float[]{gradPosition,
                        gradPosition + 0.0001f},
                        Shader.TileMode.CLAMP);
                linePaint.setShader(mShader);
                float progressRadius;
                if (mRadius > 0) {
                    progressRadius = mRadius;
                } else if (mIsRadius) {
                    progressRadius = barRectF.height() / 2;
                } else {
                    progressRadius = 0;
                }
                canvas.drawRoundRect(barRectF, progressRadius, progressRadius, linePaint);
                break;
            // A finished download paints the full rectangle in the foreground colour.
            case DOWNLOADED:
                mButtonPaint.setColor(mFgColor);
                mButtonPaint.setStyle(Paint.Style.FILL);
                float barRadius;
                if (mRadius > 0) {
                    barRadius = mRadius;
                } else if (mIsRadius) {
                    barRadius = rectF.height() / 2f;
                } else {
                    barRadius = 0;
                }
                canvas.drawRoundRect(rectF, barRadius, barRadius, mButtonPaint);
                break;
            // Other states repaint the same background fill that drawBorder already drew.
            default:
                mButtonPaint.setColor(mBgColor);
                mButtonPaint.setStyle(Paint.Style.FILL);
                float rectRadius;
                if (mRadius > 0) {
                    rectRadius = mRadius;
                } else if (mIsRadius) {
                    rectRadius = rectF.height() / 2f;
                } else {
                    rectRadius = 0;
                }
                canvas.drawRoundRect(rectF, rectRadius, rectRadius, mButtonPaint);
                break;
        }
    }

    private void drawText(Canvas canvas) {
        mTextPaint.setTextSize(mTextSize);
        // Uses the same centring as drawWithoutProgress in another form: with height 40, ascent
        // -14 and descent 4 it gives 20 - (-5) = 25.
        float baseline =
                getHeight() / 2 - (mTextPaint.descent() / 2.0f + mTextPaint.ascent() / 2.0f);
        float textWidth = mTextPaint.measureText(mText);
        float textOffsetX = (getMeasuredWidth() - textWidth) / 2;
        // Colour is set after measuring because only the size affects the text width.
        mTextPaint.setColor(mTextColor);
        canvas.drawText(mText, textOffsetX, baseline, mTextPaint);
    }

}
