/*
 * Holds one controller tracking sample and serialises it to and from an Android Parcel: status
 * codes, two timestamps, a pose, linear and angular motion terms, and reserved slots. Reading and
 * writing walk the same fixed order: five ints, plane_height, two longs, seven pose doubles,
 * twelve motion doubles, then three reserved ints. CREATOR passes a Parcel to the private
 * constructor, which fills the fields through readFromParcel. The public no-arg constructor lets a
 * sender fill in the fields before calling writeToParcel.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Parcel;
import android.os.Parcelable;

public class PControllerTrackingData implements Parcelable {
   public int hand;
   public int type;

   public int confidence;

   public int plane_status;

   public int relocation_status;

   public double plane_height;

   /**
    * predictionTimestamp comes before timestamp in both reading and writing. Since both are longs,
    * swapping them in only one method would silently exchange their values rather than fail.
    */
   public long
           predictionTimestamp;
   public long timestamp;

   // x, y, z: position; rw, rx, ry, rz: rotation quaternion (rw is the real part).
   public double x;
   public double y;
   public double z;
   public double rw;
   public double rx;
   public double ry;
   public double rz;

   /**
    * Twelve motion components, each grouped as X, Y, Z, in this order: linear velocity, linear
    * acceleration, angular velocity and angular acceleration.
    */
   public double linearVelocityX;
   public double linearVelocityY;
   public double linearVelocityZ;
   public double linearAccelerationX;
   public double linearAccelerationY;
   public double linearAccelerationZ;
   public double angularVelocityX;
   public double angularVelocityY;
   public double angularVelocityZ;
   public double angularAccelerationX;
   public double angularAccelerationY;
   public double angularAccelerationZ;
   public int reserved0;
   public int reserved1;
   public int reserved2;

   public static final Creator CREATOR = new Creator() {
      @Override
      public PControllerTrackingData createFromParcel(Parcel source) {
         return new PControllerTrackingData(source);
      }

      @Override
      public PControllerTrackingData[] newArray(int size) {
         return new PControllerTrackingData[size];
      }
   };

   /**
    * Within this class, only CREATOR calls this constructor. It reads the whole record, so the
    * Parcel must sit at the start of data produced by writeToParcel.
    */
   private PControllerTrackingData(Parcel in) {
      readFromParcel(in);
   }

   public PControllerTrackingData() {
   }

   @Override
   public int describeContents() {
      // Zero means the flattened data holds no file descriptors, which fits because only ints,
      // longs and doubles are written.
      return 0;
   }

   public void readFromParcel(Parcel in) {
      hand = in.readInt();
      type = in.readInt();
      confidence = in.readInt();
      plane_status = in.readInt();
      relocation_status = in.readInt();
      plane_height = in.readDouble();
      predictionTimestamp = in.readLong();
      timestamp = in.readLong();
      x = in.readDouble();
      y = in.readDouble();
      z = in.readDouble();
      rw = in.readDouble();
      rx = in.readDouble();
      ry = in.readDouble();
      rz = in.readDouble();
      linearVelocityX = in.readDouble();
      linearVelocityY = in.readDouble();
      linearVelocityZ = in.readDouble();
      linearAccelerationX = in.readDouble();
      linearAccelerationY = in.readDouble();
      linearAccelerationZ = in.readDouble();
      angularVelocityX = in.readDouble();
      angularVelocityY = in.readDouble();
      angularVelocityZ = in.readDouble();
      angularAccelerationX = in.readDouble();
      angularAccelerationY = in.readDouble();
      angularAccelerationZ = in.readDouble();
      // The reserved ints end the record, so a field added in one method at any other position
      // would misalign every read after it.
      reserved0 = in.readInt();
      reserved1 = in.readInt();
      reserved2 = in.readInt();
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(hand);
      dest.writeInt(type);
      dest.writeInt(confidence);
      dest.writeInt(plane_status);
      dest.writeInt(relocation_status);
      dest.writeDouble(plane_height);

      dest.writeLong(predictionTimestamp);
      dest.writeLong(timestamp);
      dest.writeDouble(x);
      dest.writeDouble(y);
      dest.writeDouble(z);
      dest.writeDouble(rw);
      dest.writeDouble(rx);
      dest.writeDouble(ry);
      dest.writeDouble(rz);
      dest.writeDouble(linearVelocityX);
      dest.writeDouble(linearVelocityY);
      dest.writeDouble(linearVelocityZ);
      dest.writeDouble(linearAccelerationX);
      dest.writeDouble(linearAccelerationY);
      dest.writeDouble(linearAccelerationZ);
      dest.writeDouble(angularVelocityX);
      dest.writeDouble(angularVelocityY);
      dest.writeDouble(angularVelocityZ);
      dest.writeDouble(angularAccelerationX);
      dest.writeDouble(angularAccelerationY);
      dest.writeDouble(angularAccelerationZ);
      dest.writeInt(reserved0);
      dest.writeInt(reserved1);
      dest.writeInt(reserved2);
   }
}
