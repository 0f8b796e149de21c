/*
 * Turns one JSON feed item into a hot-room card model and binds that model into an inflated card
 * view. createModel copies the room fields and an optional "owner" object into a HotRoom3Model
 * tagged with the factory's type. createViewHolder inflates the card layout. The holder's bind
 * casts the model back, fills the views and sets a click that first logs and then opens the room's
 * join command. Whether an owner is present decides if the second line shows the owner's nickname,
 * gender and rank icons or the room description.
 */
package com.baidu.yiju.app.feature.index.template

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory
import com.baidu.yiju.R
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.widget.HyperellipticView
import com.baidu.yiju.log.IndexPageLogger
import com.facebook.drawee.view.SimpleDraweeView

import java.util.LinkedList

import org.json.JSONObject

/**
 * The constructor's type is handed to every model this factory builds, through FeedModel(type) in
 * the inner model class.
 */
class HotRoom3Factory(val type: Int) : FeedTemplateFactory() {

    /**
     * Null data gives null. Otherwise getString throws JSONException out of this method if any
     * required room or owner key is missing, so a partial item never becomes a model.
     */
    override fun createModel(data: JSONObject?): FeedModel? {
        data?.let {
            // optJSONObject yields null when "owner" is absent or not an object, which leaves
            // owner null and makes bind show the room description instead.
            val ownerObject = it.optJSONObject("owner")
            return HotRoom3Model(
                    displayRoomId = it.getString("display_room_id"),
                    roomName = it.getString("room_name"),
                    roomDesc = it.getString("room_desc"),
                    roomIcon = it.getString("room_icon"),
                    bottomPic = it.getString("bottom_pic"),
                    bottomPicTexture = it.getString("bottom_pic_texture"),
                    bottomPicColor = it.getString("bottom_pic_color"),
                    bottomPicGameName = it.getString("bottom_pic_gamename"),
                    process = it.getString("process"),
                    joinCmd = it.getString("join_cmd"),
                    totalUserStr = it.getString("total_user_str"),
                    gameId = it.getString("game_id"),
                    roomType = it.getString("room_type"),
                    // owner fields are read after the room fields
                    owner = ownerObject?.let { ownerJson ->
                        Owner(
                                uk = ownerJson.getString("uk"),
                                userType = ownerJson.getString("user_type"),
                                nickName = ownerJson.getString("nick_name"),
                                headImg = ownerJson.getString("head_img"),
                                bigHeadImg = ownerJson.getString("big_head_img"),
                                gender = ownerJson.getInt("gender"),
                                platformLevelPic = ownerJson.getString("platform_level_pic")
                        )
                    }
            )
        }
        // Reached only for null data, because the let block returns the built model.
        return null
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val from = LayoutInflater.from(parent.context)
        // Inflating with the parent but attachToRoot false takes layout params from the parent and
        // leaves attaching to the caller.
        val rootView = from.inflate(R.layout.view_hot_room_3, parent, false)
        return HotRoom3ViewHolder(rootView)
    }

    /**
     * Each view is looked up once, on first use, and then cached for this holder. A missing id
     * gives null, and the safe calls then skip that view.
     */
    class HotRoom3ViewHolder(view: View) : FeedViewHolder(view) {

        /**
         * 背景纹理, 背景色
         */
        private val vBackgroundTextureView: SimpleDraweeView? by lazy { view.findViewById(R.id.index_hot_room_3_background_texture) as SimpleDraweeView? }
        private val vBackgroundColorView: SimpleDraweeView? by lazy { view.findViewById(R.id.index_hot_room_3_background_color) as SimpleDraweeView? }

        /**
         * 游戏首字及提示语
         */
        private val vGameNameView: SimpleDraweeView? by lazy { view.findViewById(R.id.index_hot_room_3_gamename) as SimpleDraweeView? }
        private val vProcessView: TextView? by lazy { view.findViewById(R.id.index_hot_room_3_process) as TextView? }

        /**
         * 房间图标
         */
        private val vRoomIconView: HyperellipticView? by lazy { view.findViewById(R.id.index_hot_room_3_room_icon) as HyperellipticView? }

