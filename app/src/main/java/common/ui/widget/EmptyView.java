/*
 * Placeholder for a list with no content: a centered vertical column with an image and an optional
 * text line. It is set up from XML attributes and through IEmptyView. The constructor reads the
 * attributes before inflating. It then applies the text only if one was given, and takes the image
 * from the attribute or, failing that, a default drawable.
 */
package common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.minivideo.framework.R;
import com.baidu.rm.widget.feedcontainer.stub.contract.IEmptyView;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmptyView extends LinearLayout implements IEmptyView{

    private SimpleDraweeView mImage;
    private AppCompatTextView mText;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, defStyleAttr, 0);
        // -1 marks an absent attribute. setImageResource treats the same value as "ignore this
        // call".
        int imgRes = attr.getResourceId(R.styleable.EmptyView_empty_img, -1);
        CharSequence text = attr.getText(R.styleable.EmptyView_empty_text);
        attr.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_empty, this);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        mImage = (SimpleDraweeView) this.findViewById(R.id.empty_image);
        mText = (AppCompatTextView) this.findViewById(R.id.empty_text);
        // Without a text attribute, the text view keeps whatever visibility the layout declares.
        if (text != null) {
            setText(text);
        }
        if (imgRes != -1) {
            mImage.setActualImageResource(imgRes);
        } else {
            setImageResource(R.drawable.no_data);
        }
    }

    @Override
    public void setText(CharSequence tip) {
        // Null or empty hides the text view instead of leaving a blank line, so setText("") works
        // as a hide call.
        if (!TextUtils.isEmpty(tip)) {
            mText.setVisibility(VISIBLE);
            mText.setText(tip);
        } else {
            mText.setVisibility(GONE);
        }
    }

    /**
     * Always shows the text view, with no emptiness check on the resource.
     */
    public void setText(int resId) {
        mText.setVisibility(VISIBLE);
        mText.setText(resId);
    }

    @Override
    public void setImageResource(int resId) {
        // -1 leaves the current image in place.
        if (resId != -1) {
            mImage.setActualImageResource(resId);
        }
    }

    /**
     * IEmptyView lifecycle hooks; this view has nothing to start or stop.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
