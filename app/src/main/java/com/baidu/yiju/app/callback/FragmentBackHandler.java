/*
 * Single-method contract through which a back press can be offered to a fragment, with a boolean
 * result.
 */
package com.baidu.yiju.app.callback;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
