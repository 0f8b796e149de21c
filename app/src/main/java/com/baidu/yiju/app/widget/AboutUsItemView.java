/*
 * Displays one contact row of name, address and copy-action texts, each read from XML attributes
 * and hidden when its attribute is empty. The two attribute-aware constructors run init, which
 * reads the attributes, finds the three text views and makes this view the copy text's click
 * listener. Tapping the copy text puts the address on the clipboard, shows a toast, then passes
 * the name to the registered OnClickCopyListener.
 */
package com.baidu.yiju.app.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hao123.framework.widget.layoutview.MRelativeLayout;
import com.baidu.yiju.R;

/**
 * 关于我们个人页面：联系我们条目
 */

public class AboutUsItemView extends MRelativeLayout<Void> implements View.OnClickListener {
    TextView mNameTextView;
    TextView mCopyTextView;
    TextView mUrlTextView;
    private OnClickCopyListener mOnClickCopyListener;
    private String nameText;
    private String urlText;

    /**
     * Takes no attributes and skips init, so the text view fields stay null and no click listener
     * is attached.
     */
    public AboutUsItemView(Context context) {
        super(context);
        mContext = context;
    }

    public AboutUsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public AboutUsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.about_us_item_view;
    }

    @Override
    protected void onApplyData() {

    }

    /**
     * Runs after the superclass constructor, and the findViewById lookups depend on the layout
     * from getLayoutResId being in place by then; the attribute array is recycled as soon as the
     * three strings are read.
     */
    private void init(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.AboutUsItemView);
        nameText = attributes.getString(R.styleable.AboutUsItemView_name_text);
        urlText = attributes.getString(R.styleable.AboutUsItemView_url_text);
         String copyText = attributes.getString(R.styleable.AboutUsItemView_copy_text);
        attributes.recycle();

        mNameTextView = (TextView) findViewById(R.id.text_about_us_name);
        mUrlTextView = (TextView) findViewById(R.id.text_about_us_url);
        mCopyTextView = (TextView) findViewById(R.id.text_about_us_copy);
        setUpTextView(mNameTextView, nameText);
        setUpTextView(mUrlTextView, urlText);
        setUpTextView(mCopyTextView, copyText);
        mCopyTextView.setOnClickListener(this);
    }

    /**
     * Null and empty strings both hide the view with GONE, so it takes no space in the row.
     */
    private void setUpTextView(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }


    @Override
    public void onClick(View v) {
        // The clipboard gets urlText, while the listener receives nameText, so callers can tell
        // which row was copied.
        if (v == mCopyTextView) {
            copyText();
            if (mOnClickCopyListener != null) {
                mOnClickCopyListener.onCopyClick(nameText);
            }
        }
    }

    private void copyText() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", urlText));
        Toast.makeText(mContext, "已经复制到粘贴板", Toast.LENGTH_LONG).show();
    }

    public void setOnClickCopyListener(OnClickCopyListener onClickCopyListener) {
        mOnClickCopyListener = onClickCopyListener;
    }

    public interface OnClickCopyListener {
        void onCopyClick(String name);
    }
}
