/*
 * Pairs an ApplicationInfo with a priority and enabled and pinned flags, and only this class can
 * construct it.
 */
package unnamed;

import android.content.pm.ApplicationInfo;

class AppInfo {
    public ApplicationInfo applicationInfo;
    public int priority = 0;
    public boolean enabled = false;
    public boolean pinned = false;

    private AppInfo() {
    }

}
