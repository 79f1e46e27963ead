/*
 * Front end of a pluggable logger: every level method (v, d, i, w, e, alert) and each log overload
 * funnel into prepareLog, which filters by a minimum priority, builds the final text and hands it
 * to the abstract log that a subclass implements as the real output. The threshold is static, so
 * setMinLogLevel changes it for every Tree at once. A tag put in explicitTag is read and cleared
 * on each call, so it applies only to the next log on that thread.
 */
package garveren.common.lib.log.trees;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class Tree {
    /**
     * Defaults to verbose, so every priority passes until raised; for example, setting Log.WARN
     * drops all v, d and i calls while w, e and alert still reach log.
     */
    private static int minLogLevel = Log.VERBOSE;

    public static void setMinLogLevel(int level) {
        minLogLevel = level;
    }

    final ThreadLocal<String> explicitTag = new ThreadLocal<>();

    /**
     * Removes the tag as it reads it, so a tag never sticks to later calls; returns null when none
     * was set on this thread.
     */
    String getTag() {
        String tag = explicitTag.get();
        if (tag != null) {
            explicitTag.remove();
        }
        return tag;
    }

    public void v(String message, Object... args) {
        prepareLog(Log.VERBOSE, null, message, args);
    }

    public void v(Throwable t, String message, Object... args) {
        prepareLog(Log.VERBOSE, t, message, args);
    }

    public void v(Throwable t) {
        prepareLog(Log.VERBOSE, t, null);
    }

    public void d(String message, Object... args) {
        prepareLog(Log.DEBUG, null, message, args);
    }

    public void d(Throwable t, String message, Object... args) {
        prepareLog(Log.DEBUG, t, message, args);
    }

    public void d(Throwable t) {
        prepareLog(Log.DEBUG, t, null);
    }

    public void i(String message, Object... args) {
        prepareLog(Log.INFO, null, message, args);
    }

    public void i(Throwable t, String message, Object... args) {
        prepareLog(Log.INFO, t, message, args);
    }

    public void i(Throwable t) {
        prepareLog(Log.INFO, t, null);
    }

    public void w(String message, Object... args) {
        prepareLog(Log.WARN, null, message, args);
    }

    public void w(Throwable t, String message, Object... args) {
        prepareLog(Log.WARN, t, message, args);
    }

    public void w(Throwable t) {
        prepareLog(Log.WARN, t, null);
    }

    public void e(String message, Object... args) {
        prepareLog(Log.ERROR, null, message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        prepareLog(Log.ERROR, t, message, args);
    }

    public void e(Throwable t) {
        prepareLog(Log.ERROR, t, null);
    }

    public void alert(String message, Object... args) {
        prepareLog(Log.ASSERT, null, message, args);
    }

    public void alert(Throwable t, String message, Object... args) {
        prepareLog(Log.ASSERT, t, message, args);
    }

    public void alert(Throwable t) {
        prepareLog(Log.ASSERT, t, null);
    }

    public void log(int priority, String message, Object... args) {
        prepareLog(priority, null, message, args);
    }

    public void log(int priority, Throwable t, String message, Object... args) {
        prepareLog(priority, t, message, args);
    }

    public void log(int priority, Throwable t) {
        prepareLog(priority, t, null);
    }

    private boolean isLoggable(int priority) {
        return priority >= minLogLevel;
    }

    private void prepareLog(int priority, Throwable t, String message, Object... args) {
        // The tag is taken before the priority check so that it is consumed even when this call is
        // filtered out; otherwise it would attach to the next logged call on the thread.
        String tag = getTag();
        if (!isLoggable(priority)) return;

        // An empty message is treated like a missing one, so an exception logged with "" still
        // produces its stack trace.
        if (message != null && message.length() == 0) {
            message = null;
        }

        if (message == null) {
            // With neither a message nor a throwable there is nothing to write, and the subclass
            // is not called.
            if (t == null) return;
            // The throwable itself is still passed on to log alongside its trace text.
            message = getStackTraceString(t);
        } else {
            // Formatting runs only when arguments are given, so a message containing a literal %
            // is passed through untouched when no args follow it.
            if (args != null && args.length > 0) {
                message = formatMessage(message, args);
            }
        }
        log(priority, tag, message, t);
    }

    /**
     * Write a log message to its destination. Called for all level-specific methods by default.
     *
     * @param priority Log level, from 2 (verbose) to 7 (alert).
     * @param tag      Explicit or inferred tag. May be {@code null}.
     * @param message  Formatted log message. May be {@code null}, but then {@code t} will not be.
     * @param t        Accompanying exceptions. May be {@code null}, but then {@code message} will not be.
     */
    protected abstract void log(int priority, String tag, String message, Throwable t);

    /**
     * Subclasses may override this to change how arguments are merged; the default applies
     * String.format with the message as the pattern.
     */
    protected String formatMessage(String message, Object[] args) {
        return String.format(message, args);
    }

    /**
     * Prints the full trace, including causes, into an in-memory writer; 256 is only the initial
     * buffer size, and the buffer grows as needed.
     */
    private String getStackTraceString(Throwable throwable) {
        final int STACK_TRACE_LENGTH = 256;
        StringWriter sw = new StringWriter(STACK_TRACE_LENGTH);
        PrintWriter pw = new PrintWriter(sw, false);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
