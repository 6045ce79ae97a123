/*
 * Shows short toasts through the application instance, so callers need no activity.
 */
package unnamed;

import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast through the application context, so any thread-free caller may use it.
     */
    public static void show(CharSequence text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
