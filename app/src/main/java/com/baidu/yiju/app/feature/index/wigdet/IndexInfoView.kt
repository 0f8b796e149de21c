/*
 * Shows the home screen's top profile panel: avatar, nickname, gender icon, coin balance and coin
 * icon, platform level badge, teen-mode icon, and search and room-creation buttons. Construction
 * inflates the layout, finds the child views and attaches one shared click handler to the
 * clickable ones. bindData stores the entity and fills each view from it. Later clicks read that
 * stored entity to choose which scheme to open, so a click before bindData passes a null command.
 * The level badge loads through Fresco with a listener that resizes it to the image width and may
 * then post a one-time tips view, guarded by a preference flag.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.IndexUserEntity
import com.baidu.yiju.app.feature.teenager.TeenagerModeManager
import com.baidu.yiju.app.preference.IndexPreference
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.Logger
import com.baidu.yiju.utils.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

import common.ui.widget.MyImageView
import common.ui.widget.WidgetAvatarView

/**
 * Description:   首页上方的个人信息板
 */
class IndexInfoView : RelativeLayout, View.OnClickListener {

    var mRoot: RelativeLayout? = null
    private var mAvatar: WidgetAvatarView? = null
    private var mGender: MyImageView? = null
    private var mTeenagerIcon: ImageView? = null
    private var mNickName: TextView? = null
    /**
     * Looked up lazily, but first touched in initListener, which runs after inflation, so the
     * lookup finds the inflated view.
     */
    private val mSearch: View? by lazy { findViewById<View>(R.id.index_search) }
    private var mCoinTv: TextView? = null
    private var mCoinIv: SimpleDraweeView? = null
    private var mCoinLayout: RelativeLayout? = null
    private var mLevelIv: SimpleDraweeView? = null
    private val mAudioRoomCreate: ImageView? by lazy { findViewById<ImageView>(R.id.index_audio_room_create) }

    /**
     * Holds the last bound entity; onClick, setLevelIcon and showLevelTips all read this field
     * rather than a parameter.
     */
    var mEntity: IndexUserEntity? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Inflation must come first because initView finds its children in the inflated layout, and
     * initListener must follow initView so listeners attach to real views; -1 and -2 are
     * MATCH_PARENT width and WRAP_CONTENT height.
     */
    fun init() {
        inflate(context, R.layout.index_info_view, this)
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        initView()
        initListener()
    }

    private fun initView() {
        mRoot = findViewById(R.id.index_info_root)
        mAvatar = findViewById(R.id.index_info_avatar)
        mGender = findViewById(R.id.index_info_gender)
        mLevelIv = findViewById(R.id.index_info_level)
        mNickName = findViewById(R.id.index_info_nick_tv)
        mCoinIv = findViewById(R.id.index_info_coin_iv)
        mCoinTv = findViewById(R.id.index_info_coin_tv)
        mCoinLayout = findViewById(R.id.index_coin_layout)
        mTeenagerIcon = findViewById(R.id.teenager_home_top_icon)
    }

    private fun initListener() {
        mCoinLayout?.setOnClickListener(this)
        mNickName?.setOnClickListener(this)
        mAvatar?.setOnClickListener(this)
        mTeenagerIcon?.setOnClickListener(this)
        mLevelIv?.setOnClickListener(this)
        mSearch?.setOnClickListener(this)
        mAudioRoomCreate?.setOnClickListener(this)
    }

    fun bindData(entity: IndexUserEntity) {
        // Assigned before anything else because setLevelIcon, called later in this method, reads
        // mEntity instead of the parameter.
        this.mEntity = entity
        mNickName?.text = entity.nickName
        mCoinTv?.text = entity.coin
        mAvatar?.setAvatar(entity.headImg)
        mAvatar?.showAvatarStroke()
        mAvatar?.setWidget(entity.iconWidget)
        // Gender 0 shows the female icon and 1 the male icon; any other value, such as 2, makes
        // the icon INVISIBLE, so it keeps its space in the layout.
        when (entity.gender) {
            0 -> {
                mGender?.visibility = View.VISIBLE
                mGender?.setImageResource(R.drawable.icon_index_female)
            }
            1 -> {
                mGender?.visibility = View.VISIBLE
                mGender?.setImageResource(R.drawable.icon_index_male)
            }
            else -> {
                mGender?.visibility = View.INVISIBLE
            }
        }

        // Teen mode is queried on each bind, so the icon only updates when bindData runs again.
        val teenagerMode = TeenagerModeManager.isTeenMode()
        if (teenagerMode) {
            mTeenagerIcon?.visibility = View.VISIBLE
        } else if (!teenagerMode) {
            mTeenagerIcon?.visibility = View.GONE
        }

        // 设置平台等级
        setLevelIcon()
        // 设置金币图标
        setIcon(mCoinIv, entity.coinUrl)

        // 设置创建房间按钮
        val entityRoom = entity.roomCmdEntity
        // Only a non-null room entity with createRoomStatus 1 shows the "my room" icon; a null
        // entity or any other status shows the create icon.
        mAudioRoomCreate?.setImageResource(if (entityRoom != null && entityRoom.createRoomStatus == 1) R.drawable.icon_index_audio_room_my else R.drawable.icon_index_audio_room_create)
    }

