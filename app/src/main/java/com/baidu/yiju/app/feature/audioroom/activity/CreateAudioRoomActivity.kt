/*
 * Drives the create-audio-room form. Guest accounts are first turned into normal accounts and then
 * a real-name check runs; after that the room modes are loaded into a grid, and the mode whose
 * game matches an incoming game_id is preselected. The agreement links are fetched at the same
 * time. Picking a mode, setting a title (dialog or random), uploading a cropped cover and ticking
 * the agreement each update shared fields (mSelectEntity, mRoomTitle, mCoverUrl, mHasAgreed).
 * updateConfirm then re-checks those fields and enables the create button only when all four are
 * set. Creating posts the form through AudioRoomDataManager, opens the returned join command and
 * closes the screen.
 */
package com.baidu.yiju.app.feature.audioroom.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.pass.LoginProxy
import com.baidu.sapi2.SapiAccountManager
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback
import com.baidu.sapi2.result.NormalizeGuestAccountResult
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.edit.ClipImageActivity
import com.baidu.yiju.app.edit.UserHeadImageManager
import com.baidu.yiju.app.edit.view.EditInputDialog
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.adapter.SelectGameTypeAdapter
import com.baidu.yiju.app.feature.audioroom.entity.RoomAgreementEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomModeEntity
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.feature.audioroom.util.AudioYaLogUtil
import com.baidu.yiju.app.feature.audioroom.util.InviteMessageHelper
import com.baidu.yiju.app.feature.audioroom.util.RealName
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.app.widget.HyperellipticView
import com.baidu.yiju.app.widget.view.YijuGridView
import com.baidu.yiju.log.Session
import com.baidu.yiju.utils.HandlerUtil
import com.baidu.yiju.utils.UiUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

import com.baidu.hao123.framework.activity.AutoApplyTint
import common.executor.ThreadPool
import common.ui.widget.LoadingView
import common.ui.widget.MyImageView

import java.io.File
import java.util.LinkedList

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

/**
 * 描述：声音房间创建
 */
@Schemer(host = "audioroom", path = "/create")
class CreateAudioRoomActivity : BaseSwipeActivity(), View.OnClickListener, AutoApplyTint, EasyPermissions.PermissionCallbacks {

    /**
     * These views are looked up lazily on first access, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val mBack: ImageView by lazy { findViewById<ImageView>(R.id.img_back) }
    private val mTvTitle: TextView by lazy { findViewById<TextView>(R.id.text_title) }
    private val mEtInput: EditText by lazy { findViewById<EditText>(R.id.et_input_title) }
    private val mTvConfirm: TextView by lazy { findViewById<TextView>(R.id.create_btn) }
    private val mLoading: MyImageView by lazy { findViewById<MyImageView>(R.id.loading_view) }

    private val mSelectGameGrid: YijuGridView by lazy { findViewById<YijuGridView>(R.id.select_game_type) }
    private val mSelectGameAdapter: SelectGameTypeAdapter by lazy { SelectGameTypeAdapter(mContext) }

    private val mConfirmLayout: FrameLayout by lazy { findViewById<FrameLayout>(R.id.create_btn_layout) }
    private val mModifyCoverTv: TextView by lazy { findViewById<TextView>(R.id.tv_modify_avatar) }
    private val mModifyCoverIcon: HyperellipticView by lazy { findViewById<HyperellipticView>(R.id.icon_modify_cover) }
    private val mRandomTitleBtn: ImageView by lazy { findViewById<ImageView>(R.id.iv_title_random) }

    /**
     * A new dialog instance replaces this one on every click of the title field.
     */
    private var mEtInputDialog: EditInputDialog? = null

    /**
     * Refreshed from the trimmed EditText text on every updateConfirm call; createRoom sends this
     * value rather than reading the field again.
     */
    private var mRoomTitle: String? = null
    /**
     * Holds the URL returned by a successful cover upload. It is reset to null as soon as a new
     * crop arrives, so the button stays disabled until that upload finishes.
     */
    private var mCoverUrl: String? = null
    /**
     * Read from the "game_id" extra and used only to preselect a matching mode.
     */
    private var mGameId: String? = null
    private var mSelectEntity: RoomModeEntity? = null

