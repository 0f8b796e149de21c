package com.baidu.hao123.framework.widget;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hao123.framework.UiTestApplication;
import com.baidu.yiju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApplication.class)
public class MToastTest {

    @Test
    public void showsPlainThenCustomToastWithHighlight() {
        MToast.showToastMessage("网络不给力");
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());

        // the layout the app sets at start
        MToast.setCustomToastRes(R.layout.view_custom_card_toast, R.id.tv_toast);
        MToast.showToastWithSpannableText("获得5金币", Toast.LENGTH_SHORT, "5");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("获得5金币", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(2, spanned.getSpanStart(span));
        assertEquals(3, spanned.getSpanEnd(span));
        MToast.setCustomToastRes(-1, -1);
    }
}
