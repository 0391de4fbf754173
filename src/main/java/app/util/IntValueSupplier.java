/*
 * Each call returns FlagRegistry's current limit, narrowed with an int cast and boxed as an
 * Integer.
 */
package app.util;

import app.collect.FlagRegistry;
import app.util.supply.ValueSupplier;

public final class IntValueSupplier implements ValueSupplier {
   public static final IntValueSupplier INSTANCE = new IntValueSupplier();

   @Override
   public final Object get() {
      // Ensures ConfigKeys is initialized
      ConfigKey key = ConfigKeys.BASE_KEY;
      return Integer.valueOf((int) FlagRegistry.INSTANCE.get().getLimit());
   }
}
