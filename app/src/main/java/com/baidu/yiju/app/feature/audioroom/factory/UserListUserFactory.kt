/*
 * Turns JSON objects into rows of an audio room user list and binds each row's avatar, role badge,
 * name, gender icon, level image, online marker and optional action button. createModel parses the
 * JSON into a BaseUserEntity and takes the button label from "button_text", asking the
 * BtnTextProducer only when that label is empty. The view holder then shows the model in a row
 * inflated from view_audio_room_user_list_user. A button tap goes to onButtonClickListener with
 * the factory's feedAction and the row position. A row tap opens a PersonCardDialog and sends a
 * click log, and the tag given to setTag decides whether the online marker may show.
 */
package com.baidu.yiju.app.feature.audioroom.factory

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity
import com.baidu.yiju.app.feature.audioroom.widget.PersonCardDialog
import com.baidu.yiju.app.feature.audioroom.widget.UserListWithLoadingDialog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import org.json.JSONObject

class UserListUserFactory(private val type: Int) :  FeedTemplateFactory<JSONObject>(){

    /**
     * Stays null until setTag is called, and while it is null the online marker stays hidden for
     * every row.
     */
    private var mTag: Int? = null
    /**
     * The default does nothing, so button taps before a listener is assigned are ignored.
     */
    var onButtonClickListener: (View, UserListWithLoadingDialog.UserListFeedAction, Int) -> Unit =
        { _, _, _ -> }
    private var btnTextProducer: BtnTextProducer? = null
    /**
     * Null data gives a null model. With an empty "button_text" and a producer that returns null,
     * the label becomes "" and bind hides the button.
     */
    override fun createModel(data: JSONObject?): FeedModel? {
        data?.run {
            val entity = BaseUserEntity.parseData(this)
            var btnText = data.optString("button_text", "")
            if (TextUtils.isEmpty(btnText)) {
                btnTextProducer?.let {
                    btnText = it.produceBtnText(entity) ?: ""
                }
            }
            return UserListUserModel(entity, btnText)
        }
        return null
    }

    override fun createViewHolder(parent: ViewGroup) =
        UserListUserViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_audio_room_user_list_user, parent, false)
        )

    fun setBtnTextProducer(btnTextProducer: BtnTextProducer) {
        this.btnTextProducer = btnTextProducer
    }

    fun setTag(tag: Int) {
        mTag = tag
    }
    inner class UserListUserViewHolder(itemView: View) : FeedViewHolder(itemView) {

        private val avatar: SimpleDraweeView? by lazy {
            itemView.findViewById<SimpleDraweeView>(R.id.audio_room_user_list_user_avatar)
        }
        private val online: View? by lazy {
            itemView.findViewById<View>(R.id.audio_room_user_online)
        }
        private val role: TextView? by lazy {
            itemView.findViewById<TextView>(R.id.audio_room_user_list_user_role)
        }
        private val name: TextView? by lazy {
            itemView.findViewById<TextView>(R.id.audio_room_user_list_user_name)
        }
        private val gender: ImageView? by lazy {
            itemView.findViewById<ImageView>(R.id.audio_room_user_list_user_gender)
        }
        private val rank: SimpleDraweeView? by lazy {
            itemView.findViewById<SimpleDraweeView>(R.id.audio_room_user_list_user_rank)
        }
        private val button: TextView? by lazy {
            itemView.findViewById<TextView>(R.id.audio_room_user_list_user_button)
        }

        init {
            button?.setOnClickListener {
                // The position is read when the tap happens, so it is the row's position at that
                // moment rather than at creation.
                onButtonClickListener?.invoke(
                    it,
                    this@UserListUserFactory.feedAction as UserListWithLoadingDialog.UserListFeedAction,
                    this@UserListUserViewHolder.adapterPosition
                )
            }
        }

        override fun bind(model: FeedModel?) {
            (model as? UserListUserModel)?.run {
                itemView.setOnClickListener {
                    // Any Exception from the cast, the dialog or the log call is caught and
                    // dropped, so the tap simply ends.
                    try {
                        (feedAction as UserListWithLoadingDialog.UserListFeedAction).let { feedAction ->
                            PersonCardDialog(it.context).setExt(
                                baseUserEntity.ext
                            ).initData()
                            AudioRoomLogger.sendLog(
                                "click",
                                "viewlist_clk",
                                "voice_prepare",
                                "2742",
                                null
                            )
                        }
                    } catch (e: Exception) {}

                }

                avatar?.run {
                    setImageURI(baseUserEntity.headImg)
                }

                // identify: 1 = owner, 2 = admin
                if (baseUserEntity.identify == 1) {
                    role?.setText(R.string.audio_room_info_role_owner)
                    role?.visibility = View.VISIBLE
                    role?.setBackgroundResource(R.drawable.bg_audio_room_info_host)
                } else if (baseUserEntity.identify == 2) {
                    role?.setText(R.string.audio_room_info_role_admin)
                    role?.visibility = View.VISIBLE
                    role?.setBackgroundResource(R.drawable.bg_audio_room_info_manager)
                } else {
                    role?.visibility = View.GONE
                }

                name?.text = baseUserEntity.nickName
                // Only a gender above zero gets the male icon, so 0 or a negative value shows the
                // female one.
                gender?.setImageResource(
                    if (baseUserEntity.gender > 0)
                        R.drawable.audio_room_info_male
                    else
                        R.drawable.audio_room_info_female
                )
                setImage(rank, baseUserEntity.platformLevelPic)

                // Styling from the producer is applied only when a label is shown, because a
                // hidden button needs none.
                if(TextUtils.isEmpty(buttonText)){
                    button?.visibility = View.GONE
                }else{
                    button?.visibility = View.VISIBLE
                    button?.text = buttonText
                    if (btnTextProducer != null){
                        btnTextProducer?.setBtnStyle(button)
                    }
                }

                // The marker shows only for a user in the room on a list tagged TAG_ADMIN or
                // TAG_BANED. A TAG_IN_ROOM list keeps it hidden.
                if (baseUserEntity.isInRoom && (mTag == TAG_ADMIN || mTag == TAG_BANED)){
                    online?.visibility = View.VISIBLE
                }else{
                    online?.visibility = View.GONE
                }
            }
        }

        /**
         * Loads the URL with animations playing automatically and, once the final image arrives,
         * resizes the view to the image's own pixel width and height.
         */
        private fun setImage(view: SimpleDraweeView?, url: String) {
            val controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(url)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {

                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // When there is no image info, the view keeps its current size.
                        imageInfo?:return
                        view?.let {
                            val layout = view.layoutParams
                            layout?.run {
                                this.width = imageInfo.width
                                this.height = imageInfo.height
                                // The params are assigned back to the view so that the new width
                                // and height take effect in a new layout pass.
                                view.layoutParams = layout
                            }
                        }
                    }

                })
                .build()
            view?.controller = controller
        }
    }

    /**
     * Carries the factory's type as its feed type, and buttonText is var so the label can be
     * changed after creation.
     */
    inner class UserListUserModel(val baseUserEntity: BaseUserEntity, var buttonText: String) : FeedModel(type)

    /**
     * produceBtnText supplies a label when the JSON has none, and setBtnStyle is called in bind on
     * a visible button.
     */
    interface BtnTextProducer{
        fun produceBtnText(user : BaseUserEntity): String?
        fun setBtnStyle(btn : TextView?)
    }

    /**
     * Values for setTag. Only TAG_ADMIN and TAG_BANED are checked in bind.
     */
    companion object {
        const val TAG_IN_ROOM = 1
        const val TAG_ADMIN = 2
        const val TAG_BANED = 3
    }

}
