/*
 * Turns a numeric result code into a ConnectionResult for subclasses. A nonzero code is passed on
 * together with the PendingIntent stored under "pendingIntent" in the extras. Code 0 counts as
 * success unless isAvailable reports false, in which case code 8 is delivered.
 */
package parcel;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class ClientCallback extends BaseCallback {
    public final com.google.android.gms.common.internal.BaseGmsClient client;
    public final int resultCode;
    public final Bundle extras;

    public ClientCallback(com.google.android.gms.common.internal.BaseGmsClient client, int resultCode, Bundle extras) {
        super(client, Boolean.TRUE);
        this.client = client;
        this.resultCode = resultCode;
        this.extras = extras;
    }

    @Override
 public final void onResult(Object obj) {
        // The Object argument is never read; both failure paths call client.L(1, null) before
        // deliverResult, and a success delivers nothing.
        if (this.resultCode == 0) {
            if (!isAvailable()) {
                client.L(1, null);
                deliverResult(new ConnectionResult(8, null));
                return;
            }
            return;
        }
        client.L(1, null);
        deliverResult(new ConnectionResult(this.resultCode, extras == null ? null : (PendingIntent) extras.getParcelable("pendingIntent")));
    }

    public abstract void deliverResult(ConnectionResult connectionResult);

    @Override
 public final void onCanceled() {
    }

    public abstract boolean isAvailable();
}
