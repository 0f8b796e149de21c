/*
 * Square avatar made of an outer root frame and an inner image view, with an optional stroke
 * overlay inflated lazily from a ViewStub. The constructors inflate the layout, then read pixel
 * sizes from XML attributes and apply them. setAvatarSize applies sizes the same way later. Both
 * paths keep the root at least as large as the avatar. setAvatar(String) loads a URL through an
 * image request that reuses one post-processor instance and decodes at the root size. An empty URL
 * falls back to a default drawable.
 */
package common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.minivideo.framework.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import common.utils.PortraitPostProcessor;

public class AvatarView extends FrameLayout {

    protected FrameLayout mRoot;
    protected SimpleDraweeView mAvatar;
    protected MyImageView mStrokeView;
    protected int mRootSize;
    protected int mAvatarSize;
    
    private ViewStub mStrokeViewStub;
    /**
     * In dp. readAttrs converts it to px and uses it for whichever size attribute is absent.
     */
    private static int DEFAULT_AVATAR_SIZE = 60;
    /**
     * Created on the first URL load. Later calls re-key it with setCacheKey instead of building a
     * new one.
     */
    private PortraitPostProcessor mCircleClipPostprocessor;


    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before readAttrs, because applyStyle edits the layout params of the views
        // found here.
        initialize(context);
        readAttrs(context, attrs);
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_avatar, this);
        mRoot = (FrameLayout) findViewById(R.id.avatar_root);
        mAvatar = (SimpleDraweeView) findViewById(R.id.origin_avatar);
        mStrokeViewStub = (ViewStub) findViewById(R.id.view_stub_avatar_stroke);
    }

    private void readAttrs(Context context, AttributeSet attrs) {

        int defaultSize = UnitUtils.dip2px(context, DEFAULT_AVATAR_SIZE);

        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.AvatarView);
        int rootSize = attr.getDimensionPixelSize(R.styleable.AvatarView_RootSize, defaultSize);
        int avatarSize = attr.getDimensionPixelSize(R.styleable.AvatarView_AvatarSize, defaultSize);
        mRootSize = rootSize;
        mAvatarSize = avatarSize;

        // Example: RootSize 40px with AvatarSize 60px leaves both at 60px.
        if (mRootSize < mAvatarSize) {
            mRootSize = mAvatarSize;
        }

        attr.recycle();

        applyStyle();
        requestLayout();
    }

    private void applyStyle() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        lp.width = mRootSize;
        lp.height = mRootSize;
        mRoot.setLayoutParams(lp);

        lp = (FrameLayout.LayoutParams) mAvatar.getLayoutParams();
        lp.width = mAvatarSize;
        lp.height = mAvatarSize;
        mAvatar.setLayoutParams(lp);
    }

    /**
     * The argument goes through UnitUtils.dip2pix. Only the root can grow: shrinking the avatar
     * later leaves the root at its earlier, larger size.
     */
    public void setAvatarSize(int avatarSize) {
        mAvatarSize = UnitUtils.dip2pix(getContext(), avatarSize);
        if (mRootSize < mAvatarSize) {
            mRootSize = mAvatarSize;
        }
        applyStyle();
        requestLayout();
    }

    /**
     * The cache key is updated even when url is empty. The request decodes to an mRootSize square,
     * so the bitmap matches the outer frame rather than the inner avatar size.
     */
    public void setAvatar(String url) {
        if (mCircleClipPostprocessor == null) {
            mCircleClipPostprocessor = new PortraitPostProcessor(url);
        } else {
            mCircleClipPostprocessor.setCacheKey(url);
        }

        if (!TextUtils.isEmpty(url)) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(mCircleClipPostprocessor)
                    .setResizeOptions(new ResizeOptions(mRootSize, mRootSize))
                    .build();
            mAvatar.setImageRequest(imageRequest);
        } else {
            resetAvatar();
        }
    }

    public void setAvatar(int resId) {
        mAvatar.setImageResource(resId);
    }

    /**
     * A ViewStub inflates only once. After that mStrokeView is non-null, so later calls skip
     * inflation and just resize the overlay to the root and show it.
     */
    public void showAvatarStroke() {
        if (mStrokeViewStub != null && mStrokeView == null) {
            mStrokeView = (MyImageView) mStrokeViewStub.inflate();
        }

        if (mStrokeView == null) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mStrokeView.getLayoutParams();
        lp.width = mRootSize;
        lp.height = mRootSize;
        mStrokeView.setLayoutParams(lp);
        mStrokeView.setVisibility(VISIBLE);
    }

    /**
     * Before the first showAvatarStroke there is no overlay, so this does nothing.
     */
    public void hiddenAvatarStroke() {
        if (mStrokeView != null) {
            mStrokeView.setVisibility(GONE);
        }
    }

    /**
     * Uses setActualImageResource, whereas setAvatar(int) uses setImageResource.
     */
    public void resetAvatar(int resid) {
        mAvatar.setActualImageResource(resid);
    }

    public void resetAvatar() {
        mAvatar.setActualImageResource(R.drawable.default_avatar);
    }
}
