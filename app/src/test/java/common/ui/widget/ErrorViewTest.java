/*
 * Tests ErrorView's retry callback under Robolectric. A tap on the visible view and a connectivity
 * broadcast each call the action callback with the view, while a broadcast sent when the view is
 * gone does not. A tap while offline shows the no-network toast instead of retrying. The app's
 * start tasks run first, so its network receiver is registered.
 */
package common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.yiju.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorViewTest {

    @Before
    public void acceptPrivacy() {
        // the app's start tasks (Fresco among them) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
        // Start tasks are posted to the main looper, which a Robolectric test has to run itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void retriesOnTapAndWhenTheNetworkComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorView errorView = new ErrorView(activity);
        activity.setContentView(errorView);
        final List<View> retries = new ArrayList<>();
        // Each retry adds the view to the list, so the list's size counts the callback calls.
        errorView.setActionCallback(retries::add);

        errorView.setVisibility(View.VISIBLE);
        errorView.performClick();
        assertEquals(1, retries.size());

        // the app's network receiver (registered at the start) turns a connection change into
        // EVENT_RECEIVER_CHANGE_NETWORK
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the count is checked only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, retries.size());
        // A hidden view ignores the network change, so retries stay at 2.
        errorView.setVisibility(View.GONE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, retries.size());

        // offline: a tap only says so
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without active network info the device reads as offline; the view is made visible again
        // because the previous step hid it.
        shadowOf(cm).setActiveNetworkInfo(null);
        errorView.setVisibility(View.VISIBLE);
        errorView.performClick();
        assertEquals(2, retries.size());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(activity.getString(R.string.no_network), toast.getText().toString());
    }
}
