/*
 * Hosts the index feed: once the root view is inflated, a FeedContainer is wired to an
 * IndexDataLoader3, an IndexFeedAction and an IndexStyle registry. A main-looper Handler polls
 * hot-room data at the interval from IndexPreference and re-arms itself after each tick.
 * Scrolling, fragment pause and resume stop and restart this polling. EventBus events drive the
 * register award scheme, the login task dialog and the teenager reminder, from registration in
 * init until onDestroy. Recovery data is requested on create, and again when the activity arrives
 * with source audioroom, and is then shown in a dialog.
 */
package com.baidu.yiju.app.feature.index

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.baidu.rm.widget.feedcontainer.json.FeedContainer
import com.baidu.yiju.R
import com.baidu.yiju.app.external.guide.HomeGuideLinkage
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.feature.home.HomeTabFragment
import com.baidu.yiju.app.feature.index.entity.LoginTaskEntity
import com.baidu.yiju.app.feature.index.entity.RecoveryEntity
import com.baidu.yiju.app.feature.index.entity.RegisterSuccDlgEntity
import com.baidu.yiju.app.feature.index.manager.IndexDataLoader3
import com.baidu.yiju.app.feature.index.manager.LoginTaskManager
import com.baidu.yiju.app.feature.index.template.IndexFeedAction
import com.baidu.yiju.app.feature.index.template.IndexStyle
import com.baidu.yiju.app.feature.index.wigdet.LoginTaskDialog
import com.baidu.yiju.app.feature.index.wigdet.RecoveryDialog
import com.baidu.yiju.app.feature.teenager.TeenagerNoticeHelper
import com.baidu.yiju.app.manager.DialogManager
import com.baidu.yiju.app.preference.IndexPreference
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.ILoggerProvider
import com.baidu.yiju.log.IndexPageLogger
import com.baidu.yiju.log.PageLogger
import com.baidu.yiju.utils.UiUtil

