/*
 * Tests the share path end to end under Robolectric. SocialShare.share starts a share activity for
 * the channel. That activity starts the target app for a result, and the result reaches the
 * IBaiduListener, which records it as a string in outcomes. Missing apps are checked through their
 * toasts and error messages, and a recreated activity through its saved request code; the SMS text
 * and the ShareContent parcel round trip are checked directly.
 */
package common.share.social.share.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcel;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import common.share.BaiduException;
import common.share.IBaiduListener;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShare;

/**
 * A share picks its channel's handler, hands the content to the target app through the share
 * activity, and reports the app's answer; a target app that is not installed fails the share
 * with its tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHandlerTest {

    /**
     * Outcomes in call order; comparing its toString, such as "[complete]", checks both which
     * callbacks ran and how many times.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * All three onComplete overloads record the same word, so the tests check that a share
     * completed, not which overload carried it; an error records its message after "error ".
     */
    private final IBaiduListener listener = new IBaiduListener() {
        @Override
        public void onError(BaiduException e) {
            outcomes.add("error " + e.getMessage());
        }

        @Override
        public void onComplete() {
            outcomes.add("complete");
        }

        @Override
        public void onComplete(JSONArray value) {
            outcomes.add("complete");
        }

        @Override
        public void onComplete(JSONObject value) {
            outcomes.add("complete");
        }

        @Override
        public void onCancel() {
            outcomes.add("cancel");
        }
    };

    private static ShareContent content() {
        ShareContent content = new ShareContent();
        content.setTitle("一局");
        content.setContent("来一起玩");
        content.setLinkUrl("https://example.com/room/1");
        return content;
    }

    /**
     * Takes the next intent from the application's queue of started activities, or null when the
     * queue is empty; each call removes the intent it returns.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void weiboShareIsHandedToTheWeiboAppAndCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing the package is not enough to make Weibo a target: the composer activity and
        // its ACTION_SEND text/plain filter are registered too, so the send intent can resolve to
        // it.
        shadowOf(app.getPackageManager()).installPackage(weibo);
        ComponentName composer = new ComponentName("com.sina.weibo", "com.sina.weibo.Composer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, filter);

        ShareContent content = content();
        SocialShare.getInstance(app).share(content, "sinaweibo", listener, false, false);

        // The share does not open Weibo itself; it starts SinaWeiboShareActivity. Only once that
        // activity is built from the same intent and set up does it start the send intent for a
        // result.
        Intent started = nextStarted();
        assertEquals(SinaWeiboShareActivity.class.getName(), started.getComponent().getClassName());
        Activity shareActivity = Robolectric.buildActivity(SinaWeiboShareActivity.class, started).setup().get();
        Intent send = shadowOf(shareActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.sina.weibo", send.getPackage());
        assertEquals("一局\n来一起玩\nhttps://example.com/room/1", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delivering RESULT_OK back to the share activity is what reports completion and finishes
        // it.
        shadowOf(shareActivity).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("[complete]", outcomes.toString());
        assertTrue(shareActivity.isFinishing());
    }

    @Test
    public void shareToMissingAppsFailsWithTheirTips() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an activity that no installed app resolves throws
        // ActivityNotFoundException, so neither Weibo nor WeChat counts as present here.
        shadowOf(app).checkActivities(true);

        SocialShare.getInstance(app).share(content(), "sinaweibo", listener, false, false);
        // toastText reads only the latest toast, so each tip is checked right after the share that
        // shows it; outcomes then holds both errors in call order.
        assertEquals("未安装微博客户端", toastText());

        SocialShare.getInstance(app).share(content(), "weixin_friend", listener, false, false);
        Activity shareActivity = Robolectric.buildActivity(LocalShareActivity.class, nextStarted()).setup().get();
        assertEquals("未安装微信客户端", toastText());
        assertEquals("[error not install sina app, error no_valid_weixin_app]", outcomes.toString());
        assertTrue(shareActivity.isFinishing());
    }

    @Test
    public void shareActivityRecreatedWhileTheAppIsOpenStillReportsTheOutcome() {
        SocialShare.getInstance(RuntimeEnvironment.getApplication()).share(content(), "sms", listener, false, false);
        ActivityController<LocalShareActivity> controller =
                Robolectric.buildActivity(LocalShareActivity.class, nextStarted()).setup();
        ShadowActivity.IntentForResult sms = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Clearing the queue leaves in it only what the recreated activity starts, so the null
        // check below proves that recreation does not open the SMS app a second time.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        controller.recreate();
        assertNull(nextStarted());
        // The result goes to the new instance with the request code the first instance used, as
        // the system would deliver it after a recreation.
        shadowOf(controller.get()).callOnActivityResult(sms.requestCode, Activity.RESULT_OK, null);
        assertEquals("[complete]", outcomes.toString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void smsShareWritesTheTextIntoTheMessage() {
        SmsShareHandler handler = new SmsShareHandler(RuntimeEnvironment.getApplication(), listener, 1);
        // The content is set on the field directly, without going through SocialShare.
        handler.mShareContent = content();
        Intent sms = handler.getSmsIntent(null);
        // No recipient follows smsto:, and the text goes in the sms_body extra in the same
        // newline-joined form the app channels use.
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertEquals("一局\n来一起玩\nhttps://example.com/room/1", sms.getStringExtra("sms_body"));
    }

    @Test
    public void shareContentKeepsItsStatisticsFlagsOnTheWayToTheShareActivity() {
        ShareContent content = content();
        content.getStatisticDelegate().setWithCommonParam(true);
        content.getStatisticDelegate().getActionData().setShortLinkCreate(true);
        Parcel parcel = Parcel.obtain();
        content.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets createFromParcel
        // read from the first field.
        parcel.setDataPosition(0);
        ShareContent passed = ShareContent.CREATOR.createFromParcel(parcel);
        // Recycling returns the parcel to the pool; its values have already been read into passed.
        parcel.recycle();
        assertTrue(passed.getStatisticDelegate().withCommonParam());
        assertTrue(passed.getStatisticDelegate().getActionData().isShortLinkCreate());
    }

    /** The text of the last toast, in the card layout the app's Application sets for toasts. */
    private static String toastText() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.baidu.yiju.R.id.tv_toast)).getText().toString();
    }
}
