/*
 * Shows a looping, auto-advancing image banner: a ViewPager pages through reused Fresco image
 * views, with a row of indicator dots underneath. Callers hand in a BannerEntity through
 * setBannerEntity, and refresh turns its item list into dots, pooled image views and image loads,
 * then restarts the timer. A Handler posts a Next runnable that moves the pager on by one page.
 * The pager's settling state schedules the following Next, so auto-scrolling keeps going until a
 * touch, detach or hide clears the handler. The entity's mSelected field is shared by refresh, the
 * page listener and Next, and holds the raw pager position rather than a data index.
 */
package com.baidu.yiju.app.external.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.hao123.framework.widget.viewpager.PagerAdapter;
import com.baidu.hao123.framework.widget.viewpager.ViewPager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.CommonUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import common.ui.widget.MyImageView;

import java.util.ArrayList;
import java.util.Iterator;

public class BannerView extends FrameLayout {

    public static final String TAG = "BannerViewTag";

    /**
     * Called on a banner click, after the click passes the bounds check and just before the item's
     * jump link is opened.
     */
    public interface OnBannerClickListener {
        void onBannerClick();
    }

    /**
     * Wraps one view and switches clipping of its content to a rounded outline on or off.
     */
    public static class ViewStyleSetter {

        private View mView;

        public ViewStyleSetter(View view) {
            mView = view;
        }


        /**
         * 设置通用圆角样式，其他形状样式会被清除
         * 版本要求：5.0+
         *
         * @param radius 圆角半径
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void setRound(float radius) {
            // Without outline clipping, the rounded outline would not clip the view's drawn
            // content.
            mView.setClipToOutline(true);
            mView.setOutlineProvider(new RoundViewOutlineProvider(radius));
        }

        /**
         * 清除形状样式
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void clearShapeStyle() {
            // Only turns clipping off; the outline provider set by setRound stays on the view.
            mView.setClipToOutline(false);
        }
    }

    /**
     * Supplies a rounded-rectangle outline that covers the view's measured size with a fixed
     * corner radius.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class RoundViewOutlineProvider extends ViewOutlineProvider {
        private float mRadius;

        public RoundViewOutlineProvider(float radius){
            mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            if (view.getMeasuredWidth() == 0) {
                //view还没有经历测量，此时宽度为0，在getOutline中主动进行一次测量
                int specNoSize = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(specNoSize, specNoSize);
            }
            // The measured size is used rather than the laid-out size, so the forced measure above
            // makes the outline usable even before layout.
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            outline.setRoundRect(new Rect(0, 0, width, height), mRadius);
        }
    }

    private ViewPager mViewPager;

    private LinearLayout mIndicator;

    /**
     * 指示器选中按钮的宽
     */
    private int mLargeIndicatorItemSize;

    /**
     * 指示器未选中按钮的宽，也是高
     */
    private int mSmallIndicatorItemSize;

    private int mIndicatorInterval;

    /**
     * Data index of the selected page, written in onPageSelected as the pager position modulo the
     * item count.
     */
    private int mCurrentPosition;

    /**
     * Current banner data; its mSelected holds the raw pager position, which can be far larger
     * than the item count.
     */
    private BannerEntity mEntity;

    private OnBannerClickListener mOnBannerClickListener = null;

    private MyImageView mIndicatorBg;

    /**
     * onMeasure sets height to width times this ratio, so a 1000 px wide banner is 266 px tall by
     * default.
     */
    private float mAspectRatio = 0.266f;

    /**
     * Pool of image views handed out by the adapter; it only grows, holding one view per item, or
     * four views for two items.
     */
    private ArrayList<SimpleDraweeView> mImageViews = new ArrayList<SimpleDraweeView>();

    /**
     * Carries only Next runnables, so pauseScroll can clear every pending message at once.
     */
    private Handler mHandler = new Handler();

    private  boolean mIsShowRoundPicture;

    /**
     * Corner radius in dp for Fresco's per-image rounding; it is left at 0 when the whole view is
     * clipped instead.
     */
    private int mRoundRadius;

