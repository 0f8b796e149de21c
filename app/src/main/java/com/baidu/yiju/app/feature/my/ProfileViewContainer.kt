/*
 * Shows the header of a user profile page: avatar, name, id, city, signature, age and gender, an
 * upgrade badge, an achievement strip, navigation rows and owner-only or visitor-only buttons. The
 * constructor inflates the layout and looks up every child view. onApplyData then reads "ext" and
 * "isMaster" from a Bundle, sets which controls are visible, creates the MinePageModel and starts
 * observing its user-info LiveData. Each value that LiveData delivers goes through
 * updateUserInfoView, which fills the views and caches the entity in mUserInfoEntity. The click
 * handlers and both dialogs read from that cached entity. loadUserInfo does nothing until
 * onApplyData has created the model.
 */
package com.baidu.yiju.app.feature.my

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.edit.ImageShowActivity
import com.baidu.yiju.app.feature.my.model.MinePageModel
import com.baidu.yiju.app.feature.my.model.UserInfoEntity
import com.baidu.yiju.app.feature.my.model.UserNavigationEntity
import com.baidu.yiju.app.feature.news.manager.FriendsManager
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.widget.view.AddFriendView
import com.baidu.yiju.log.Logger
import com.baidu.yiju.log.MineLogger
import com.baidu.yiju.log.ProfilePageLogger
import com.baidu.yiju.utils.SeeMoreView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

import common.ui.dialog.CommonActionSheetDialog
import common.ui.widget.MyImageView
import common.ui.widget.WidgetAvatarView

/**
 * The container is itself the click listener for every header control, and onClick tells them
 * apart by comparing view identity.
 */
class ProfileViewContainer : FrameLayout, View.OnClickListener, IBaseView {

    private var back: MyImageView? = null

    private var imgEdit: MyImageView? = null

    private var imgMore: MyImageView? = null

    private var imgTwoDimencode: MyImageView? = null

    private var imgMyRecordIcon: MyImageView? = null

    private var desc_seemore: SeeMoreView? = null

    private var copy: ImageView? = null

    private var city: TextView? = null

    private var userAvatar: WidgetAvatarView? = null

    private var userName: TextView? = null

    private var uid: TextView? = null

    /**
     * Holds the last entity bound by updateUserInfoView and stays null until the first delivery,
     * so any click made before then passes null commands and ids onward.
     */
    private var mUserInfoEntity: UserInfoEntity? = null
    private var mRecordRecycler: RecyclerView? = null
    private var mAgeGenderView: UserAgeAndGenderView? = null
    private var mUpgradeIcon: SimpleDraweeView? = null

    private var mRecordAdapter: UserRecordAdapter? = null
    private var addFriendView: AddFriendView? = null

    private var llNavagation: LinearLayout? = null

    /**
     * True means the viewer is looking at their own "mine" page; it stays true until onApplyData
     * reads the "isMaster" flag.
     */
    private var mIsMaster = true

    private var mExt = "mine"

    /**
     * Created only in onApplyData; until then every call through it is a safe call that does
     * nothing.
     */
    var userModel: MinePageModel? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating during construction means every view field is set before onApplyData can
        // change visibility.
        init(context)
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestory() {
    }

    fun init(context: Context) {
        initView(context)
    }

    fun initView(context: Context) {
        // The layout is inflated without a parent and attached at the end with addView, making it
        // this FrameLayout's only child.
        val view: View = View.inflate(context, R.layout.layout_profile_container, null)
        imgTwoDimencode = view.findViewById(R.id.img_two_dimencode)
        imgEdit = view.findViewById(R.id.img_edit)
        imgMore = view.findViewById(R.id.img_more)
        imgTwoDimencode?.setOnClickListener(this)
        imgEdit?.setOnClickListener(this)
        imgMore?.setOnClickListener(this)

        imgMyRecordIcon = view.findViewById(R.id.img_my_record)

        back = view.findViewById(R.id.back)
        back?.setOnClickListener(this)

        userAvatar = view.findViewById(R.id.user_avatar)
        userAvatar?.setOnClickListener(this)
        userAvatar?.showAvatarStroke()

        copy = view.findViewById(R.id.copy)
        copy?.setOnClickListener(this)

        userName = view.findViewById(R.id.user_name)

        mAgeGenderView = view.findViewById(R.id.profile_info_age_and_gender)
        mUpgradeIcon = view.findViewById(R.id.profile_info_upgrade)
        city = view.findViewById(R.id.city)
        uid = view.findViewById(R.id.yiju_uid)
        desc_seemore = view.findViewById(R.id.desc_seemore)

        mRecordRecycler = view.findViewById(R.id.my_record_recycler)
        addFriendView = view.findViewById(R.id.view_add_friend)
        addFriendView?.setButtonBgResId(
            R.drawable.bg_yellow_long_btn_normal,
            R.drawable.bg_send_button_mine
        )
        addFriendView?.setPage("userinfo")
        llNavagation = view.findViewById(R.id.ll_navigation)
        addView(view)
        // This must run after the findViewById calls above, because it configures mRecordRecycler.
        initRecordRecycler()
    }

