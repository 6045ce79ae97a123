/*
 * Orders AppInfo objects by descending priority. When two priorities are equal, a pinned entry
 * goes before an unpinned one.
 */
package unnamed;

import java.util.Comparator;

final class AppInfoComparator implements Comparator {
    private DeviceProvider helper;

    AppInfoComparator(DeviceProvider helper) {
        this.helper = helper;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        AppInfo app1 = (AppInfo) o1;
        AppInfo app2 = (AppInfo) o2;
        // Subtracting app1 from app2 puts higher priority first: priorities 5 and 2 give -3, so
        // app1 sorts first.
        int result = app2.priority - app1.priority;
        if (0 == result) {
            if (app1.pinned && app2.pinned) {
                result = 0;
            } else if (app1.pinned) {
                result = -1;
            } else if (app2.pinned) {
                result = 1;
            }
        }
        return result;
    }
}
