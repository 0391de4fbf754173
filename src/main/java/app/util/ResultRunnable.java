/*
 * Reads one configuration value for the current app id and hands it to a waiting thread through
 * the shared AtomicReference. The type picks the value: 0 long, 1 string, 2 int, 3 double, and any
 * other type boolean. Each read sets the reference while holding its monitor, then calls notify on
 * it, so the caller must wait on that same reference object.
 */
package app.util;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads a configuration value into the shared reference and wakes the thread waiting on it.
 */
public final class ResultRunnable implements Runnable {
   public final int type;
   public final MeasurementComponent component;
   public final AtomicReference result;

   /**
    * The default branch of run; it keeps the same lock, set and notify order as the numbered
    * cases.
    */
   private final void resolveBooleanFlag() {
      synchronized (this.result) {
         try {
            AtomicReference result = this.result;
            MeasurementRuntime runtime = component.runtime;
            result.set(runtime.config.getBoolean(runtime.appInfo().getAppId(), ConfigKeys.BOOLEAN_FLAG));
         } finally {
            // The notify sits in finally so the waiting thread is woken even when the lookup
            // throws; without it that thread would block on the monitor. Only one waiter is woken,
            // not all.
            this.result.notify();
         }
         return;
      }
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0:
         synchronized (this.result) {
            try {
               AtomicReference result = this.result;
               MeasurementRuntime runtime = component.runtime;
               result.set(runtime.config.getLong(runtime.appInfo().getAppId(), ConfigKeys.LONG_FLAG));
            } finally {
               this.result.notify();
            }
            return;
         }
      case 1:
         synchronized (this.result) {
            try {
               AtomicReference result = this.result;
               MeasurementRuntime runtime = component.runtime;
               ValueResolver config = runtime.config;
               String appId = runtime.appInfo().getAppId();
               ConfigKey key = ConfigKeys.STRING_FLAG;
               // A null app id skips the store and calls key.get with null. Otherwise the stored
               // value for that app id and key name goes through key.get before the String cast.
               result.set(appId == null ? (String) key.get(null) : (String) key.get(config.store.getValue(appId, key.name)));
            } finally {
               this.result.notify();
            }
            return;
         }
      case 2:
         synchronized (this.result) {
            try {
               AtomicReference result = this.result;
               MeasurementRuntime runtime = component.runtime;
               result.set(runtime.config.getInt(runtime.appInfo().getAppId(), ConfigKeys.INT_FLAG));
            } finally {
               this.result.notify();
            }
            return;
         }
      case 3:
         synchronized (this.result) {
            try {
               AtomicReference result = this.result;
               MeasurementRuntime runtime = component.runtime;
               result.set(runtime.config.getDouble(runtime.appInfo().getAppId(), ConfigKeys.DOUBLE_FLAG));
            } finally {
               this.result.notify();
            }
            return;
         }
      default:
         resolveBooleanFlag();
         return;
      }
   }

   /**
    * Every branch stores the same two fields. The type matters only later, when run chooses which
    * value to read.
    */
   public ResultRunnable(MeasurementComponent component, AtomicReference reference, int type) {
      this.type = type;
      switch(type) {
      case 0:
         this.component = component;
         this.result = reference;
         break;
      case 1:
         this.component = component;
         this.result = reference;
         break;
      case 2:
         this.component = component;
         this.result = reference;
         break;
      case 3:
         this.component = component;
         this.result = reference;
         break;
      default:
         this.component = component;
         this.result = reference;
      }

   }
}
