package com.gardelor.pumadroid_t5;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the user's answers to the dialogs a step opens, for the start command and the tests.
 * {@link #queue} is called before the step: the app's modal dialogs (lib/DlgModal) block in a
 * nested Looper.loop() (see ModalLoops), so the answers are posted to the main looper and run
 * inside it.
 * Each answer goes to the dialog on top once it is one that opened since the previous answer (or
 * the queueing): on DlgNumeric's keypad the text is always typed and confirmed; else the button
 * with that text is pressed (a checkbox is toggled and its dialog takes the next answer), else
 * the list item with that text is chosen, else the text is typed (the dialog's fields split on
 * spaces, a date dd.MM.yyyy or a time HH:mm) and the dialog confirmed.
 */
final class Answers {
    /** Where dialogs and toasts are printed; the start command prints them, tests don't. */
    static Consumer<String> out = s -> { };

    private static final ArrayDeque<String> pending = new ArrayDeque<>();
    private static final Set<Dialog> printed = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Set<Dialog> before = Collections.newSetFromMap(new IdentityHashMap<>());
    private static volatile boolean answering;
    private static Thread watcher;
    private static int toasts;
    /**
     * Set by the start command while a step runs: a dialog it opened and left unanswered 20 s is
     * cancelled; in tests (0) a dialog left unanswered 30 s is.
     */
    static volatile long stepStarted;

    private Answers() {}

    /**
     * Queues answers for the dialogs the next step opens. A watcher thread posts each answer to the
     * main looper once its dialog shows, which also wakes a nested Looper.loop().
     */
    static synchronized void queue(String... texts) {
        if (pending.isEmpty()) {
            before.clear();
            before.addAll(showing());
        }
        Collections.addAll(pending, texts);
        if (watcher != null) return;
        watcher = new Thread(() -> {
            Dialog seen = null;
            long seenAt = 0;
            while (true) {
                Dialog dlg = top();
                if (dlg != seen) {
                    seen = dlg;
                    seenAt = System.currentTimeMillis();
                }
                synchronized (Answers.class) {
                    if (!answering && dlg != null && !pending.isEmpty() && !before.contains(dlg)) {
                        final String text = pending.poll();
                        answering = true;
                        seenAt = System.currentTimeMillis();
                        before.clear();
                        before.addAll(showing());
                        new Handler(Looper.getMainLooper()).post(() -> {
                            report();
                            out.accept("   answer " + text);
                            // a list choice of lib/DlgModal throws from its dismiss listener, right here;
                            // a button's dismiss is queued: the next answer waits until it has run
                            try {
                                // a checkbox ticked leaves its dialog for the next answer
                                if (answer(dlg, text)) {
                                    synchronized (Answers.class) {
                                        before.remove(dlg);
                                    }
                                }
                            } finally {
                                new Handler(Looper.getMainLooper()).post(() -> answering = false);
                            }
                        });
                    } else if (!answering && dlg != null && (pending.isEmpty() || before.contains(dlg)) && (stepStarted > 0 ? seenAt > stepStarted : stepStarted == 0)
                            && System.currentTimeMillis() - seenAt > (stepStarted > 0 ? 20000 : 30000)) {
                        // A modal dialog no answer fits would block the run for ever; the answers left are dropped.
                        answering = true;
                        final String left = pending.isEmpty() ? "" : ", answers left: " + String.join("; ", pending);
                        pending.clear();
                        new Handler(Looper.getMainLooper()).post(() -> {
                            report();
                            out.accept("   no answer given: dialog cancelled" + left);
                            System.err.println("Answers: no answer given, dialog cancelled: " + shadowOf(dlg).getTitle());
                            try {
                                dlg.cancel();
                            } finally {
                                answering = false;
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "answers");
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Drops the answers no dialog took (and one posted to a main looper that was reset since). */
    static synchronized void clear() {
        if (!pending.isEmpty()) out.accept("   answers left: " + String.join("; ", pending));
        pending.clear();
        answering = false;
    }

    /** Prints the dialogs that opened and the toasts shown since the last call. */
    static void report() {
        for (Dialog dlg : ShadowDialog.getShownDialogs()) {
            if (dlg.isShowing() && !(dlg instanceof ProgressDialog) && printed.add(dlg)) print(dlg);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.accept("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The dialog on top: the last one shown that is still showing, waits left out. */
    static Dialog top() {
        List<Dialog> shown = showing();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private static List<Dialog> showing() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dlg : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dlg.isShowing() && !(dlg instanceof ProgressDialog)) shown.add(dlg);
        }
        return shown;
    }

    private static void print(Dialog dlg) {
        out.accept("   [dialog " + dlg.getClass().getSimpleName() + "] " + (shadowOf(dlg).getTitle() == null ? "" : shadowOf(dlg).getTitle()));
        StartApp.print(dlg.getWindow().getDecorView(), "      ", out);
    }

    /** Answers the dialog; true when the answer toggled one of its checkboxes and it stays. */
    private static boolean answer(Dialog dlg, String text) {
        View root = dlg.getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        View ok = button(root, "btnOK");
        if (ok != null && button(root, "btnKey1") != null) {
            // a keypad answer is always typed on its keys, never taken as the press of one key
            button(root, "btnKeyC").performClick();
            for (char c : text.toCharArray()) {
                View key = c == '.' || c == ',' ? button(root, "btnKeyDP") : button(root, "btnKey" + c);
                if (key != null) key.performClick();
            }
            ok.performClick();
            return false;
        }
        for (View v : views) {
            if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equalsIgnoreCase(text)) {
                v.performClick();
                return v instanceof CompoundButton;
            }
        }
        for (View v : views) {
            if (v instanceof AdapterView && v.isShown()) {
                AdapterView<?> list = (AdapterView<?>) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (StartApp.texts(row).equalsIgnoreCase(text) || String.valueOf(list.getAdapter().getItem(i)).equalsIgnoreCase(text)) {
                        list.performItemClick(row, i, list.getAdapter().getItemId(i));
                        return false;
                    }
                }
            }
        }
        if (dlg instanceof DatePickerDialog) {
            String[] d = text.split("\\.");
            ((DatePickerDialog) dlg).updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
            ((DatePickerDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return false;
        }
        if (dlg instanceof TimePickerDialog) {
            String[] t = text.split(":");
            ((TimePickerDialog) dlg).updateTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
            ((TimePickerDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return false;
        }
        List<EditText> fields = new ArrayList<>();
        for (View v : views) {
            if (v instanceof EditText && v.isShown() && v.isEnabled()) fields.add((EditText) v);
        }
        String[] parts = text.split(" ", Math.max(1, fields.size()));
        for (int i = 0; i < parts.length && i < fields.size(); i++) {
            fields.get(fields.size() - parts.length + i).setText(parts[i]);
        }
        if (dlg instanceof AlertDialog && ((AlertDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            ((AlertDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            for (String id : new String[] {"btnOK", "btnTamam", "btnKaydet"}) {
                if (button(root, id) != null) {
                    button(root, id).performClick();
                    return false;
                }
            }
        }
        return false;
    }

    private static View button(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        return res == 0 ? null : root.findViewById(res);
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
