/*
 * Wraps WifiManager to look up, add, enable and remove saved Wi-Fi configurations. Callers usually
 * check IsConfiguration for an existing networkId first, otherwise pass scan results to
 * addWifiConfig, then hand the id to connectWifi. Every method works through the one manager
 * obtained from the application context.
 */
package com.sz.panamera.yc.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi 配置与连接
 */
public class WifiUtils {

    private WifiManager mWifiManager;

    public WifiUtils(Context context) {
        // Using the application context keeps the manager from holding on to an Activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    /** networkId of the saved configuration for ssid, or -1 */
    public int IsConfiguration(String ssid) {
        // This list can be null, for example while Wi-Fi is off.
        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration config : list) {
                // Saved configurations store the SSID wrapped in double quotes, so the plain name
                // is quoted before comparing.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config.networkId;
                }
            }
        }
        return -1;
    }

    /** Adds ssid with pwd, secured as its scan result says (WPA, WEP or open); the new networkId or -1 */
    public int addWifiConfig(List<ScanResult> results, String ssid, String pwd) {
        // If no scan result matches the SSID, caps stays empty and the network is added as open.
        String caps = "";
        if (results != null) {
            for (ScanResult r : results) {
                if (ssid.equals(r.SSID)) {
                    caps = r.capabilities;
                    break;
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // "WPA" is checked before "WEP", so a result advertising both is treated as WPA.
        if (caps.contains("WPA")) {
            config.preSharedKey = "\"" + pwd + "\"";
        } else if (caps.contains("WEP")) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // addNetwork returns the new networkId, or -1 when the platform rejects the configuration.
        return mWifiManager.addNetwork(config);
    }

    public boolean connectWifi(int networkId) {
        // enableNetwork with true also disables the other saved networks, so the device tries to
        // join this one.
        return networkId != -1 && mWifiManager.enableNetwork(networkId, true);
    }

    public void removeWifiConfig(int networkId) {
        mWifiManager.removeNetwork(networkId);
        // Writing the configuration out makes the removal persist.
        mWifiManager.saveConfiguration();
    }
}
