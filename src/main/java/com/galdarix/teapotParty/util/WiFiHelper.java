/*
 * Static helpers built on Android's WifiManager, ConnectivityManager and DHCP data. They read the
 * current connection (SSID, BSSID, IP, gateway and broadcast address), switch the radio on and
 * off, start and read scans, and build, save and enable network profiles. The methods that take a
 * Context look the system service up on each call and keep no state between calls. Most of them
 * return null, false or -1 for a null Context. Connecting goes through connectWifi, which builds a
 * profile with getWifiParams and then adds and enables it. getWifiParams first deletes any saved
 * profile of that name, found through findApConfig. disconnectWifi takes the id that connectWifi
 * returned.
 */
package com.galdarix.teapotParty.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.util.List;

public class WiFiHelper {
	/**
	 * Wifi Cipher Type
	 */
	public static final int WIFI_CIPHER_NOPASS = 1;
	/**
	 * These cipher codes are the type argument of connectWifi and getWifiParams. Any other value
	 * is handled like WIFI_CIPHER_WPA, and a null password forces WIFI_CIPHER_NOPASS whatever type
	 * is passed.
	 */
	public static final int WIFI_CIPHER_WEP = 2;
	public static final int WIFI_CIPHER_WPA = 3;

	/**
	 * Looked up from the Context on every call; no WifiManager is kept in a field.
	 */
	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * get bssid(base station MAC address)
	 * 
	 * @param context
	 * @return
	 */
	public static String getBSSID(Context context) {
		String baseStationMAC = null;
		if (context == null) {
			return baseStationMAC;
		}
		// The BSSID comes straight from WifiManager's connection info.
		WifiInfo info = getWifiManager(context).getConnectionInfo();
		baseStationMAC = info.getBSSID();
		return baseStationMAC;
	}

	/**
	 * get ssid
	 * 
	 * @param context
	 * @return empty string : wifi disable, else return ssid when connected
	 */
	public static String getCurrentSSID(Context context) {
		// There are three outcomes: null for a null Context, an empty string when the Wi-Fi radio
		// is off, and otherwise the connection's SSID with its surrounding quotes stripped by
		// removeSSIDQuotes.
		String connectedSSID = null;
		if (context == null) {
			return connectedSSID;
		}
		if (!isWifiEnable(context)) { // wifi is disable
			return "";
		}
		WifiInfo info = getWifiManager(context).getConnectionInfo();
		connectedSSID = removeSSIDQuotes(info.getSSID());
		return connectedSSID;
	}

	public static WifiInfo getCurrentWifiInfo(Context context) {
		WifiInfo info = null;
		if (context == null) {
			return info;
		}
		info = getWifiManager(context).getConnectionInfo();
		return info;
	}

	public static WifiConfiguration getCurrentWifiConfig(Context context) {
		WifiConfiguration currentWifiConfig = null;
		if (context == null) {
			return currentWifiConfig;
		}
		final List<WifiConfiguration> wifiConfigList = getWifiManager(context)
				.getConfiguredNetworks();
		if (wifiConfigList == null) { // wifi is disable
			return currentWifiConfig;
		}
		WifiInfo curWifiInfo = getWifiManager(context).getConnectionInfo();
		// Returns the first saved profile whose SSID contains the connection's SSID as reported by
		// getConnectionInfo, with no quote stripping on either side. Returns null when nothing
		// matches.
		for (WifiConfiguration configuration : wifiConfigList) {
			if (configuration.SSID.contains(curWifiInfo.getSSID())) {
				return configuration;
			}
		}
		return currentWifiConfig;
	}

