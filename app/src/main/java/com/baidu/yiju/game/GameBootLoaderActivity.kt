/*
 * Builds a developer list screen of games and tools on top of FeedContainer, with one template
 * factory per item type and a DataLoader that fills the rows. On initialize or refresh, the loader
 * calls the "auth/jssdkauth" API. Its boolean "data" field decides whether only the
 * device-authorization row is shown or the full set: authorization, event log viewer, add-game and
 * one row per saved game. Saved games are kept as package names in a JSON array in a cache file,
 * and every load resolves them again through PackageManager. Adding a game starts a chooser
 * activity for a result; onActivityResult removes duplicates, rewrites the file and refreshes the
 * list, which runs the load again.
 */
package com.baidu.yiju.game

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.util.Pair
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.widget.feedcontainer.DataLoader
import com.baidu.rm.widget.feedcontainer.FeedContainer
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseActivity
import com.baidu.yiju.app.feature.audioroom.game.CocosLogger
import com.baidu.yiju.app.widget.view.SettingItemView
import common.network.HttpCommonParams
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import java.io.File
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject

class GameBootLoaderActivity : BaseActivity() {
    companion object {
        const val TITLE = "游戏启动器"
        /**
         * Shared by AddGameFactory's startActivityForResult and onActivityResult, so the two must
         * carry the same value for a chosen game to be saved.
         */
        const val REQUEST_CODE = 1

        /**
         * File under cacheDir holding a JSON array of package name strings, for example
         * ["a.b","c.d"], one per saved game.
         */
        const val FILE_DEV_GAME = "dev_game.json"

        /**
         * Each type is both a key in the template registry built in onCreate and the type passed
         * to notifyLoadItem, so the two uses must stay in step.
         */
        const val ITEM_TYPE_GAME = 0
        const val ITEM_TYPE_CUID = 1
        const val ITEM_TYPE_ADD_GAME = 2
        const val ITEM_TYPE_EVENT_LOG_VIEWER = 3
    }

