package com.htc.vr.ime.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed IME service as the IME manager lists it: its package and service class.
 */
public class IMEServiceItem implements Parcelable {
    public String packageName;
    public String serviceName;

    public IMEServiceItem(String aPackageName, String aServiceName) {
        packageName = aPackageName;
        serviceName = aServiceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(serviceName);
    }

    public static final Creator<IMEServiceItem> CREATOR = new Creator<IMEServiceItem>() {
        @Override
        public IMEServiceItem createFromParcel(Parcel source) {
            return new IMEServiceItem(source.readString(), source.readString());
        }

        @Override
        public IMEServiceItem[] newArray(int size) {
            return new IMEServiceItem[size];
        }
    };
}