    private fun initRecordRecycler() {
        // A horizontal, non-reversed list shows the achievement records in one scrolling row.
        var layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRecordRecycler?.layoutManager = layoutManager
        mRecordRecycler?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        mRecordAdapter = UserRecordAdapter(context)
        mRecordRecycler?.adapter = mRecordAdapter
    }

    /**
     * A missing key falls back to "mine" and true. Each call builds a new MinePageModel and
     * registers another observer on it.
     */
    override fun onApplyData(bundle: Bundle) {
        mExt = bundle.getString("ext", "mine")
        mIsMaster = bundle.getBoolean("isMaster", true)
        // At this point no entity has arrived, so in visitor mode the More button starts out
        // visible; updateIsSlefStatus adjusts it once data is bound.
        updateIsMasterStatus()
        userModel = MinePageModel()
        userModel?.updateExt(mExt)
        addDataObserver()
    }

    /**
     * ext is passed to the model twice: once stored through updateExt, then as the load argument
     * together with the current master flag.
     */
    fun loadUserInfo(ext: String?) {
        userModel?.updateExt(ext)
        userModel?.loadUserInfo(ext, mIsMaster)
    }

    private fun addDataObserver() {
        // observeForever is not tied to any lifecycle, so the observer keeps receiving updates for
        // as long as the model's LiveData lives.
        userModel?.mUserInfoLiveData?.observeForever(object : Observer<UserInfoEntity> {
            override fun onChanged(userInfo: UserInfoEntity?) {
                try {
                    // The current LiveData value is read rather than the callback argument, and
                    // any exception thrown while binding is logged and dropped so that it does not
                    // propagate out of the observer.
                    updateUserInfoView(userModel?.mUserInfoLiveData?.value)
                } catch (e: Exception) {
                    Log.e("ProfileViewContainer", "failed to bind user info", e)
                }
            }
        })
    }

