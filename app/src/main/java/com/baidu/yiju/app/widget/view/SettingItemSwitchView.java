/*
 * A settings row with a left label, a toggle switch on the right and an optional divider line
 * underneath. Construction looks up the child views and applies the label and divider XML
 * attributes once. The switch's behavior is wired only when setSwitchChecked is called, which sets
 * the state and then attaches click and change handlers. Switch changes go to a
 * SwitchChangeListener together with the id given in setSwitchChangeListener, so one listener can
 * tell several rows apart.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.hao123.framework.widget.layoutview.MRelativeLayout;
import com.baidu.yiju.R;

public class SettingItemSwitchView extends MRelativeLayout<Void> {

    TextView mLeftTextView;
    LinearLayout mRightSwitchLayout;
    ToggleButton mRightSwitchView;
    View mBottomLine;
    private String leftText;
    private boolean showBottomLine;
    private SwitchChangeListener listener;
    /**
     * Echoed back to the listener in open or turnoff. It stays 0 until setSwitchChangeListener
     * supplies another value.
     */
    private int layoutId = 0;//用于判断是哪个layout
    private boolean mIsBold = true; // 左侧文字样式是否加粗

    public SettingItemSwitchView(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public SettingItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public SettingItemSwitchView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }

    /**
     * The label and divider are configured only when XML attributes exist. A row built in code
     * keeps the layout's defaults. The divider defaults to visible when the attribute is absent.
     */
    private void init(AttributeSet attrs) {
        mLeftTextView = (TextView) findViewById(R.id.left_text);
        mRightSwitchLayout = (LinearLayout) findViewById(R.id.right_switch_layout);
        mRightSwitchView = (ToggleButton) findViewById(R.id.right_switch);
        mBottomLine = findViewById(R.id.bottom_line);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.SettingItemView);
            leftText = ta.getString(R.styleable.SettingItemView_left_text);
            showBottomLine = ta.getBoolean(R.styleable.SettingItemView_bottom_line, true);
            ta.recycle();
            setUpTextView(mLeftTextView, leftText);
            mBottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.setting_item_switch_view;
    }

    @Override
    protected void onApplyData() {

    }


    /**
     * For example, setSwitchChangeListener(l, 3) makes a later switch-off call l.turnoff(3).
     */
    public void setSwitchChangeListener(SwitchChangeListener switchChangeListener, int id) {
        this.listener = switchChangeListener;
        this.layoutId = id;
    }

    /**
     * The state is set before the change listener is attached, so the first call does not notify
     * the listener. On later calls the listener from the earlier call is already attached. A state
     * change then fires open or turnoff. Until this is first called, tapping the row's switch area
     * does nothing and no changes are reported.
     */
    public void setSwitchChecked(boolean isChecked) {
        mRightSwitchView.setChecked(isChecked);
        mRightSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the right-hand layout is forwarded to the toggle, so it flips
                // and goes through the same change listener.
                mRightSwitchView.performClick();
            }
        });
        mRightSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != listener) {
                    if (isChecked) {
                        listener.open(layoutId);
                    } else {
                        listener.turnoff(layoutId);
                    }
                }
            }
        });
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing left_text attribute hides the label
     * instead of showing empty text.
     */
    private void setUpTextView(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(text);
            TextPaint textPaint = view.getPaint();
            textPaint.setFakeBoldText(mIsBold);
        }
    }

    /**
     * 设置左侧文字样式是否加粗
     * 
     * @param isBold whether set bold
     */
    public void setLeftTextStyle(boolean isBold) {
        mIsBold = isBold;
    }

    public boolean isSwitchChecked() {
        return mRightSwitchView.isChecked();
    }


    public interface SwitchChangeListener {
        void open(int id);

        void turnoff(int id);
    }
}
