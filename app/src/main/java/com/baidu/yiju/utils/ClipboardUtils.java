/*
 * Returns the clipboard's first text item when it contains "bdyiju", then tries to reset the
 * clipboard so the same text is not returned again; in every other case it returns an empty
 * string.
 */
package com.baidu.yiju.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.yiju.app.Application;

/**
 * 复制板工具类
 */
public class ClipboardUtils {

    private static final String YIJU_CLIP = "bdyiju";

    /**
     * 获取复制板内关键字
     *
     * @return
     */
    public static String getYiJuClipData() {
        Context context = Application.get();
        // A missing application context yields "" rather than a crash.
        if (context == null) {
            return "";
        }
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!mClipboardManager.hasPrimaryClip()) {
            return "";
        }

        ClipData mClipData = mClipboardManager.getPrimaryClip();
        if (mClipData.getItemCount() > 0) {
            ClipData.Item item = mClipData.getItemAt(0);
            if (item == null || TextUtils.isEmpty(item.getText())) {
                return "";
            }
            String clipContent = item.getText().toString();
            if (clipContent.contains(YIJU_CLIP)) {
                // Failures while resetting the clipboard are swallowed; the text is returned
                // either way.
                try {
                    mClipboardManager.setPrimaryClip(mClipboardManager.getPrimaryClip());
                    mClipboardManager.setText(null);
                } catch (Exception e) {

                }
                return clipContent;
            }
        }
        return "";
    }
}
