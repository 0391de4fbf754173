/*
 * Rebuilds a com.google.android.gms.common.internal.k_2 from a Parcel with the same tagged-field
 * loop as AccountCreator: ids 1 to 5 supply a version, an IBinder, a ConnectionResult and two
 * booleans, and the loop stops at the bound from SafeParcelReader.o. Missing fields stay 0, null
 * or false, and the bound is passed to SafeParcelReader.h before construction.
 */
package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override
 public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ConnectionResult connectionResult = null;
        IBinder iBinder = null;
        boolean flag = false;
        int version = 0;
        boolean otherFlag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits of each header pick the case; ids 1 to 5 map to fields and
            // every other id is handed to SafeParcelReader.n.
            switch ((char) readInt) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    iBinder = SafeParcelReader.readIBinder(parcel, readInt);
                    break;
                case 3:
                    connectionResult = SafeParcelReader.createParcelable(parcel, readInt, ConnectionResult.CREATOR);
                    break;
                case 4:
                    flag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    otherFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new com.google.android.gms.common.internal.k_2(version, iBinder, connectionResult, flag, otherFlag);
    }

    @Override
 public final Object[] newArray(int size) {
        return new com.google.android.gms.common.internal.k_2[size];
    }
}
