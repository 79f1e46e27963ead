package garveren.common.lib.log;

import android.util.Log;

/**
 * Logging entry of the library. LogFileOperations reports its own failures here, so errors go to
 * android.util.Log and not to the log file.
 */
public final class LogH {
    private static final String TAG = "COMMON";

    private LogH() {
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
