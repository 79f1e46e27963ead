/*
 * Stand-in for androidx.core's ContextCompat, which no registry here serves: only the member the
 * app calls, over the platform's own permission check.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
