/*
 * Checks that the Parcelable controller data types write and read their public fields in the same
 * order. fill gives every instance field a distinct value; assertRoundTrip writes the object,
 * rewinds, reads it back through the CREATOR and compares the copy field by field.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    // gives every public field its own value, so a field read at another's place shows
    private static <T extends Parcelable> T fill(T data) throws Exception {
        // n counts the fields, so the third field holds 3 if it is an int, 10000000003 if it is a
        // long, 3.25f if it is a float and 3.5 if it is a double, and no two fields share a value.
        int n = 1;
        for (Field field : data.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(data, n);
            } else if (type == long.class) {
                // The long offset is beyond the int range, so a long read back in an int's place
                // cannot compare equal.
                field.setLong(data, 10_000_000_000L + n);
            } else if (type == float.class) {
                field.setFloat(data, n + 0.25f);
            } else {
                field.setDouble(data, n + 0.5);
            }
            n++;
        }
        return data;
    }

    private static void assertRoundTrip(Parcelable data, Parcelable.Creator<?> creator) throws Exception {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        int size = parcel.dataPosition();
        parcel.setDataPosition(0);
        Object copy = creator.createFromParcel(parcel);
        // The read must consume exactly the bytes written, which catches a field that is written
        // but never read.
        assertEquals(size, parcel.dataPosition());
        for (Field field : data.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // The field name is the failure message, so a failure names the first mismatched
                // field.
                assertEquals(field.getName(), field.get(data), field.get(copy));
            }
        }
        parcel.recycle();
    }

    @Test
    public void trackingDataCrossesParcelIntact() throws Exception {
        assertRoundTrip(fill(new PControllerTrackingData()), PControllerTrackingData.CREATOR);
    }

    @Test
    public void imuDataQualityCrossesParcelIntact() throws Exception {
        assertRoundTrip(fill(new ImuDataQuality()), ImuDataQuality.CREATOR);
    }
}
