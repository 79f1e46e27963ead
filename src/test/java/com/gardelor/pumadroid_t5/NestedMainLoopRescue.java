package com.gardelor.pumadroid_t5;

import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.shadow.api.Shadow;

/**
 * Test-only helper for code that runs a nested {@code Looper.loop()} on the main thread and
 * leaves it by throwing from a callback (e.g. an OnDismissListener).
 *
 * <p>In Robolectric 4.18.x, {@code ShadowPausedLooper.loop()} wraps the real loop; when an
 * exception escapes a loop running on the <em>main</em> looper it does not rethrow it but marks
 * the main looper CRASHED and blocks in {@code LooperControlService.crashed()} until the looper
 * is reset (normally by the next test). On the test's own main thread that is a dead-lock.
 *
 * <p>{@link #arm} starts a daemon thread that waits for that CRASHED state and then resets the
 * main looper's control service; the blocked {@code Looper.loop()} call then returns normally
 * (the app's catch block is not entered, but the code after it runs). The reset also clears the
 * recorded uncaught exception and any messages still queued on the main looper.
 * Uses Robolectric internals by reflection (field looperControlService, methods isCrashed and
 * reset of the package-private LooperControlService).
 */
final class NestedMainLoopRescue {
    private final AtomicBoolean fired = new AtomicBoolean();
    private Thread thread;

    private NestedMainLoopRescue() {}

    /** True once the rescue thread saw the CRASHED main looper and reset it. */
    boolean fired() {
        return fired.get();
    }

    void join(long millis) throws InterruptedException {
        thread.join(millis);
    }

    static NestedMainLoopRescue arm(final long timeoutMillis) {
        final NestedMainLoopRescue rescue = new NestedMainLoopRescue();
        try {
            Object shadowLooper = Shadow.extract(Looper.getMainLooper());
            Field f = shadowLooper.getClass().getDeclaredField("looperControlService");
            f.setAccessible(true);
            final Object service = f.get(shadowLooper);
            final Method isCrashed = service.getClass().getDeclaredMethod("isCrashed");
            isCrashed.setAccessible(true);
            final Method reset = service.getClass().getDeclaredMethod("reset");
            reset.setAccessible(true);
            rescue.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
                    try {
                        while (!(Boolean) isCrashed.invoke(service)) {
                            if (System.nanoTime() > deadline) {
                                return;
                            }
                            Thread.sleep(2);
                        }
                        reset.invoke(service);
                        rescue.fired.set(true);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }, "nested-main-loop-rescue");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric internals changed", e);
        }
        rescue.thread.setDaemon(true);
        rescue.thread.start();
        return rescue;
    }
}
