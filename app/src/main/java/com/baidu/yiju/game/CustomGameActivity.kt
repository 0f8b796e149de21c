/*
 * Lets the user set up a custom game and returns the choices to the caller as activity result
 * extras. The package name comes either from a text dialog or from GameChooserActivity, whose
 * result also marks the game as local. The three switches are read only when confirm is pressed.
 * Views are found lazily, so they resolve against the layout set in onCreate.
 */
package com.baidu.yiju.game

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.feature.audioroom.widget.TextInputDialog
import com.baidu.yiju.app.widget.view.SettingItemSwitchView
import com.baidu.yiju.app.widget.view.SettingItemView

class CustomGameActivity : BaseSwipeActivity() {
    private val vBack: View? by lazy { findViewById<View>(R.id.titlebar_imgleft) }
    private val vTitle: TextView? by lazy { findViewById<TextView>(R.id.titlebar_title) }

    internal val vPackageName: SettingItemView? by lazy { findViewById<SettingItemView>(R.id.custom_game_package_name) }
    private val vLocalGame: SettingItemView? by lazy { findViewById<SettingItemView>(R.id.custom_game_choose_local_game) }
    private val vSeat: SettingItemSwitchView? by lazy { findViewById<SettingItemSwitchView>(R.id.custom_game_seat) }
    private val vMic: SettingItemSwitchView? by lazy { findViewById<SettingItemSwitchView>(R.id.custom_game_mic) }
    private val vTextInput: SettingItemSwitchView? by lazy { findViewById<SettingItemSwitchView>(R.id.custom_game_text_input) }
    private val vConfirm: TextView? by lazy { findViewById<TextView>(R.id.custom_game_confirm) }

    /**
     * The dialog and the chooser result both write this value, and whichever ran last supplies the
     * package_name extra.
     */
    internal var gamePackageName: String = ""
    private var isLocalGame: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_game)
    }


    override fun onBindListener() {
        super.onBindListener()

        vBack?.setOnClickListener {
            finish()
        }

        vPackageName?.setOnClickListener {

            TextInputDialog.from(this).onTextInput {
                // Typed text replaces the package name but leaves isLocalGame unchanged, so a name
                // typed after choosing a local game still returns is_local_game as true.
                it.let {
                    this.gamePackageName = it
                    vPackageName?.setRightHint(gamePackageName)
                }
            }.show()

        }

        vLocalGame?.setOnClickListener {
            // Request code 0 is what onActivityResult matches to read the chosen ApplicationInfo.
            startActivityForResult(Intent(this, GameChooserActivity::class.java), 0)
        }

        vConfirm?.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("is_local_game", isLocalGame)
                putExtra("package_name", gamePackageName)
                // The switch values are Boolean?, so if a switch view is missing, the extra
                // carries null rather than false.
                putExtra("seat", vSeat?.isSwitchChecked)
                putExtra("mic", vMic?.isSwitchChecked)
                putExtra("text_input", vTextInput?.isSwitchChecked)
            })
            finish()
        }

    }

    override fun onApplyData() {
        super.onApplyData()
        vTitle?.text = "自定义游戏设置"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // resultCode is not checked. When data or its applicationInfo is absent, the package
            // name and isLocalGame are left as they were.
            0 -> {
                val applicationInfo =
                    data?.getParcelableExtra<ApplicationInfo>("applicationInfo") ?: return
                // A null packageName becomes an empty string, which is still returned as
                // package_name on confirm.
                gamePackageName = applicationInfo.packageName ?: ""
                vPackageName?.setRightHint(gamePackageName)
                isLocalGame = true
            }
        }
    }
}
