package com.baidu.hao123.framework.widget.viewpager;

/**
 * Adapter of the framework's ViewPager: the androidx one under the framework's name.
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
