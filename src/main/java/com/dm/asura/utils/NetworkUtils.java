/*
 * Answers connectivity questions from a stored Context through the Wi-Fi and connectivity system
 * services: the current SSID, a network label, and whether any network is up. getInstance lazily
 * creates one shared instance with double-checked locking. That instance keeps the context passed
 * on the first call and ignores later ones. The public constructor can still make separate
 * instances, and isNetworkConnected is static and uses only the context it is given.
 */
package com.dm.asura.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 获取网路相关得信息
 * 
 */
public class NetworkUtils {

    private Context context;
    
    public NetworkUtils(Context context){
        this.context = context;
    }
    
    private static NetworkUtils mInstance = null;
    
    public static NetworkUtils getInstance(Context context){
        if(mInstance == null){
            synchronized (NetworkUtils.class) {
                if(mInstance == null){
                    mInstance = new NetworkUtils(context);
                }
            }
        }
        return mInstance;
    }
	/**
	 * 得到当前连接的wifi
	 * 
	 * @return String
	 */
	public String getConnectWifi() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}

    public String getCurrentNetType(){
        String type = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network yields null.
        if(info == null){
            type = null; 
        }
        else if(info.getType() == ConnectivityManager.TYPE_WIFI){
            type = "wifi"; 
        }
        else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
            int subType = info.getSubtype();
            // Mobile subtypes map to "2g", "3g" or "4g"; any subtype not listed, and any network
            // type other than Wi-Fi or mobile, leaves the result null.
            if(subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE){
                type = "2g"; 
            }
            else if(subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B){ 
                type = "3g"; 
            }
            else if(subType == TelephonyManager.NETWORK_TYPE_LTE){// LTE是3g到4g的过渡，是3.9G的全球标准
                type = "4g";
            }
        }
        return type;
    }
    
    /**
     * The active network, or null when there is none.
     */
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 检查网络是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so this can return true before
        // the connection is fully established.
        return ni != null && ni.isConnectedOrConnecting();

    }    
}
