package com.baidu.rm.widget.feedcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.privacy.PrivacyManager;
import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.rm.widget.feedcontainer.json.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The feed list: the first page fails and shows the error view, a tap retries; scrolling to the end
 * loads the next page, a failed page marks the footer, a tap on it retries, the last page ends with
 * "no more"; an empty answer shows the empty view with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedContainerTest {
    private static final int ITEM = 1;

    private FeedContainer container;
    private RecyclerView list;
    private final PageLoader loader = new PageLoader();

    /** Pages through `total` items, 20 a page; while `fail` is set every load fails. */
    static class PageLoader extends DataLoader {
        int total;
        boolean fail;
        int loaded;

        @Override
        protected void doInitialize() {
            loaded = 0;
            answer();
        }

        @Override
        protected void doRefresh() {
            loaded = 0;
            answer();
        }

        @Override
        protected void doLoadMore() {
            answer();
        }

        private void answer() {
            if (fail) {
                notifyError("网络错误");
            } else if (total == 0) {
                notifyEmpty("暂无内容");
            } else {
                notifyLoadStart(null);
                for (int i = 0; i < 20 && loaded < total; i++) {
                    try {
                        notifyLoadItem(ITEM, new JSONObject().put("text", "第" + (++loaded) + "项"));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                notifyLoadEnd(loaded < total, null);
            }
        }
    }

    @Before
    public void setUp() {
        // the app's start tasks (network, Fresco for the state views) run once privacy is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
        idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FeedContainer(activity);
        activity.setContentView(container);
        SparseArray<com.baidu.rm.widget.feedcontainer.FeedTemplateFactory<JSONObject>> registry = new SparseArray<>();
        registry.put(ITEM, new com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory() {
            @Override
            public FeedModel createModel(JSONObject data) {
                return new TextModel(data.optString("text"));
            }

            @Override
            public FeedViewHolder createViewHolder(ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                return new FeedViewHolder(view) {
                    @Override
                    public void bind(FeedModel model) {
                        ((TextView) itemView).setText(((TextModel) model).text);
                    }
                };
            }
        });
        container.setFeedTemplateRegistry(registry);
        list = container.findViewById(R.id.feed_container_list);
    }

    static class TextModel extends FeedModel {
        final String text;

        TextModel(String text) {
            super(ITEM);
            this.text = text;
        }
    }

    @Test
    public void firstPageErrorRetryThenLoadMoreToTheEnd() {
        loader.fail = true;
        container.setDataLoader(loader);
        idle();
        View error = container.findViewById(R.id.feed_container_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // tap to retry: the first page comes
        loader.fail = false;
        loader.total = 25;
        ((ViewGroup) error).getChildAt(0).performClick();
        idle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(R.id.feed_container_ptr).getVisibility());
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("第1项", ((TextView) list.getChildAt(0)).getText().toString());

        // the end of the list asks for the next page; it fails, the footer says so and paging stops
        loader.fail = true;
        scrollToEnd();
        assertTrue(texts(footer()).contains("错误"));
        assertEquals(21, list.getAdapter().getItemCount());

        // a tap on the footer retries: the last page comes, the footer says there is no more
        loader.fail = false;
        footer().performClick();
        idle();
        scrollToEnd();
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals("第25项", ((TextView) list.findViewHolderForAdapterPosition(24).itemView).getText().toString());
        assertTrue(texts(footer()).contains("没有更多了"));
    }

    @Test
    public void emptyAnswerShowsTheEmptyViewWithItsText() {
        container.setDataLoader(loader);
        idle();
        View empty = container.findViewById(R.id.feed_container_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains("暂无内容"));
        assertEquals(View.INVISIBLE, container.findViewById(R.id.feed_container_ptr).getVisibility());
    }

    @Test
    public void failedPullOnAnEmptiedListClosesTheHeader() throws Exception {
        loader.total = 1;
        container.setDataLoader(loader);
        idle();
        // the only item is deleted; then the person pulls the empty list down and the refresh fails
        container.getFeedAction().removeItem(0);
        idle();
        loader.fail = true;
        PtrFrameLayout ptr = container.findViewById(R.id.feed_container_ptr);
        pullDown(ptr);
        View error = container.findViewById(R.id.feed_container_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // a tap retries: the list is back and its header is closed, ready for the next pull
        loader.fail = false;
        ((ViewGroup) error).getChildAt(0).performClick();
        AppHost.idle(1000);
        assertEquals(View.VISIBLE, ptr.getVisibility());
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void anItemRemovedWithAnimationLeavesNoViewBehind() throws Exception {
        loader.total = 3;
        container.setDataLoader(loader);
        idle();
        assertEquals(4, list.getChildCount());

        container.getFeedAction().removeItemWithAnimation(0);
        AppHost.idle(1000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, list.getChildCount());
    }

    private static void pullDown(View view) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1000, 0));
        // the header springs to its place while the refresh runs
        AppHost.idle(1000);
    }

    private void scrollToEnd() {
        // a person's fling to the end of the list
        list.scrollBy(0, 100000);
        idle();
    }

    private View footer() {
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
