package common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.baidu.hao123.framework.UiTestApplication;
import com.baidu.yiju.R;

import common.constants.MessageEvents;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApplication.class)
public class ErrorViewTest {

    @Test
    public void retriesOnTapAndWhenTheNetworkComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorView errorView = new ErrorView(activity);
        activity.setContentView(errorView);
        final List<View> retries = new ArrayList<>();
        errorView.setActionCallback(retries::add);

        errorView.setVisibility(View.VISIBLE);
        errorView.performClick();
        assertEquals(1, retries.size());

        // the app's network receiver posts 10003 when the connection changes
        EventBus.getDefault().post(new MessageEvents().setType(MessageEvents.EVENT_RECEIVER_CHANGE_NETWORK));
        assertEquals(2, retries.size());
        errorView.setVisibility(View.GONE);
        EventBus.getDefault().post(new MessageEvents().setType(MessageEvents.EVENT_RECEIVER_CHANGE_NETWORK));
        assertEquals(2, retries.size());

        // offline: a tap only says so
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        errorView.setVisibility(View.VISIBLE);
        errorView.performClick();
        assertEquals(2, retries.size());
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
