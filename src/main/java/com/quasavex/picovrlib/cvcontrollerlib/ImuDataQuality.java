/*
 * Holds per-hand link and timing figures as public fields and moves them across an Android Parcel.
 * writeToParcel emits the fields in declaration order and readFromParcel consumes them in that
 * same order, so the two methods must change together; CREATOR rebuilds an instance through the
 * private constructor.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Parcel;
import android.os.Parcelable;

public class ImuDataQuality implements Parcelable {
   public int hand;
   public float loss_rate_station;
   public float loss_rate_service;
   public float resend_rate;
   public int latency_ble;
   public int latency_station;
   public int latency_service;
   public int latency_only_service;

   /**
    * The only 64-bit field: it is written with writeLong and read with readLong, so reading it
    * with a different width would shift every later field.
    */
   public long
           imu_timestamp;
   public int rssi;
   public int rf_channel;
   public int reserved0;
   public int reserved1;
   public int reserved2;

   /**
    * Parcel uses this to rebuild objects; newArray only allocates the array, leaving every slot
    * null.
    */
   public static final Creator CREATOR = new Creator() {
      @Override
      public ImuDataQuality createFromParcel(Parcel source) {
         return new ImuDataQuality(source);
      }

      @Override
      public ImuDataQuality[] newArray(int size) {
         return new ImuDataQuality[size];
      }
   };

   private ImuDataQuality(Parcel in) {
      readFromParcel(in);
   }

   public ImuDataQuality() {
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Overwrites every field of an existing instance. Parcel stores no field names, so this
    * sequence of reads is the layout and must mirror writeToParcel call for call.
    */
   public void readFromParcel(Parcel in) {
      hand = in.readInt();
      loss_rate_station = in.readFloat();
      loss_rate_service = in.readFloat();
      resend_rate = in.readFloat();
      latency_ble = in.readInt();
      latency_station = in.readInt();
      latency_service = in.readInt();
      latency_only_service = in.readInt();
      imu_timestamp = in.readLong();
      rssi = in.readInt();
      rf_channel = in.readInt();
      reserved0 = in.readInt();
      reserved1 = in.readInt();
      reserved2 = in.readInt();
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(hand);
      dest.writeFloat(loss_rate_station);
      dest.writeFloat(loss_rate_service);
      dest.writeFloat(resend_rate);
      dest.writeInt(latency_ble);
      dest.writeInt(latency_station);
      dest.writeInt(latency_service);
      dest.writeInt(latency_only_service);
      dest.writeLong(imu_timestamp);
      dest.writeInt(rssi);
      dest.writeInt(rf_channel);
      dest.writeInt(reserved0);
      dest.writeInt(reserved1);
      dest.writeInt(reserved2);
   }
}