	public static boolean isWifiConnected(Context context) {
		boolean wifiConnected = false;
		if (context == null) {
			return wifiConnected;
		}
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This asks ConnectivityManager for the Wi-Fi network's NetworkInfo and reports whether it
		// is connected, not just whether the radio is on, which is what isWifiEnable checks.
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnected()) {
			wifiConnected = true;
		}
		return wifiConnected;
	}

	/**
	 * get mobile phone ip addr in connected ap
	 * 
	 * @param context
	 * @return null : get fail
	 */
	public static String getCurrentIpAddressConnected(Context context) {
		String ipAddr = null;
		if (context == null) {
			return ipAddr;
		}
		WifiInfo info = getWifiManager(context).getConnectionInfo();
		// The int holds the first octet in its lowest byte, so the bytes are printed from low to
		// high. For example, 0x0501A8C0 gives 192.168.1.5.
		int ipval = info.getIpAddress();
		String ip = String.format("%d.%d.%d.%d", (ipval & 0xff),
				(ipval >> 8 & 0xff), (ipval >> 16 & 0xff), (ipval >> 24 & 0xff));
		ipAddr = ip.toString();
		return ipAddr;
	}

	public static String getGatewayIpAddress(Context context) {
		String gatewayIp = null;
		if (context == null) {
			return gatewayIp;
		}
		// DhcpInfo.gateway uses the same low-byte-first layout as the connection IP, so it is
		// formatted the same way.
		int gatwayVal = getWifiManager(context).getDhcpInfo().gateway;
		gatewayIp = String.format("%d.%d.%d.%d", (gatwayVal & 0xff),
				(gatwayVal >> 8 & 0xff), (gatwayVal >> 16 & 0xff),
				(gatwayVal >> 24 & 0xff)).toString();

		return gatewayIp;
	}

	public static String getBroadcastIpAddress(Context context) {
		String broadCastIp = null;
		if (context == null) {
			return broadCastIp;
		}
		DhcpInfo myDhcpInfo;
		myDhcpInfo = getWifiManager(context).getDhcpInfo();
		if (myDhcpInfo == null) {
			return "255.255.255.255";
		}
		int broadcast = (myDhcpInfo.ipAddress & myDhcpInfo.netmask)
				| ~myDhcpInfo.netmask;
		byte[] quads = new byte[4];
		// quads[k] takes byte k counted from the low end, which matches the DhcpInfo byte order,
		// so quads[0] is the first octet.
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		try {
			broadCastIp = InetAddress.getByAddress(quads).getHostAddress();
		} catch (Exception e) {
			broadCastIp = "255.255.255.255";
		}
		return broadCastIp;
	}

	/**
	 * @param connectedSSID
	 * @return
	 */
	public static String removeSSIDQuotes(String connectedSSID) {
		// The first and last characters are cut only on API level JELLY_BEAN_MR1 or later, and
		// only when both ends are double quotes. For example, "Home" in quotes becomes Home. Any
		// other input is returned unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& connectedSSID.startsWith("\"")
				&& connectedSSID.endsWith("\"")) {
			connectedSSID = connectedSSID.substring(1,
					connectedSSID.length() - 1);
		}

		return connectedSSID;
	}

	/**
	 * if wifi is lanched, return TRUE else return FALSE
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiEnable(Context context) {
		if (context == null) {
			return false;
		}
		return getWifiManager(context).isWifiEnabled();
	}

	/**
	 * lanch wifi
	 * 
	 * @param context
	 * @return true: lanch wifi success
	 */
	public static boolean openWifi(Context context) {
		boolean isOpened = false;
		if (context == null) {
			return isOpened;
		}
		WifiManager mWifiManager = getWifiManager(context);
		// setWifiEnabled is called only while the radio is off. So false means either that Wi-Fi
		// was already on or that the request was refused.
		if (!mWifiManager.isWifiEnabled()) {
			isOpened = mWifiManager.setWifiEnabled(true);
		}
		return isOpened;
	}

	/**
	 * close wifi
	 * 
	 * @param context
	 * @return true: close wifi success
	 */
	public static boolean closeWifi(Context context) {
		boolean isClosed = false;
		if (context == null) {
			return isClosed;
		}
		WifiManager mWifiManager = getWifiManager(context);
		// Mirrors openWifi: a radio that is already off yields false without any call to
		// setWifiEnabled.
		if (mWifiManager.isWifiEnabled()) {
			isClosed = mWifiManager.setWifiEnabled(false);
		}
		return isClosed;
	}

	public static boolean startScan(Context context) {
		boolean isScanSuccess = false;
		if (context == null) {
			return isScanSuccess;
		}
		WifiManager wifiManager = getWifiManager(context);
		// This only requests a scan. Results are read afterwards through getWifiScanResult or
		// isApScanExist.
		isScanSuccess = wifiManager.startScan();
		return isScanSuccess;
	}

	public static List<ScanResult> getWifiScanResult(Context context) {
		List<ScanResult> scanResults = null;
		if (context == null) {
			return scanResults;
		}
		scanResults = getWifiManager(context).getScanResults();
		return scanResults;
	}

	/**
	 * whether the ap from scan result is exist
	 * 
	 * @param context
	 * @param ssid
	 * @return
	 */
	public static boolean isApScanExist(Context context, String ssid) {
		boolean isFound = false;
		if (context == null) {
			return isFound;
		}
		final List<ScanResult> wifiList = getWifiManager(context)
				.getScanResults();
		if (wifiList != null) {
			// This is a substring match, so ssid "Tea" also matches a scanned "TeapotNet". The
			// loop stops at the first hit.
			for (ScanResult scanResult : wifiList) {
				if (scanResult.SSID.contains(ssid)) {
					removeSSIDQuotes(scanResult.SSID);
					isFound = true;
					break;
				}
			}
		}
		return isFound;
	}

	/**
	 * the ap config saved in mobile phone config list
	 * 
	 * @param context
	 * @param ssid
	 * @return null : no saved config of this ssid
	 */
	public static WifiConfiguration findApConfig(Context context,
			String ssid) {
		WifiConfiguration existingConfig = null;
		if (context == null) {
			return existingConfig;
		}
		final List<WifiConfiguration> existingConfigs = getWifiManager(context)
				.getConfiguredNetworks();
		if (existingConfigs == null) { // wifi is disable
			return existingConfig;
		}
		for (WifiConfiguration eConfig : existingConfigs) {
			// Saved SSIDs are stored quoted. The first saved configuration of this very name is
			// returned, or null if none matches.
			if (eConfig.SSID.equals("\"" + ssid + "\"")) {
				removeSSIDQuotes(eConfig.SSID);
				existingConfig = eConfig;
				break;
			}
		}
		return existingConfig;
	}

	/**
	 * connect wifi by ssid and password
	 * 
	 * @param context
	 * @param ssid
	 * @param pwd
	 * @return -1 : connect fail ; 0. : already connected
	 */
	public static int connectWifi(Context context, String ssid, String pwd,
			int type) {
		int netId = -1;
		if (context == null) {
			return netId;
		}
		String currentSSID = getCurrentSSID(context);
		// The current SSID has its quotes removed, so ssid must be passed without quotes for this
		// equality to hold.
		if (currentSSID.equals(ssid)) { // 已经连接
			netId = 0;
		} else {
			// The new profile replaces any saved one of the same name. enableNetwork with true
			// asks the system to connect to it. When enabling fails, -1 replaces the id that
			// addNetwork returned.
			WifiManager wifiManager = getWifiManager(context);
			WifiConfiguration wifiConfig = getWifiParams(context, ssid, pwd,
					type);
			netId = wifiManager.addNetwork(wifiConfig);
			boolean enable = wifiManager.enableNetwork(netId, true);
			if (!enable) {
				netId = -1;
			}
		}

		return netId;
	}

	public static boolean connectWifi(Context context, WifiConfiguration config) {
		boolean enable = false;
		// Returns false for a null config, or when the current SSID already contains config.SSID.
		// Otherwise it enables the saved networkId and asks the system to connect.
		if (config == null) {
			return enable;
		}
		String ssid = config.SSID;
		String currentSSID = getCurrentSSID(context);
		if (!currentSSID.contains(ssid)) {
			WifiManager wifiManager = getWifiManager(context);
			enable = wifiManager.enableNetwork(config.networkId, true);
		}
		return enable;
	}

	/**
	 * disconnect wifi by netId
	 * 
	 * @param context
	 * @param netId
	 *            可以通过connectWifi方法返回值得出
	 * @return true : disconnect success
	 */
	public static boolean disconnectWifi(Context context, int netId) {
		// Negative ids, such as the -1 that connectWifi returns on failure, are rejected before
		// WifiManager is touched.
		if (context == null || netId < 0) {
			return false;
		}
		WifiManager wifiManager = getWifiManager(context);
		return wifiManager.disableNetwork(netId);
	}

	/**
	 * @param context
	 * @param ssid
	 * @param passwd
	 * @param type
	 *            (WIFI_CIPHER_NOPASS | WIFI_CIPHER_WEP | WIFI_CIPHER_WPA)
	 * @return
	 */
	public static WifiConfiguration getWifiParams(Context context, String ssid,
			String passwd, int type) {
		// Returns null for a null Context or ssid. Otherwise it returns a new WifiConfiguration
		// that is not added here; connectWifi passes it to addNetwork.
		WifiConfiguration apConfig = null;
		if (context == null || ssid == null) {
			return apConfig;
		}
		apConfig = new WifiConfiguration();

		// Every allowed-set is cleared, so each cipher branch below decides the full set of bits
		// on its own.
		apConfig.allowedAuthAlgorithms.clear();
		apConfig.allowedGroupCiphers.clear();
		apConfig.allowedKeyManagement.clear();
		apConfig.allowedPairwiseCiphers.clear();
		apConfig.allowedProtocols.clear();

		// try to remove wifi config if exist
		WifiConfiguration tempConfig = findApConfig(context, ssid);
		if (tempConfig != null) {
			// A saved profile of this name is deleted here, even if the caller never adds the
			// returned config.
			getWifiManager(context).removeNetwork(tempConfig.networkId);
		}

		// 配置连接， 密码为空
		if (passwd == null) {
			type = WIFI_CIPHER_NOPASS;
		}
		// Profiles store the SSID and text keys wrapped in double quotes, which is why ssid, the
		// WEP key and the pre-shared key are all quoted here.
		apConfig.SSID = "\"" + ssid + "\"";
		switch (type) {
		case WIFI_CIPHER_NOPASS:
			apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		// WEP branch: key slot 0, shared-key authentication, all four group ciphers allowed and no
		// WPA key management.
		case WIFI_CIPHER_WEP:
			apConfig.hiddenSSID = true;
			apConfig.wepKeys[0] = "\"" + passwd + "\"";
			apConfig.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			apConfig.wepTxKeyIndex = 0;
			break;
		// WPA-PSK branch, with TKIP and CCMP as both pairwise and group ciphers. Because of the
		// default label, every unknown type code ends up here too.
		case WIFI_CIPHER_WPA:
		default:
			apConfig.preSharedKey = "\"" + passwd + "\"";
			apConfig.hiddenSSID = true;
			apConfig.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			apConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			apConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			apConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

			apConfig.status = WifiConfiguration.Status.ENABLED;
			break;
		}
		return apConfig;
	}

}
