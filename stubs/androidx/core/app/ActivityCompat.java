/*
 * Stand-in for androidx.core's ActivityCompat, which no registry here serves: only the members the
 * code calls, over the platform's own permission calls.
 */
package androidx.core.app;

import android.app.Activity;
import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
