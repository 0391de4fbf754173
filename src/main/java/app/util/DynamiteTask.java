/*
 * Runs one of two measurement requests for the dynamite service and answers through callback. Type
 * 0 builds a session on the service client and queues a MeasurementCallTask carrying it. Any other
 * type sends the instance id string to the callback.
 */
package app.util;

import app.measurement.MeasurementCallTask;

import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.j_2;

public final class DynamiteTask implements Runnable {
   public final int type;
   public final AppMeasurementDynamiteService service;
   public final n_2 callback;

   @Override
   public final void run() {
      switch(this.type) {
      case 0:
         j_2 client = this.service.a.serviceClient();
         n_2 callback = this.callback;
         client.i();
         client.j();
         // The session from r(false) is created before the task, so the queued task carries both
         // the session and the callback.
         Session session = client.r(false);
         client.u(new MeasurementCallTask(client, session, callback));
         break;
      default:
         this.service.a.utils().sendString(this.callback, this.service.a.getInstanceId());
      }

   }

   public DynamiteTask(AppMeasurementDynamiteService service, n_2 callback, int type) {
      this.type = type;
      this.service = service;
      this.callback = callback;
   }
}
