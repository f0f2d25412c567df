/*
 * Locates an installed user-center app and the API level it supports by two routes: a
 * content-provider query, and a scan of services answering an identity action, each of whose
 * packages supplies a JSON asset with a support_api value. Each route accepts a package only after
 * PackageChecker.verifyPackage passes for it, and each returns null rather than throwing when
 * something fails. getUserCenterInfo runs both routes and picks between their results by API
 * level.
 */
package com.cyvarel.loginpaysdk.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.PackageChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class UserCenterVerifier {

    public static final String TAG = "UserCenterVerify";
    private static final String PROVIDER_QUERY_URI = "content://com.cyvarel.sdkprovider/sdk/query";
    public static final String SDK_IDENTITY_ACTION = "com.cyvarel.action.sdkidentity";
    private static final String CONFIG_ASSET_NAME = "pico_for_sdk.json";
    private static final String SUPPORT_API_KEY = "support_api";
    private static final String PACKAGE_KEY = "package";

    /**
     * Setters are private, so only the outer class fills instances; a returned instance can still
     * be invalid, because the asset route stores -1 when support_api is missing.
     */
    public static class UserCenterInfo {
        private String packageName;
        private int supportApi;

        private void setSupportApi(int supportApi) {
            this.supportApi = supportApi;
        }

        private void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getSupportApi() {
            return supportApi;
        }

        /**
         * Needs a non-empty package and an API above zero; a package with supportApi -1 gives
         * false.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(this.packageName) && this.supportApi > 0;
        }

        @Override
        public String toString() {
            return "UserCenterInfo: PackageName = " + this.packageName + ", supportApi = " + this.supportApi;
        }
    }

    /**
     * Returns null for an empty package name, a missing or unreadable asset, empty content, a
     * package failing verification or malformed JSON; every exception is caught and the stream is
     * closed in finally.
     */
    private UserCenterInfo parseInfoFromAssets(Context context, String targetPackage) {
        if (TextUtils.isEmpty(targetPackage)) {
            return null;
        }
        InputStream is = null;
        try {
            LogUtil.i(TAG, "parseUserCenterInfoByAsset packageName :" + targetPackage);
            Context picoContext = context.createPackageContext(targetPackage,
                    Context.CONTEXT_IGNORE_SECURITY);
            LogUtil.i(TAG, "parseUserCenterInfoByAsset PicoContext :" + picoContext);
            byte[] bufffer = new byte[4096];
            AssetManager assetManager = picoContext.getAssets();
            LogUtil.i(TAG, "assets :" + assetManager);
            is = assetManager.open(CONFIG_ASSET_NAME);
            LogUtil.i(TAG, "is :" + is);
            StringBuilder sbContent = new StringBuilder();
            int len;
            // Reads in 4096-byte chunks until read returns -1, decoding each chunk with the
            // platform default charset.
            while ((len = is.read(bufffer, 0, 4096)) != -1) {
                sbContent.append(new String(bufffer, 0, len));
            }
            // Verification runs only when content was read, and failing it gives null even if the
            // JSON is well formed.
            if (!TextUtils.isEmpty(sbContent.toString())
                    && PackageChecker.verifyPackage(context, targetPackage)) {
                LogUtil.i(TAG, "parseUserCenterInfoByAsset sbContent :" + sbContent.toString());
                JSONObject jsonObject = new JSONObject(sbContent.toString());
                // optInt gives -1 when the key is absent or not numeric, and that value is still
                // returned; callers see it through isValid.
                final int supportApi = jsonObject.optInt(SUPPORT_API_KEY, -1);
                LogUtil.i(TAG, "parseUserCenterInfoByAsset supportApi :" + supportApi);
                UserCenterInfo userCenterInfo = new UserCenterInfo();
                userCenterInfo.setPackageName(targetPackage);
                userCenterInfo.setSupportApi(supportApi);
                return userCenterInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Every resolved service is parsed in turn; the last one that parses decides the outcome.
     */
    private UserCenterInfo findByService(Context context) {
        Intent intent = new Intent(SDK_IDENTITY_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        UserCenterInfo userCenterInfo = null;
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // Entries lacking service info, application info or a package name are skipped; a null or
        // empty list gives null.
        if (services != null && !services.isEmpty()) {
            for (ResolveInfo resolveInfo : services) {
                if (resolveInfo.serviceInfo != null
                        && resolveInfo.serviceInfo.applicationInfo != null &&
                        !TextUtils.isEmpty(resolveInfo.serviceInfo.applicationInfo.packageName)) {
                    UserCenterInfo info = parseInfoFromAssets(context,
                            resolveInfo.serviceInfo.applicationInfo.packageName);
                    // A package whose asset yields null keeps the earlier result instead of
                    // clearing it.
                    if (info != null) {
                        userCenterInfo = info;
                    }
                }
            }
        }
        return userCenterInfo;
    }

    private UserCenterInfo queryProvider(Context context) {
        LogUtil.i(TAG, "查询Provider");
        Cursor cursor = null;
        try {
            // A null cursor or zero rows leaves packageName null, so the method falls through to
            // return null.
            cursor = context.getContentResolver().query(Uri.parse(PROVIDER_QUERY_URI), null, null, null, null);
            LogUtil.i(TAG, "查询provider cursor:" + cursor);
            int supportApi = 0;
            String packageName = null;
            if (cursor != null && cursor.getCount() > 0) {
                // Each row overwrites both values, so with several rows the last row wins.
                while (cursor.moveToNext()) {
                    supportApi = cursor.getInt(cursor.getColumnIndex(SUPPORT_API_KEY));
                    packageName = cursor.getString(cursor.getColumnIndex(PACKAGE_KEY));
                }
                LogUtil.i(TAG, "supportApi :" + supportApi);
                LogUtil.i(TAG, "packageName :" + packageName);
            } else {
                LogUtil.i(TAG, "cursor 为空");
            }
            // Only the package is verified; the API from the same row is stored as read, with no
            // range check.
            if (!TextUtils.isEmpty(packageName) && PackageChecker.verifyPackage(context, packageName)) {
                LogUtil.i(TAG, "验证包名通过");
                UserCenterInfo userCenterInfo = new UserCenterInfo();
                userCenterInfo.setPackageName(packageName);
                userCenterInfo.setSupportApi(supportApi);
                return userCenterInfo;
            }
            return null;
        } catch (Exception e) {
            // Any failure in the query or the column reads becomes null; the cursor is closed in
            // finally either way.
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Both routes always run, provider first. When both succeed the higher API wins and a tie goes
     * to the provider: provider 3 with service 5 gives the service result, 4 with 4 gives the
     * provider result. isValid is not checked here.
     */
    public UserCenterInfo getUserCenterInfo(Context context) {
        UserCenterInfo providerInfo = queryProvider(context);

        UserCenterInfo serviceInfo = findByService(context);

        final boolean hasProvider = providerInfo != null;

        final boolean hasService = serviceInfo != null;

        if (hasProvider && hasService) {//都存在选择支持api大的
            return providerInfo.getSupportApi() >= serviceInfo.getSupportApi() ? providerInfo : serviceInfo;
        } else if (hasProvider) {//只有Provider结果存在
            return providerInfo;
        } else if (hasService) {//只有Service结果存在
            return serviceInfo;
        }
        return null;
    }
}
