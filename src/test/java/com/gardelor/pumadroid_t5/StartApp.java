package com.gardelor.pumadroid_t5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, with Robolectric as the host: ActSplash, then each screen
 * it starts, printing which screen opened and the texts its views show. Not one of CI's tests:
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's part: a device has an ANDROID_ID, which the app takes as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Activity screen = Robolectric.buildActivity(ActSplash.class).setup().get();
        show(screen);

        for (int i = 0; i < 5; i++) {
            Intent next = nextStarted(screen, 10000);
            if (next == null) return;
            System.out.println("-> " + next.getAction() + (next.getExtras() == null ? "" : " " + next.getExtras()));
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target == null) {
                System.out.println("   no screen answers " + next.getAction());
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            show(screen);
        }
    }

    // The intent the screen started, waiting for its worker threads.
    private static Intent nextStarted(Activity screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent it = shadowOf(screen).getNextStartedActivity();
            if (it != null) return it;
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            String name = (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println("   " + (name.isEmpty() ? "" : name + " ") + "[" + v.getClass().getSimpleName() + (v.isEnabled() ? "" : ", disabled") + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
