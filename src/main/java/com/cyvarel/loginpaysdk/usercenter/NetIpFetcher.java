/*
 * Looks up the device's public IPv4 address by fetching text from a fixed list of three web
 * endpoints in turn, then stores the first address found in NetworkManager. start queues a fetcher
 * on a single-thread executor, so lookups run one at a time off the caller's thread. run stops at
 * the first endpoint that yields an address, and when all three fail NetworkManager keeps its
 * previous value.
 */
package com.cyvarel.loginpaysdk.usercenter;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetIpFetcher implements Runnable {
    /**
     * One worker thread and a queue of 16 waiting tasks. With the default rejection policy,
     * execute throws RejectedExecutionException once the queue is full.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(16));
    private static final String[] IP_URLS = new String[]{
            "https://pv.sohu.com/cityjson?ie=utf-8",
            "https://whois.pconline.com.cn/ipJson.jsp",
            "https://txt.go.sohu.com/ip/soip"
    };

    private boolean fetchFromUrl(int index) {
        String ipResult = "";
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(IP_URLS[index]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(2500);
            conn.setReadTimeout(2500);
            // Only an HTTP 200 response is parsed. Any other status, and any exception below,
            // leaves ipResult empty, so the method returns false.
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                Matcher matcher = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))").matcher(result.toString());
                if (matcher.find()) {
                    ipResult = matcher.group();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("getNetIp", ipResult);
        if (!TextUtils.isEmpty(ipResult)) {
            // Publishes the address through NetworkManager's volatile field, so reads on other
            // threads see it.
            NetworkManager.setIp(ipResult);
            return true;
        }
        return false;
    }

    /**
     * The loop has no body: its condition calls fetchFromUrl and ends at the first true, so at
     * most three endpoints are tried.
     */
    @Override
    public void run() {
        //尝试从多个接口获取ip
        for (int i = 0; i < IP_URLS.length && !fetchFromUrl(i); i++) {
        }
    }

    public static void start() {
        EXECUTOR.execute(new NetIpFetcher());
    }
}
