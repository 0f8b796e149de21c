/*
 * Turns a room message's JSON into the styled text stored in entity.mStringBuilder. parseData
 * walks the msg template one placeholder at a time. It copies the plain text between placeholders
 * and replaces each one through appendText or appendImage, using that key's params entry.
 * parseColor turns a param's colour string into a colour int for the text spans.
 */
package com.baidu.yiju.app.feature.audioroom.util

import android.graphics.Color
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.app.feature.audioroom.entity.AudioRoomMessageEntity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.span.DraweeSpanStringBuilder
import com.facebook.widget.text.span.BetterImageSpan

/**
 * 房间消息的展示文本：消息 data 的 msg 是带 {{%key%}} 占位的模板，params 里按 key 给出每个占位的
 * value、color、link、tpl（text 或 img）、width、height
 */
object ImMessageHelper {

    private const val KEY_MSG = "msg"
    private const val KEY_PARAMS = "params"

    /**
     * Does nothing when mJson is null, so mStringBuilder keeps its old value. Each placeholder is
     * searched only in the text after the previous one, so keys must come in template order. For
     * "{{%a%}} sent {{%b%}}" with keys [a, b], the result is a's part, then " sent ", then b's
     * part. A key that is not found later in the text is skipped, and its placeholder stays as
     * literal text.
     */
    fun parseData(entity: AudioRoomMessageEntity) {
        val json = entity.mJson ?: return
        val msg = json.optString(KEY_MSG)
        val params = json.optJSONObject(KEY_PARAMS)
        entity.parseMatcher(msg)
        val builder = DraweeSpanStringBuilder()
        var rest = msg
        for (key in entity.mKeys) {
            val holder = "{{%$key%}}"
            val index = rest.indexOf(holder)
            if (index < 0) {
                continue
            }
            builder.append(rest.substring(0, index))
            rest = rest.substring(index + holder.length)
            // The placeholder is already cut from rest, so a key without a params object simply
            // disappears from the text.
            val paramJson = params?.optJSONObject(key) ?: continue
            val param = AudioRoomMessageEntity.Param()
            param.parseParame(paramJson)
            if (AudioRoomMessageEntity.TPL_IMG == param.tpl) {
                appendImage(builder, param)
            } else {
                appendText(builder, param)
            }
        }
        builder.append(rest)
        entity.mStringBuilder = builder
    }

    private fun appendText(builder: DraweeSpanStringBuilder, param: AudioRoomMessageEntity.Param) {
        // An empty value adds nothing, so the placeholder vanishes from the text.
        if (TextUtils.isEmpty(param.value)) {
            return
        }
        // start and end bracket just this value, so both spans below cover exactly it.
        val start = builder.length
        builder.append(param.value)
        val end = builder.length
        val color = parseColor(param.color)
        if (!TextUtils.isEmpty(param.link)) {
            val link = param.link
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    SchemeBuilder(link).go(widget.context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // 可点的文字不加下划线，颜色取参数里的颜色
                    color?.let { ds.color = it }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        color?.let {
            builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun appendImage(builder: DraweeSpanStringBuilder, param: AudioRoomMessageEntity.Param) {
        if (TextUtils.isEmpty(param.value)) {
            return
        }
        val context = AppRuntime.getAppContext()
        val density = context.resources.displayMetrics.density
        // width and height are in dp: 20 at density 3.0 gives 60 px.
        val width = (param.width * density).toInt()
        val height = (param.height * density).toInt()
        val index = builder.length
        // 图片占一个字符的位置
        builder.append(" ")
        val controller = Fresco.newDraweeControllerBuilder().setUri(param.value).build()
        val hierarchy = GenericDraweeHierarchyBuilder(context.resources).build()
        builder.setImageSpan(context, hierarchy, controller, index, width, height, false,
                BetterImageSpan.ALIGN_CENTER)
    }

    /**
     * Returns null for an empty or unparseable colour such as "#12". Callers then add no colour
     * span.
     */
    private fun parseColor(color: String?): Int? {
        if (TextUtils.isEmpty(color)) {
            return null
        }
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
