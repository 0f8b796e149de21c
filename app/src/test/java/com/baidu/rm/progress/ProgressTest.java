/*
 * Exercises the progress framework with in-memory loaders. Loader is a StaticProgressProvider
 * driven by direct calls, and Events records every callback as text, so the tests compare those
 * lists. They show what a receiver hears depending on when it attaches, that a detached provider
 * stays silent, and how CombineProgressProvider merges its parts.
 */
package com.baidu.rm.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baidu.minivideo.app.feature.basefunctions.progress.WaitProgressProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /** A package loader as the app's loaders are: progress and end come from notify calls. */
    static class Loader extends StaticProgressProvider {
        /**
         * getProgress and isCompleted read these fields. A receiver attached later sees the
         * current value in its start event, and once done is set it hears only the completion.
         */
        float progress;
        boolean done;

        void progress(float p) {
            progress = p;
            notifyOnProgress(p);
        }

        void complete() {
            progress = 1f;
            done = true;
            notifyOnComplete();
        }

        @Override
        public float getProgress() {
            return progress;
        }

        @Override
        public boolean isCompleted() {
            return done;
        }
    }

    static class Events implements ProgressReceiver {
        /**
         * Each callback becomes one string such as "start 0.5", so the whole order of events is
         * checked with a single toString comparison.
         */
        final List<String> list = new ArrayList<>();

        @Override
        public void onStart(ProgressProvider provider, float progress) {
            list.add("start " + progress);
        }

        @Override
        public void onProgress(ProgressProvider provider, float progress) {
            list.add("progress " + progress);
        }

        @Override
        public void onComplete(ProgressProvider provider) {
            list.add("complete");
        }

        @Override
        public void onFail(ProgressProvider provider) {
            list.add("fail");
        }
    }

    @Test
    public void lateReceiverSeesStartProgressAndEnd() {
        Loader loader = new Loader();
        Events early = new Events();
        loader.newProgressProvider().attach(early);
        // Progress reaches 0.5 before the second provider exists: early hears it as progress,
        // while late's start event carries 0.5.
        loader.progress(0.5f);

        Events late = new Events();
        ProgressProvider lateProvider = loader.newProgressProvider();
        lateProvider.attach(late);
        loader.progress(0.75f);
        loader.complete();

        assertEquals("[start 0.0, progress 0.5, progress 0.75, complete]", early.list.toString());
        assertEquals("[start 0.5, progress 0.75, complete]", late.list.toString());

        // attached after the end: told at once; a detached provider hears nothing more
        Events after = new Events();
        loader.newProgressProvider().attach(after);
        assertEquals("[complete]", after.list.toString());
        // After detach, even a fail notification leaves late's list unchanged.
        lateProvider.detach();
        loader.notifyOnFail();
        assertEquals("[start 0.5, progress 0.75, complete]", late.list.toString());
    }

    @Test
    public void combinedProgressEndsWhenAllPartsEndAndFailsOnFirstFailure() {
        Loader engine = new Loader();
        WaitProgressProvider wait = new WaitProgressProvider(100f, 50f, 10L);
        Events events = new Events();
        new CombineProgressProvider(engine.newProgressProvider(), wait).attach(events);

        // Lets the wait part run for 100 ms. The expected list shows the combined provider has
        // reported progress 0.5 by the time the engine moves.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        engine.progress(0.5f);
        assertEquals("progress 0.75", events.list.get(events.list.size() - 1));
        engine.complete();
        assertEquals("[start 0.0, progress 0.5, progress 0.75, complete]", events.list.toString());

        Loader a = new Loader();
        Loader b = new Loader();
        Events failed = new Events();
        new CombineProgressProvider(a.newProgressProvider(), b.newProgressProvider()).attach(failed);
        // a fails first, so the combined provider reports fail once and ignores the later
        // completes of b and a; no complete follows.
        a.notifyOnFail();
        b.complete();
        a.complete();
        assertEquals("[start 0.0, fail]", failed.list.toString());
        // Nothing stays queued on the main looper after the failure.
        assertTrue(Looper.getMainLooper().getQueue().isIdle());
    }
}
