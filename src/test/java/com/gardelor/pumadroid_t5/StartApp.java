package com.gardelor.pumadroid_t5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * Starts the app the way Android does, with Robolectric as the host and the stand-in server on
 * 127.0.0.1: ActSplash, then each screen it starts, printing which screen opened and the texts its
 * views show. The system property "steps" then plays a user, steps split by ';':
 * "type <id> <text>", "click <id>" (prints the dialog the job ends with) and "restart".
 * Not one of CI's tests: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's part: a device has an ANDROID_ID, which the app takes as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        StandInServer.start();

        Activity screen = launch();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] part = step.trim().split(" ", 3);
            System.out.println("> " + step.trim());
            if (part[0].equals("restart")) {
                screen = launch();
            } else if (screen == null || part.length < 2) {
                return;
            } else if (part[0].equals("type")) {
                ((TextView) find(screen, part[1])).setText(part.length > 2 ? part[2] : "");
            } else if (part[0].equals("click")) {
                find(screen, part[1]).performClick();
                screen = settle(screen);
            }
        }
    }

    private static View find(Activity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    // ActSplash and the screens it starts, in turn; the last one that opened.
    private static Activity launch() throws Exception {
        Activity screen = Robolectric.buildActivity(ActSplash.class).setup().get();
        show(screen);
        for (Intent next = nextStarted(screen, 10000); next != null; next = nextStarted(screen, 1000)) {
            System.out.println("-> " + next.getAction() + (next.getExtras() == null ? "" : " " + next.getExtras()));
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target == null) {
                System.out.println("   no screen answers " + next.getAction());
                return null;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            show(screen);
        }
        return screen;
    }

    // Waits for the job a click started: prints the dialog it ends with and closes it.
    private static Activity settle(Activity screen) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            if (dlg != null && dlg != before && !(dlg instanceof ProgressDialog) && dlg.isShowing()) {
                System.out.println("   [" + shadowOf(dlg).getTitle() + "] " + shadowOf(dlg).getMessage());
                dlg.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
                break;
            }
            if (i > 10 && !(dlg instanceof ProgressDialog && dlg.isShowing())) break;
            Thread.sleep(50);
        }
        if (screen.isFinishing()) {
            System.out.println("   " + screen.getClass().getSimpleName() + " closed");
            return null;
        }
        return screen;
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
