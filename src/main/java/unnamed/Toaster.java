package unnamed;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short message to the user.
 */
public class Toaster {

    /**
     * Toast needs a thread with a Looper. The callers here run it on the main thread.
     */
    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
