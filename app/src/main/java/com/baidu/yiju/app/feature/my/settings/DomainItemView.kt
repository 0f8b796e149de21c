/*
 * Shows one row with a DomainModel's name, and tapping the row saves that model's domain as the
 * app host through Preference. Every constructor calls init, which inflates the row layout into
 * this LinearLayout and looks up the text view. bindData therefore works on any constructed
 * instance.
 */
package com.baidu.yiju.app.feature.my.settings

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.my.model.DomainModel
import com.baidu.yiju.app.preference.Preference

class DomainItemView : LinearLayout {
    private var mRoot: View? = null;
    private var mItem: TextView? = null;

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    public fun init() {
        mRoot = View.inflate(context, R.layout.domain_item_view, this);
        orientation  = VERTICAL;
        // Overwrites any params set before, so the row fills the parent's width.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private fun initView() {
        mItem  = mRoot?.findViewById(R.id.tv_domain);
    }

    fun bindData(model: DomainModel?) {
        mItem?.run {
            text = model?.name;
        }

        // The click listener captures the model given here, and calling bindData again replaces
        // it.
        mRoot?.setOnClickListener {
            modifyDomain(model?.domain);
        }
    }

    private fun modifyDomain(domain: String?) {
        // A null or empty domain only shows a toast and leaves the stored host unchanged.
        if (TextUtils.isEmpty(domain)) {
            MToast.showToastMessage("域名空了！");
        } else {
            try {
                Preference.setAppHost(domain);
                MToast.showToastMessage("切换成功，杀掉进程重启应用后生效");
            } catch (e : Exception) {
                e.printStackTrace();
            }
        }
    }

}