    /**
     * A negative radius is clamped to 0. On API 21+ the whole banner is clipped to a rounded
     * outline and mRoundRadius is zeroed, so loadImage adds no second rounding; on older APIs each
     * image is rounded by Fresco. Images load in refresh, so call this before refresh for it to
     * affect them. Passing false changes nothing already applied.
     */
    public void setShowRoundPicture(boolean isShowRoundPicture, int roundRadius) {
        mIsShowRoundPicture = isShowRoundPicture;
        if (mIsShowRoundPicture) {
            if (roundRadius >= 0) {
                mRoundRadius = roundRadius;
            } else {
                mRoundRadius = 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewStyleSetter viewStyleSetter = new ViewStyleSetter(this);
                viewStyleSetter.setRound(CommonUtil.dip2px(getContext(), mRoundRadius));
                mRoundRadius = 0;
            }
            mIndicatorBg.setImageResource(R.drawable.banner_round_indicator_bg);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        mOnBannerClickListener = onBannerClickListener;
    }

    /**
     * Only read in onMeasure; this setter does not request a new layout.
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public BannerView(Context context) {
        super(context);
        initialize(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Inflates the banner layout into this view, converts the dot sizes (8, 6 and 4 dp) to pixels,
     * and wires the pager's adapter and page listener. All constructors go through here.
     */
    private void initialize(Context context) {
        inflate(context, R.layout.view_banner, this);

        mLargeIndicatorItemSize = UnitUtils.dip2pix(context, 8);
        mSmallIndicatorItemSize = UnitUtils.dip2pix(context, 6);
        mIndicatorInterval = UnitUtils.dip2pix(getContext(), 4);
        mViewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        mIndicator = (LinearLayout) findViewById(R.id.banner_indicator);
        mIndicatorBg = (MyImageView) findViewById(R.id.banner_indicator_bg);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when there is no data, 1 for a single item so it cannot scroll, and
                // Integer.MAX_VALUE otherwise to fake endless scrolling. Positions are mapped back
                // onto pool views by modulo.
                if (mEntity == null) {
                    return 0;
                }
                if (mEntity.mBannerList.size() == 0) {
                    return 0;
                }
                if (mEntity.mBannerList.size() == 1) {
                    return 1;
                }

                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int pageCount = mEntity.mBannerList.size();
                // Two items get four pool views showing items 0, 1, 0, 1. With only two, the pages
                // on either side of position p would both be view (p+1)%2 and need to sit in two
                // places at once.
                if (pageCount == 2) pageCount = 4;
                // With three items, position 7 uses view 1; with two items, position 5 uses view
                // 5%4=1, which shows item 1.
                View view = mImageViews.get(position % pageCount);
                // A view can have only one parent, so a reused view is detached from its old slot
                // first; addView would throw otherwise.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 视图复用，此处不移除
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (mEntity == null || mEntity.mBannerList == null) {
                    return;
                }
                int count = mEntity.mBannerList.size();
                if (count <= 0) {
                    mCurrentPosition = 0;
                } else {
                    mCurrentPosition = position % mEntity.mBannerList.size();
                }

                // Storing the raw position lets refresh restore the same page and lets Next
                // advance from it.
                mEntity.mSelected = position;

                // 播放or停止gif动画
                int viewCount = mEntity.mBannerList.size() == 2 ? 4 : mEntity.mBannerList.size();
                for (int index = 0; index < viewCount; index++) {
                    SimpleDraweeView imageAdView = mImageViews.get(index);
                    Animatable animatable = imageAdView.getController().getAnimatable();
                    if (animatable != null) {
                        if (index == position % viewCount) {
                            animatable.start();
                        } else {
                            animatable.stop();
                        }
                    }
                }


                // The indicator applies modulo its own child count, so with two items position 5
                // lights dot 1.
                setIndicatorCurrentItem(mEntity.mSelected);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (mEntity == null) {
                    return;
                }
                // 1：拖动中，2：自动滑动到目标页
                if (i == 1) {
                    pauseScroll();
                } else if (i == 2) {
                    startScoll();
                }
            }
        });
    }

    /**
     * Touch-down coordinates that later move events are compared against.
     */
    int mLastX;
    int mLastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                pauseScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs(x - mLastX);
                // Distance is measured from the down point, because mLastX and mLastY are not
                // updated while moving.
                int deltaY = Math.abs(y - mLastY);
                if (deltaY > deltaX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                startScoll();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                startScoll();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes all pending callbacks and messages on this handler, which are only Next runnables.
     */
    private void pauseScroll() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clearing first keeps at most one Next pending; the delay is the entity's broadcast interval
     * in milliseconds.
     */
    private void startScoll() {
        if (mEntity == null) {
            return;
        }
        pauseScroll();
        // Next is bound to the current entity, so a runnable queued before setBannerEntity swapped
        // data does nothing.
        mHandler.postDelayed(new Next(mEntity), mEntity.mBroadcastInterval);
    }

    /**
     * Cuts the caller's list down in place to its first ten items. The new entity replaces the
     * current one only when there is none yet, or when the current one has a non-null bannerId
     * that differs from the new one. A matching id, or a null current id, keeps the old data and
     * skips refresh.
     */
    public void setBannerEntity(BannerEntity entity) {
        if(entity == null || entity.mBannerList == null){
            return;
        }
        Iterator<BannerItemEntity> iterator = entity.mBannerList.iterator();
        int count = 0;
        while (iterator.hasNext()){
            iterator.next();
            // Removes every item from index 10 on, so a list of 12 keeps 10.
            if(count >= 10){
                iterator.remove();
            }
            count++;
        }
        if (mEntity == null || (mEntity.bannerId != null && !mEntity.bannerId.equals(entity.bannerId))) {
            mEntity = entity;
            refresh();
        }
    }

    /**
     * Rebuilds the indicator dots, tops up the view pool, reloads images, restarts auto-scroll,
     * then notifies the adapter and jumps without animation to mSelected. An empty list returns
     * early, after the dots are cleared and the timer is paused.
     */
    public void refresh() {
        if (mEntity == null) {
            return;
        }
        mIndicator.removeAllViews();
        pauseScroll();

        if (mEntity.mBannerList.size() == 0) {
            return;
        }

        // A single item gets no dots and no auto-scroll.
        if (mEntity.mBannerList.size() == 1) {
            mIndicator.setVisibility(GONE);
            while (mImageViews.size() < 1) {
                mImageViews.add(createBannerImageView());
            }
            loadImage(0, 0);
        } else if(mEntity.mBannerList.size() == 2){
            mIndicator.setVisibility(VISIBLE);
            // Both dots take their selection from mSelected modulo 2; the four views load items 0,
            // 1, 0, 1.
            mIndicator.addView(createIndicatorItemView(0, mEntity.mSelected % mEntity.mBannerList.size()));
            mIndicator.addView(createIndicatorItemView(1, mEntity.mSelected % mEntity.mBannerList.size()));
            while (mImageViews.size() < 4) {
                mImageViews.add(createBannerImageView());
            }
            loadImage(0, 0);
            loadImage(1, 1);
            loadImage(0, 2);
            loadImage(1, 3);
            startScoll();
        }else {
            mIndicator.setVisibility(VISIBLE);
            for (int index = 0; index < mEntity.mBannerList.size(); index++) {
                View item = createIndicatorItemView(index,
                        mEntity.mSelected % mEntity.mBannerList.size());
                mIndicator.addView(item);
                // The pool grows to the item count; extra views left from an earlier, longer list
                // stay in the pool.
                if (index >= mImageViews.size()) {
                    mImageViews.add(createBannerImageView());
                }
                loadImage(index, index);
            }
            startScoll();
        }

        // The count change must reach the pager before setCurrentItem, or the restored position
        // could exceed the old count.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(mEntity.mSelected, false);
    }

    /**
     * The selected dot is wide (large by small size) and the others are small squares; every dot
     * after the first gets a left margin equal to the interval.
     */
    private View createIndicatorItemView(int position, int selectedPosition) {
        View view = new View(getContext());
        boolean selected = (position == selectedPosition);
        view.setSelected(selected);
        view.setBackgroundResource(R.drawable.selector_banner_indicator_item);

        LinearLayout.LayoutParams params = null;
        if (position == selectedPosition) {
            params = new LinearLayout.LayoutParams(mLargeIndicatorItemSize, mSmallIndicatorItemSize);
        } else {
            params = new LinearLayout.LayoutParams(mSmallIndicatorItemSize, mSmallIndicatorItemSize);
        }
        if (position > 0) {
            params.leftMargin = mIndicatorInterval;
        }
        view.setLayoutParams(params);

        return view;
    }

    /**
     * A click maps the view back to its pool index, folded by modulo 2 for two items since views 2
     * and 3 mirror 0 and 1. A valid index then notifies the listener, opens that item's jump link
     * and sends a click log with the banner id.
     */
    private SimpleDraweeView createBannerImageView() {
        SimpleDraweeView view = new SimpleDraweeView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mImageViews.indexOf(v);
                int count = 0;
                if (mEntity != null && mEntity.mBannerList != null) {
                    count = mEntity.mBannerList.size();
                }
                if(count == 2){
                    position = position % 2;
                }

                // For more than two items the pool index equals the data index; the bounds check
                // makes pool views beyond the current item count ignore clicks.
                if (mEntity != null && mEntity.mBannerList != null && position >= 0 && position < count) {
                    if (mOnBannerClickListener != null) {
                        mOnBannerClickListener.onBannerClick();
                    }
                    SchemeBuilder builder = new SchemeBuilder(
                            mEntity.mBannerList.get(position).mJumpUrl);
                    builder.go(v.getContext());

                    Logger.Companion.sendBannerUbcLog("click",
                            "banner_clk","index","2742",mEntity.bannerId);
                }

            }
        });
        return view;
    }

    /**
     * Loads item dataPosition into pool view viewIndex with a placeholder and failure image, no
     * fade and no auto-play. The listener marks the item's mLoadSourceSuccess once the final image
     * is set.
     */
    private void loadImage(final int dataPosition, int viewIndex) {
        try {
            if (mIsShowRoundPicture) {
                // The radius is converted from dp to px. An overlay color makes Fresco paint the
                // corners white rather than clip the image.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(UnitUtils.dip2px(getContext(), mRoundRadius));
                roundingParams.setOverlayColor(Color.WHITE);
                //默认加载圆角图的占位图
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                        getResources())
                        .setFadeDuration(0).setRoundingParams(roundingParams)
                        .setFailureImage(R.drawable.banner_default_pic_round, ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(R.drawable.banner_default_pic_round, ScalingUtils.ScaleType.FIT_XY)
                        .build();
                AbstractDraweeController controller = Fresco
                        .newDraweeControllerBuilder()
                        .setAutoPlayAnimations(false)
                        .setControllerListener(
                                new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id,
                                                                ImageInfo imageInfo, Animatable anim) {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                        // The callback can arrive after the data changed, so the
                                        // index is checked against the current list.
                                        if (mEntity == null || mEntity.mBannerList == null
                                                || mEntity.mBannerList.size() <= dataPosition) {
                                            return;
                                        }
                                        mEntity.mBannerList.get(dataPosition).mLoadSourceSuccess = true;
                                    }

                                }).setUri(mEntity.mBannerList.get(dataPosition).mSourceUrl)
                        .build();
                // The hierarchy and controller are replaced only when the view has no controller
                // or is showing a different request; the same URL keeps its current load.
                if (mImageViews.get(viewIndex).getController() == null
                        || mImageViews.get(viewIndex).getController() != null
                        && !mImageViews.get(viewIndex).getController().isSameImageRequest(controller)) {
                    // 避免多次重复setController导致重复的网络请求
                    mImageViews.get(viewIndex).setHierarchy(hierarchy);
                    mImageViews.get(viewIndex).setController(controller);
                }
            } else {
                //默认加载图的占位图
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
                        getResources()).setFadeDuration(0).setFailureImage(R.drawable.banner_default_pic, ScalingUtils.ScaleType.FIT_XY)
                        .setPlaceholderImage(R.drawable.banner_default_pic, ScalingUtils.ScaleType.FIT_XY)
                        .build();
                AbstractDraweeController controller = Fresco
                        .newDraweeControllerBuilder()
                        .setAutoPlayAnimations(false)
                        .setControllerListener(
                                new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id,
                                                                ImageInfo imageInfo, Animatable anim) {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                        if (mEntity == null || mEntity.mBannerList == null
                                                || mEntity.mBannerList.size() <= dataPosition) {
                                            return;
                                        }
                                        mEntity.mBannerList.get(dataPosition).mLoadSourceSuccess = true;
                                    }

                                })
                        .setUri(mEntity.mBannerList.get(dataPosition).mSourceUrl)
                        .build();
                if (mImageViews.get(viewIndex).getController() == null
                        || mImageViews.get(viewIndex).getController() != null
                        && !mImageViews.get(viewIndex).getController().isSameImageRequest(controller)) {
                    // 避免多次重复setController导致重复的网络请求
                    mImageViews.get(viewIndex).setHierarchy(hierarchy);
                    mImageViews.get(viewIndex).setController(controller);
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Advances the pager by one page with animation while the entity it was queued for is still
     * current. It does not reschedule itself; the settling state it causes calls startScoll.
     */
    private class Next implements Runnable {

        private BannerEntity mBoundEntity;

        public Next(BannerEntity entity) {
            mBoundEntity = entity;
        }

        @Override
        public void run() {
            if (mEntity == mBoundEntity && mEntity != null) {
                // Advances from the pager's actual page and stores the new raw position for
                // refresh to restore.
                mEntity.mSelected = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(mEntity.mSelected, true);
            }
        }

    }

    /**
     * Resizes the dots by mutating their layout params in place. requestLayout is needed because
     * changing params directly does not trigger a new layout.
     */
    private void setIndicatorCurrentItem(int position) {
        int childCount = mIndicator.getChildCount();
        if (childCount <= 0) {
            return;
        }
        int real = position % mIndicator.getChildCount();

        for (int index = 0; index < mIndicator.getChildCount(); index++) {
            View child = mIndicator.getChildAt(index);
            child.setSelected(index == real);
            if (index == real) {
                child.getLayoutParams().width = mLargeIndicatorItemSize;
                child.getLayoutParams().height = mSmallIndicatorItemSize;
            } else {
                child.getLayoutParams().width = mSmallIndicatorItemSize;
                child.getLayoutParams().height = mSmallIndicatorItemSize;
            }
        }

        mIndicator.requestLayout();
    }


    /**
     * Height is forced to EXACTLY width times ratio, while width keeps its incoming mode; for
     * example 1080 px times 0.266 gives 287 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * mAspectRatio);

        int mode = MeasureSpec.getMode(widthMeasureSpec);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the pager is not advanced while the view is off the window.
        super.onDetachedFromWindow();
        pauseScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching reloads the current data and restarts auto-scroll, since detaching cleared
        // the handler.
        refresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            refresh();
        } else {
            pauseScroll();
        }
    }

    /**
     * 设置指示器的对其方式
     */
    public void setIndicatorGravity(int gravity) {
        // The cast assumes the inflated layout gives the indicator FrameLayout params.
        if (mIndicator != null) {
            LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
            params.gravity = gravity;
            mIndicator.setLayoutParams(params);
        }
    }

    /**
     * 设置指示器的margin
     */
    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        if (mIndicator != null) {
            LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
            params.leftMargin = left;
            params.topMargin = top;
            params.rightMargin = right;
            params.bottomMargin = bottom;
            mIndicator.setLayoutParams(params);
        }
    }

    /**
     * 设置指示器选中按钮的宽
     */
    public void setLargeIndicatorItemSize(int largeIndicatorItemSize) {
        // Only dots created or resized later use the new size; current dots change on the next
        // selection or refresh.
        mLargeIndicatorItemSize = largeIndicatorItemSize;
    }

    /**
     * 设置指示器未选中按钮的宽，也是高
     */
    public void setSmallIndicatorItemSize(int smallIndicatorItemSize) {
        mSmallIndicatorItemSize = smallIndicatorItemSize;
    }

    /**
     * 设置指示器按钮之间的间距
     */
    public void setIndicatorInterval(int indicatorInterval) {
        mIndicatorInterval = indicatorInterval;
    }

    /**
     * The margin between pages is given in dp and converted to pixels here.
     */
    public void setPageMargin(int dp){
        if(mViewPager != null){
            mViewPager.setPageMargin(CommonUtil.dip2px(getContext(), dp));
        }
    }

    /**
     * Values are applied as given, and only when this view's layout params support margins;
     * otherwise the call does nothing.
     */
    public void setBannerMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).setMargins(left, top, right, bottom);
        }
    }

}
