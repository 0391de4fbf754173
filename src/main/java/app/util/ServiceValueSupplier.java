/*
 * Each call returns the value of the StringFlag from StringFlagRegistry's supplier; the cast
 * throws ClassCastException if the supplier yields any other type.
 */
package app.util;

import app.collect.StringFlag;
import app.collect.StringFlagRegistry;
import app.util.supply.ValueSupplier;

public final class ServiceValueSupplier implements ValueSupplier {
   public static final ServiceValueSupplier INSTANCE = new ServiceValueSupplier();

   @Override
   public final Object get() {
      // Ensures ConfigKeys is initialized
      ConfigKey key = ConfigKeys.BASE_KEY;
      StringFlag flag = (StringFlag) StringFlagRegistry.INSTANCE.supplier.get();
      return flag.getValue();
   }
}
