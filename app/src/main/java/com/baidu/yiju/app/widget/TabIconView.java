/*
 * Shows a tab icon that switches between selected and unselected images, and can play an animated
 * resource on the switch before settling on a static image. Two full-size children are stacked: a
 * Fresco drawee view for the animation, with an image view for the static icon added above it, and
 * the code keeps one of them visible at a time. Callers set the four resource id fields first.
 * setImage shows a static state directly, while updateImage plays the animation when one is
 * configured and swaps back to the static icon once it stops.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import common.ui.widget.MyImageView;

public class TabIconView extends FrameLayout {

    /**
     * Current selection state; updateImage compares against it to skip repeats.
     */
    public boolean mHasSelected;

    private MyImageView mIconView;

    private SimpleDraweeView mAnimationView;

    /**
     * Animated resource for the selected state; -1 means none, and the static default is shown
     * instead.
     */
    public int mSelectedId;

    public int mUnSelectedId;

    /**
     * Static drawable for the selected state, shown without animation or after the animation
     * stops.
     */
    public int mDefaultSelectedId;

    public int mDefaultUnSelectedId;

    public TabIconView(Context context) {
        this(context, null);
    }

    public TabIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mAnimationView = new SimpleDraweeView(context);
        addView(mAnimationView, params);
        mIconView = new MyImageView(context);
        addView(mIconView, params);
    }

    public void setImage(boolean hasSelected) {
        this.mHasSelected = hasSelected;
        mAnimationView.setVisibility(View.GONE);
        // Always static, with no animation, whatever the animated ids hold.
        mIconView.setImageResource(hasSelected ? mDefaultSelectedId : mDefaultUnSelectedId);
        mIconView.setVisibility(View.VISIBLE);
    }

    public void updateImage( final boolean isSelected) {
        // A call with an unchanged state does nothing, so the animation is not restarted.
        if (isSelected == mHasSelected) {
            return;
        }
        mHasSelected = isSelected;
        int iconId = isSelected ? mSelectedId : mUnSelectedId;
        if (iconId == -1) {
            mAnimationView.setVisibility(View.GONE);
            mIconView.setImageResource( isSelected ? mDefaultSelectedId
                    : mDefaultUnSelectedId);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
            mAnimationView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("res:///" + iconId);
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        ImageInfo imageInfo,
                        Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (anim instanceof AnimatedDrawable2) {
                        AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) anim;
                        // Show the static icon once the animation has played
                        animatedDrawable.setAnimationListener(new BaseAnimationListener() {
                            @Override
                            public void onAnimationStop(
                                    AnimatedDrawable2 animatedDrawable) {
                                super.onAnimationStop(animatedDrawable);
                                // If the selection changed while this animation played, a newer
                                // update owns the views, so this stale callback leaves them alone.
                                if (isSelected != mHasSelected) {
                                    return;
                                }
                                mAnimationView.setVisibility(View.GONE);
                                mIconView.setImageResource(isSelected
                                        ? mDefaultSelectedId
                                        : mDefaultUnSelectedId);
                                mIconView.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                }
            };
            // Autoplay starts the animation as soon as it loads, and the listener swaps back to
            // the static icon when it ends.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true).setUri(uri)
                    .setControllerListener(listener)
                    .setAutoPlayAnimations(true).build();
            mAnimationView.setController(controller);
        }
    }
}
