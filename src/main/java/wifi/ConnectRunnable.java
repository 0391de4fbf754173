/*
 * A Runnable that retryOrFail posts with a delay to rerun the owner's connectIfSsidMatches on the
 * main thread.
 */
package wifi;

        public class ConnectRunnable implements Runnable
{
    public final WifiConnector owner;

    public ConnectRunnable(WifiConnector owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.connectIfSsidMatches();
    }
}
