/*
 * Posted by ConnectListener 4 s after a failed connect: asks for the peer list again, so
 * PeerListListener retries the connect to the target peer.
 */
package wifi;

public class PeerRetryRunnable implements Runnable {
    public final WiFiDirectManager owner;

    public PeerRetryRunnable(WiFiDirectManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.requestPeers(owner.channel, new PeerListListener(owner));
    }
}
