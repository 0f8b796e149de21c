/*
 * Replaces RecyclerView's item animation with none, so there is never pending or running animation
 * state. That is why the run and end hooks are empty and isRunning answers false.
 */
package com.baidu.rm.widget.feedcontainer.util

import androidx.recyclerview.widget.RecyclerView

/**
 * Animates nothing: each animate call reports its holders finished at once and returns false, so
 * RecyclerView never asks for runPendingAnimations, and items change instantly.
 */
class EmptyItemAnimator : RecyclerView.ItemAnimator() {
    override fun runPendingAnimations() {

    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {

    }

    override fun endAnimations() {

    }

    override fun isRunning(): Boolean {
        return false
    }

    override fun animateDisappearance(viewHolder: RecyclerView.ViewHolder, preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo, postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo?): Boolean {
        dispatchAnimationFinished(viewHolder)
        return false
    }

    override fun animateAppearance(viewHolder: RecyclerView.ViewHolder, preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo?, postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo): Boolean {
        dispatchAnimationFinished(viewHolder)
        return false
    }

    override fun animatePersistence(viewHolder: RecyclerView.ViewHolder, preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo, postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo): Boolean {
        dispatchAnimationFinished(viewHolder)
        return false
    }

    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder, preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo, postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo): Boolean {
        dispatchAnimationFinished(oldHolder)
        // When an item changes in place, RecyclerView can pass the same holder as both old and
        // new. This check makes sure each holder is reported finished exactly once.
        if (newHolder !== oldHolder) {
            dispatchAnimationFinished(newHolder)
        }
        return false
    }
}