        /**
         * 房间名, 房主名
         */
        private val vRoomNameView: TextView? by lazy { view.findViewById(R.id.index_hot_room_3_room_name) as TextView? }
        private val vOwnerView: View? by lazy { view.findViewById(R.id.index_hot_room_3_owner) as View? }
        private val vOwnerNickNameView: TextView? by lazy { view.findViewById(R.id.index_hot_room_3_owner_nickname) as TextView? }
        private val vOwnerGenderView: ImageView? by lazy { view.findViewById(R.id.index_hot_room_3_owner_gender) as ImageView? }
        private val vOwnerRankView: SimpleDraweeView? by lazy { view.findViewById(R.id.index_hot_room_3_owner_rank) as SimpleDraweeView? }

        /**
         * 房间人数
         */
        private val vTotalUserView: TextView? by lazy { view.findViewById(R.id.index_hot_room_3_total_user) as TextView? }

        /**
         * Anything that is not a HotRoom3Model is ignored. Each bind installs a fresh click
         * listener, so a recycled holder always acts on the model it currently shows.
         */
        override fun bind(feedModel: FeedModel?) {
            val model = feedModel as? HotRoom3Model
            model?.let {

                // Sets a border of width 4 in the index_recommend_game color on the room icon,
                // applied again on every bind.
                vRoomIconView?.setBorder(4f, R.color.index_recommend_game)

                vBackgroundTextureView?.setImageURI(it.bottomPicTexture)
                vBackgroundColorView?.setImageURI(it.bottomPicColor)
                vGameNameView?.setImageURI(it.bottomPicGameName)
                vProcessView?.text = it.process

                vRoomIconView?.setImageURI(it.roomIcon)
                vRoomNameView?.text = it
                        .roomName

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The log parameters go in a fixed order, game_id then voiceroom_type,
                        // taken from the model captured at bind time.
                        var valueList = LinkedList<Pair<String, String>>()
                        var pair = Pair("game_id", it.gameId)
                        valueList.add(pair)
                        pair = Pair("voiceroom_type", it.roomType)
                        valueList.add(pair)
                        // The click log is sent before navigation starts, under event
                        // "hotroom_clk" on page "index".
                        IndexPageLogger.sendClickLog("hotroom_clk", "index", valueList)
                        SchemeBuilder(it.joinCmd)
                                .go(itemView.context)
                    }
                })

                // 无房主时显示房间描述
                if (it.owner != null) {
                    // Reserves 57dp on the right of the nickname, converted to pixels for the
                    // device density. The else branch resets this to zero because a recycled
                    // holder keeps its earlier padding.
                    vOwnerNickNameView?.setPadding(0, 0, UnitUtils.dip2pix(itemView.context, 57), 0)
                    vOwnerNickNameView?.text = it.owner.nickName
                    vOwnerGenderView?.visibility = View.VISIBLE
                    // Any gender above zero picks the male icon, and zero or below picks the
                    // female one. For example, 1 shows male and 0 shows female.
                    vOwnerGenderView?.setImageResource(if (it.owner.gender > 0) R.drawable.icon_index_male else R.drawable.icon_index_female)
                    vOwnerRankView?.visibility = View.VISIBLE
                    vOwnerRankView?.setImageURI(it.owner.platformLevelPic)
                    vTotalUserView?.text = it.totalUserStr
                } else {
                    // Every view the owner branch changes is reset here, so a recycled card cannot
                    // keep a previous owner's padding or icons.
                    vOwnerNickNameView?.setPadding(0, 0, 0, 0)
                    vOwnerNickNameView?.text = it.roomDesc
                    vOwnerGenderView?.visibility = View.GONE
                    vOwnerRankView?.visibility = View.GONE
                    // The user count text is set in both branches, so it never depends on whether
                    // an owner exists.
                    vTotalUserView?.text = it.totalUserStr
                }

            }
        }
    }

    /**
     * Holds the parsed owner object. bind reads only nickName, gender and platformLevelPic.
     */
    private class Owner(val uk: String,
                        val userType: String,
                        val nickName: String,
                        val headImg: String,
                        val bigHeadImg: String,
                        val gender: Int,
                        val platformLevelPic: String)

    /**
     * Declared inner so it can pass the enclosing factory's type to FeedModel. All string fields
     * are non-null because each comes from getString, and only owner can be null.
     */
    private inner class HotRoom3Model(val displayRoomId: String,
                                      val roomName: String,
                                      val roomDesc: String,
                                      val roomIcon: String,
                                      val bottomPic: String,
                                      val bottomPicTexture: String,
                                      val bottomPicColor: String,
                                      val bottomPicGameName: String,
                                      val process: String,
                                      val joinCmd: String,
                                      val totalUserStr: String,
                                      val owner: Owner?,
                                      val gameId:String,
                                      val roomType:String) : FeedModel(type) {
    }
}
