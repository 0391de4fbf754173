/*
 * A clock: now gives the current time in milliseconds. SystemTimeSource reads the wall clock.
 */
package app.time;

public interface TimeSource {
    long now();
}