    /**
     * Lazy delegates cache their first result, so these views must first be read after
     * setContentView or they stay null for the activity's lifetime.
     */
    private val container: FeedContainer<ApplicationInfo>? by lazy {
        findViewById<FeedContainer<ApplicationInfo>>(R.id.container)
    }
    private val titleView: TextView? by lazy {
        findViewById<TextView>(R.id.titlebar_title)
    }
    /**
     * Shared between the loader callback, which clears and refills it on every load, and saveGame,
     * which appends and persists it.
     */
    private val gameList: ArrayList<ApplicationInfo> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_boot_loader)

        titleView?.text = TITLE
        container?.apply {
            setFeedTemplateRegistry(SparseArray<FeedTemplateFactory<ApplicationInfo>>().apply {
                put(ITEM_TYPE_GAME, GameFactory(ITEM_TYPE_GAME))
                put(ITEM_TYPE_CUID, CuidFactory(ITEM_TYPE_CUID))
                put(ITEM_TYPE_ADD_GAME, AddGameFactory(ITEM_TYPE_ADD_GAME))
                put(ITEM_TYPE_EVENT_LOG_VIEWER, EventLogViewerFactory(ITEM_TYPE_EVENT_LOG_VIEWER))
            })
        }
        container?.setDataLoader(object : DataLoader<ApplicationInfo>() {
            override fun doInitialize() {
                notifyLoadStart(null)

                MVideoClient.getInstance().call(object : MVideoRequest {
                    override fun getParameters(): MutableList<Pair<String, String>> {
                        return Collections.emptyList()
                    }

                    override fun getApiName(): String {
                        return "auth/jssdkauth"
                    }
                }, object : MVideoCallback {
                    override fun onResponse(json: JSONObject?) {
                        // optBoolean yields false when "data" is missing or not a boolean, and a
                        // null json gives null; both reach the else branch below.
                        var cuidAuthorized: Boolean? = json?.optBoolean("data")

                        // Reload the saved games from the cache file
                        try {
                            // Cleared first so a refresh does not append the same games a second
                            // time.
                            gameList.clear()
                            // A missing or malformed file throws before anything is added, so the
                            // outer catch leaves the list empty.
                            val jsonArray = JSONArray(File(cacheDir, FILE_DEV_GAME).readText())
                            for (i in 0 until jsonArray.length()) {
                                // A package that is no longer installed throws here and is skipped
                                // alone, so ["a","gone","b"] still loads a and b.
                                try {
                                    gameList.add(packageManager.getPackageInfo(jsonArray.getString(i), 0).applicationInfo)
                                } catch (e: Exception) { }
                            }
                        } catch (e: Exception) { }

                        // The order of the calls sets the row order: authorization, event log
                        // viewer, add game, then games in file order.
                        if (cuidAuthorized == true) {
                            // The enabled flag carries the authorization state to
                            // CuidFactory.createModel; the other fixed rows get a blank
                            // ApplicationInfo because their factories ignore the data.
                            notifyLoadItem(ITEM_TYPE_CUID, ApplicationInfo().apply {
                                enabled = true
                            })
                            notifyLoadItem(ITEM_TYPE_EVENT_LOG_VIEWER, ApplicationInfo())

                            notifyLoadItem(ITEM_TYPE_ADD_GAME, ApplicationInfo())

                            for (game in gameList) {
                                notifyLoadItem(ITEM_TYPE_GAME, game)
                            }
                        } else {
                            notifyLoadItem(ITEM_TYPE_CUID, ApplicationInfo().apply {
                                enabled = false
                            })
                        }

                        notifyLoadEnd(false, null)
                    }

                    override fun onFailure(e: Exception?) {
                        notifyError(e?.message)
                    }
                })
            }

            // Paging is not supported: each load-more request starts and then at once reports an
            // error with no message.
            override fun doLoadMore() {
                notifyLoadStart(null)
                notifyError(null)
            }

            // A refresh repeats the whole initialization, including the network call and the cache
            // file read.
            override fun doRefresh() {
                doInitialize()
            }
        })

        @Suppress("DEPRECATION")
        setTaskDescription(ActivityManager.TaskDescription(TITLE))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chooser's result intent is read for a parcelable under "applicationInfo"; an intent
        // without it, or a null intent, saves nothing.
        when (requestCode) {
            REQUEST_CODE -> {
                val applicationInfo: ApplicationInfo? = data?.getParcelableExtra("applicationInfo")
                if (applicationInfo != null) {
                    saveGame(applicationInfo)
                }
            }
        }
    }

    /**
     * A game whose package name is already listed returns early, with no file write and no
     * refresh.
     */
    private fun saveGame(applicationInfo: ApplicationInfo) {
        for (application in gameList) {
            if (application.packageName == applicationInfo.packageName) {
                return
            }
        }

        gameList.add(applicationInfo)

        // Store the package names of all games in the cache file
        try {
            // The whole list is written each time, replacing the file's content. The refresh below
            // runs the load again, which rebuilds gameList from this file, so the rows shown
            // follow what was written here.
            File(cacheDir, FILE_DEV_GAME).writeText(JSONArray(gameList.map { it.packageName }).toString())
        } catch (e: Exception) { }

        container?.feedAction?.scrollAndRefresh()
    }

    /**
     * A fixed row that ignores its data; tapping it opens the CocosLogger viewer from the row's
     * context.
     */
    private class EventLogViewerFactory(private val type: Int) : FeedTemplateFactory<ApplicationInfo>() {
        override fun createModel(data: ApplicationInfo?): FeedModel {
            return FeedModel(type)
        }

        override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
            return object : FeedViewHolder(SettingItemView(parent.context)) {
                init {
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            CocosLogger.startViewer(v.context)
                        }
                    })
                }

                override fun bind(model: FeedModel?) {
                    (itemView as? SettingItemView)?.apply {
                        setLeftText("事件埋点查看器")
                        setShowRigntArrow(true)
                    }
                }
            }
        }
    }

    /**
     * A fixed row whose click starts GameChooserActivity for a result under REQUEST_CODE. If the
     * view's context is not an Activity, the safe cast yields null and the click does nothing.
     */
    private class AddGameFactory(private val type: Int) : FeedTemplateFactory<ApplicationInfo>() {
        override fun createModel(data: ApplicationInfo?): FeedModel {
            return FeedModel(type)
        }

        override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
            return object : FeedViewHolder(SettingItemView(parent.context)) {
                init {
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            (v.context as? Activity)?.startActivityForResult(Intent(v.context, GameChooserActivity::class.java), REQUEST_CODE)
                        }
                    })
                }

                override fun bind(model: FeedModel?) {
                    (itemView as? SettingItemView)?.apply {
                        setLeftText("添加游戏")
                        setShowRigntArrow(true)
                    }
                }
            }
        }
    }

    /**
     * createModel reads the authorized flag from data.enabled, and a null data counts as not
     * authorized.
     */
    private class CuidFactory(private val type: Int) : FeedTemplateFactory<ApplicationInfo>() {
        override fun createModel(data: ApplicationInfo?): FeedModel {
            return CuidModel(data?.enabled == true)
        }

        override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
            return object : FeedViewHolder(SettingItemView(parent.context)) {
                init {
                    itemView.setOnClickListener(object : View.OnClickListener {
                        // Whatever the authorization state, a tap copies the device CUID to the
                        // clipboard under the label "cuid" and then shows a toast.
                        override fun onClick(v: View) {
                            (v.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("cuid", HttpCommonParams.deviceCuid()))

                            MToast.showToastMessage("已复制")
                        }
                    })
                }

                override fun bind(model: FeedModel?) {
                    (itemView as? SettingItemView)?.apply {
                        // A model that is not a CuidModel is shown with the unauthorized text.
                        if ((model as? CuidModel)?.authorized == true) {
                            setLeftText("设备已授权")
                        } else {
                            setLeftText("设备未授权，点击复制设备信息")
                        }

                        setShowRigntArrow(true)
                    }
                }
            }
        }

        /**
         * Declared inner so it can pass the enclosing factory's type to FeedModel.
         */
        inner class CuidModel(val authorized: Boolean) : FeedModel(type)
    }

    private class GameFactory(private val type: Int) : FeedTemplateFactory<ApplicationInfo>() {
        /**
         * A null data yields a null model, and a non-null one is wrapped in GameModel.
         */
        override fun createModel(data: ApplicationInfo?): FeedModel? {
            if (data != null) {
                return GameModel(data)
            }
            return null;
        }

        override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
            return GameViewHolder(GameItemView(parent.context))
        }

        /**
         * A horizontal row: a 48dp logo, then a column with the bold app label above the grey
         * package name, indented 12dp.
         */
        private class GameItemView : LinearLayout {
            private val logo = ImageView(context)
            private val name = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                // The ARGB literal is a Long because 0xff1F1F1F exceeds Int.MAX_VALUE; toInt wraps
                // it to the negative Int that setTextColor expects.
                setTextColor(0xff1F1F1F.toInt())
                includeFontPadding = false
                // typeface here is the TextView's own current typeface, re-applied in bold.
                setTypeface(typeface, Typeface.BOLD)
            }
            private val packageName = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(0xff858585.toInt())
                includeFontPadding = false
            }

            /**
             * Kotlin runs property initializers and init blocks in declaration order, so logo,
             * name and packageName already exist here.
             */
            init {
                orientation = HORIZONTAL

                // Padding is 12dp on the left and 16dp on top, right and bottom.
                setPadding(UnitUtils.dip2px(context, 12f), UnitUtils.dip2px(context, 16f), UnitUtils.dip2px(context, 16f), UnitUtils.dip2px(context, 16f))

                addView(logo, LayoutParams(UnitUtils.dip2px(context, 48f), UnitUtils.dip2px(context, 48f)))

                addView(LinearLayout(context).apply {
                    orientation = VERTICAL

                    addView(name)
                    addView(packageName)
                }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = UnitUtils.dip2px(context, 12f)
                })

                setBackgroundResource(R.drawable.index_list_selector)
            }

            /**
             * All three constructors run the same property initializers and init block after the
             * super call.
             */
            constructor(context: Context?) : super(context)

            constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

            constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

            /**
             * Label and icon are loaded from PackageManager on every bind, not cached.
             */
            fun update(applicationInfo: ApplicationInfo) {
                name.text = applicationInfo.loadLabel(context.packageManager)
                packageName.text = applicationInfo.packageName
                logo.setImageDrawable(applicationInfo.loadIcon(context.packageManager))
            }
        }

        private class GameViewHolder(val gameItemView: GameItemView) : FeedViewHolder(gameItemView) {
            init {
                // Gives the row full width, because GameItemView is created without layout params.
                itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }

            /**
             * The click listener is set again on each bind and captures this model's label and
             * sourceDir, so a recycled row launches the game it now shows.
             */
            override fun bind(model: FeedModel?) {
                (model as? GameModel)?.let { gameModel ->
                    val applicationInfo = gameModel.applicationInfo
                    val sequence = applicationInfo.loadLabel(itemView.context.packageManager)
                    val sourceDir = gameModel.applicationInfo.sourceDir
                    gameItemView.also {
                        it.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // An anonymous AbsCocosGame uses the installed APK's sourceDir as
                                // its assets path and the app label as its name, launched with an
                                // empty JSON object.
                                object : AbsCocosGame() {
                                    override fun getAssetsPath(): String {
                                        return sourceDir
                                    }

                                    override val name: String get() {
                                        return sequence.toString()
                                    }
                                }.launch(JSONObject())
                            }
                        })
                    }.update(gameModel.applicationInfo)
                }
            }
        }

        /**
         * Declared inner so the model reaches the factory's type.
         */
        private inner class GameModel(val applicationInfo: ApplicationInfo) : FeedModel(type)
    }
}
