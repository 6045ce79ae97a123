/*
 * Gives a stable per-install id. The first call writes a record with a random UUID into private
 * SharedPreferences, and later calls read that record back. getDeviceId is synchronized, so two
 * first calls in this process cannot create two different ids.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Keeps one device id per install, stored as DeviceRecord JSON in SharedPreferences.
 */
public class DeviceProvider {
    private static final String TAG = "DeviceProvider";
    private static final String PREFS = "device";
    private static final String KEY = "device_record";

    /**
     * Returns the saved id, or makes, saves and returns a new random one.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // When nothing is saved, null goes to fromJson, and a null record means a new one is made.
        DeviceRecord record = DeviceRecord.fromJson(prefs.getString(KEY, null));
        if (record == null) {
            // DeviceRecord can only be built from JSON; no IMEI is read, so it stays empty.
            record = DeviceRecord.fromJson("{\"deviceid\":\"" + UUID.randomUUID()
                    + "\",\"imei\":\"\",\"ver\":2}");
            // apply writes to disk in the background, while the in-memory preferences already hold
            // the value for the next call.
            prefs.edit().putString(KEY, record.toJson()).apply();
        }
        return record.deviceId;
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "device record", t);
    }
}
