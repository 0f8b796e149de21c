/*
 * Builds a settings row with an optional left icon, a left label, a right hint and a right arrow.
 * The XML constructors read the SettingItemView attributes once in init and turn each into a
 * visibility and content choice. Afterwards the public setters change single parts directly on the
 * cached child views. A label is hidden whenever its text is empty, while the right hint setters
 * force the hint visible before changing it.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.framework.widget.layoutview.MRelativeLayout;
import com.baidu.yiju.R;

/**
 * 设置 item, 左边是 leftText, 右边提示信息 rightHint
 */

public class SettingItemView extends MRelativeLayout<Void> {

    /**
     * Child views looked up by id after the base constructor returns; every public setter works on
     * these references.
     */
    TextView mLeftTextView;
    TextView mRightHintView;
    View mRightArrow;
    ImageView mLeftIconView;

    /**
     * Read only when setUpTextView applies text, so a change shows up on the next text set, not on
     * text already shown.
     */
    private boolean mIsBold = true;

    private String leftText;
    private String rightHint;
    private boolean showRigntArrow;
    private int iconResourceId;
    private boolean showIcon;

    /**
     * This constructor looks up the child views but reads no attributes, so every part keeps the
     * visibility the layout itself declares.
     */
    public SettingItemView(Context context) {
        super(context);
        mContext = context;
        mLeftTextView = (TextView) findViewById(R.id.left_text);
        mRightHintView = (TextView) findViewById(R.id.right_hint);
        mRightArrow = findViewById(R.id.right_arrow);
        mLeftIconView = (ImageView)findViewById(R.id.left_icon);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    @Override
    protected void onApplyData() {

    }

    /**
     * 设置界面的布局
     */
    @Override
    protected int getLayoutResId() {
        // The layout must contain left_text, right_hint, right_arrow and left_icon, or the lookups
        // return null and the setters fail.
        return R.layout.setting_item_view;
    }


    /**
     * 设置相关得属性值
     */
    private void init(AttributeSet attrs) {
        mLeftTextView = (TextView) findViewById(R.id.left_text);
        mRightHintView = (TextView) findViewById(R.id.right_hint);
        mRightArrow = findViewById(R.id.right_arrow);
        mLeftIconView = (ImageView)findViewById(R.id.left_icon);

        // Defaults when an attribute is absent: no text (part hidden), arrow shown, hint color the
        // given constant, icon id 0 and icon hidden.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        leftText = a.getString(R.styleable.SettingItemView_left_text); //先检测有没有 left_text 属性值
        rightHint = a.getString(R.styleable.SettingItemView_right_hint); //再检测有没有 right_hint 属性值
        showRigntArrow = a.getBoolean(R.styleable.SettingItemView_right_arrow, true); //默认显示右侧箭头
        mRightHintView.setTextColor(a.getColor(R.styleable.SettingItemView_right_hint_color, 0xff999999));
        iconResourceId = a.getResourceId(R.styleable.SettingItemView_left_icon,0);
        showIcon = a.getBoolean(R.styleable.SettingItemView_show_icon,false);//默认不显示图标
        // Every value is copied into fields before the TypedArray is recycled, since it must not
        // be read afterwards.
        a.recycle();

        setUpTextView(mLeftTextView, leftText);
        setUpTextView(mRightHintView, rightHint);
        mRightArrow.setVisibility(showRigntArrow ? VISIBLE : GONE);
        setIconView(mLeftIconView,iconResourceId,showIcon);
    }

    private void setIconView(ImageView iconView, int iconrResId, boolean showIcon) {
        // Both conditions are needed; for example, left_icon set without show_icon still leaves
        // the icon GONE.
        if(iconrResId!=0 && showIcon ){
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconrResId);
        }else{
            iconView.setVisibility(GONE);
        }
    }

    private void setUpTextView(TextView view, String content) {
        // Null and "" both hide the view; bold is applied again on each non-empty set.
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(content);
            view.getPaint().setFakeBoldText(mIsBold);
        }
    }

    public void setShowRigntArrow( boolean show ) {
        showRigntArrow = show;
        mRightArrow.setVisibility(showRigntArrow ? VISIBLE : GONE);
    }

    public void setRightHint (String hintText){
        // The hint is made visible even when XML gave no right_hint, so it can be added later; an
        // empty string still leaves it visible, unlike setUpTextView.
        if(mRightHintView.getVisibility() ==GONE ) {
            mRightHintView.setVisibility(VISIBLE);
        }
        mRightHintView.setText(hintText);

    }

    public void setRightColor (int color){
        if(mRightHintView.getVisibility() ==GONE ) {
            mRightHintView.setVisibility(VISIBLE);
        }
        mRightHintView.setTextColor(color);
    }

    public void setRightDrawable (int drawableResId){
        if(mRightHintView.getVisibility() ==GONE ) {
            mRightHintView.setVisibility(VISIBLE);
        }
        // Puts the drawable before the hint text at its intrinsic size and clears the other
        // compound drawables.
        mRightHintView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableResId), null, null, null);
    }

    public TextView getRightTextView() {
        return mRightHintView;
    }

    public void setLeftText(String text) {
        this.leftText = text;
        setUpTextView(mLeftTextView, leftText);
    }

    /**
     * Only stores the flag, so call it before setLeftText for it to affect the label.
     */
    public void setLeftTextStyle(boolean isBold) {
        mIsBold = isBold;
    }

    public void hideLeftIcon() {
        if (mLeftIconView != null) {
            mLeftIconView.setVisibility(GONE);
        }
    }

    public void setRightTextSingleLine(boolean singleLine) {
        mRightHintView.setSingleLine(singleLine);
    }

    /**
     * Returns the text currently shown, including text set through setRightHint.
     */
    public String getRightHintValue() {
        return mRightHintView.getText().toString();
    }
}
