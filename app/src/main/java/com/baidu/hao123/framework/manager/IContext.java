package com.baidu.hao123.framework.manager;

/**
 * A screen of the framework (BaseActivity, BaseFragmentActivity) as ActivityManager keeps it.
 */
public interface IContext {
}
