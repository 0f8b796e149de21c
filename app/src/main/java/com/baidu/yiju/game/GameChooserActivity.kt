/*
 * Shows every installed application in a FeedContainer and hands the one the user taps back to the
 * starting activity as its result. onCreate registers one template factory under ITEM_TYPE and a
 * data loader. On initialize and refresh, the loader asks PackageManager for installed
 * applications and emits each one as an item between load-start and load-end notifications.
 * GameFactory wraps each ApplicationInfo in a GameModel, and GameViewHolder binds it to a
 * GameItemView. A tap puts the label, the source APK path and the ApplicationInfo into an Intent,
 * sets RESULT_OK and finishes.
 */
package com.baidu.yiju.game

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.rm.widget.feedcontainer.DataLoader
import com.baidu.rm.widget.feedcontainer.FeedContainer
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseActivity

class GameChooserActivity : BaseActivity() {
    companion object {
        const val TITLE = "添加游戏"

        /**
         * The single view type key, used both in the template registry and in every notifyLoadItem
         * call; the two must match so that each item finds GameFactory.
         */
        const val ITEM_TYPE = 0
    }

    /**
     * Both lookups are lazy and resolve on first access, so they must first be read after
     * setContentView; if an id is missing the result is null and the ?. calls below skip that
     * step.
     */
    private val container: FeedContainer<ApplicationInfo>? by lazy {
        findViewById<FeedContainer<ApplicationInfo>>(R.id.container)
    }
    private val titleView: TextView? by lazy {
        findViewById<TextView>(R.id.titlebar_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_game_boot_loader)

        titleView?.text = TITLE

        container?.apply {
            // The registry maps a view type to the factory that builds the holders and models for
            // it; here it has exactly one entry.
            setFeedTemplateRegistry(SparseArray<FeedTemplateFactory<ApplicationInfo>>().also {
                it.put(ITEM_TYPE, GameFactory(ITEM_TYPE))
            })

            setDataLoader(object : DataLoader<ApplicationInfo>() {
                override fun doInitialize() {
                    notifyLoadStart(null)
                    // Flags of 0 request no extra metadata; the list covers every installed
                    // application, not only games, and each one becomes an item in query order.
                    packageManager.getInstalledApplications(0).forEach {
                        notifyLoadItem(ITEM_TYPE, it)
                    }
                    notifyLoadEnd(false, null)
                }

                // Paging is not offered: a load-more request signals its start, then reports an
                // error without emitting any items.
                override fun doLoadMore() {
                    notifyLoadStart(null)
                    notifyError(null)
                }

                // Refresh repeats the initial query, so apps installed or removed since the list
                // was first shown appear or disappear.
                override fun doRefresh() {
                    notifyLoadStart(null)
                    packageManager.getInstalledApplications(0).forEach {
                        notifyLoadItem(ITEM_TYPE, it)
                    }
                    notifyLoadEnd(false, null)
                }
            })
        }
    }

    /**
     * The type given here is passed to every GameModel it creates; with ITEM_TYPE 0, every model
     * reports type 0.
     */
    class GameFactory(private val type: Int) : FeedTemplateFactory<ApplicationInfo>() {
        override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
            return GameViewHolder(GameItemView(parent.context))
        }

        /**
         * Returns null instead of throwing when the loader supplies null data.
         */
        override fun createModel(data: ApplicationInfo?): FeedModel? {
            return data?.let {
                GameModel(it)
            }
        }

        /**
         * Declared inner so that it can pass the enclosing factory's type to the FeedModel
         * constructor.
         */
        inner class GameModel(val applicationInfo: ApplicationInfo) : FeedModel(type)

        private class GameViewHolder(val gameItemView: GameItemView) : FeedViewHolder(gameItemView) {
            init {
                // The row view is created in code with no parent, so it gets list layout params
                // here: full width and content height.
                itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            /**
             * Models of any other type are ignored. The listener is replaced on every bind, so a
             * recycled row always returns the app it currently shows.
             */
            override fun bind(model: FeedModel?) {
                (model as? GameModel)?.let {
                    val app = it.applicationInfo
                    val context = itemView.context
                    // The label and path are read once at bind time and captured by the click
                    // listener below.
                    val name = app.loadLabel(context.packageManager)
                    val assetsPath = it.applicationInfo.sourceDir
                    gameItemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The result is set only when the clicked view's context is an
                            // Activity, which holds when the row was built from the list parent's
                            // context.
                            val context = v?.context

                            (context as? Activity)?.apply {
                                val data = Intent()
                                data.putExtra("name", name)
                                data.putExtra("assetsPath", assetsPath)
                                // ApplicationInfo is Parcelable, so the whole object can travel as
                                // an extra next to the name and path strings.
                                data.putExtra("applicationInfo", it.applicationInfo)
                                setResult(Activity.RESULT_OK, data)
                                finish()
                            }
                        }
                    })
                    gameItemView.update(it.applicationInfo)
                }
            }
        }

        /**
         * A horizontal row with a 48dp icon on the left and a vertical column on the right holding
         * the app label over its package name.
         */
        private class GameItemView : LinearLayout {
            private val logo = ImageView(context)
            private val name = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                // ARGB colour values with full alpha; the label is dark and the package name is
                // grey.
                setTextColor(0xff1f1f1f.toInt())
                includeFontPadding = false
                setTypeface(typeface, Typeface.BOLD)
            }
            private val packageName = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(0xff858585.toInt())
                includeFontPadding = false
            }

            constructor(context: Context) : super(context)
            constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
            constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

            init {
                orientation = HORIZONTAL
                // The row is padded 12dp on the left and 16dp on the top, right and bottom.
                setPadding(UnitUtils.dip2px(context, 12f), UnitUtils.dip2px(context, 16f), UnitUtils.dip2px(context, 16f), UnitUtils.dip2px(context, 16f))
                LayoutParams(UnitUtils.dip2px(context, 48f), UnitUtils.dip2px(context, 48f)).apply {
                    addView(logo, this)
                }

                LinearLayout(context).apply layout@{
                    orientation = LinearLayout.VERTICAL
                    addView(name)
                    addView(packageName)
                    // -2 is WRAP_CONTENT for both width and height; the 12dp left margin separates
                    // the text column from the icon.
                    LayoutParams(-2, -2).apply {
                        leftMargin = UnitUtils.dip2px(context, 12f)
                        // The labelled receiver is needed to add the inner column to the outer row
                        // rather than to itself.
                        this@GameItemView.addView(this@layout, this)
                    }
                }

                setBackgroundResource(R.drawable.index_list_selector)
            }

            /**
             * Label and icon are loaded from PackageManager on the calling thread each time a row
             * is bound.
             */
            fun update(applicationInfo: ApplicationInfo) {
                name.text = applicationInfo.loadLabel(context.packageManager)
                packageName.text = applicationInfo.packageName
                logo.setImageDrawable(applicationInfo.loadIcon(context.packageManager))
            }
        }
    }

}
