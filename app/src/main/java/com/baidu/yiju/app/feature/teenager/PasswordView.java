/*
 * A custom View that collects a fixed-length numeric code, drawing one rounded box or underline
 * per slot and a cipher glyph over each filled slot. Key events reach InputKeyListener, whose
 * input and delete methods write digits into mPassword at mCursorPosition, move the cursor, redraw
 * and report each change to the optional PasswordInputListener. When the last slot fills,
 * mInputComplete is set and completeInput hides the keyboard (if auto-complete is on) and passes
 * the joined digits to onPasswordInputComplete. A number keyboard is requested through
 * onCreateInputConnection; it is shown shortly after construction and on touch, and hidden when
 * the window loses focus.
 */
package com.baidu.yiju.app.feature.teenager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * 密码输入框
 *
 */
public class PasswordView extends View {

    /**
     * 是否自动完成输入
     */
    private boolean mAutoComplete = true;

    /**
     * 输入完成
     */
    private boolean mInputComplete;

    /**
     * 框样式,0-边框，1-底部横线
     */
    private int mStyle = 0;

    /**
     * 显示密码框的个数
     */
    private int mPasswordLength;

    /**
     * 显示的密文字符
     */
    private String mCipherText = "•";

    /**
     * Pixel size derived from 30dp; field initializers run after the super constructor, so
     * getContext() in dp2px is already available here.
     */
    private int mCipherTextSize = dp2px(30);

    /**
     * 密文文源的颜色
     */
    private int mCipherTextColor = 0xFF333333;

    /**
     * 底部线框颜色
     */
    private int mUnderlineColor = 0xFFFF0000;

    /**
     * 边框颜色
     */
    private int mOutLineColor = 0xFFDDDDDD;

    /**
     * 边框线宽
     */
    private int mOutLineSize = dp2px(1);

    /**
     * 底部线框线宽
     */
    private int mUnderlineSize = dp2px(1.5f);

    /**
     * 每个密码输入框的大小
     */
    private int mPasswordItemSize = dp2px(40);

    /**
     * 每个密码输入框之间的距离
     */
    private int mPasswordItemPadding = dp2px(20);

    /**
     * 边框四个圆角的半径
     */
    private int mOutlineCornerRadius = dp2px(8);

    /**
     * Index of the next empty slot, from 0 to mPasswordLength; input increments it and delete
     * decrements it, so after typing it equals the number of digits entered.
     */
    private int mCursorPosition;

    private Paint mCipherTextPaint;
    private Paint mUnderlinePaint;
    private Paint mOutLinePaint;

    /**
     * One entry per slot; null or "" both mean unfilled, since drawing and getPassword test
     * entries with TextUtils.isEmpty.
     */
    private String mPassword[];

    /**
     * Optional; every call site checks it for null before use.
     */
    private PasswordInputListener mPasswordInputListener;

    private InputMethodManager mInputMethodManager;

    public interface PasswordInputListener {

        /**
         * 密码输入位数改变触发
         *
         * @param index   索引下标
         * @param content 输入的内容
         */
        public void onPasswordInputChange(int index, String content);

        /**
         * 密码输入完成回调
         *
         * @param password 输入的密码
         */
        public void onPasswordInputComplete(String password);

    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the paints exist, which is fine because it only allocates the slot array;
        // the default is four slots.
        setPasswordLength(4);
        // Needed so requestFocus from touch and from the delayed runnable can succeed, letting key
        // events reach the InputKeyListener.
        setFocusableInTouchMode(true);
        setOnKeyListener(new InputKeyListener());
        // Shared by the show paths (delayed runnable, touch) and the hide paths (completion,
        // window focus loss).
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 初始化文源的画笔
        mCipherTextPaint = new Paint();
        mCipherTextPaint.setColor(mCipherTextColor);
        mCipherTextPaint.setTextSize(mCipherTextSize);
        mCipherTextPaint.setTextAlign(Paint.Align.CENTER);
        mCipherTextPaint.setStyle(Paint.Style.FILL);
        mCipherTextPaint.setAntiAlias(true);

