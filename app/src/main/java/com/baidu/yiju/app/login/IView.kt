/*
 * Lets callers set text, visibility, click handling, images and an avatar through one interface
 * without knowing a view's concrete class. wrap adapts a real View and checks its type on each
 * call, while empty returns an instance that ignores every call, so the two can be used
 * interchangeably.
 */
package com.baidu.yiju.app.login

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import common.ui.widget.AvatarView

/**
 * 抽象 View 的行为
 */
interface IView {

    fun setText(text: CharSequence)

    fun setVisibility(visibility: Int)

    fun setOnClickListener(listener: (View) -> Unit)

    fun setImageURI(uri: String)

    fun setImageResource(id: Int)

    fun setAvatar(uri: String)

    companion object {
        // Each call acts only if the view has the needed type. Otherwise setters do nothing.
        fun wrap(view: View): IView {
            // Each wrap call builds a new adapter that keeps a reference to the given view.
            return object : IView {
                override fun setText(text: CharSequence) {
                    (view as? TextView)?.text = text
                }

                override fun setVisibility(visibility: Int) {
                    // Visibility and click listeners exist on every View, so these two setters
                    // need no cast and always take effect.
                    view.visibility = visibility
                }

                override fun setOnClickListener(listener: (View) -> Unit) {
                    // The Kotlin lambda is passed where a View.OnClickListener is expected,
                    // through SAM conversion.
                    view.setOnClickListener(listener)
                }

                /**
                 * Only a SimpleDraweeView loads the URI; any other view ignores it.
                 */
                override fun setImageURI(uri: String) {
                    (view as? SimpleDraweeView)?.setImageURI(uri)
                }

                /**
                 * SimpleDraweeView is an ImageView, so a drawee view also accepts a resource here.
                 */
                override fun setImageResource(id: Int) {
                    (view as? ImageView)?.setImageResource(id)
                }

                override fun setAvatar(uri: String) {
                    (view as? AvatarView)?.setAvatar(uri)
                }
            }
        }

        // All setters do nothing.
        fun empty(): IView {
            return object : IView {
                override fun setText(text: CharSequence) {
                }

                override fun setVisibility(visibility: Int) {
                }

                override fun setOnClickListener(listener: (View) -> Unit) {
                }

                override fun setImageURI(uri: String) {
                }

                override fun setImageResource(id: Int) {
                }

                override fun setAvatar(uri: String) {
                }
            }
        }
    }
}
