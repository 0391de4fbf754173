/*
 * Returns the current wall-clock time in milliseconds since the epoch.
 */
package app.time;

public class SystemTimeSource implements TimeSource
{


    @Override
    public long now()
    {
        return System.currentTimeMillis();
    }
}
