/*
 * Shows a user's painting list in a feed whose translucent title bar fades in as the list scrolls.
 * onQueryArguments packs the intent extras into a JSON string, and onApplyData hands that string
 * to the data loader that feeds the container. onApplyData also wires in the feed action and a
 * template style that holds the data callback. When loaded data arrives, the callback sets the
 * title text, the title background colour and the self-view flag on the feed action. The scroll
 * listener then drives the alpha of the title and its background.
 */
package com.baidu.yiju.app.feature.game.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.rm.widget.feedcontainer.json.FeedContainer
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.feature.game.callback.IUserDrawDataCallback
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity
import com.baidu.yiju.app.feature.game.manager.UserDrawDataLoader
import com.baidu.yiju.app.feature.game.template.UserDrawAction
import com.baidu.yiju.app.feature.game.template.UserDrawStyle
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.log.ILoggerProvider
import com.baidu.yiju.log.IndexPageLogger
import com.baidu.yiju.log.PageLogger
import com.baidu.yiju.utils.UiUtil

import com.baidu.hao123.framework.activity.SelfApplyTint

import org.json.JSONObject

@Schemer(
        host = "user",
        path = "/paintingList"
)
class UserDrawActivity : BaseSwipeActivity(), SelfApplyTint, ILoggerProvider {

    private var mBackIv: ImageView? = null
    private var mTitle: TextView? = null
    private var mTitleBg: View? = null
    private var mTitleLayout: RelativeLayout? = null
    private var mFeedContainer: FeedContainer? = null

    private var mDataLoader: UserDrawDataLoader? = null
    private var mExt: String? = null
    private var mFeedAction: UserDrawAction? = null
    private var mDataCallback: IUserDrawDataCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_draw)
    }

    /**
     * Android's JSONObject.put drops a key whose value is null, so a missing extra is left out
     * rather than sent as null; with neither extra the result is "{}".
     */
    override fun onQueryArguments(intent: Intent?) {
        super<BaseSwipeActivity>.onQueryArguments(intent)
        val jsonObject = JSONObject()
        jsonObject.put("uk", intent?.getStringExtra("uk"))
        jsonObject.put("user_type", intent?.getStringExtra("user_type"))
        mExt = jsonObject.toString()
    }

    override fun onResume() {
        super<BaseSwipeActivity>.onResume()
        setStatusBarDarkMode(true)
    }

    override fun onPause() {
        super<BaseSwipeActivity>.onPause()
        // Lets the feed container pause its own content along with the activity.
        mFeedContainer?.onPause()
    }

    override fun onFindView() {
        super<BaseSwipeActivity>.onFindView()
        mBackIv = findViewById(R.id.img_left)
        mTitle = findViewById(R.id.text_title)
        mTitleBg = findViewById(R.id.view_title_bg)
        mTitleLayout = findViewById(R.id.index_title_layout)
        mFeedContainer = findViewById(R.id.feed_container)
        initParams()
    }


    private fun initParams() {
        // The cast requires the title layout to sit in a FrameLayout, and it throws if the view is
        // missing. Adding the status bar height lets the title area cover the status bar.
        val params = mTitleLayout?.layoutParams as FrameLayout.LayoutParams
        params.height += UiUtil.getStatusBarHeight()
        mTitleLayout?.layoutParams = params
    }

    override fun onApplyData() {
        super<BaseSwipeActivity>.onApplyData()

        // The style receives whatever mDataCallback holds at this moment, so the callback built in
        // onBindListener reaches the feed only if that method has already run.
        val style = UserDrawStyle(mDataCallback)
        mFeedAction = UserDrawAction(mFeedContainer)
        mFeedContainer?.setFeedAction(mFeedAction)
        mFeedContainer?.setFeedTemplateRegistry(style)
        // The loader constructor needs the generic FeedContainer type, so the view is cast to it.
        // The loader reads mExt from onQueryArguments as the request extras.
        mDataLoader = UserDrawDataLoader(mFeedContainer as com.baidu.rm.widget.feedcontainer.FeedContainer<*>)
        mDataLoader?.mExt = mExt
        mFeedContainer?.setDataLoader(mDataLoader)
        // The title starts fully hidden and is faded in by the scroll listener below.
        mTitle?.alpha = 0.0f;
        mTitleBg?.alpha = 0.0f;
    }


    override fun onBindListener() {
        super<BaseSwipeActivity>.onBindListener()
        mBackIv?.setOnClickListener {
            finish()
        }
        mDataCallback = object : IUserDrawDataCallback {
            override fun onDataLoad(entity: UserDrawEntity) {
                try {
                    mFeedAction?.setUserSelf(entity.isUserSelf)
                    mTitle?.text = entity.title
                    // Color.parseColor needs a leading '#', so a server value such as "FF3300"
                    // becomes "#FF3300".
                    if (!entity.topBgColor.startsWith("#")) {
                        entity.topBgColor = "#".plus(entity.topBgColor)
                    }
                    // An unparsable colour throws here and the catch swallows it. The title text
                    // and self flag, set just above, are kept, while the background keeps its
                    // previous colour.
                    mTitleBg?.setBackgroundColor(Color.parseColor(entity.topBgColor))
                } catch (e: Exception) {

                }
            }
        }
        mFeedContainer?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This cast assumes the feed's RecyclerView uses a LinearLayoutManager.
                val layoutManager: LinearLayoutManager = mFeedContainer?.recyclerView?.layoutManager as LinearLayoutManager
                val itemPosition = layoutManager.findFirstVisibleItemPosition();
                if (itemPosition == 0) {
                    // Fade the title in once the first item is scrolled past half its height
                    val view = layoutManager.findViewByPosition(itemPosition)
                    val height: Int? = view?.height?.div(2)
                    val scrollY: Int? = view?.let { -it.top }
                    if (scrollY != null && height != null) {
                        // The fade works from how far the first item has moved up past half its
                        // height. For a 400px item, half is 200; at top -300, (300-200)/200 gives
                        // 0.5, and at top -400 it gives 1.
                        val alphaF: Float = (scrollY - height).toFloat() / height
                        mTitleBg?.alpha = alphaF
                        mTitle?.alpha = alphaF
                    }
                } else {
                    // Once the first item is off screen, the title stays fully opaque.
                    mTitleBg?.alpha = 1.0f;
                    mTitle?.alpha = 1.0f;
                }
            }
        })
    }

    override fun setStatusBarDarkMode(statusBarDarkMode: Boolean) {
        setStatusBarDarkModeSelf(statusBarDarkMode)
    }

    override fun getLogger(): PageLogger {
        // Tags this page's logs as "draw_index".
        return IndexPageLogger("draw_index")
    }

    override fun setApplyTintView(view: View) {

    }
}
