/*
 * Checks the server's first-login answer. request calls LoginDataManager.requestData and waits
 * until the listener either stores the JSON or marks a failure. login confirms an account on the
 * pass page and copies the session's BDUSS into the app's cookies, which is what the request
 * carries. Without a login the request fails. The first request for an account reports first_login
 * 1 and later ones report 0, and each new account starts at 1 again.
 */
package com.baidu.yiju.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Activity;
import android.widget.EditText;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.sapi2.stub.PassPageActivity;
import com.baidu.yiju.app.feature.index.entity.RegisterSuccDlgEntity;

import common.cookie.CookiesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServerRule;

/**
 * After a login the login screen asks the server (user/login) whether it is the account's first
 * login; without a login the request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDataManagerTest {
    /**
     * The rule answers user/login, which keeps track of which accounts have already been seen.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The two fields are set by the listener callbacks and read by the assertions; request clears
     * them before each call.
     */
    private JSONObject answer;
    private boolean failed;

    @Before
    public void setUp() {
        // Clearing the account store and the BDUSS makes every test begin logged out, which the
        // first request relies on to fail.
        AccountStore.get().reset();
        CookiesManager.setBduss("");
    }

    /** Logs in on the pass page and puts the BDUSS into the app's cookies, as the login listener does. */
    private void login(String account) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener copies the session's BDUSS into the app's cookies; without that copy the
        // request would carry no login.
        PassportSDK.getInstance().startLogin(activity, new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult result) {
                CookiesManager.setBduss(SapiAccountManager.getInstance().getSession().bduss);
            }

            @Override
            public void onFailure(WebAuthResult result) {
            }
        }, new WebLoginDTO());
        // startLogin only records an intent, so the pass page is built from it.
        ActivityController<PassPageActivity> page = Robolectric.buildActivity(PassPageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ((EditText) page.get().findViewById(android.R.id.edit)).setText(account);
        // Confirming the page completes the login and calls onSuccess.
        page.get().findViewById(android.R.id.button1).performClick();
    }

    private void request() throws Exception {
        // Resetting both fields makes the await wait for this call's outcome, not the previous
        // call's.
        answer = null;
        failed = false;
        LoginDataManager.requestData(new LoginDataManager.ILoadListener() {
            @Override
            public void onSuccess(JSONObject json) {
                answer = json;
            }

            @Override
            public void onInviteSucc(RegisterSuccDlgEntity dlgData) {
            }

            @Override
            public void onFail() {
                failed = true;
            }
        });
        // Polling continues until either callback has run.
        await(() -> answer != null || failed);
    }

    @Test
    public void firstLoginIsToldOncePerAccount() throws Exception {
        request();
        // With an empty BDUSS the request reaches onFail.
        assertTrue(failed);

        login("13800001234");
        request();
        // The first request after this account's first login reports first_login 1 and a ban flag
        // of 0.
        assertEquals(1, answer.optInt("first_login"));
        assertEquals(0, answer.getJSONObject("ban_info").optInt("is_banned"));
        request();
        // A repeat request for the same account reports 0.
        assertEquals(0, answer.optInt("first_login"));

        login("13800005678");
        request();
        // A different account counts as a first login again.
        assertEquals(1, answer.optInt("first_login"));
    }
}
