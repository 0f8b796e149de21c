package com.baidu.hao123.framework.widget;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.yiju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's Application sets the card layout for toasts at its start: every toast shows its text in
 * that card, a highlighted part in the highlight colour.
 */
@RunWith(RobolectricTestRunner.class)
public class MToastTest {

    private static TextView latestToastText() {
        return ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
    }

    @Test
    public void showsTextInTheAppsCardWithHighlight() {
        MToast.showToastMessage("网络不给力");
        assertEquals("网络不给力", latestToastText().getText().toString());

        MToast.showToastWithSpannableText("获得5金币", Toast.LENGTH_SHORT, "5");
        assertEquals("获得5金币", latestToastText().getText().toString());
        Spanned spanned = (Spanned) latestToastText().getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(2, spanned.getSpanStart(span));
        assertEquals(3, spanned.getSpanEnd(span));
    }
}
