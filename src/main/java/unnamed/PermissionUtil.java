/*
 * Wraps Android runtime permission requests in a builder. with makes one instance per activity,
 * and runtime gives a RuntimeRequest that gathers the permissions and two actions. Its start
 * either answers at once when everything is held or adds a RequestFragment that asks Android and
 * routes the answer. The fragment also keeps a static set, shared across requests, of permissions
 * denied with no rationale, so isAlwaysDenied can tell a caller to open settings rather than ask
 * again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions: {@code with(activity).runtime().permission(p).onGranted(a).onDenied(a).start()}
 * asks Android through a headless fragment and hands its answer to one of the actions;
 * {@code with(activity).runtime().setting().start()} opens the app's details settings screen.
 */
public class PermissionUtil {
    /** Permissions that were denied and that Android would no longer ask for (main thread only). */
    private static final Set<String> ALWAYS_DENIED = new HashSet<>();

    private final FragmentActivity activity;

    private PermissionUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionUtil with(FragmentActivity activity) {
        return new PermissionUtil(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is not held and its last request was denied with Android no longer
     * showing the request (the user chose not to be asked again, or a policy forbids it).
     */
    public static boolean isAlwaysDenied(Context context, String permission) {
        return !hasPermission(context, permission) && ALWAYS_DENIED.contains(permission);
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(activity);
    }

    /** Receives the permissions of an answer. */
    public interface Action {
        void onAction(List<String> permissions);
    }

    public static class RuntimeRequest {
        private final FragmentActivity activity;
        /**
         * Empty by default, so a start with no permissions counts as all held and calls onGranted
         * with an empty list.
         */
        private String[] permissions = new String[0];
        private Action granted;
        private Action denied;

        RuntimeRequest(FragmentActivity activity) {
            this.activity = activity;
        }

        public RuntimeRequest permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public RuntimeRequest onGranted(Action action) {
            this.granted = action;
            return this;
        }

        public RuntimeRequest onDenied(Action action) {
            this.denied = action;
            return this;
        }

        public SettingRequest setting() {
            return new SettingRequest(activity);
        }

        /**
         * Already held permissions go straight to onGranted; otherwise the request goes to Android
         * and its answer to onGranted (all granted) or onDenied (the denied ones).
         */
        public void start() {
            // &= is used in place of an early break, so every permission is checked; if any one is
            // missing, the whole set goes to Android.
            boolean all = true;
            for (String permission : permissions) {
                all &= hasPermission(activity, permission);
            }
            if (all) {
                if (granted != null) {
                    // Arrays.asList wraps the array passed to permission, so this list has a fixed
                    // size.
                    granted.onAction(Arrays.asList(permissions));
                }
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.granted = granted;
            fragment.denied = denied;
            // commitNow attaches the fragment at once, because requestPermissions on the next line
            // needs a fragment that is already attached.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            // The answer arrives later in the fragment's onRequestPermissionsResult; the actions
            // were copied onto the fragment because this request object is not kept.
            fragment.requestPermissions(permissions, RequestFragment.REQUEST_CODE);
        }
    }

    public static class SettingRequest {
        private final FragmentActivity activity;

        SettingRequest(FragmentActivity activity) {
            this.activity = activity;
        }

        public void start() {
            // Opens the system details screen for this package, where a permission in
            // ALWAYS_DENIED can still be granted by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    /**
     * Headless fragment that makes one request and removes itself when the answer comes.
     */
    public static class RequestFragment extends Fragment {
        /**
         * One fixed code is enough because each request gets its own fragment, so
         * onRequestPermissionsResult never checks it.
         */
        static final int REQUEST_CODE = 0x50;
        Action granted;
        Action denied;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            // permissions and grantResults are parallel arrays of the same length.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permissions[i]);
                    // A grant clears any earlier always-denied mark.
                    ALWAYS_DENIED.remove(permissions[i]);
                } else {
                    deniedList.add(permissions[i]);
                    // Right after a denial Android shows no rationale only when it would not ask again.
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        ALWAYS_DENIED.remove(permissions[i]);
                    } else {
                        ALWAYS_DENIED.add(permissions[i]);
                    }
                }
            }
            // The fragment removes itself before it calls back; commitAllowingStateLoss avoids an
            // exception when the answer comes after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty answer means the request was interrupted: treated as a denial.
            if (deniedList.isEmpty() && !grantedList.isEmpty()) {
                if (granted != null) {
                    granted.onAction(grantedList);
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }
}
