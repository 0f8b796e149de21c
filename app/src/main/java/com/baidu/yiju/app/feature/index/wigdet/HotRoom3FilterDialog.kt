/*
 * Provides a chainable builder for a full-width dialog pinned to the top of the screen, listing
 * games in a four-column grid. Callers typically chain `from`, `current`, `games` and
 * `onSelectedListener`, then call `show`. The dialog and its child views are created lazily, on
 * first access. Tapping a cell logs the game id, passes the game to the listener and dismisses the
 * dialog.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.GameEntity
import com.baidu.yiju.log.IndexPageLogger

import java.util.LinkedList

class HotRoom3FilterDialog(private val context:Context) {

    companion object {
        private const val SPAN_SIZE = 4

        @JvmStatic
        fun from(context: Context):HotRoom3FilterDialog{
         return   HotRoom3FilterDialog(context)
        }
    }

    /**
     * This is compared by `gameId` against each cell as it binds, to mark the selected cell.
     */
    internal var currentGame: GameEntity?=null

    internal val dialog: Dialog by lazy {
        Dialog(context, R.style.AlertDialogStyle).apply {
            setContentView(R.layout.dialog_index_hot_room_3_filter)
            // A width of -1 is `MATCH_PARENT`, so the window spans the screen width.
            window?.attributes?.width = -1
            window?.attributes?.gravity = Gravity.TOP
        }
    }
    private val vContainer: RecyclerView? by lazy {
        dialog.findViewById<RecyclerView?>(R.id.index_hot_room_3_filter_game)
    }

    private val vCurrent: TextView? by lazy {
        dialog.findViewById<TextView?>(R.id.index_hot_room_3_filter_current)
    }
    private val vClose: View? by lazy {
        dialog.findViewById<View?>(R.id.index_hot_room_3_filter_close)
    }

    /**
     * The label updates immediately. Cell selection, however, is read only when cells bind, and
     * nothing here asks the adapter to rebind.
     */
    fun current(game: GameEntity): HotRoom3FilterDialog {
        vCurrent?.text = game.name
        currentGame = game
        return this
    }

    /**
     * The default does nothing, so without `onSelectedListener` a tap only logs and dismisses.
     */
    internal var listener: (GameEntity) -> Unit = {}

    fun games(entitys: Array<GameEntity>): HotRoom3FilterDialog {
        // The "all" entry plus three `EMPTY` entries fill the first row of four, so the given
        // games start on row two. For example, five games make nine items: row one is "all" plus
        // three blanks, row two holds four games, and row three holds one.
        val paddingGames= arrayOf(GameEntity.all,
            GameEntity.EMPTY,GameEntity.EMPTY,GameEntity.EMPTY,
            *entitys)
        vContainer?.layoutManager = GridLayoutManager(context, SPAN_SIZE)
        vContainer?.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect,view: View,parent: RecyclerView,state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each cell gets 5dp on both sides and 16dp on top. At density 3 that is 15px and
                // 48px.
                outRect.left = UnitUtils.dip2pix(context, 5)
                outRect.right = UnitUtils.dip2pix(context, 5)
                outRect.top= UnitUtils.dip2pix(context, 16)
            }
        })
        vContainer?.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = paddingGames.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = TextView(parent.context)
                return object : RecyclerView.ViewHolder(view) {
                    init {
                        // Each cell fills its grid column and is a fixed 38dp tall.
                        view.layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            UnitUtils.dip2pix(parent.context, 38)
                        )
                        view.gravity = Gravity.CENTER
                        view.setTextColor(Color.parseColor("#FF000000"))
                        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f)
                        view.setBackgroundResource(R.drawable.bg_select_game)
                    }
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView as? TextView
                // `INVISIBLE` rather than `GONE` hides unnamed entries while keeping their cell's
                // space, so the grid positions stay fixed.
                view?.visibility = if (TextUtils.isEmpty(paddingGames[position].name)) View.INVISIBLE else View.VISIBLE
                view?.text = paddingGames[position].name
                view?.isSelected=currentGame?.gameId== paddingGames[position].gameId
                // The click handler captures this position. The item array never changes after
                // `games` runs, so the index stays valid.
                view?.setOnClickListener {
                    val gameId = paddingGames[position].gameId
                    val localList: MutableList<Pair<String, String>> = LinkedList()
                    localList.add(Pair<String, String>("game_id", gameId))
                    localList.add(Pair<String, String>("subpage", "hotroom"))
                    IndexPageLogger.sendUbcLog("click", "roomtype_clk", "index", "2742", localList)
                    listener(paddingGames[position])
                    // The `isShowing` check avoids dismissing a dialog that is not currently
                    // displayed.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }
        }

        return this
    }

    fun onSelectedListener(listener:(GameEntity)->Unit):HotRoom3FilterDialog{
        this.listener=listener
        return this
    }

    fun show() {
        // Touching `vClose` here builds the lazy dialog if nothing has created it yet. The close
        // button is wired only when `show` is called.
        vClose?.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }
}
