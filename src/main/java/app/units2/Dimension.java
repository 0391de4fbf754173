/*
 * Wraps a double as a BigDecimal; the static block builds several values but keeps only the last
 * one, as DEFAULT.
 */
package app.units2;

import java.math.BigDecimal;

public class Dimension {
    public final BigDecimal value;

    public Dimension(double value) {
        this.value = BigDecimal.valueOf(value);
    }

    static {
        new Dimension(108.0d);
        new Dimension(102.0d);
        new Dimension(96.0d);
        DEFAULT = new Dimension(90.8333d);
    }

    public static final Dimension DEFAULT;
}