    private fun setImage(simpleDraweeView: SimpleDraweeView?, imageUrl: String?) {
        // A null or empty URL returns before any controller is built, so the view keeps whatever
        // it showed before.
        if (TextUtils.isEmpty(imageUrl)) return;

        // 图片替换
        val controller = Fresco.newDraweeControllerBuilder()
            // 自动播
            .setAutoPlayAnimations(true)
            .setUri(imageUrl)
            // 回调
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(
                    id: String?,
                    imageInfo: ImageInfo?,
                    animatable: Animatable?
                ) {
                    // The zero-height check prevents a division by zero. For example, a 200×100
                    // image gives an aspect ratio of 2.0, so the badge is drawn twice as wide as
                    // it is tall.
                    if (imageInfo == null || imageInfo.height == 0) return
                    // Keep the view's proportions matching the loaded image
                    simpleDraweeView?.aspectRatio = imageInfo.width.toFloat() / imageInfo.height
                }
            })
            .build()

        simpleDraweeView?.controller = controller
    }

    /**
     * Owner mode shows the QR card and edit buttons and hides More, add-friend and back; visitor
     * mode does the reverse and also switches the record icon.
     */
    fun updateIsMasterStatus() {
        if (mIsMaster) {
            imgTwoDimencode?.visibility = View.VISIBLE
            imgEdit?.visibility = View.VISIBLE

            imgMore?.visibility = View.GONE
            addFriendView?.visibility = View.GONE
            back?.visibility = View.GONE
            imgMyRecordIcon?.setImageResource(
                R.drawable.my_record
            )
        } else {
            imgTwoDimencode?.visibility = View.GONE
            imgEdit?.visibility = View.GONE

            // Even in visitor mode, More is hidden when the loaded profile is the viewer's own
            // (is_self == 1).
            imgMore?.visibility =
                if (mUserInfoEntity != null && mUserInfoEntity!!.is_self == 1) View.GONE else View.VISIBLE
            addFriendView?.visibility = View.VISIBLE
            back?.visibility = View.VISIBLE
            imgMyRecordIcon?.setImageResource(R.drawable.others_record_icon)
        }
    }

    /**
     * This is re-run after each bind because is_self is only known once the entity has arrived;
     * owner mode keeps More hidden regardless.
     */
    fun updateIsSlefStatus() {
        if (!mIsMaster) {
            imgMore?.visibility =
                if (mUserInfoEntity != null && mUserInfoEntity!!.is_self == 1) View.GONE else View.VISIBLE
        }
    }

    /**
     * Every field is read through safe calls, so a null entity or header passes nulls straight
     * into the views.
     */
    fun updateUserInfoView(userInfoEntity: UserInfoEntity?) {
        mUserInfoEntity = userInfoEntity
        var userHeaderEntity = userInfoEntity?.userHeaderEntity
        userAvatar?.setAvatar(userHeaderEntity?.head_img)
        userAvatar?.setWidget(userHeaderEntity?.icon_widget)
        userName?.setText(userHeaderEntity?.nick_name)
        uid?.setText(userHeaderEntity?.yiju_uid)
        city?.setText(userHeaderEntity?.city)
        var sign = userHeaderEntity?.sign
        // A null or empty signature falls back to the default_sign string resource.
        if (!TextUtils.isEmpty(sign)) {
            desc_seemore?.setText(sign)
        } else {
            desc_seemore?.setText(context.getString(R.string.default_sign))
        }
        setGender(userHeaderEntity?.age, userHeaderEntity?.gender)
        setImage(mUpgradeIcon, userHeaderEntity?.upgrade)
        //设置添加好友按钮状态
        addFriendView?.setAddFriendBtn(
            userInfoEntity?.is_self ?: 2, userInfoEntity?.is_friend == 1,
            userHeaderEntity?.nick_name,
            userHeaderEntity?.extEntity?.uk,
            userModel?.mExt,
            object : AddFriendView.OnAddFriendCallBack() {
                override fun onAddSuccess() {
                }

                override fun onAddFail() {
                }
            }
        )

        // The adapter is told whether this is the owner's page before it receives the list, so
        // rows are built with the right mode.
        mRecordAdapter?.setIsMine(mIsMaster)
        mRecordAdapter?.notifyData(userInfoEntity?.achievementEntityList)

        // Clearing the rows first stops repeated binds from stacking duplicate navigation items.
        llNavagation?.removeAllViews()
        userInfoEntity?.userNavigationEntity?.navigation_list?.forEach {
            addNavagationItemView(llNavagation, it)
        }

        updateIsSlefStatus()
    }

    private fun setGender(age: Int?, gender: Int?) {
        // Both age and gender must be present; otherwise the view's visibility is left exactly as
        // it was.
        if (mAgeGenderView != null && age != null && gender != null) {
            mAgeGenderView?.setDats(
                age, gender,
                object : UserAgeAndGenderView.OnAgeAndGenderIsShowListener {
                    override fun onShow() {
                        // The view itself decides whether to show, reporting back through onShow
                        // or onHide.
                        mAgeGenderView!!.visibility = VISIBLE
                    }

                    override fun onHide() {
                        mAgeGenderView!!.visibility = GONE
                    }
                })
        }
    }

    override fun onClick(v: View?) {

        if (v == imgTwoDimencode) {
            MineLogger.clickLog("mycard_clk", "my")
            SchemeBuilder("bdyiju://user/businesscard").go(context)
        } else if (v == imgEdit) {
            MineLogger.clickLog("editinfo_clk", "my")
            // edit_cmd is null until an entity has been bound.
            SchemeBuilder(mUserInfoEntity?.edit_cmd).go(context)
        } else if (v == imgMore) {
            showMoreDialog()
            ProfilePageLogger.sendClickLog("moreicon_clk", null)
        } else if (v == copy) {
            copy(mUserInfoEntity?.userHeaderEntity?.yiju_uid)
        } else if (v == back) {
            // In owner mode the back control is hidden, and even if it is clicked it does nothing.
            if (mIsMaster) {
                return
            }
            // Only a context that is itself an Activity gets finished.
            if (context is Activity) {
                (context as Activity).finish()
            }
        } else if (v == userAvatar) {
            // Opening the avatar viewer likewise requires an Activity context; the head image and
            // user_type come from the cached entity.
            if (context is Activity) {
                ImageShowActivity.start(
                    context as Activity,
                    mUserInfoEntity?.userHeaderEntity?.head_img,
                    mUserInfoEntity?.userHeaderEntity?.user_type,
                    false
                )
            }
        }
    }

    /**
     * Inflates one navigation row and appends it to rootView; tapping either the row or its arrow
     * opens entity.cmd and sends the click log.
     */
    fun addNavagationItemView(
        rootView: LinearLayout?,
        entity: UserNavigationEntity.NavigationInfo
    ) {
        var view =
            LayoutInflater.from(context).inflate(R.layout.mine_navigation_item, null)
        var icon = view.findViewById<SimpleDraweeView>(R.id.icon)
        var redRot = view.findViewById<MyImageView>(R.id.red_dot)
        // A red_dot value of exactly 1 shows the dot; any other value hides it.
        redRot.visibility = if (entity.red_dot == 1) {
            VISIBLE
        } else {
            GONE
        }
        var controller = Fresco.newDraweeControllerBuilder()
            // 自动播
            .setAutoPlayAnimations(true)
            .setUri(entity.icon)
            .build()

        icon.controller = controller

        var title = view.findViewById<TextView>(R.id.title)
        title.text = entity.text
        view.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                SchemeBuilder(entity.cmd).go(context)
                addLog(entity.id)
            }
        })
        view.findViewById<View>(R.id.arrow).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                SchemeBuilder(entity.cmd).go(context)
                addLog(entity.id)
            }
        })
        // The row fills the parent's width, and its height is 48dp converted to pixels for the
        // current density.
        rootView?.addView(
            view,
            LayoutParams.MATCH_PARENT,
            UnitUtils.dip2px(context, 48f)
        )

        // A display event is sent each time a "paintings" row is created, which means once per
        // bind.
        if (TextUtils.equals(entity.id, "paintings")) {
            var page =
                if (mUserInfoEntity?.is_self == 1) "my_userinfo" else "userinfo"
            Logger.sendUbcLog("display", "mydraw_show", page, "2740")
        }

    }

    /**
     * Maps a navigation id to its click event; an id with no matching branch sends nothing.
     */
    private fun addLog(id: String?) {
        if (TextUtils.equals(id, "visitor")) {
            MineLogger.clickLog("visitrecord_clk", "my")
        } else if (TextUtils.equals(id, "setting")) {
            MineLogger.clickLog("seticon_clk", "my")
        } else if (TextUtils.equals(id, "paintings")) {
            // For example, owner mode gives "my", while a visitor viewing a profile with is_self
            // == 1 gives "my_userinfo", and any other profile gives "userinfo".
            val page =  if (!mIsMaster)  {
                if (mUserInfoEntity?.is_self == 1) "my_userinfo" else "userinfo"
            } else "my"
            MineLogger.clickLog("mydraw_clk", page)
        } else if (TextUtils.equals(id, "collect_room")) {
            MineLogger.clickLog("collect_clk", "my")
        }
    }

    /**
     * Puts content on the system clipboard as plain text under the label "Label", then shows a
     * toast.
     */
    fun copy(content: String?) {
        context.let {
            val cmb = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", content)
            cmb.setPrimaryClip(clipData)
            MToast.showToastMessage(R.string.account_copy_success)
        }
    }

    fun showMoreDialog() {
        val builder = CommonActionSheetDialog.Builder(context)
        // The delete option appears only for a confirmed friend (is_friend == 1); the report
        // option is always added after it.
        if (mUserInfoEntity != null && mUserInfoEntity?.is_friend == 1) {
            val deleteItem = CommonActionSheetDialog.ActionItemData()
            deleteItem.showTextString = context.getString(R.string.account_friend_delete)
            deleteItem.onClickListener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    showDeletFriendDialog()
                    dialog.dismiss()
                    ProfilePageLogger.sendClickLog("delete_clk", null)
                }

            }
            builder.addActionSheetItem(deleteItem)

        }

        val reportItem = CommonActionSheetDialog.ActionItemData()
        reportItem.showTextString = context.getString(R.string.account_report)
        reportItem.onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                SchemeBuilder(mUserInfoEntity?.ufo_cmd).go(context)
                dialog.dismiss()
                ProfilePageLogger.sendClickLog("report_clk", null)
            }
        }
        builder.addActionSheetItem(reportItem)

        builder.onCancelListener = DialogInterface.OnCancelListener { }

        val dlg = builder.create()
        // create() returns a nullable dialog, and it is forced non-null here before show().
        dlg!!.show()
    }

    /**
     * Title and content come from the entity's control section, and mExt is passed to the dialog.
     */
    fun showDeletFriendDialog() {
        var dlg = DeleteFriendDialog(context, R.style.DeleteDialogStyle)
        dlg.setTitle(mUserInfoEntity?.userControlEntity?.delete_title)
        dlg.setContent(mUserInfoEntity?.userControlEntity?.delete_content)
        dlg.setData(mExt)
        dlg.setOnDeleteFriendListener(object : FriendsManager.OnDeleteFriendListener {
            override fun onSuccess() {
                // After a successful delete the add-friend button is rebuilt in its non-friend
                // state using the cached header fields.
                addFriendView?.setAddFriendBtn(
                    mUserInfoEntity?.is_self ?: 2,
                    false,
                    mUserInfoEntity?.userHeaderEntity?.nick_name,
                    mUserInfoEntity?.userHeaderEntity?.extEntity?.uk,
                    userModel?.mExt,
                    object : AddFriendView.OnAddFriendCallBack() {
                        override fun onAddSuccess() {
                        }

                        override fun onAddFail() {
                        }
                    }
                )
                // The cached flag is updated locally, so the next More dialog leaves out the
                // delete option without reloading.
                mUserInfoEntity?.is_friend = 0
                MToast.showToastMessage(R.string.friend_delete_success)
            }

            override fun onFail() {
            }
        })
        dlg.show()
    }
}
