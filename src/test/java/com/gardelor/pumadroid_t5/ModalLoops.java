package com.gardelor.pumadroid_t5;

import android.os.Looper;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * The host's part for the app's modal dialogs (lib/DlgModal, the ProgressDialog waits): they run a
 * nested Looper.loop() on the main thread and leave it by throwing from a dismiss listener. On a
 * device the throw reaches the app's catch block; Robolectric 4.18.1's paused looper instead marks
 * the main looper CRASHED and blocks. {@link #install} starts a daemon thread that sets such a
 * crashed main looper back to PAUSED and wakes it, keeping its queued messages, so the nested
 * Looper.loop() returns and the app goes on after its catch block as it would on a device.
 * Reaches into Robolectric internals by reflection (LooperControlService), so it is tied to 4.18.1.
 */
final class ModalLoops {
    private static Object watched;

    private ModalLoops() {}

    static synchronized void install() throws ReflectiveOperationException {
        Answers.clear();
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        Object shadowLooper = Shadow.extract(Looper.getMainLooper());
        Field f = shadowLooper.getClass().getDeclaredField("looperControlService");
        f.setAccessible(true);
        final Object service = f.get(shadowLooper);
        if (service == watched) return;
        watched = service;
        Class<?> cls = service.getClass();
        final Method isCrashed = declared(cls.getDeclaredMethod("isCrashed"));
        final Field lock = declared(cls.getDeclaredField("lock"));
        final Field state = declared(cls.getDeclaredField("state"));
        final Field controlQueue = declared(cls.getDeclaredField("controlQueue"));
        final Object paused = Enum.valueOf(state.getType().asSubclass(Enum.class), "PAUSED");
        final Constructor<?> wake = declared(Class.forName(cls.getName() + "$EmptyCancelableFuture").getDeclaredConstructor());
        Thread t = new Thread(() -> {
            try {
                while (watched == service) {
                    if ((Boolean) isCrashed.invoke(service)) {
                        synchronized (lock.get(service)) {
                            state.set(service, paused);
                        }
                        @SuppressWarnings("unchecked")
                        BlockingQueue<Object> queue = (BlockingQueue<Object>) controlQueue.get(service);
                        queue.add(wake.newInstance());
                    }
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Robolectric internals changed", e);
            }
        }, "modal-loops");
        t.setDaemon(true);
        t.start();
    }

    private static <T extends java.lang.reflect.AccessibleObject> T declared(T member) {
        member.setAccessible(true);
        return member;
    }
}
