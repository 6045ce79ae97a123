/*
 * Forwards device ID lookups to DeviceProvider.getDeviceId with the given Context.
 */
package unnamed;

import android.content.Context;

public class DeviceIdHelper {
    private final static String TAG = DeviceIdHelper.class.getSimpleName();

    /**
     * 获取设备唯一ID
     */
    public static String getDeviceId(Context context) {
        return DeviceProvider.getDeviceId(context);
    }

}
