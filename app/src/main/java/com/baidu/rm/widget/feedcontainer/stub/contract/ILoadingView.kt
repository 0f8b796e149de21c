/*
 * A marker contract for a loading view that adds nothing beyond IView's pause and resume hooks.
 */
package com.baidu.rm.widget.feedcontainer.stub.contract

interface ILoadingView : IView
