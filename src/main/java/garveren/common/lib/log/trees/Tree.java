package garveren.common.lib.log.trees;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base for log destinations. v/d/i/w/e/alert map to priorities 2..7 and all end in the abstract
 * log.
 */
public abstract class Tree {
    /**
     * Static, so this threshold applies to every Tree at once. The default of 2 lets all levels
     * through.
     */
    private static int minLogLevel = 2;

    public static void setMinLogLevel(int level) {
        minLogLevel = level;
    }

    /**
     * A per-thread tag that covers one log call only; getTag clears it once read.
     */
    final ThreadLocal<String> explicitTag = new ThreadLocal<>();

    String getTag() {
        String tag = explicitTag.get();
        if (tag != null) {
            explicitTag.remove();
        }
        return tag;
    }

    public void v(String message, Object... args) {
        prepareLog(2, null, message, args);
    }

    public void v(Throwable t, String message, Object... args) {
        prepareLog(2, t, message, args);
    }

    public void v(Throwable t) {
        prepareLog(2, t, null);
    }

    public void d(String message, Object... args) {
        prepareLog(3, null, message, args);
    }

    public void d(Throwable t, String message, Object... args) {
        prepareLog(3, t, message, args);
    }

    public void d(Throwable t) {
        prepareLog(3, t, null);
    }

    public void i(String message, Object... args) {
        prepareLog(4, null, message, args);
    }

    public void i(Throwable t, String message, Object... args) {
        prepareLog(4, t, message, args);
    }

    public void i(Throwable t) {
        prepareLog(4, t, null);
    }

    public void w(String message, Object... args) {
        prepareLog(5, null, message, args);
    }

    public void w(Throwable t, String message, Object... args) {
        prepareLog(5, t, message, args);
    }

    public void w(Throwable t) {
        prepareLog(5, t, null);
    }

    public void e(String message, Object... args) {
        prepareLog(6, null, message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        prepareLog(6, t, message, args);
    }

    public void e(Throwable t) {
        prepareLog(6, t, null);
    }

    public void alert(String message, Object... args) {
        prepareLog(7, null, message, args);
    }

    public void alert(Throwable t, String message, Object... args) {
        prepareLog(7, t, message, args);
    }

    public void alert(Throwable t) {
        prepareLog(7, t, null);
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
        // The tag is taken before the level check, so a filtered call still consumes it and it
        // never carries over to the next log on this thread.
        String tag = getTag();
        if (!isLoggable(priority)) return;

        // An empty message counts as missing. Without a throwable nothing is logged; with one, the
        // stack trace becomes the message.
        if (message != null && message.length() == 0) {
            message = null;
        }

        if (message == null) {
            if (t == null) return;
            message = getStackTraceString(t);
        } else {
            // Formatting runs only when args are given, so a message with a literal '%' and no
            // args passes unchanged.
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

    protected String formatMessage(String message, Object[] args) {
        return String.format(message, args);
    }

    private String getStackTraceString(Throwable throwable) {
        // Initial buffer capacity only; the writer grows for longer traces.
        final int STACK_TRACE_LENGTH = 256;
        StringWriter sw = new StringWriter(STACK_TRACE_LENGTH);
        PrintWriter pw = new PrintWriter(sw, false);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
