/*
 * Shows the domain entries read from the bundled domain.json asset as a column of item views, and
 * lets the user store a custom host typed into an edit box. onCreate inflates the layout and has
 * parseDomain append one DomainModel per JSON object to mList. It then adds a DomainItemView bound
 * to each entry to the root layout. onClick acts only on the tv_custom view: an empty box shows a
 * toast, otherwise the text is saved through Preference.setAppHost.
 */
package com.baidu.yiju.app.feature.my

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.baidu.hao123.framework.utils.FileUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.feature.my.model.DomainModel
import com.baidu.yiju.app.feature.my.settings.DomainItemView
import com.baidu.yiju.app.preference.Preference

import com.baidu.hao123.framework.activity.AutoApplyTint

import org.json.JSONArray
import org.json.JSONException

class DomainActivity : BaseSwipeActivity(), View.OnClickListener, AutoApplyTint {
    private var mRoot: LinearLayout? = null
    /**
     * Looked up on first access, so it must not be read before setContentView has run in onCreate.
     */
    private val mEditText: EditText? by lazy {
        findViewById<EditText>(R.id.edit_text_domain)
    }
    private val mList = ArrayList<DomainModel>()

    override fun setTintColorId(): Int {
        return R.color.color_ffffff
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domain)

        mRoot = findViewById(R.id.domain_root);

        // Fills mList as a side effect, so it must run before the loop below; the returned list is
        // not used here.
        parseDomain();

        // One item view per parsed entry, added to the root in the asset's order.
        for (index in mList.indices) {
            val itemView = DomainItemView(mContext);
            itemView.bindData(mList[index]);
            mRoot?.addView(itemView);
        }
    }

    /**
     * Appends to the shared mList and returns that same list. If the asset text is not a valid
     * JSON array, the exception is printed and mList stays unchanged.
     */
    private fun parseDomain(): ArrayList<DomainModel> {
        val jsonString = FileUtils.getAssertString("domain.json");
        try {
            val jsonArray = JSONArray(jsonString);
            for (index in 0 until jsonArray.length()) {
                // Non-object entries are skipped. optString gives "" for a missing key, so an item
                // can carry an empty domain.
                val jsonObject = jsonArray.optJSONObject(index) ?: continue
                jsonObject.run {
                    mList.add(DomainModel(optString("name"), optString("domain")))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace();
        }
        return mList;
    }

    override fun onClick(v: View) {

        // Clicks on any other view are ignored.
        if (v.id == R.id.tv_custom) {
            if (TextUtils.isEmpty(getMEditText()?.text.toString())) {
                MToast.showToastMessage("先输入域名吧");
            } else {
                try {
                    // Only stores the host; as the toast says, it takes effect after the process
                    // restarts.
                    Preference.setAppHost(getMEditText()?.text.toString())
                    MToast.showToastMessage("切换成功，杀掉进程重启应用后生效");
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        }
    }

    override fun isStatusBarDarkMode(): Boolean {
        return true;
    }

    @JvmName("editText")
    private fun getMEditText(): EditText? {
        return mEditText;
    }
}
