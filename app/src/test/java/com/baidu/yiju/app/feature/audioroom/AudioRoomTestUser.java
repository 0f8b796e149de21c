package com.baidu.yiju.app.feature.audioroom;

import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import common.cookie.CookiesManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import stubserver.ApiServer;
import stubserver.AudioRoomApis;

/**
 * The app as the audio room tests find it: started (the privacy prompt accepted, so the start
 * tasks ran) and with a user signed in to the sign-in stand-in.
 */
public final class AudioRoomTestUser {
    private AudioRoomTestUser() {
    }

    /** Accepts the privacy prompt, so that the start tasks run. */
    public static void startApp() {
        PrivacyManager.INSTANCE.privacyConfirmed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates a chat room as the signed-in user, through the app's manager; returns its join command. */
    public static String createRoom(String name) throws Exception {
        String[] joinCmd = new String[1];
        AudioRoomDataManager.INSTANCE.createRoom("", name, null, AudioRoomApis.MODE_CHAT, new IDataListener() {
            @Override
            public void onFailed(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess(Object any) {
                joinCmd[0] = ((JSONObject) any).optString("join_cmd");
            }
        });
        await(() -> joinCmd[0] != null);
        return joinCmd[0];
    }

    /** Opens a room's join command as the app does, and starts the room screen it asks for. */
    public static ActivityController<AudioRoomActivity> enterRoom(String joinCmd) {
        new SchemeBuilder(joinCmd).go(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(AudioRoomActivity.class, nextStarted(AudioRoomActivity.class)).setup();
    }

    /**
     * On the room creation screen, picks a cover as a person does: an image (written to the file)
     * from the gallery, then cropped; the screen then uploads it.
     */
    public static void pickCover(Activity activity, File image) throws Exception {
        activity.findViewById(R.id.tv_modify_avatar).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", image);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist as views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1));
        return list;
    }

    /** The next screen the app started of this class, skipping other screens started before it. */
    public static Intent nextStarted(Class<?> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * A request of another user's phone to the API server (name, value, ...); returns the answer.
     */
    public static JSONObject otherDevice(SapiAccount user, String api, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiServer.get().getBaseUrl() + "/"
                + ApiServer.PATH_PREFIX + "/" + api).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", "BDUSS=" + user.bduss);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs in (a new session replaces the one before) with the cookie the app then sends. */
    public static SapiAccount login(String phone, String name) {
        SapiAccount account = AccountStore.get().login(phone, name);
        // the app's login listeners run first, then the cookie of the new login is in place
        shadowOf(Looper.getMainLooper()).idle();
        CookiesManager.setBduss(account.bduss);
        return account;
    }
}
