/*
 * A client for the remote measurement service. The base class gets a service supervisor, an
 * availability checker and fixed constants, and it binds using the interface descriptor from getServiceDescriptor and
 * the start action from getStartServiceAction. Once bound, createServiceInterface turns the returned binder into the service interface.
 */
package app.util;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.GmsClientSupervisor;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.e_2;

public final class MeasurementServiceClient extends BaseGmsClient {
   public MeasurementServiceClient(Context context, Looper looper, BaseGmsClient.BaseConnectionCallbacks googleApiClient, BaseGmsClient.BaseOnConnectionFailedListener googleApiResolver) {
      super(context, looper, GmsClientSupervisor.getInstance(context), GoogleApiAvailabilityLight.getInstance(), 93, googleApiClient, googleApiResolver, null);
   }

   @Override
   public final String getServiceDescriptor() {
      return "com.google.android.gms.measurement.internal.IMeasurementService";
   }

   @Override
   public final String getStartServiceAction() {
      return "com.google.android.gms.measurement.START";
   }

   @Override
   public final IInterface createServiceInterface(IBinder binder) {
      e_2 e2;
      if (binder == null) {
         e2 = null;
      } else {
         // A binder in the same process returns its local implementation, which is used directly.
         // A remote binder yields no e_2 and is wrapped in a c_2 proxy. A null binder gives null.
         IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
         if (iInterface instanceof e_2) {
            e2 = (e_2)iInterface;
         } else {
            e2 = new c_2(binder);
         }
      }

      return e2;
   }

   @Override
   public final int getMinApkVersion() {
      return 12451000;
   }
}
