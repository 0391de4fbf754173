/*
 * Rebuilds an AccountRequest from a Parcel by reading tagged fields until the parcel position
 * reaches the bound from SafeParcelReader.o, then passing that bound to SafeParcelReader.h. Field
 * ids 1 to 4 fill the version, an Account, an int value and a GoogleSignInAccount, and any field
 * absent from the parcel keeps its default of 0 or null.
 */
package parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountCreator implements Parcelable.Creator {
    @Override
 public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        GoogleSignInAccount googleSignInAccount = null;
        Account account = null;
        int value = 0;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id, so a header
            // of 0x00080002 selects case 2; ids other than 1 to 4 go to SafeParcelReader.n and are
            // not stored.
            switch ((char) readInt) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    account = SafeParcelReader.createParcelable(parcel, readInt, Account.CREATOR);
                    break;
                case 3:
                    value = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    googleSignInAccount = SafeParcelReader.createParcelable(parcel, readInt, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountRequest(version, account, value, googleSignInAccount);
    }

    @Override
 public final Object[] newArray(int size) {
        return new AccountRequest[size];
    }
}
