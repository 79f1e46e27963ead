package com.gardelor.pumadroid_t5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Starts the app the way Android does, with Robolectric as the host and the stand-in server on
 * 127.0.0.1: ActSplash, then each screen it starts, printing which screen opened and the texts its
 * views show. The system property "steps" then plays a user, steps split by ';' (see README):
 * type, click, longclick, select, tap, back, answer, start and restart. After each step it prints
 * the dialogs and toasts that showed, follows a screen the step started and returns to the screen
 * below when that one closes. Not one of CI's tests: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final ArrayDeque<Screen> screens = new ArrayDeque<>();
    private final Map<String, String> printed = new HashMap<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        ShadowActivity.IntentForResult started;
        String shown;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    @Test
    public void start() throws Exception {
        // The host's part: a device has an ANDROID_ID, which the app takes as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        StandInServer.start();
        PosHost.install();
        PrinterHost.install();
        gps();
        ModalLoops.install();
        Answers.out = System.out::println;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("   " + t.getName() + " failed: " + e));
        Answers.queue(); // starts the watcher that also cancels a dialog left unanswered

        launch(new Intent(RuntimeEnvironment.getApplication(), ActSplash.class));
        List<String> steps = new ArrayList<>();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) steps.add(step.trim());
        }
        for (int s = 0; s < steps.size(); s++) {
            String step = steps.get(s);
            if (step.startsWith("answer ")) continue;
            System.out.println("> " + step);
            Answers.stepStarted = System.currentTimeMillis();
            // Answers that follow a step are queued before it runs: a modal dialog blocks inside it.
            for (int a = s + 1; a < steps.size() && steps.get(a).startsWith("answer "); a++) {
                Answers.queue(steps.get(a).substring(7));
            }
            String[] part = step.split(" ", 3);
            if (part[0].equals("restart")) {
                for (Dialog dlg : ShadowDialog.getShownDialogs()) dlg.dismiss();
                screens.clear();
                launch(new Intent(RuntimeEnvironment.getApplication(), ActSplash.class));
                Answers.clear();
                continue;
            }
            if (part[0].equals("gps")) {
                lat = Double.parseDouble(part[1]);
                lon = Double.parseDouble(part[2]);
                continue;
            }
            if (part[0].equals("start")) {
                Intent it = new Intent(part[1]);
                for (String kv : part.length > 2 ? part[2].split(" ") : new String[0]) {
                    String[] e = kv.split("=", 2);
                    if (e[1].matches("-?\\d+")) it.putExtra(e[0], Long.parseLong(e[1])); else it.putExtra(e[0], e[1]);
                }
                launch(it);
                Answers.clear();
                continue;
            }
            if (screens.isEmpty()) {
                System.out.println("   no screen is open");
                return;
            }
            Activity screen = screens.peek().controller.get();
            // A touch or key reaches the screen through Activity's dispatch, which tells it first.
            screen.onUserInteraction();
            View target = part.length > 1 ? find(screen, part[1]) : null;
            if (part.length > 1 && target == null) {
                System.out.println("   no view " + part[1] + " on the screen or the dialog on top");
                continue;
            }
            if (part[0].equals("back")) {
                Dialog top = Answers.top();
                if (top != null) top.onBackPressed(); else screen.onBackPressed();
            } else if (part[0].equals("type")) {
                ((TextView) target).setText(part.length > 2 ? part[2] : "");
            } else if (part[0].equals("click")) {
                target.performClick();
            } else if (part[0].equals("longclick")) {
                target.performLongClick();
            } else if (part[0].equals("select")) {
                Spinner spn = (Spinner) target;
                for (int i = 0; i < spn.getAdapter().getCount(); i++) {
                    if (texts(spn.getAdapter().getView(i, null, spn)).equals(part[2])) spn.setSelection(i);
                }
            } else if (part[0].equals("tap")) {
                String[] rowView = part[2].split(" ");
                AdapterView<?> list = (AdapterView<?>) target;
                int row = Integer.parseInt(rowView[0]);
                View v = list.getAdapter().getView(row, null, (ViewGroup) list);
                if (rowView.length > 1) {
                    v.findViewById(screen.getResources().getIdentifier(rowView[1], "id", screen.getPackageName())).performClick();
                } else {
                    list.performItemClick(v, row, list.getAdapter().getItemId(row));
                }
            } else {
                System.out.println("   unknown step");
            }
            settle(20);
            Answers.stepStarted = 0;
            Answers.clear();
        }
    }

    // The host's part for the device's GPS: location allowed, and a fix at the device's place every
    // half second, which answers the app's position requests. The step "gps <lat> <lon>" moves it.
    private static volatile double lat = 41.0082, lon = 28.9784;

    private static void gps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Thread t = new Thread(() -> {
            while (true) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(lat);
                    fix.setLongitude(lon);
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(lm).simulateLocation(fix);
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "gps");
        t.setDaemon(true);
        t.start();
    }

    // A view of the dialog on top, else of the screen.
    private static View find(Activity screen, String id) {
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        Dialog top = Answers.top();
        View v = top == null ? null : top.findViewById(res);
        return v != null ? v : screen.findViewById(res);
    }

    private void launch(Intent first) throws Exception {
        if (open(first)) settle(100);
    }

    // Starts the screen that answers the intent, as Android would; false when none does.
    private boolean open(Intent it) throws Exception {
        System.out.println("-> " + (it.getAction() != null ? it.getAction() : it.getComponent().getShortClassName()) + (it.getData() == null ? "" : " " + it.getData()) + (it.getExtras() == null ? "" : " " + it.getExtras()));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0);
        if (target == null) {
            System.out.println("   no screen answers " + it.getAction());
            return false;
        }
        if (!screens.isEmpty()) screens.peek().controller.pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
        Screen screen = new Screen(Robolectric.buildActivity(cls, new Intent(it)).setup());
        screens.push(screen);
        show(screen);
        return true;
    }

    // Waits for the step's work (worker threads, waits), prints the dialogs and toasts that showed,
    // follows the screens it started and returns below the ones that closed.
    private void settle(int least) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Answers.report();
            boolean busy = false;
            for (Dialog dlg : ShadowDialog.getShownDialogs()) busy |= dlg instanceof ProgressDialog && dlg.isShowing();
            Screen top = screens.peek();
            if (top == null) return;
            ShadowActivity.IntentForResult next = shadowOf(top.controller.get()).getNextStartedActivityForResult();
            if (next != null) {
                top.started = next;
                open(next.intent);
                i = 0;
            } else if (screens.stream().skip(1).anyMatch(b -> b.controller.get().isFinishing())) {
                screens.removeIf(b -> b != top && b.controller.get().isFinishing());
            } else if (top.controller.get().isFinishing()) {
                screens.pop();
                System.out.println("   " + top.controller.get().getClass().getSimpleName() + " closed");
                top.controller.pause().stop().destroy();
                Screen below = screens.peek();
                if (below == null) return;
                if (below.started != null && below.started.requestCode >= 0) {
                    shadowOf(below.controller.get()).receiveResult(below.started.intent, shadowOf(top.controller.get()).getResultCode(), shadowOf(top.controller.get()).getResultIntent());
                }
                below.controller.restart().resume();
                show(below);
                i = 0;
            } else if (!busy && i > least) {
                break;
            }
            Thread.sleep(50);
        }
        printouts();
        // The screen again when the step changed what it shows.
        if (!screens.isEmpty() && !texts(screens.peek()).equals(screens.peek().shown)) show(screens.peek());
    }

    // What reached the printers since the last step.
    private void printouts() {
        for (Map.Entry<String, String> e : PrinterHost.printed().entrySet()) {
            String before = printed.getOrDefault(e.getKey(), "");
            if (!e.getValue().equals(before)) {
                System.out.println("   printed on " + e.getKey() + ":\n" + (e.getValue().startsWith(before) ? e.getValue().substring(before.length()) : e.getValue()));
                printed.put(e.getKey(), e.getValue());
            }
        }
    }

    private static void show(Screen screen) {
        Answers.out.accept("== " + screen.controller.get().getClass().getSimpleName() + " ==");
        Answers.out.accept(screen.shown = texts(screen));
    }

    private static String texts(Screen screen) {
        StringBuilder sb = new StringBuilder();
        print(screen.controller.get().getWindow().getDecorView(), "   ", line -> sb.append(sb.length() > 0 ? "\n" : "").append(line));
        return sb.toString();
    }

    // The texts a view shows: text views with their id, a list's rows, a spinner's choice.
    static void print(View v, String indent, Consumer<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) + " " : "";
        String kind = "[" + v.getClass().getSimpleName() + (v.isEnabled() ? "" : ", disabled") + "] ";
        if (v instanceof Spinner) {
            out.accept(indent + name + kind + (((Spinner) v).getSelectedView() == null ? "" : texts(((Spinner) v).getSelectedView())));
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            out.accept(indent + name + kind + list.getAdapter().getCount() + " rows");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.accept(indent + "   " + i + ": " + texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
                if (v instanceof ExpandableListView) {
                    ExpandableListAdapter e = ((ExpandableListView) v).getExpandableListAdapter();
                    for (int c = 0; c < e.getChildrenCount(i); c++) out.accept(indent + "      " + texts(e.getChildView(i, c, false, null, (ViewGroup) v)));
                }
            }
        } else if (v instanceof TextView) {
            out.accept(indent + name + kind + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent, out);
        }
    }

    // The visible texts of a row, joined by " | ".
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }
}
