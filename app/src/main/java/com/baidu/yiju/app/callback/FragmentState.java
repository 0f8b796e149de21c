/*
 * Two-method callback contract for resume and pause notifications aimed at a fragment.
 */
package com.baidu.yiju.app.callback;

public interface FragmentState {
    void onFragmentResume();

    void onFragmentPause();
}
