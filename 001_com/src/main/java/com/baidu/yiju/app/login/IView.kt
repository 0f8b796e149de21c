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

    var text: CharSequence

    var visibility: Int

    fun setOnClickListener(listener: (View) -> Unit)

    fun setImageURI(uri: String)

    fun setImageResource(id: Int)

    fun setAvatar(uri: String)

    companion object {
        // Each call acts only if the view has the needed type. Otherwise setters do nothing and
        // text reads as empty.
        fun wrap(view: View): IView {
            return object : IView {
                override var text: CharSequence
                    get() = (view as? TextView)?.text ?: ""
                    set(value) {
                        (view as? TextView)?.text = value
                    }

                override var visibility: Int
                    get() = view.visibility
                    set(value) {
                        view.visibility = value
                    }

                override fun setOnClickListener(listener: (View) -> Unit) {
                    view.setOnClickListener(listener)
                }

                /**
                 * Only a SimpleDraweeView loads the URI; any other view ignores it.
                 */
                override fun setImageURI(uri: String) {
                    (view as? SimpleDraweeView)?.setImageURI(uri)
                }

                override fun setImageResource(id: Int) {
                    (view as? ImageView)?.setImageResource(id)
                }

                override fun setAvatar(uri: String) {
                    (view as? AvatarView)?.setAvatar(uri)
                }
            }
        }

        // All setters do nothing. Text reads empty and visibility reads 0, the value of
        // View.VISIBLE.
        fun empty(): IView {
            return object : IView {
                override var text: CharSequence
                    get() = ""
                    set(value) {}

                override var visibility: Int
                    get() = 0
                    set(value) {}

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
