package com.baidu.yiju.app.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.edit.view.EditInputDialog;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import common.cookie.CookiesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServerRule;
import stubserver.ProfileApis;

/**
 * The profile editor (bdyiju://my/userinfo): the signed-in user's rows come from the server, a
 * new nickname is typed in the input dialog and saved, the row shows it, and a second change is
 * refused with the locked notice.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private SapiAccount me;

    @Before
    public void setUp() {
        PrivacyManager.INSTANCE.privacyConfirmed();
        shadowOf(Looper.getMainLooper()).idle();
        me = AccountStore.get().login("phone:13800000011", "小明");
        CookiesManager.setBduss(me.bduss);
    }

    @Test
    public void editsTheNicknameOnce() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new SchemeBuilder("bdyiju://my/userinfo").go(from));
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserInfoEditActivity page = Robolectric.buildActivity(UserInfoEditActivity.class, intent)
                .setup().visible().get();
        View root = page.getWindow().getDecorView();
        await(() -> AppHost.texts(root).contains("小明"));
        // the uid row is filled a moment after the load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(AppHost.texts(root).contains(page.getString(R.string.edit_uid, me.uid)));

        View row = row(page, page.getString(R.string.user_name));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditInputDialog dialog = (EditInputDialog) page.getSupportFragmentManager().findFragmentByTag("eiditnickname");
        View dialogView = dialog.getView();
        ((EditText) dialogView.findViewById(R.id.detail_add_comment_edittext)).setText("小明同学");
        dialogView.findViewById(R.id.publish_dialog_edit_ok).performClick();
        await(() -> AppHost.texts(root).contains("小明同学"));
        assertEquals("小明同学", api.server().module(ProfileApis.class).profileOf(me.uid).get("nick_name"));

        // the name may be changed once: the next tap only says so
        Thread.sleep(1100);
        row(page, page.getString(R.string.user_name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(page.getString(R.string.nickname_noneditable_text), toast.getText().toString());
    }

    /** The list row whose texts hold the label. */
    private static View row(UserInfoEditActivity page, String label) {
        RecyclerView list = page.findViewById(R.id.feed_container_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label + " in " + AppHost.texts(list));
    }
}
