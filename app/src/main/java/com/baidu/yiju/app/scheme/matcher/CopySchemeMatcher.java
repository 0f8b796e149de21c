/*
 * Copies the URL-decoded content extra to the system clipboard. When the message extra is
 * non-empty, it is decoded and shown as a toast.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.hao123.framework.utils.StringUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

/**
 * @Scheme("bdyiju://utils/copy")
 *
 */
@Schemer(host = "utils", path = "/copy")
public class CopySchemeMatcher extends AbstractSchemeMatcher {

    @Override
    public boolean process(Context mainContext, SchemeBuilder builder) {
        if (mainContext == null || builder == null) {
            return false;
        }
        try {
            // Both extras default to empty, so a missing content still copies empty text.
            String content = builder.getExtraValue("content", "");
            String message = builder.getExtraValue("message", "");
            ClipboardManager clipboard = (ClipboardManager) mainContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // 解码URL编码的内容
            String decodeContent = StringUtils.decodeUrl(content);
            // The clip label is empty; only the text is used.
            ClipData clip = ClipData.newPlainText("", decodeContent);
            clipboard.setPrimaryClip(clip);
            if (!TextUtils.isEmpty(message)) {
                MToast.showToastMessage(StringUtils.decodeUrl(message));
            }
            return true;
        } catch (Exception e) {
            // Any failure, including a null clipboard service, is logged as a warning and reported
            // as not handled.
            LogUtils.warn(getClass().getName(), e.toString());
            return false;
        }
    }
}
