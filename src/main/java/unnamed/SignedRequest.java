/*
 * Adds the device and signature parameters to a request: salt, MAC address, device ID, timestamp,
 * and a sign value hashed twice through Signatures. The MAC comes from WifiManager when it gives a
 * usable value, then from the wlan0 network interface, and otherwise a fixed fallback string is
 * used. sign reads the image part stored by addFile, so it must run after the file and the other
 * parameters are added.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SignedRequest extends RequestParams {
    private String appId;
    private String appKey;

    public SignedRequest(String appId, String appKey) {
        super();
        this.appId = appId;
        this.appKey = appKey;
        this.addParam("appid", appId);
    }

    @Override
    protected final String getMacAddress() {
        // This fallback is returned whenever no usable address is found, and a Wi-Fi value equal
        // to it counts as missing.
        String mac = "02:00:00:00:00:00";
        // setAppContext must have run already; the null check covers getSystemService returning
        // null.
        WifiManager manager = (WifiManager) ResultFactory.getAppContext().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo wifiInfo;
            if ((wifiInfo = manager.getConnectionInfo()) != null) {
                mac = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
                    mac = mac.toUpperCase();
                    return mac;
                }
            }
        }

        try {
            // Searches only for an interface named wlan0, ignoring case, and returns the fallback
            // when there is none.
            List all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator iterator = all.iterator();
            while (true) {
                NetworkInterface networkInterface;
                while (true) {
                    if (!iterator.hasNext()) {
                        return "02:00:00:00:00:00";
                    }
                    networkInterface = (NetworkInterface) iterator.next();
                    if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        break;
                    }
                }
                // A wlan0 interface with no hardware address ends the search with the fallback
                // rather than trying another wlan0 entry.
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    mac = "02:00:00:00:00:00";
                    return mac;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two upper-case hex digits and a colon: bytes 0xAC 0x01
                    // give "AC:01:", and the last colon is then removed.
                    stringBuilder.append(String.format("%02X:", b));
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                } else {
                    // An empty address array restarts the outer loop, and the iterator resumes at
                    // the next interface.
                    continue;
                }
                mac = stringBuilder.toString().toUpperCase();
                return mac;
            }
        } catch (Exception exception) {
            mac = "02:00:00:00:00:00";
            return mac;
        }
    }

    @Override
    public final void sign() {

        // salt and timestamp both come from the clock, in milliseconds and in seconds; 12,345,678
        // ms gives timestamp "12345".
        String salt = String.valueOf(System.currentTimeMillis());
        String mac = getMacAddress();
        String deviceId = DeviceIdHelper.getDeviceId(ResultFactory.getAppContext());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        //增加动态参数
        addParam("salt", salt);
        addParam("mac", mac);
        addParam("cuid", deviceId);
        addParam("timestamp", timestamp);

        //拼接md5
        StringBuilder sb = new StringBuilder();
        // The first hash covers appid, the image file's hash when the file exists, and then salt,
        // device ID, MAC and timestamp, the same strings added as parameters above.
        sb.append(appId);
        FilePart fPart = (FilePart) fileParams.get("image");
        File file = null;
        if (fPart!=null) {
            file = fPart.getFile();
        }
        if (ImageFiles.exists(file)) {
            sb.append(Signatures.hashFile(file));
        }
        sb.append(salt).append(deviceId).append(mac).append(timestamp);
        String sign = Signatures.hashString(sb.toString());
        // The second round hashes the first hash followed by appKey, so appKey is never sent
        // itself and enters the request only through sign.
        sb.setLength(0);
        sb.append(sign).append(appKey);
        sign = Signatures.hashString(sb.toString());
        addParam("sign", sign);
    }
}
