/*
 * Base for home tab bars: each constructor calls initInner, which inflates the layout named by
 * getLayoutResId, or hands this view to setContentView when that is -1, then calls onFindView and
 * onBindListener so subclasses can find and wire their views. Most public tab methods here are
 * empty or return neutral values, left for subclasses to override. A TabTracker is exposed through
 * ITabTrackable, and a flag can make the bar swallow all touches.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.yiju.app.feature.home.TabTracker;

public abstract class BaseHomeTabBar extends ConstraintLayout implements TabTracker.ITabTrackable {
    /**
     * Set by a field initializer, which runs before the constructor body calls initInner, so the
     * tracker exists when subclass hooks call getTabTracker.
     */
    private TabTracker mTabTracker = new TabTracker("init");
    protected OnTabClickListener mTabClickListener;

    protected View mTab1;
    protected View mTab2;
    protected View mTab3;
    protected Context mContext;
    private boolean mInterceptTouchEvent = false;
    protected boolean isTagHideMode = false;

    public BaseHomeTabBar(Context context) {
        super(context);
        initInner(context);
    }

    @Override
    public TabTracker getTabTracker() {
        return mTabTracker;
    }

    public BaseHomeTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInner(context);
    }

    public BaseHomeTabBar(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInner(context);
    }

    /**
     * Runs during construction, before any subclass field initializers, so values these hooks
     * assign to initialized subclass fields are overwritten once the subclass constructor
     * continues.
     */
    private void initInner(Context context) {
        mContext = context;
        initView();
        onFindView();
        onBindListener();
    }

    private void initView() {
        int layoutId = getLayoutResId();
        if (layoutId != -1) {
            // Attaches the inflated children directly to this ConstraintLayout.
            inflate(getContext(), layoutId, this);
        } else {
            setContentView(this);
        }
    }

    public void setHideMode(boolean tagHideMode) {
        isTagHideMode = tagHideMode;
    }

    protected int getLayoutResId() {
        return -1;
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.mTabClickListener = tabClickListener;
    }

    protected void onFindView() {

    }

    protected void onBindListener() {

    }

    protected void setContentView(ViewGroup parent) {

    }

    protected void setCenterImage() {

    }

    public void selectTabBar(String page) {

    }

    public void performClick(String clickName) {

    }

    public void startCenterIconAnim() {

    }

    public void stopCenterIconAnim() {

    }

    public int getTab2TagStyle() {
        return -1;
    }

    public int getTab3TagStyle() {
        return -1;
    }

    public int getTab3TipsNum() {
        return 0;
    }

    public void setTab3Tag(int style, boolean darkBg) {

    }

    public boolean isTab2TagShowing() {
        return false;
    }

    public boolean isTab3TagShowing() {
        return false;
    }

    public String getTabTextByPosition(int position) {
        return "";
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.mInterceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the tabs: they get a cancel and later events go to
        // this bar's own onTouchEvent.
        if (mInterceptTouchEvent) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnTabClickListener {
        boolean onTab1Click(boolean fromUser);

        boolean onTab2Click(boolean fromUser);

        boolean onTab3Click(boolean fromUser);
    }
}
