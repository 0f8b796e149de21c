/*
 * Shows a game index feed whose title bar starts hidden and fades in as the header scrolls away.
 * onFindView looks up the views and builds a GameIndexDataLoader over the feed container.
 * onApplyData hands that loader, an IndexFeedAction and an IndexStyle registry to the
 * FeedContainer. onBindListener forwards loader callbacks to the action, fills the title from
 * user-info data and drives the title alpha from scrolling. onResume reloads the feed.
 */
package com.baidu.yiju.app.feature.game.activity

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
import com.baidu.yiju.app.feature.index.IUserInfoDataCallback
import com.baidu.yiju.app.feature.index.entity.IndexUserEntity
import com.baidu.yiju.app.feature.index.manager.GameIndexDataLoader
import com.baidu.yiju.app.feature.index.template.IndexFeedAction
import com.baidu.yiju.app.feature.index.template.IndexStyle
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.log.ILoggerProvider
import com.baidu.yiju.log.IndexPageLogger
import com.baidu.yiju.log.PageLogger
import com.baidu.yiju.utils.UiUtil

import com.baidu.hao123.framework.activity.SelfApplyTint

@Schemer(host = "game", path = "/drawIndex")
class DrawIndexActivity : BaseSwipeActivity(), SelfApplyTint, ILoggerProvider {
    private var mFeedContainer: FeedContainer? = null
    private var mBackIv: ImageView? = null
    private var mTitle: TextView? = null
    private var mTitleBg: View? = null
    private var mTitleLayout: RelativeLayout? = null
    /**
     * Built in onFindView with the container and the argument 1; the same instance is given to the
     * container in onApplyData and refreshed in onResume.
     */
    private var mDataLoader: GameIndexDataLoader? = null
    private var mAction: IndexFeedAction? = null
    private var mIUserInfoDataCallback: IUserInfoDataCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_index)
    }

    override fun onResume() {
        super.onResume()
        setStatusBarDarkMode(true)
        // Runs on every resume, not only the first, so coming back to this page reloads the feed.
        mDataLoader?.refresh()
    }

    override fun onPause() {
        super.onPause()
        mFeedContainer?.onPause()
    }

    override fun onFindView() {
        super.onFindView()
        mBackIv = findViewById(R.id.img_left)
        mTitle = findViewById(R.id.text_title)
        mTitleBg = findViewById(R.id.view_title_bg)
        mTitleLayout = findViewById(R.id.index_title_layout)
        mFeedContainer = findViewById(R.id.game_index_container)
        mDataLoader = GameIndexDataLoader(mFeedContainer, 1)
        initParams()
    }

    private fun initParams() {
        val params: FrameLayout.LayoutParams = mTitleLayout?.layoutParams as FrameLayout.LayoutParams
        // Adds the status bar height in place, e.g. 48 px plus a 24 px status bar gives 72 px;
        // reassigning the params applies it, and the cast throws if they are not
        // FrameLayout.LayoutParams.
        params.height += UiUtil.getStatusBarHeight()
        mTitleLayout?.layoutParams = params
    }

    override fun onApplyData() {
        super.onApplyData()
        val style = IndexStyle(mIUserInfoDataCallback)
        mAction = IndexFeedAction(mFeedContainer, null)
        mFeedContainer?.setFeedAction(mAction)
        mFeedContainer?.setFeedTemplateRegistry(style)
        mFeedContainer?.setDataLoader(mDataLoader)
        // Both start fully transparent, and only the scroll listener below raises their alpha.
        mTitle?.setAlpha(0f)
        mTitleBg?.setAlpha(0f)
    }

    override fun onBindListener() {
        super.onBindListener()
        mBackIv?.setOnClickListener(View.OnClickListener { finish() })
        // Every load the loader completes is passed on to the feed action's onDataLoad.
        mDataLoader?.setCallback(object : GameIndexDataLoader.IDataCallback {
            override fun onDataLoad() {
                mAction?.onDataLoad()
            }
        })

        mIUserInfoDataCallback = object : IUserInfoDataCallback {
            override fun onDataLoad(entity: IndexUserEntity?) {
                try {
                    mTitle?.setText(entity!!.title)
                    // Prefixes a missing #, so FF8800 becomes #FF8800 for Color.parseColor; a null
                    // entity or unparseable color throws and is swallowed, leaving the background
                    // as it was though the title text may already be set.
                    if (!entity!!.topBgColor.startsWith("#")) entity.topBgColor = "#" + entity.topBgColor
                    mTitleBg?.setBackgroundColor(Color.parseColor(entity.topBgColor))
                } catch (ignored: Exception) {
                }
            }
        }

        // Fade the title bar in once the header has scrolled past half its height
        mFeedContainer?.getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast assumes the feed's RecyclerView uses a LinearLayoutManager and throws
                // for any other manager.
                val layoutManager: LinearLayoutManager = mFeedContainer?.getRecyclerView()?.layoutManager as LinearLayoutManager
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                if (firstPosition == 0) {
                    val view = layoutManager.findViewByPosition(firstPosition)
                    val height = view?.height
                    val alphaLenght: Int? = height?.div(2)
                    val offset = if (view == null) null else -view.top
                    if (offset != null && alphaLenght != null) {
                        // offset is how far the header's top sits above the list; with a 400 px
                        // header alphaLenght is 200, so offset 300 gives 0.5, offset 200 gives 0,
                        // offset 400 gives 1, and offsets under 200 give negative values.
                        val alpha = (offset - alphaLenght) / alphaLenght.toFloat()
                        mTitleBg?.setAlpha(alpha)
                        mTitle?.setAlpha(alpha)
                    }
                } else {
                    // Once the header item is no longer first visible, the title stays fully
                    // opaque.
                    mTitleBg?.setAlpha(1f)
                    mTitle?.setAlpha(1f)
                }
            }
        })
    }

    override fun setStatusBarDarkMode(statusBarDarkMode: Boolean) {
        setStatusBarDarkModeSelf(statusBarDarkMode)
    }

    /**
     * Page logs for this screen use the tag draw_index.
     */
    override fun getLogger(): PageLogger {
        return IndexPageLogger("draw_index")
    }

    override fun setApplyTintView(view: View) {
    }
}
