/*
 * Converts a device ID, an IMEI string and a version number to and from JSON under the keys
 * deviceid, imei and ver. Parsing returns null instead of throwing, and JSON errors are passed to
 * DeviceProvider.logError.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceRecord {
    private DeviceRecord() {
    }

    /**
     * A record built only by the constructor has version 2, and fromJson overwrites it with the
     * stored ver.
     */
    private int version = 2;
    public String deviceId;
    public String imei;

    // 从JSON字符串解析设备记录
    public static DeviceRecord fromJson(String savedDevice) {
        if (TextUtils.isEmpty(savedDevice)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(savedDevice);
            String deviceId = jsonObject.getString("deviceid");
            String imei = jsonObject.getString("imei");
            int ver = jsonObject.getInt("ver");
            // getString and getInt above throw for a missing key, so all three keys must exist.
            // Here deviceId must also be non-empty, while an empty imei is still accepted.
            if (!TextUtils.isEmpty(deviceId)
                    && imei != null) {
                DeviceRecord record = new DeviceRecord();
                record.deviceId = deviceId;
                record.imei = imei;
                record.version = ver;
                return record;
            }
        } catch (JSONException e) {
            DeviceProvider.logError(e);
            return null;
        }
        return null;
    }

    public final String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json's put removes a key when the value is null, so a null deviceId or imei is
            // left out and fromJson would reject the result.
            jsonObject.put("deviceid", deviceId).put("imei", imei)
                    .put("ver", version);
            return jsonObject.toString();
        } catch (JSONException e) {
            DeviceProvider.logError(e);
            return null;
        }
    }


}