import com.baidu.hao123.framework.activity.SelfApplyTint
import common.constants.MessageEvents

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class IndexFragment : HomeTabFragment(), ILoggerProvider {
    private var mRootView: View? = null

    private var mContainer: FeedContainer? = null
    private var mDataLoader: IndexDataLoader3? = null
    private var mAction: IndexFeedAction? = null

    private var mRegisterSuccDlgEntity: RegisterSuccDlgEntity? = null

    /**
     * Read and cleared by onFragmentResume to choose between a silent loader reload and a
     * scroll-and-refresh.
     */
    private var mNeedRefreshSilent = false

    // 定时刷新热门房间数据
    private val mHandler =  object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick updates the hot rooms and queues the next one, so updates keep coming
            // until releasePolling clears the queue; a refresh time of 30000 gives one update
            // every 30 seconds while the list is idle.
            if (msg.what == MESSAGE_REFRESH) {
                mAction?.updateHotRoomData()
                startPolling(IndexPreference.getRefreshTime())
            }
        }
    }

    override fun getContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in mRootView because addFillView and the floating button lookup read it later
        // rather than their own arguments.
        mRootView =  LayoutInflater.from(context).inflate(R.layout.fragment_index, null)
        return mRootView
    }

    override fun addFillView(inflater: LayoutInflater, rootView: ViewGroup) {
        // Reads mRootView, so getContentView must have run first; if index_container is missing,
        // mContainer stays null and init wires nothing but still registers with EventBus.
        mContainer = mRootView?.findViewById(R.id.index_container)
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recovery runs once per creation; onFragmentResume repeats it only for the audioroom
        // source.
        requestRecovery()
    }

    override fun onFindView(rootView: View) {
        super.onFindView(rootView)
        val statusBar = rootView.findViewById<View>(R.id.top_bar)
        // Only a SelfApplyTint activity gets the bar sized to the status bar height and set as its
        // tint view; a missing top_bar then throws.
        if (activity is SelfApplyTint) {
            statusBar ?: throw NullPointerException()
            val layoutParams = statusBar.layoutParams
            // Copies the current params through MarginLayoutParams into RelativeLayout params, so
            // width and margins survive before the height is replaced.
            val maginParams = ViewGroup.MarginLayoutParams(layoutParams)
            val rlParams = RelativeLayout.LayoutParams(maginParams)
            rlParams.height = UiUtil.getStatusBarHeight()
            statusBar.layoutParams = rlParams
            (activity as SelfApplyTint?)?.run {
                setApplyTintView(statusBar)
            } ?: throw NullPointerException()
        }

    }


    private fun init() {
        val registry = IndexStyle(null)
        mContainer?.let { container ->
            mDataLoader = IndexDataLoader3(container)
            mAction = object : IndexFeedAction(container, mDataLoader) {
                // The create-room button is shown only for a non-empty cmd; a click logs a UBC
                // event, then opens cmd as a scheme.
                override fun setAudioRoomCreateFloating(cmd: String) {
                    val floatingBtnView = mRootView?.findViewById<View>(R.id.index_audio_room_create_floating)
                    floatingBtnView?.run {
                        visibility = if (TextUtils.isEmpty(cmd)) View.GONE else View.VISIBLE
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                IndexPageLogger.sendUbcLog("click",
                                        "setroom_clk", "index", "2742", null)
                                SchemeBuilder(cmd).go(context)
                            }
                        })
                    }
                }
            }
            // mDataLoader and mAction are also kept in fields, for refreshSilent and for polling.
            container.setFeedAction(mAction)
            container.setFeedTemplateRegistry(registry)
            container.setDataLoader(mDataLoader)
        }

        mContainer?.recyclerView?.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // Idle restarts polling from a full interval, and dragging or settling
                        // cancels it, so no hot-room update runs during a scroll.
                        RecyclerView.SCROLL_STATE_IDLE -> startPolling(IndexPreference.getRefreshTime())
                        RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> releasePolling()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        }
        // On registration, EventBus delivers any sticky RegisterSuccDlgEntity posted earlier to
        // showRegisterAwardNotice.
        EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun showRegisterAwardNotice(dlgData: RegisterSuccDlgEntity?) {
        // A null event leaves any stored award in place; the entity waits until showInviteSuccDlg
        // uses it.
        if (dlgData != null) {
            mRegisterSuccDlgEntity = dlgData
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTeenagerNotice(dlgData: HomeGuideLinkage.GuideMessage) {
        // Opens the stored register award scheme, if any, then requests the login task, once no
        // home popup is showing (a shown popup sends true, then false when it closes).
        if (dlgData.isHomePopShowing) {
            return
        }
        showInviteSuccDlg()
        requestLoginTask()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvents) {
        //EventBus接收更新模式切换msg
        if (event.type == MessageEvents.EVENT_TEENAGER
                && event.obj is String) {
            val status = event.obj as String
            if (status == "1") {
                //开启提醒
                TeenagerNoticeHelper.getInstance().setAlarm(mContext)
            } else {
                // 关闭提醒
                TeenagerNoticeHelper.getInstance().onDestory()
            }
            // The list then jumps to the top and rebinds every item for the new mode.
            mContainer?.recyclerView?.run {
                scrollToPosition(0)
            }
            mContainer?.apply {
                recyclerView?.run {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onFragmentPause() {
        mContainer?.also { container ->
            container.onPause()
        }

        // Pause stops the message listener and the refresh polling. Resume starts them again, and
        // refreshes the list silently, where it is.
        mNeedRefreshSilent = true
        unRegisterMsgListener()
        releasePolling()


    }


    override fun onFragmentResume() {
        mContainer?.run {
            onResume()
        }

        // After a pause the loader refreshes silently, without scrolling. The first resume scrolls
        // to the top and refreshes.
        if (mNeedRefreshSilent) {
            mNeedRefreshSilent = false
            refreshSilent()
        } else {
            refresh()
        }

        registerMsgListener()
        // The extra is removed after use, so later resumes of the same activity don't request
        // recovery again.
        if (TextUtils.equals(activity?.intent?.getStringExtra("source"), "audioroom")) {
            requestRecovery()
            activity?.intent?.removeExtra("source")
        }
        // Polling restarts here; onFragmentPause stopped it.
        startPolling(IndexPreference.getRefreshTime())
    }

    fun showInviteSuccDlg() {
        if (mRegisterSuccDlgEntity != null) {
            // The stored award info is opened as a scheme before the entity is cleared.
            SchemeBuilder(mRegisterSuccDlgEntity?.awardInfo).go(context)
            // The award is shown once: drop it here and from the sticky events.
            mRegisterSuccDlgEntity = null
            EventBus.getDefault().removeStickyEvent(RegisterSuccDlgEntity::class.java)
        }
    }

    private fun startPolling(time: Long) {
        // A zero or negative interval leaves polling off; otherwise every pending message is
        // cleared first, so at most one MESSAGE_REFRESH is queued.
        if (time <= 0) {
            return
        }
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, time)

    }

    private fun releasePolling() {
        // Clears every pending message and callback on the handler, ending the polling chain.
        mHandler?.removeCallbacksAndMessages(null) ?: return
    }

    fun refresh() {
        mContainer?.run {
            // Goes through the container's action, which scrolls as well as reloads.
            feedAction?.scrollAndRefresh()
        }
    }

    private fun refreshSilent() {
        // Reloads through the loader directly and leaves the scroll position as it is.
        mDataLoader?.refresh()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this)
    }

    private fun requestLoginTask() {
        LoginTaskManager.requestData(object : LoginTaskManager.ILoadListener {
            override fun onSuccess(json: JSONObject?) {
                val data = LoginTaskEntity.parseData(json)
                // Null JSON or a failed parse shows nothing, and onFail does nothing either.
                data?.let {
                    showLoginTaskDialog(data)
                }

            }

            override fun onFail() {
            }
        })
    }

    private fun showLoginTaskDialog(data: LoginTaskEntity) {
        // Only a positive coin reward shows a dialog: coin 0 stops here, while coin 5 hands the
        // dialog to DialogManager.
        if (data.coin <= 0) {
            return
        }
        val dialog = LoginTaskDialog(mContext)
        dialog.bindData(data)
        DialogManager.getInstance().showDlg(dialog)
    }

    fun requestRecovery() {
        AudioRoomDataManager.getRecovery(object : IDataListener {
            override fun onSuccess(any: Any) {
                // The result is cast to JSONObject; a null parse result shows no dialog.
                val data = RecoveryEntity.parseData((any as JSONObject))
                data?.run {
                    showRecoveryDialog(this)

                }
            }

            override fun onFailed(error: String) {

            }

        })
    }

    private fun showRecoveryDialog(data: RecoveryEntity) {
        val dialog = RecoveryDialog(mContext)
        dialog.bindData(data)
        // DialogManager shows this dialog, as it does the login task dialog.
        DialogManager.getInstance().showDlg(dialog)
    }

    override fun getLogger(): PageLogger {
        // Each call builds a new IndexPageLogger for the index page.
        return IndexPageLogger("index")
    }

    companion object {
        /**
         * The what code of the polling message; handleMessage acts on no other.
         */
        private const val MESSAGE_REFRESH = 1001

    }
}
