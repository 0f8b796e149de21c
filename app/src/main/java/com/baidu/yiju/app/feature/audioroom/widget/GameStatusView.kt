/*
 * A text view that shows a player's game state: NONE hides it but keeps its space, PREPARED shows
 * a labelled badge background, and IN_GAME shows a narrow icon with no text. Every constructor
 * calls initialize, so a new view starts hidden and centred. Later changes go through
 * setGameStatus, which also records the state in mStatus.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.baidu.searchbox.common.util.UIUtils
import com.baidu.yiju.R

class GameStatusView : AppCompatTextView {

    enum class GameStatus {
        NONE,
        PREPARED, // 准备状态
        IN_GAME // 游戏中状态
    }

    /**
     * Holds the last state passed to setGameStatus; assigning it directly changes nothing on
     * screen.
     */
    var mStatus = GameStatus.NONE

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    fun initialize(context: Context) {
        setGameStatus(GameStatus.NONE)
        gravity = Gravity.CENTER
    }

    /**
     * The width changes only when layoutParams already exist, so a call made before the view has a
     * parent leaves the width as it was. NONE only hides the view, leaving the previous
     * background, text and width in place.
     */
    fun setGameStatus(status: GameStatus) {
        mStatus = status
        when (status) {
            GameStatus.NONE -> {
                visibility = View.INVISIBLE
            }
            GameStatus.PREPARED -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.bg_prepared)

                setText(R.string.game_prepared)
                val layoutParams = layoutParams
                layoutParams?.width = UIUtils.dip2px(context, 32f)
            }
            GameStatus.IN_GAME -> {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.icon_in_game)

                val layoutParams = layoutParams
                layoutParams?.width = UIUtils.dip2px(context, 12f)
                // Clears the label left over from PREPARED, so only the icon background shows.
                setText("")
            }
        }
    }
}