    private val mAgreementCheckbox: MyImageView by lazy { findViewById<MyImageView>(R.id.checkbox_agreement) }
    private val mAgreementTv: TextView by lazy { findViewById<TextView>(R.id.tv_agreement) }

    /**
     * Overlay added over the root view in onCreate while the content is hidden.
     */
    private val loadingView: LoadingView by lazy { LoadingView(this) }
    private val content: View? by lazy { findViewById<View>(android.R.id.content) }
    /**
     * Starts false, so the create button cannot be enabled until the checkbox is tapped.
     */
    private var mHasAgreed = false

    override fun isStatusBarDarkMode() = true

    /**
     * Reverses onCreate: shows the content and removes the overlay. It runs only when a non-empty
     * mode list arrives, so on an empty list or a failed request the overlay stays.
     */
    private fun loadingEnd() {
        content?.visibility = View.VISIBLE
        (content?.rootView as? ViewGroup)?.removeView(loadingView)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_audio_room)
        // The form stays hidden behind loadingView until bindData has filled the grid.
        content?.visibility = View.GONE
        (content?.rootView as? ViewGroup)?.addView(loadingView)
    }

    override fun onQueryArguments(intent: Intent?) {
        super.onQueryArguments(intent)
        // A missing extra gives "", and a null intent gives null; TextUtils.isEmpty treats both as
        // "no preselection".
        mGameId = intent?.extras?.getString("game_id", "")
    }

    override fun onApplyData() {
        super.onApplyData()

        // The button starts disabled; only updateConfirm enables it again.
        mConfirmLayout.isEnabled = false
        mTvConfirm.isEnabled = false
        mTvTitle.text = getString(R.string.create_audio_room)
        mTvConfirm.text = getString(R.string.create)
        mModifyCoverIcon.setBorder(2f, R.color.black)
        mModifyCoverIcon.setAccuracy(25f)
        // Widens the touch area of the small random-title button by 10f.
        UiUtil.expandHHotArea(mContext, mRandomTitleBtn, 10f)

        checkIsGuest()
        setAgreement()
    }


    /**
     * Guest sessions must be normalized before anything loads. Success continues into bindData,
     * and failure closes the activity.
     */
    fun checkIsGuest() {
        val session = SapiAccountManager.getInstance().session
        if (session.isGuestAccount) {
            LoginProxy.startNormalizeGuestAccount(Session.context, object : NormalizeGuestAccountCallback {
                override fun onSuccess(normalizeGuestAccountResult: NormalizeGuestAccountResult) {
                    bindData()
                }

                override fun onFailure(normalizeGuestAccountResult: NormalizeGuestAccountResult) {
                    this@CreateAudioRoomActivity.finish()
                }
            })
        } else {
            bindData()
        }
    }

    /**
     * RealName.process receives two lambdas: the first loads the mode list, the second closes the
     * screen.
     */
    fun bindData() {

        RealName.process(this, true, {
            AudioRoomDataManager.getModeList(object : IDataListener {
                override fun onSuccess(any: Any) {
                    val list = any as ArrayList<RoomModeEntity>
                    // An empty list returns before the adapter is attached, leaving the grid empty
                    // and the loading overlay in place.
                    if (list.size <= 0) return
                    // Only the first entry whose game id matches is marked. For example, with
                    // mGameId "7" and entries "3","7","7", the second entry is selected and the
                    // third is left untouched.
                    if (!TextUtils.isEmpty(mGameId)) {
                        for (entity in list) {
                            if (entity.gameInfo != null && TextUtils.equals(entity.gameInfo.gameId, mGameId)) {
                                entity.isSelected = true
                                entity.bgId = R.drawable.bg_select_game_selected
                                mSelectEntity = entity
                                break
                            }
                        }
                    }
                    // The adapter receives the list only after the selection flags are set, so the
                    // preselected cell draws with the selected background.
                    mSelectGameGrid.setAdapter(mSelectGameAdapter)
                    mSelectGameAdapter.setList(list)

                    loadingEnd()
                }

                override fun onFailed(error: String) {
                    MToast.showToastMessage(error)
                }
            })
        }, {
            finish()
        })
    }

    /**
     * Builds prefix + mid + and + end and makes the two titles clickable. With lengths 4, 6, 1 and
     * 6, the spans cover [4,10) and [11,17). If any title or cmd is missing, the method returns
     * and the text is left unchanged.
     */
    private fun setAgreement() {

        AudioRoomDataManager.fetchAgreementData(object : IDataListener {
            override fun onSuccess(any: Any) {
                val entity = any as RoomAgreementEntity

                val prefix = getString(R.string.agreement_prefix)
                val and = getString(R.string.agreement_and)
                val mid = entity.interact?.title ?: return
                val tag = entity.interact?.cmd ?: return
                val end = entity.civilization?.title ?: return
                val doc = entity.civilization?.cmd ?: return
                // ClickableSpan only reacts to taps when LinkMovementMethod is set; the
                // transparent highlight removes the colored press background.
                mAgreementTv.movementMethod = LinkMovementMethod()
                mAgreementTv.highlightColor = resources.getColor(R.color.transparent)

                val string = prefix + mid + and + end
                val s = SpannableString(string)
                s.setSpan(LinkSpan(tag), prefix.length, prefix.length + mid.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                s.setSpan(LinkSpan(doc), (prefix.length + mid.length + and.length), (prefix.length + mid.length + and.length + end.length), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                mAgreementTv.text = s

            }

            // A failed fetch is ignored, and the agreement text keeps its layout value.
            override fun onFailed(error: String) {

            }
        })
    }

    /**
     * Draws linked text in the link color without an underline; a tap opens the stored command
     * through SchemeBuilder with the session context.
     */
    private inner class LinkSpan(private val link: String) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = resources.getColor(R.color.color_link)
        }

        override fun onClick(widget: View) {
            SchemeBuilder(link)
                    .go(Session.context)
        }
    }

    override fun onBindListener() {
        super.onBindListener()

        mBack.setOnClickListener(this)
        mConfirmLayout.setOnClickListener(this)
        mModifyCoverTv.setOnClickListener(this)
        mModifyCoverIcon.setOnClickListener(this)
        mRandomTitleBtn.setOnClickListener(this)
        mEtInput.setOnClickListener(this)
        mAgreementCheckbox.setOnClickListener(this)

        mSelectGameAdapter.setOnTagsChangedListener(object : SelectGameTypeAdapter.OnTagsChangedListener {
            // selectEntity may be null when nothing is selected. Each change is logged and the
            // create button is re-evaluated.
            override fun onTagsChanged(selectEntity: RoomModeEntity?) {
                mSelectEntity = selectEntity
                val list = LinkedList<Pair<String, String>>()
                val gameId = mSelectEntity?.gameInfo?.gameId
                // push() adds at the front. With one element order is moot, and no game_id is sent
                // when nothing is selected.
                gameId?.let { list.push(Pair("game_id", it)) }
                AudioRoomLogger.sendLog("click", "roomsort_clk", "createroom", "2742", list)
                updateConfirm()
            }
        })
    }

    /**
     * All four conditions must hold. For example, a title of "  " trims to "" and keeps the button
     * disabled even when a mode, cover and agreement are set.
     */
    private fun updateConfirm() {
        mRoomTitle = mEtInput.text.trim().toString()
        if (mSelectEntity != null
                && !TextUtils.isEmpty(mRoomTitle)
                && !TextUtils.isEmpty(mCoverUrl)
                && mHasAgreed) {
            mTvConfirm.isEnabled = true
            mConfirmLayout.isEnabled = true
        } else {
            mTvConfirm.isEnabled = false
            mConfirmLayout.isEnabled = false
        }
    }

    private fun setSimpleDraWView(simpleDraweeView: SimpleDraweeView?, uri: String) {
        // Every Fresco pipeline cache is cleared before each new controller is built for the cover
        // preview.
        Fresco.getImagePipeline().clearCaches()
        val controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build()
        simpleDraweeView?.setController(controller)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_back -> finish()
            R.id.create_btn_layout -> createRoom()
            R.id.icon_modify_cover,
            R.id.tv_modify_avatar -> selectCover()
            R.id.iv_title_random -> setRandomTitle()
            R.id.et_input_title -> doClickRoomName()
            R.id.checkbox_agreement -> doClickCheckbox()
        }
    }

    /**
     * Opens a title dialog limited to 1–10 characters and seeded with the current text. The
     * listener is attached after show, and OK copies the last reported input into the field.
     */
    private fun doClickRoomName() {

        mEtInputDialog = EditInputDialog.newInstance()
        mEtInputDialog?.setHintText(mContext.getString(R.string.input_room_name_hint))
        mEtInputDialog?.setEditLimitNum(10)
        mEtInputDialog?.setEditMinNum(1)
        mEtInputDialog?.setHeaderVisible(true)
        mEtInputDialog?.setDraft(mEtInput.text.toString())
        mEtInputDialog?.show(supportFragmentManager, "roomname")
        mEtInputDialog?.setIEditInputListener(object : EditInputDialog.IEditInput {

            // Stays null until onEditInput reports text at least once.
            private var mInputName: String? = null
            override fun onEditOkClick() {
                mEtInput.setText(mInputName)
                updateConfirm()
                AudioRoomLogger.sendLog("click", "name_input", "createroom", "2742", null)
            }

            override fun onEditCancelClick() {

            }

            override fun onEditInput(input: CharSequence) {
                mInputName = input.toString()
            }
        })
        // The keyboard toggle runs 200 ms later via HandlerUtil.
        showSoftInput()
    }

    /**
     * On success, the fetched title replaces the field, the cursor moves to its end and the button
     * state is recomputed.
     */
    private fun setRandomTitle() {
        AudioRoomDataManager.getRandomTitle(object : IDataListener {

            override fun onSuccess(any: Any) {
                val title = any as String
                mEtInput.setText(title)
                mEtInput.setSelection(title.length)
                updateConfirm()
                AudioRoomLogger.sendLog("click", "randomroom_clk", "createroom", "2742", null)
            }

            override fun onFailed(error: String) {
                MToast.showToastMessage(error)
            }
        })
    }

    /**
     * Only the permission check starts here; the photo picker opens from onPermissionsGranted.
     */
    private fun selectCover() {
        UserHeadImageManager.checkPickPhotoPermission(this)
    }

    /**
     * Hides the keyboard and swaps the button text for a spinner before sending. The request needs
     * the selected mode's roomMode; without it nothing is sent.
     */
    private fun createRoom() {
        hideSoftInput()
        startLoading()
        val roomMode = mSelectEntity?.roomMode ?: return
        AudioRoomDataManager.createRoom(mCoverUrl, mRoomTitle, mSelectEntity?.gameInfo?.gameId, roomMode, object : IDataListener {
            override fun onSuccess(any: Any) {
                try {
                    val jsonObject = any as JSONObject
                    val uri = jsonObject.optString("join_cmd")
                    // When the screen was opened with from=play_game, invite material is also
                    // requested for the new room_id before navigating.
                    if (TextUtils.equals(intent.extras?.getString("from"), "play_game")) {
                        val roomId = jsonObject.optString("room_id")
                        InviteMessageHelper.getInstance().requestRoomMaterial(roomId, uri)
                        MToast.showToastMessage(R.string.message_sended)
                    }

                    SchemeBuilder(uri).go(AppRuntime.getAppContext())
                    stopLoading()
                    finish()
                    AudioYaLogUtil.log("create room success!")
                } catch (e: Exception) {
                    stopLoading()
                    MToast.showToastMessage("创建失败")
                }

            }

            override fun onFailed(error: String) {
                stopLoading()
                MToast.showToastMessage(error)
                AudioYaLogUtil.log("create error $error")
            }
        })

        // This click log is sent right after the request is issued, whatever its outcome.
        AudioRoomLogger.sendLog("click", "create_icon_clk", "createroom", "2742", null)
    }

    private fun startLoading() {
        mLoading.visibility = View.VISIBLE
        // Rotates about the view center, one linear turn per 1000 ms, repeating until stopLoading
        // clears it.
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        animation.fillAfter = true
        mLoading.startAnimation(animation)
        mTvConfirm.visibility = View.GONE
    }

    /**
     * Undoes startLoading, bringing the button text back.
     */
    private fun stopLoading() {
        mLoading.clearAnimation()
        mLoading.visibility = View.GONE
        mTvConfirm.visibility = View.VISIBLE
    }

    private fun showSoftInput() {
        HandlerUtil.postDelayed(Runnable {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 200)
    }

    private fun hideSoftInput() {
        // Focuses the title field so its window token can be used to hide the keyboard.
        mEtInput.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEtInput.windowToken, 0)
    }

    override fun setTintColorId(): Int {
        return R.color.color_ffffff
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only request code 1002 leads to the photo picker; other grants are ignored.
        if (requestCode == 1002) UserHeadImageManager.pickPhoto(this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Result 1005 carries the picked image and goes to cropping. Result 1006 is the crop started
     * by cropImage and goes to upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1005) {//选择照片
            if (resultCode == Activity.RESULT_OK && data != null) {
                cropImage(data.data)
            }
        }

        if (requestCode == 1006) {//裁剪照片
            if (resultCode == Activity.RESULT_OK && data != null) {
                uploadHeadImage(data)
            }
            //删除临时缓存图片
            ThreadPool.io().execute {
                val file = File(Environment.getExternalStorageDirectory(), "mini_camera_temp_image.jpg")
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    /**
     * If the picked URI cannot be resolved to a file path, the whole screen closes instead of
     * cropping.
     */
    private fun cropImage(data: Uri?) {
        data?.let {
            if (TextUtils.isEmpty(UserHeadImageManager.getRealPathFromURI(this, it))) {
                finish()
                return
            }
            val intent = Intent(this, ClipImageActivity::class.java)
            intent.data = it
            startActivityForResult(intent, 1006)
        }
    }

    /**
     * The cropped image shows in the preview at once, while mCoverUrl is cleared and the button
     * disabled until the upload succeeds.
     */
    private fun uploadHeadImage(data: Intent) {
        val uri = data.data

        if (uri != null) {
            setSimpleDraWView(mModifyCoverIcon, uri.toString())
            mCoverUrl = null
            updateConfirm()
            val cutBitMap = BitmapFactory.decodeFile(UserHeadImageManager.getRealPathFromURI(applicationContext, uri))
            // Without a decodable bitmap nothing is uploaded and the cover URL stays unset.
            if (cutBitMap != null && !cutBitMap.isRecycled) {
                UploadCoverTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cutBitMap)
            }
        }
    }

    /**
     * Scales and compresses the bitmap in the background, then uploads the bytes on the main
     * thread. A null result means nothing is uploaded and mCoverUrl stays null.
     */
    inner class UploadCoverTask : AsyncTask<Bitmap, Void, ByteArray?>() {

        override fun onPreExecute() {

        }

        override fun onPostExecute(data: ByteArray?) {
            if (data == null) return
            AudioRoomDataManager.uploadCover(data, object : IDataListener {
                override fun onSuccess(any: Any) {
                    val url = any as String
                    mCoverUrl = url
                    updateConfirm()
                    AudioRoomLogger.sendLog("click", "upload_clk", "createroom", "2742", null)
                }

                override fun onFailed(error: String) {
                    MToast.showToastMessage(error)
                }
            })

        }

        /**
         * Only the first bitmap passed to execute is used.
         */
        override fun doInBackground(vararg params: Bitmap): ByteArray? {
            val bitmap = params[0]
            return UserHeadImageManager.compressBitmap(UserHeadImageManager.scaleBitmap(bitmap))
        }
    }

    /**
     * Each tap flips the agreement flag, swaps the checkbox icon and re-evaluates the create
     * button.
     */
    private fun doClickCheckbox() {
        mHasAgreed = !mHasAgreed
        mAgreementCheckbox.setImageResource(if (mHasAgreed) R.drawable.icon_agreement_checked else R.drawable.icon_agreement_uncheck)
        updateConfirm()
        AudioRoomLogger.sendClickLog("agreement_clk", "createroom", "", null)
    }
}
