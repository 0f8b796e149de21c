/*
 * Drives the task SDK through its public entry points under Robolectric. Each test registers a
 * task from a JSON string built by task(), then checks the state the SDK keeps, the buoy view's
 * progress text, toasts, started activities and the callback's event log. The callback appends one
 * line per onChanged or onError, so the exact order of status changes is asserted as a single
 * string. BDPTask.INSTANCE_2 is one shared object, while each test uses a distinct action id.
 */
package com.baidu.bdtask.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.baidu.bdtask.BDPTask;
import com.baidu.bdtask.TaskState;
import com.baidu.bdtask.callbacks.TaskCallback;
import com.baidu.bdtask.component.buoy.BuoyComponentFactory;
import com.baidu.bdtask.component.buoy.TaskBuoyViewModel;
import com.baidu.bdtask.component.buoy.times.TimesBuoyComponent;
import com.baidu.bdtask.ctrl.model.TaskStatus;
import com.baidu.bdtask.model.info.TaskInfo;
import com.baidu.bdtask.ui.components.buoy.TaskBuoyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A task registered the way the task scheme registers it runs through the task SDK's middlewares,
 * controller and strategies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskFlowTest {

    /**
     * Recorded in call order; each test gets a new list because JUnit builds a new instance for
     * each test method.
     */
    private final List<String> events = new ArrayList<>();

    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void onChanged(TaskInfo taskInfo, TaskStatus taskStatus) {
            // Line format is "changed <curStatus> <clickNumber>", e.g. "changed 8 1" after the
            // first count.
            events.add("changed " + taskStatus.getCurStatus() + " " + taskStatus.getProcess().getClickNumber());
        }

        @Override
        public void onError(TaskInfo taskInfo, int code, String message) {
            // Only the error code is logged, e.g. "error 305".
            events.add("error " + code);
        }
    };

    private static String task(String actionId, int type, int repeat, String versionLimit) {
        // Only actionId, type, repeat and versionLimit vary; the rule's URL is where the too-old
        // case sends the app, and the response's message is the toast text checked after
        // finishing.
        return "{\"id\":\"t\",\"actionId\":\"" + actionId + "\",\"type\":" + type + ",\"actType\":1,"
                + "\"rule\":{\"versionLimit\":\"" + versionLimit + "\",\"url\":\"https://example.com/update\","
                + "\"repeat\":" + repeat + "},"
                + "\"response\":{\"uiType\":1,\"ui\":{\"message\":\"任务完成\",\"showType\":1}}}";
    }

    @Test
    public void clickTaskCountsOnTheBuoyAndFinishes() {
        // Type 1 with repeat 2, so two counts finish it; the "1.0" limit lets the task register,
        // which the next assertion checks.
        BDPTask.INSTANCE_2.registerTaskWithInfo(task("click", 1, 2, "1.0"), callback);
        TaskState state = BDPTask.INSTANCE_2.findTaskStateByActionIds("click");
        assertNotNull(state);

        // MatrixTaskManager.showTask: a times buoy over the page, one count per show
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        TaskBuoyView buoyView = new TaskBuoyView(RuntimeEnvironment.getApplication());
        // The component and its view model share the registered task's info, so counts made here
        // go to that same task.
        TimesBuoyComponent component = BuoyComponentFactory.createTimesBuoyComponent(
                buoyView, new TaskBuoyViewModel(state.getTaskInfo()), state.getTaskInfo());
        component.attachToWindow(container, null);
        // Each addOnce counts one action for the action id and updates the buoy text to
        // count/repeat, e.g. "1/2".
        component.addOnce("click");
        assertEquals("1/2", buoyView.getProgressText().toString());
        component.addOnce("click");

        // completed: the finish request is answered, its toast shown, and the initiative task is gone
        assertEquals("2/2", buoyView.getProgressText().toString());
        assertEquals("任务完成", firstText(ShadowToast.getLatestToast().getView()));
        // Once finished, the task can no longer be found by its action id.
        assertNull(BDPTask.INSTANCE_2.findTaskStateByActionIds("click"));
        // Each line is status, then click count: the registration (2, 0), the two counts (8, 1 and
        // 8, 2), then 22 and 4 after the repeat of 2 is reached.
        assertEquals("[changed 2 0, changed 8 1, changed 8 2, changed 22 2, changed 4 2]", events.toString());
        component.destroy();
        // destroy() removes the buoy view that attachToWindow added.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void passiveTaskIsSilencedAfterFinishAndRefusesClicks() {
        // Type 2 with repeat 1 and an empty version limit, so a single count finishes it.
        BDPTask.INSTANCE_2.registerTaskWithInfo(task("passive", 2, 1, ""), callback);
        TaskInfo info = BDPTask.INSTANCE_2.findTaskStateByActionIds("passive").getTaskInfo();
        TimesBuoyComponent component = BuoyComponentFactory.createTimesBuoyComponent(
                new TaskBuoyView(RuntimeEnvironment.getApplication()), new TaskBuoyViewModel(info), info);
        component.addOnce("passive");

        TaskState state = BDPTask.INSTANCE_2.findTaskStateByActionIds("passive");
        // The finished task stays registered but disabled, with interrupt error 400 recorded.
        assertEquals(400, state.getTaskStatus().getInterruptErrorNo());
        assertFalse(state.getTaskStatus().isEnable());

        // A count on the disabled task is refused and reported through onError with code 305.
        component.addOnce("passive");
        assertEquals("error 305", events.get(events.size() - 1));
        // Unregistering through the companion removes the state that stayed after finishing.
        BDPTask.Companion.unregisterTaskWithActionId("passive");
        assertNull(BDPTask.INSTANCE_2.findTaskStateByActionIds("passive"));
    }

    @Test
    public void olderAppIsSentToTheTaskUrlInsteadOfRegistering() {
        // With the "99.0" limit the task is not registered in this test, as the next assertion
        // checks.
        BDPTask.INSTANCE_2.registerTaskWithInfo(task("newer", 1, 1, "99.0"), callback);
        assertNull(BDPTask.INSTANCE_2.findTaskStateByActionIds("newer"));
        // Instead the SDK starts an activity whose data is the rule's URL; Robolectric records the
        // intent rather than opening it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/update", opened.getDataString());
        // No onChanged or onError is sent for a task that was never registered.
        assertEquals(0, events.size());
    }

    /**
     * Follows the first child down until it reaches a TextView; a leaf of another type fails the
     * ViewGroup cast, and a missing child fails on getChildAt.
     */
    private static String firstText(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        return firstText(((android.view.ViewGroup) view).getChildAt(0));
    }
}
