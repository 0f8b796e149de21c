/*
 * Drives CommonShareManager inside a Robolectric Activity. Each test builds a panel, shows it and
 * clicks buttons in the latest dialog that ShadowDialog recorded. Channel shares go through
 * LocalShareActivity: the test starts it by hand from the recorded intent, reads the intent it
 * sends on, and feeds back a result. Command shares open a second dialog whose message and copy
 * button are checked. Listener callbacks append space-ended words to one builder, so several
 * callbacks read as a single string.
 */
package common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.share.social.share.handler.LocalShareActivity;
import stubserver.ApiServerRule;
import stubserver.TaskpushApis;

/**
 * The share panel as a page opens it: a tap on a channel shares the entity (with that channel's
 * own text) to the channel's app and reports success; a command share shows the command and puts
 * it on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonShareManagerTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private Activity activity;
    /**
     * Each listener call appends a word followed by a space, so two cancels read "cancel cancel ".
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() {
        // the app starts the image library at launch
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // setup() takes the activity to resumed, so the dialogs can attach to its window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private CommonShareManager panel() {
        CommonShareManager manager = new CommonShareManager(activity);
        // The setters chain, so one statement fills the fields that every channel share uses.
        manager.setTitle("一起来玩").setUrl("https://example.com/room/7").setImageUrl("https://example.com/a.png")
                .setText("房间已开").setMediaType("1");
        manager.setShareSuccessListener(() -> events.append("success "));
        return manager;
    }

    /**
     * Registers a fake installed app whose activity accepts ACTION_SEND with text/plain, so a
     * share intent aimed at that package resolves.
     */
    private static void installApp(PackageManager pm, String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(pm).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        // The activity must exist before an intent filter can be attached to it.
        shadowOf(pm).addActivityIfNotPresent(share);
        shadowOf(pm).addIntentFilterForActivity(share, filter);
    }

    @Test
    public void weixinTapSharesTheChannelTextToWeixin() throws Exception {
        installApp(activity.getPackageManager(), "com.tencent.mm");
        CommonShareManager manager = panel();
        // A per-channel ShareInfo overrides the common title for the WeChat share only.
        manager.getShareEntity().weiXinShareInfo = new ShareEntity.ShareInfo();
        manager.getShareEntity().weiXinShareInfo.title = "微信好友专属标题";
        manager.show(activity, null, null);

        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.share_weixin).performClick();
        // The channel tap does not open the target app directly; it starts LocalShareActivity,
        // whose class name is checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalShareActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the recorded intent passes the panel's extras on to it.
        Activity shareActivity = Robolectric.buildActivity(LocalShareActivity.class, started).setup().get();
        // The send is started for a result, which is how the success toast and listener are later
        // reached.
        Intent send = shadowOf(shareActivity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", send.getPackage());
        // The text joins the channel's own title, the common text and the url with newlines; the
        // panel's common title does not appear.
        assertEquals("微信好友专属标题\n房间已开\nhttps://example.com/room/7", send.getStringExtra(Intent.EXTRA_TEXT));

        // Returning RESULT_OK to the share activity produces both the success toast and the
        // success listener call.
        shadowOf(shareActivity).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("分享成功", toastText());
        assertEquals("success ", events.toString());
    }

    @Test
    public void commandShareWithATokenFetchesItFromTheServer() throws Exception {
        CommonShareManager manager = panel();
        // With tokenType 1 and a key in the command info, showing the panel fetches a token from
        // the server. Until then baiduToken is null, which is why the test waits for it.
        manager.getShareEntity().tokenType = 1;
        manager.getShareEntity().setmBaiduCodeShareInfo("{\"title\":\"口令\",\"content\":\"复制#口令#打开一局\",\"key\":\"room-7\"}");
        manager.show(activity, null, null);
        await(() -> manager.getShareEntity().baiduToken != null);

        // The stub module gives the token it issued for key "room-7", so the test can compare it
        // without knowing its value.
        String token = api.server().module(TaskpushApis.class).token("room-7");
        assertEquals(token, manager.getShareEntity().baiduToken);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
        Dialog command = ShadowDialog.getLatestDialog();
        // The #口令# segment in the content is replaced by the fetched token, not by the key.
        assertEquals("复制" + token + "打开一局", ((TextView) command.findViewById(R.id.txt_msg)).getText().toString());
    }

    @Test
    public void commandShareShowsTheCommandAndCopiesIt() {
        CommonShareManager manager = panel();
        // Without tokenType the key "YJ8848" itself fills the #口令# segment, and downloadTip is
        // kept for the copied text only.
        manager.getShareEntity().setmBaiduCodeShareInfo(
                "{\"title\":\"口令\",\"content\":\"复制#口令#打开一局\",\"key\":\"YJ8848\",\"downloadTip\":\"，没装就先下载\"}");
        manager.show(activity, null, null);

        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        // The channel tap turns the manager into command-share mode instead of sending to a
        // channel app.
        assertTrue(manager.isIsBaiduShareCode());
        Dialog command = ShadowDialog.getLatestDialog();
        assertEquals("复制YJ8848打开一局", ((TextView) command.findViewById(R.id.txt_msg)).getText().toString());
        // The positive button copies the shown command with downloadTip appended, as the clipboard
        // check shows.
        command.findViewById(R.id.btn_pos).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制YJ8848打开一局，没装就先下载", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void failedShareAndLaterPanelClosedUnsharedEachReportACancel() {
        CommonShareManager manager = new CommonShareManager(activity);
        // No image url is set, which the channel tap below cannot share without.
        manager.setTitle("一起来玩").setUrl("https://example.com/room/7");
        manager.setShareCancelListener(() -> events.append("cancel "));
        manager.show(activity, null, null);
        // no image URL: the share can't be made
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        // The cancel is posted, so the looper must idle before the listener has been called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel ", events.toString());

        // The same manager shows its panel again; closing it unshared must add a second cancel to
        // the first.
        manager.show(activity, null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel cancel ", events.toString());
    }

    /** The text of the last toast, in the card layout the app's Application sets for toasts. */
    private static String toastText() {
        // The toast uses a custom view, so its text is read from the tv_toast view rather than
        // from the toast itself.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.baidu.yiju.R.id.tv_toast)).getText().toString();
    }
}