        // The paints for both styles are created, so the style can be changed later.
        mOutLinePaint = new Paint();
        mOutLinePaint.setAntiAlias(true);
        mOutLinePaint.setColor(mOutLineColor);
        mOutLinePaint.setStrokeWidth(mOutLineSize);
        mOutLinePaint.setStyle(Paint.Style.STROKE);
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setAntiAlias(true);
        mUnderlinePaint.setColor(mUnderlineColor);
        mUnderlinePaint.setStrokeWidth(mUnderlineSize);
        // drawLine strokes with the stroke width whatever the style, so FILL still yields a line
        // of mUnderlineSize thickness.
        mUnderlinePaint.setStyle(Paint.Style.FILL);

        //密码开始从0位开始
        mCursorPosition = 0;

        // The request is posted with a 100 ms delay instead of being made directly in the
        // constructor.
        autoShowInoutMethod();
    }

    public void setAutoComplete(boolean autoComplete) {
        mAutoComplete = autoComplete;
    }

    /**
     * 设置边框样式，0-矩形边框，1-底部横线
     *
     * @param style style
     */
    public void setOutLineStyle(int style) {
        // No relayout or redraw is triggered; the change shows on the next measure and draw, and
        // values other than 0 or 1 draw no frame.
        this.mStyle = style;
    }

    public void setPasswordLength(int passwordLength) {
        this.mPasswordLength = passwordLength;
        // A fresh array of nulls replaces the old one, so any digits entered earlier are dropped.
        mPassword = new String[passwordLength];
    }

    public void setPasswordInputListener(PasswordInputListener passwordInputListener) {
        mPasswordInputListener = passwordInputListener;
    }

    public void setCipherText(String cipherText) {
        // No redraw is triggered; the string is drawn for each filled slot and its bounds drive
        // vertical centering.
        this.mCipherText = cipherText;
    }

    public void setCipherTextSize(int size) {
        mCipherTextSize = size;
        // The paint must be updated too, because drawCipherText reads the size only from
        // mCipherTextPaint.
        mCipherTextPaint.setTextSize(size);
    }

