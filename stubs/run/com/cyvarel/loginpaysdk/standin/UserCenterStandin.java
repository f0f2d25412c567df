package com.cyvarel.loginpaysdk.standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.cyvarel.loginpaysdk.aidl.LoginAIDL;
import com.cyvarel.loginpaysdk.auth.type.AbsAuthorize;
import com.cyvarel.loginpaysdk.usercenter.UserCenterVerifier;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device's user-center app: its provider (package and supported API), its
 * identity service (a LoginAIDL binder) and its login screen. Both hand out the session of the
 * fixed test user, signed in at the account server stand-in, or nothing when the user cancels.
 */
public class UserCenterStandin {
    public static final String PACKAGE = "com.cyvarel.usercenter";
    public static final String PROVIDER_AUTHORITY = "com.cyvarel.sdkprovider";
    public static final int SUPPORT_API = 2;

    private final AccountServerStandin server;
    private final String packageName;
    private final int supportApi;
    private volatile boolean cancel;

    public UserCenterStandin(AccountServerStandin server) {
        this(server, PACKAGE, SUPPORT_API);
    }

    public UserCenterStandin(AccountServerStandin server, String packageName, int supportApi) {
        this.server = server;
        this.packageName = packageName;
        this.supportApi = supportApi;
    }

    /** Installs the whole app: its package, its provider and its identity service. */
    public UserCenterStandin install(Application application) throws Exception {
        installPackage(application);
        installProvider();
        installService(application);
        return this;
    }

    /** The package, with a package file holding the SDK config asset (its supported API). */
    public UserCenterStandin installPackage(Application application) throws IOException {
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/pico_for_sdk.json"));
        zip.write(("{\"support_api\":" + supportApi + "}").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.enabled = true;
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        packageInfo.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
        return this;
    }

    /** The provider telling which package serves the SDK and which API it supports. */
    public UserCenterStandin installProvider() {
        Provider provider = Robolectric.setupContentProvider(Provider.class, PROVIDER_AUTHORITY);
        provider.packageName = packageName;
        provider.supportApi = supportApi;
        return this;
    }

    /** The identity service: found by its action, bound as a LoginAIDL binder. */
    public UserCenterStandin installService(Application application) throws PackageManager.NameNotFoundException {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = packageName;
        resolveInfo.serviceInfo.name = packageName + ".SdkIdentityService";
        resolveInfo.serviceInfo.applicationInfo =
                application.getPackageManager().getApplicationInfo(packageName, 0);
        Intent identity = new Intent(UserCenterVerifier.SDK_IDENTITY_ACTION).addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(identity, resolveInfo);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(packageName, resolveInfo.serviceInfo.name), new IdentityService());
        return this;
    }

    /** The next logins are cancelled by the user (true) or signed in (false). */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** The session of the signed-in test user, or null when the user cancels. */
    String session() {
        return cancel ? null : server.signIn(AccountServerStandin.TEST_ACCOUNT, AccountServerStandin.TEST_PASSWORD);
    }

    /** The login screen's answer to the SDK's login intent: a result code and its data. */
    public int loginResultCode() {
        return cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    public Intent loginResultData() {
        String session = session();
        return session == null ? null : new Intent().putExtra(AbsAuthorize.KEY_SESSION_TOKEN, session);
    }

    /** The identity service's binder. */
    class IdentityService extends LoginAIDL.Stub {
        @Override
        public String getSessionToken() {
            return session();
        }

        @Override
        public String getUserId() {
            return cancel ? null : AccountServerStandin.TEST_OPEN_ID;
        }

        @Override
        public int getVersionCode() {
            return supportApi;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }
    }

    /** The user center's provider, answering its package and supported API. */
    public static class Provider extends ContentProvider {
        String packageName;
        int supportApi;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"package", "support_api"});
            cursor.addRow(new Object[]{packageName, supportApi});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
