package com.cyvarel.loginpaysdk.usercenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

/**
 * 保存当前设备的 IP，网络可用时异步获取
 */
public class NetworkManager {
    public static final String LOG_TAG = "NetWorkManager";
    public static final String DEFAULT_IP = "0.0.0.0";

    private static volatile String ip = DEFAULT_IP;

    public static String getIp() {
        return ip;
    }

    static void registerNetworkCallbacks(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 24 and later get a default-network callback that fires on each available network,
        // while older versions get an active-network listener. Each call registers one more
        // listener, so calling twice doubles the lookups per event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(new DefaultNetworkCallback());
        } else {
            manager.addDefaultNetworkActiveListener(new ActiveNetworkListener());
        }
    }

    //5.0以后可用，监听网络是否可用，可用时进行尝试获取ip
    private static class ActiveNetworkListener implements ConnectivityManager.OnNetworkActiveListener {
        @Override
        public void onNetworkActive() {
            Log.i(LOG_TAG, "onNetworkActive");
            NetIpFetcher.start();
        }
    }

    //7.0以后可用，监听网络是否可用，可用时进行尝试获取ip
    private static class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            Log.i(LOG_TAG, "onAvailable");
            NetIpFetcher.start();
        }

        @Override
        public void onLost(Network network) {
            Log.w(LOG_TAG, "onLost");
        }
    }

    /**
     * 设置当前设备 IP
     * @param ip NetWork IP
     */
    public static void setIp(String ip) {
        NetworkManager.ip = ip;
    }

}