    /**
     * 清空输入框
     */
    public void clearInput() {
        if (mPassword == null || mPassword.length == 0) {
            return;
        }
        for (int i = 0; i < mPassword.length; i++) {
            // Slots are reset to "" rather than null; both count as empty for drawing, getPassword
            // and the delete-key check.
            mPassword[i] = "";
        }
        //清空输入完成后光标位置复位
        mCursorPosition = 0;
        mInputComplete = false;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 自动弹出输入法
     */
    public void autoShowInoutMethod() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestFocus();
                // Flag 0 here, while the touch path uses SHOW_FORCED.
                mInputMethodManager.showSoftInput(PasswordView.this, 0);
            }
        }, 100);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true marks the view as a text editor so the input method will bind to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = EditorInfo.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // NumberInputConnection only delegates to BaseInputConnection; digits are handled where
        // key events arrive, in InputKeyListener.
        return new NumberInputConnection(this, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = 0;
        int heightSize = 0;

        //first,get the height,because the height is fixed.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            // Without an exact height, one item size is used, so the slots are square by default.
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            heightSize = mPasswordItemSize;
        }

        //then get the width
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            //if match_parent or a fixed size
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // When the width is determined, recalculate the size of each input frame
            mPasswordItemSize = (widthSize - mPasswordItemPadding * (mPasswordLength - 1)) / mPasswordLength;
        } else {
            //in other case,we need caculate the width.
            widthSize = mPasswordItemSize * mPasswordLength + mPasswordItemPadding * (mPasswordLength - 1);
            //the outline style also needs room for the stroke on both sides
            if (mStyle == 0) {
                widthSize += mOutLineSize * 2;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is drawn first so the cipher glyphs are painted on top of it.
        if (mStyle == 0) {
            //draw out line
            drawOutLine(canvas);
        } else if (mStyle == 1) {
            //onDraw the underline
            drawUnderLine(canvas);
        }
        //onDraw the cipher text
        drawCipherText(canvas);
        canvas.save();
        canvas.translate(getWidth(), getHeight());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // The digit array and cursor are saved together so input resumes at the same slot after
        // recreation.
        bundle.putStringArray("password", mPassword);
        bundle.putInt("cursorPosition", mCursorPosition);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The restored array replaces the current one, so its length comes from the saved
            // state.
            mPassword = bundle.getStringArray("password");
            mCursorPosition = bundle.getInt("cursorPosition");
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * onDraw the underline
     *
     * @param canvas canvas
     */
    private void drawUnderLine(Canvas canvas) {
        // Baseline below pixels,
        int y = getHeight() - getPaddingBottom() - mUnderlineSize + dp2px(1);

        // Slot i starts at paddingLeft + i * (item + padding); with item 120 and padding 60, slot
        // 2 spans 360 to 480.
        for (int i = 0; i < mPasswordLength; i++) {
            int startX = getPaddingLeft() + i * (mPasswordItemSize + mPasswordItemPadding);
            int stopX = getPaddingLeft() + i * (mPasswordItemSize + mPasswordItemPadding) + mPasswordItemSize;
            canvas.drawLine(startX, y, stopX, y, mUnderlinePaint);
        }
    }

    /**
     * onDraw the outline
     *
     * @param canvas canvas
     */
    private void drawOutLine(Canvas canvas) {
        int top = dp2px(2) - getPaddingBottom() - mUnderlineSize;
        // Shares the bottom offset used by drawUnderLine, so both styles end at the same y.
        int bottom = getHeight() - getPaddingBottom() - mUnderlineSize + dp2px(1);
        int left = 0;

        for (int i = 0; i < mPasswordLength; i++) {
            // Each box is shifted right by one outline width, matching the two outline widths
            // onMeasure adds for this style.
            left = getPaddingLeft() + i * (mPasswordItemSize + mPasswordItemPadding) + mOutLineSize;
            RectF rectF = new RectF();
            rectF.left = left;
            rectF.top = top;
            rectF.right = left + mPasswordItemSize;
            rectF.bottom = bottom;
            canvas.drawRoundRect(rectF, mOutlineCornerRadius, mOutlineCornerRadius, mOutLinePaint);
        }
    }

    /**
     * onDraw the cipher text
     *
     * @param canvas canvas
     */
    private void drawCipherText(Canvas canvas) {
        if (null == mPassword || mPassword.length == 0) {
            return;
        }
        Rect targetRect = new Rect();
        // The clip bounds height serves as the available height for centering.
        canvas.getClipBounds(targetRect);
        int textHeight = targetRect.height();

        // Center the cipher text vertically
        mCipherTextPaint.getTextBounds(mCipherText, 0, mCipherText.length(), targetRect);
        // Baseline = half height + half text height - bounds.bottom. Example: height 120, bounds
        // top -40 and bottom 4 give 60 + 22 - 4 = 78, so the glyph spans 38 to 82, centred on 60.
        float y = (float)textHeight / 2 + (float)targetRect.height() / 2 - targetRect.bottom;
        for (int i = 0; i < mPassword.length; i++) {
            if (!TextUtils.isEmpty(mPassword[i])) {
                // x is the horizontal centre of slot i; the paint is CENTER-aligned, so the glyph
                // is centred there.
                int startX = getPaddingLeft() + mPasswordItemSize / 2 + i * (mPasswordItemSize + mPasswordItemPadding);
                canvas.drawText(mCipherText, startX, y + getPaddingTop(), mCipherTextPaint);
            }
        }
    }

    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 2.75, 1.5dp gives 4.125 + 0.5 =
        // 4.625, which becomes 4.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取输入的密码
     *
     * @return Password
     */
    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        // Stops at the first empty slot, so only the leading run of filled slots is joined.
        for (String item : mPassword) {
            if (!TextUtils.isEmpty(item)) {
                sb.append(item);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Both overrides delegate to BaseInputConnection unchanged; fullEditor is passed as false.
     */
    private class NumberInputConnection extends BaseInputConnection {

        /**
         * Initializes a new instance of this class with the specified params.
         *
         * @param targetView      the View which ultimately will be receiving the results of methods.
         * @param fullEditor if true, a stand-alone full-editor View; if false, a View
         *                   that should provided an {@link InputMethodManager} of the containing window.
         */
        NumberInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return super.commitText(text, newCursorPosition);
        }

        /**
         * Delegates the delete operation to the default implementation
         *
         * @param beforeLength number of characters to delete before the cursor
         * @param afterLength number of characters to delete after the cursor
         * @return Whether successfully done or not
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

    private class InputKeyListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is handled; returning true consumes the key. KEYCODE_0 to KEYCODE_9
            // are consecutive, so keyCode - KEYCODE_0 yields the digit, e.g. KEYCODE_7 gives "7".
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Returning false leaves shifted keys to other handlers.
                if (event.isShiftPressed()) {
                    // Shift combinations are not handled here
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Nothing to delete
                    if(TextUtils.isEmpty(mPassword[0])) {
                        return true;
                    }
                    // Delete
                    delete();
                    // delete does not redraw on its own, unlike input, so the redraw is requested
                    // here.
                    invalidate();
                    return true;
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // Enter number, but only 0 - 9's key response
                    input("" + (keyCode - KeyEvent.KEYCODE_0));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // With fewer digits than slots, mInputComplete is false and completeInput
                    // returns at once, so ENTER then does nothing.
                    completeInput();
                    return true;
                }

            }
            return false;
        }

        /**
         * delete
         */
        private String delete() {
            String delete = null;
            if (mCursorPosition ==0) {
                // At cursor 0 slot 0 itself is cleared and the cursor stays at 0.
                delete = mPassword[mCursorPosition];
                mPassword[mCursorPosition] = null;
            } else if (mCursorPosition > 0){
                // Clears the slot just before the cursor and steps back: with three digits the
                // cursor is 3, slot 2 is cleared and the cursor becomes 2.
                delete = mPassword[mCursorPosition - 1];
                mPassword[mCursorPosition - 1] = null;
                mCursorPosition--;
            }
            // Delete an input
            mInputComplete = false;
            if (mPasswordInputListener != null) {
                // cursor + 1 is the 1-based slot just cleared (3 in the example above), matching
                // input, which reports the post-increment cursor as the 1-based slot filled.
                mPasswordInputListener.onPasswordInputChange(mCursorPosition + 1, "");
            }
            return delete;
        }

        /**
         * 输入
         *
         * @param text 输入的值
         */
        private void input(String text) {
            // Digits are ignored once every slot is filled.
            if (mCursorPosition < mPasswordLength) {
                mPassword[mCursorPosition] = text;
                // Add a digit
                mCursorPosition++;
                invalidate();
                if (mPasswordInputListener != null) {
                    mPasswordInputListener.onPasswordInputChange(mCursorPosition, text);
                }

                if (mCursorPosition == mPasswordLength) {
                    // The flag must be set before completeInput, which returns early while it is
                    // false.
                    mInputComplete = true;
                    completeInput();
                }
            }

        }

        /**
         * 完成输入
         */
        private void completeInput() {
            if (!mInputComplete) {
                return;
            }
            // The keyboard is hidden only when auto-complete is on; the listener is notified
            // either way.
            if (mAutoComplete) {
                hideSoftInput();
            }
            if (mPasswordInputListener != null) {
                mPasswordInputListener.onPasswordInputComplete(getPassword());
            }
        }

        private void hideSoftInput() {
            try {
                // Any exception from hiding the keyboard is caught and printed, so completion
                // still reaches the listener.
                mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            // Consuming ACTION_DOWN makes the view receive the rest of the gesture; SHOW_FORCED
            // asks for the keyboard more firmly than the delayed request.
            mInputMethodManager.showSoftInput(PasswordView.this, InputMethodManager.SHOW_FORCED);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        //have no focus and hide the input method
        if (!hasWindowFocus) {
            // The keyboard is hidden whenever the window loses focus, whatever the input state.
            mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

}
