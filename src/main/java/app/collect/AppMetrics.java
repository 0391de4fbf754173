/*
 * Read-only view of a named metric's ratio, two long values and enabled flag.
 */
package app.collect;

public interface AppMetrics {
    double getRatio();
    long getFirstLong();
    long getSecondLong();

    String getName();
    boolean isEnabled();
}
