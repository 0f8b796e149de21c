package common.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Avatar with an optional widget (a decoration image from a URL) drawn over the whole root.
 */
public class WidgetAvatarView extends AvatarView {
    private SimpleDraweeView mWidgetView;

    public WidgetAvatarView(Context context) {
        super(context);
    }

    public WidgetAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the widget image of the URL over the avatar; null or empty hides it.
     */
    public void setWidget(String url) {
        if (TextUtils.isEmpty(url)) {
            if (mWidgetView != null) {
                mWidgetView.setVisibility(GONE);
            }
            return;
        }
        if (mWidgetView == null) {
            mWidgetView = new SimpleDraweeView(getContext());
            mRoot.addView(mWidgetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        mWidgetView.setVisibility(VISIBLE);
        mWidgetView.setImageURI(url);
    }
}
