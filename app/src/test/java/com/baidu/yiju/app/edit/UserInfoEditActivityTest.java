/*
 * Exercises the profile editor in two ways. For the nickname test, setUp confirms privacy and logs
 * in an account whose BDUSS goes into the cookies. Its activities are built by hand with
 * Robolectric, and await polls the view tree until the server's answers show. The avatar test runs
 * a whole first start through AppHost and walks the my tab, editor, viewer and crop screens,
 * handing each activity result back to the viewer by hand. It finally checks both the portrait the
 * stub server stored and the my tab's avatar controller.
 */
package com.baidu.yiju.app.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.edit.view.EditInputDialog;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import com.facebook.drawee.view.SimpleDraweeView;

import common.cookie.CookiesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.ApiServerRule;
import stubserver.ProfileApis;

/**
 * The profile editor (bdyiju://my/userinfo): the signed-in user's rows come from the server, a
 * new nickname is typed in the input dialog and saved, the row shows it, and a second change is
 * refused with the locked notice; a new avatar goes through the sign-in service to the my tab.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    /**
     * The server's ProfileApis module answers the editor and keeps what was saved, so the tests
     * can read the stored profile back by uid.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private SapiAccount me;

    @Before
    public void setUp() {
        // Privacy is confirmed before any screen is built, and the main looper is idled so work
        // queued by the confirmation runs first.
        PrivacyManager.INSTANCE.privacyConfirmed();
        shadowOf(Looper.getMainLooper()).idle();
        me = AccountStore.get().login("phone:13800000011", "小明");
        CookiesManager.setBduss(me.bduss);
    }

    @Test
    public void editsTheNicknameOnce() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new SchemeBuilder("bdyiju://my/userinfo").go(from));
        // The scheme only queues the editor's intent on the plain activity. The editor is built
        // from it and made visible so its list lays out rows.
        Intent intent = shadowOf(from).getNextStartedActivity();
        UserInfoEditActivity page = Robolectric.buildActivity(UserInfoEditActivity.class, intent)
                .setup().visible().get();
        View root = page.getWindow().getDecorView();
        // await polls the condition until it holds, since the profile arrives from the stub
        // server.
        await(() -> AppHost.texts(root).contains("小明"));
        // the uid row is filled a moment after the load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(AppHost.texts(root).contains(page.getString(R.string.edit_uid, me.uid)));

        View row = row(page, page.getString(R.string.user_name));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by the fragment tag the editor uses, spelled as it stands.
        EditInputDialog dialog = (EditInputDialog) page.getSupportFragmentManager().findFragmentByTag("eiditnickname");
        View dialogView = dialog.getView();
        ((EditText) dialogView.findViewById(R.id.detail_add_comment_edittext)).setText("小明同学");
        dialogView.findViewById(R.id.publish_dialog_edit_ok).performClick();
        await(() -> AppHost.texts(root).contains("小明同学"));
        // Reading the server's stored profile shows the save went through the API, not only into
        // the row.
        assertEquals("小明同学", api.server().module(ProfileApis.class).profileOf(me.uid).get("nick_name"));

        // the name may be changed once: the next tap only says so
        Thread.sleep(1100);
        row(page, page.getString(R.string.user_name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal comes as a toast with a custom view whose text sits in tv_toast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(page.getString(R.string.nickname_noneditable_text), toast.getText().toString());
    }

    /**
     * A new avatar from the my tab: the editor's avatar row opens the viewer, whose button picks a
     * photo from the gallery to crop; the sign-in service takes the cropped portrait, the server
     * serves it as the user's avatar and the my tab shows it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAvatarReachesTheMyTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host is built inside this test rather than as a rule, so closeAll at the end closes
        // its activities.
        AppHost host = new AppHost(false);
        host.launch();
        HomeActivity home = (HomeActivity) host.toHome("13800000011");
        home.findViewById(R.id.tab_my).performClick();
        TextView name = home.findViewById(R.id.user_name);
        await(() -> name.getText().length() > 0);
        home.findViewById(R.id.img_edit).performClick();
        host.settle();
        RecyclerView rows = host.top().findViewById(R.id.feed_container_list);
        await(() -> rows.getChildCount() > 1);
        rows.getChildAt(0).performClick();
        host.settle();
        ImageShowActivity viewer = (ImageShowActivity) host.top();
        viewer.findViewById(R.id.btn_edit_avatar).performClick();
        // Read permission is granted after the viewer's button and before the sheet's gallery
        // entry is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        assertEquals("从相册选择", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        // The gallery is another app, so its pick intent is taken from the application's queue and
        // answered with a made-up 800×600 red JPEG from the cache directory.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Results are delivered by hand with receiveResult because AppHost opens activities but
        // never passes results back. The crop screen's own result code and intent are forwarded to
        // the viewer the same way.
        shadowOf(viewer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        ClipImageActivity clip = (ClipImageActivity) host.top();
        clip.findViewById(R.id.clip_image_confirm).performClick();
        shadowOf(viewer).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        host.settle();
        // the viewer stays open until the upload is done
        await(() -> app.getString(R.string.sapi_user_profile_upload_success).equals(AppLaunch.toast()));
        String portrait = api.server().module(ProfileApis.class).profileOf(me.uid).get("head_img");
        HttpURLConnection served = (HttpURLConnection) new URL(portrait).openConnection();
        try (InputStream in = served.getInputStream()) {
            // A JPEG file begins with the bytes 0xFF 0xD8, so the first two bytes show the server
            // serves the uploaded portrait as JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        // Closing the viewer and then leaving the editor by its left button returns to the home
        // screen, which settle resumes as the top of the stack.
        viewer.findViewById(R.id.icon_edit_avatar_close).performClick();
        host.settle();
        host.top().findViewById(R.id.img_left).performClick();
        host.settle();
        assertTrue(host.top() == home);
        View avatar = home.findViewById(R.id.user_avatar).findViewById(R.id.origin_avatar);
        // The drawee controller's string form is polled until it names the portrait URL the server
        // stored.
        await(() -> String.valueOf(((SimpleDraweeView) avatar).getController()).contains(portrait));
        host.closeAll();
    }

    /** The list row whose texts hold the label. */
    private static View row(UserInfoEditActivity page, String label) {
        // Only rows the RecyclerView has laid out are scanned, so the label's row must be on
        // screen. Otherwise this throws with the list's texts.
        RecyclerView list = page.findViewById(R.id.feed_container_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label + " in " + AppHost.texts(list));
    }
}
