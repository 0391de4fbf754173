/*
 * Each call returns FlagRegistry's current threshold, narrowed with an int cast and boxed as an
 * Integer.
 */
package app.util;

import app.collect.FlagRegistry;
import app.util.supply.ValueSupplier;

public final class AltIntValueSupplier implements ValueSupplier {
   public static final AltIntValueSupplier INSTANCE = new AltIntValueSupplier();

   @Override
   public final Object get() {
      // Ensures ConfigKeys is initialized
      ConfigKey key = ConfigKeys.BASE_KEY;
      return Integer.valueOf((int) FlagRegistry.INSTANCE.get().getThreshold());
   }
}
