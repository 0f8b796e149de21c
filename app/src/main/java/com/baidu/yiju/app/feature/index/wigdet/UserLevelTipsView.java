/*
 * A tip bubble that shows a level text and opens a scheme command when tapped. It hides itself
 * DURATION after it is constructed. After the first measure with a listener set, onMeasured tells
 * the host it can call setLocation. setLocation uses the measured width to centre the bubble under
 * an anchor view, shifts it left to stay on screen, and starts a scale-up animation. hiddenView
 * cancels the animation and the pending hide, then sets the view GONE.
 */
package com.baidu.yiju.app.feature.index.wigdet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.utils.CommonUtil;
import com.baidu.yiju.utils.UiUtil;

/**
 * 用户等级弹出引导
 */
public class UserLevelTipsView extends RelativeLayout implements View.OnClickListener {

    /**
     * Ten seconds in milliseconds, counted from construction rather than from when the bubble is
     * placed or animated.
     */
    private static final long DURATION = 10000;
    private TextView mGuideTipText;
    private String mCmd;
    private int mWidth;
    /**
     * Makes onMeasured fire only once, though onMeasure runs on every layout pass.
     */
    private boolean mHasMeasured;
    private AnimatorSet mAnimSet;

    private UserLevelTipsListener mListener;


    private Runnable mHiddenRunnable = new Runnable() {
        @Override
        public void run() {
            hiddenView();
        }
    };

    public UserLevelTipsView(Context context) {
        super(context);
        initialize(context);
    }

    public UserLevelTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public UserLevelTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setListener(UserLevelTipsListener lsn) {
        this.mListener = lsn;
    }


    private void initialize(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.user_level_tip_view, this);
        mGuideTipText = findViewById(R.id.user_level_tips);
        mGuideTipText.setOnClickListener(this);
        // The auto-hide timer starts here, so a bubble placed late still hides on the original
        // schedule.
        postDelayed(mHiddenRunnable, DURATION);
    }

    /**
     * 弹出引导泡泡
     */
    private void startAnim() {
        // Both axes scale from 0 to 1 over 400 ms about the view's pivot, so the bubble grows into
        // place.
        ObjectAnimator mObjectAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        mObjectAnimatorX.setDuration(400);// 动画时长
        mObjectAnimatorX.setInterpolator(new AccelerateDecelerateInterpolator());// 设置动画类型
        ObjectAnimator mObjectAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
        mObjectAnimatorY.setDuration(400);// 动画时长
        mObjectAnimatorY.setInterpolator(new AccelerateDecelerateInterpolator());// 设置动画类型
        //将X、Y缩放动画添加到动画集合
        mAnimSet = new AnimatorSet();
        // play().with() starts the X and Y scaling together.
        mAnimSet.play(mObjectAnimatorX).with(mObjectAnimatorY);//组合动画
        //开始执行动画
        mAnimSet.start();
    }


    /**
     * Needs mWidth from onMeasure and RelativeLayout.LayoutParams on this view. Example with
     * anchor x 500, anchor width 100, cellWidth 42 px, mWidth 300 and screen 1080: left =
     * 500-42+50-150 = 358, right = 742, no shift. With x 1000, left = 858 and right = 1242, so
     * left shifts by 162 to 696.
     */
    public void setLocation(View location) {
        int[] ints = new int[2];
        location.getLocationInWindow(ints);
        int x = ints[0];
        int width = location.getWidth();
        int height = location.getHeight();
        int cellWidth = UiUtil.dip2px(getContext(), 14);
        //屏幕宽度
        int screenWidth = CommonUtil.getScreenWidth(getContext());
        int left = x - cellWidth;
        left += width / 2;
        //计算的左边距。
        left -= mWidth / 2;
        int right = left + mWidth + cellWidth * 2;
        if (right > screenWidth) {
            left = left - (right - screenWidth);
        }
        // The top margin uses only the anchor's height plus 12 dp, not the anchor's vertical
        // position.
        int top = height + UiUtil.dip2px(getContext(), 12);

        RelativeLayout.LayoutParams lP = (LayoutParams) this.getLayoutParams();
        lP.setMargins(left, top, 0, 0);
        this.setLayoutParams(lP);

        startAnim();
    }

    public void setData(String tip, String cmd) {
        mGuideTipText.setText(tip);
        mCmd = cmd;
    }

    public void hiddenView() {
        //释放动画
        if (mAnimSet != null) {
            // Listeners are removed before cancel, so none of them gets a cancel or end callback.
            mAnimSet.removeAllListeners();
            mAnimSet.cancel();
            mAnimSet = null;
        }
        //移除延时runnable
        if (mHiddenRunnable != null) {
            removeCallbacks(mHiddenRunnable);
            // After the first call the runnable is null, so later calls skip this step.
            mHiddenRunnable = null;
        }
        //隐藏view
        if (getVisibility() == VISIBLE) {
            setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mGuideTipText) {
            new SchemeBuilder(mCmd).go(v.getContext());
            // A tap opens the command and then hides the bubble at once, ending the timer.
            hiddenView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the listener is set after the first measure, it is still called on the next measure,
        // because mHasMeasured stays false until then.
        if (null != mListener && !mHasMeasured) {
            mWidth = getMeasuredWidth();
            mHasMeasured = true;
            mListener.onMeasured();
        }
    }

    public interface UserLevelTipsListener {
        void onMeasured();
    }
}