    /**
     * An empty url hides the view, but a controller is still built and set with that url either
     * way.
     */
    private fun setIcon(view: SimpleDraweeView?, url: String?) {
        if (TextUtils.isEmpty(url)) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
        }
        var controller: AbstractDraweeController<*, *>? = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url).build()
        view?.controller = controller
    }

    /**
     * Rapid repeat taps are dropped; otherwise the teenager page opens with "from" set to "index".
     */
    private fun operationTeenager() {
        if (Utils.isFastDoubleClick()) {
            return
        }
        val bundle = Bundle()
        bundle.putString("from", "index")
        SchemeBuilder("bdyiju://my/teenager").extra(bundle).go(context)
    }


    /**
     * 设置等级Icon
     */
    private fun setLevelIcon() {
        // With no level picture the badge is hidden and never loaded, so the load listener never
        // fires and no level tip can appear.
        if (TextUtils.isEmpty(mEntity?.platformLevelPic)) {
            mLevelIv?.visibility = View.GONE
            return
        }
        mLevelIv?.visibility = View.VISIBLE
        var controller: AbstractDraweeController<*, *>? = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(mEntity?.platformLevelPic)
                .setControllerListener(object : ControllerListener<ImageInfo> {
                    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                    }

                    override fun onRelease(id: String?) {
                    }

                    override fun onSubmit(id: String?, callerContext: Any?) {
                    }

                    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                    }

                    // Runs only after a final image is set. The badge width becomes the image's
                    // width and the height is left as is, so a 120-pixel-wide image gives a
                    // 120-pixel badge. Only then is the tip considered.
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        imageInfo ?: return
                        val layoutParams = mLevelIv?.layoutParams
                        layoutParams?.width = imageInfo.width
                        mLevelIv?.layoutParams = layoutParams
                        showLevelTips()
                    }
                }).build()
        mLevelIv?.controller = controller
    }

    /**
     * 等级Icon 增加提示
     */
    private fun showLevelTips() {
        // The tip is skipped when there is no tip text or the preference says it was already
        // shown.
        if (TextUtils.isEmpty(mEntity?.levelTips)) {
            return
        }
        if (IndexPreference.hasShownLevelTip()) {
            return
        }
        val levelIv = mLevelIv ?: return
        // Posting defers creation until the badge has been laid out with its new width. The tip is
        // added to mRoot and places itself against the badge once it has measured itself. The flag
        // is recorded right after adding, so later binds skip the tip.
        levelIv.post {
            val tips = UserLevelTipsView(context).apply {
                setData(mEntity?.levelTips, mEntity?.moreCmd)
                setListener(object : UserLevelTipsView.UserLevelTipsListener {
                    override fun onMeasured() {
                        setLocation(levelIv)
                    }
                })
            }
            mRoot?.addView(tips)
            IndexPreference.recordShowLevelTips()
        }
    }

    /**
     * Avatar and nickname share the same command. A level-badge click also sends a click log.
     * Search and room creation read commands from the room entity, so a null room entity passes a
     * null command.
     */
    override fun onClick(v: View?) {
        if (v == mCoinLayout) {
            SchemeBuilder(mEntity?.coinCmd).go(context)
        } else if (v == mAvatar || v == mNickName) {
            SchemeBuilder(mEntity?.cmd).go(context)
        } else if (v == mTeenagerIcon) {
            operationTeenager()
        } else if (v == mLevelIv) {
            SchemeBuilder(mEntity?.platformLevelCmd).go(context)
            Logger.sendUbcLog("click", "levelicon_clk", "index", "2742")
        } else if (v == mAudioRoomCreate) {
            SchemeBuilder(mEntity?.roomCmdEntity?.createRoom).go(context)
        } else if (v == mSearch) {
            SchemeBuilder(mEntity?.roomCmdEntity?.searchRoom).go(context)
        }
    }

}
