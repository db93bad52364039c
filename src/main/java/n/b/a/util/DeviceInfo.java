/*
 * When init is called, fills static device fields. source comes from the product string and the
 * key, macAddress from the Wi-Fi info, and deviceId from telephony, with a MAC-based or random id
 * as fallback. A system lookup that throws leaves an empty value and does not fail init.
 */
package n.b.a.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public final class DeviceInfo {

	public static String deviceId;
	public static String macAddress;
	
	public static String productName = "kwplayerhd";
	public static String platform = "ar";
	public static String version = "1.8.7";
	public static String productVersion=productName+"_"+platform+"_"+version;
	public static String apkPrefix =  "kwplayer_"+platform+"_"+version;
	public static String source = "";
	

	public static void init(Context context,String key) {
		source = productVersion+"_"+key+".apk";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			macAddress = wifiInfo.getMacAddress();
			
			// Turns a null MAC into the empty string.
			if(TextUtils.isEmpty(macAddress))
				macAddress = "";
		} catch (Throwable e) {
			e.printStackTrace();
			macAddress = "";
		}
		// This local shadows the static field, which is set only after the fallbacks have run.
		String deviceId ;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Throwable e) {
			e.printStackTrace();
			deviceId = "";
		}
		//如果为空，则用去掉冒号的mac地址加000，没有mac地址时用随机数
		if(TextUtils.isEmpty(deviceId)){
			if(!TextUtils.isEmpty(macAddress)){
				deviceId = macAddress.replace(":", "");
				// For example, aa:bb:cc:dd:ee:ff becomes aabbccddeeff000.
				deviceId=deviceId + "000";
			}
			else{
				Random rd = new Random(System.currentTimeMillis());
				StringBuilder sbuilder = new StringBuilder();
				int first = rd.nextInt(5);
				// In the first part, h is 10000 to 40000 and the number lies in [h, 2h), so it has
				// five digits. In the second part, h is 500000 to 900000, so the number has six or
				// seven digits.
				int h = (first == 0 ? 1 : first) * 10000;
				sbuilder.append(h + rd.nextInt(h));
				h = (rd.nextInt(5) + 5) * 100000;
				sbuilder.append(h + rd.nextInt(h));
				deviceId = sbuilder.toString();
			}
		}
		DeviceInfo.deviceId = deviceId;
	}
}
