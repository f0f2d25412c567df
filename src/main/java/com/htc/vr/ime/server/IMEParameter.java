package com.htc.vr.ime.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One keyboard request. The IME service returns its id with each text submitted for it.
 */
public class IMEParameter implements Parcelable {
    public int id;

    public IMEParameter(int aId) {
        id = aId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    public static final Creator<IMEParameter> CREATOR = new Creator<IMEParameter>() {
        @Override
        public IMEParameter createFromParcel(Parcel source) {
            return new IMEParameter(source.readInt());
        }

        @Override
        public IMEParameter[] newArray(int size) {
            return new IMEParameter[size];
        }
    };
}
