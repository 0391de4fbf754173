/*
 * The thread dispatcher util.Preconditions.defaultDispatcher creates once a main dispatcher is set,
 * with the thread count it is given. The library it came from could not be identified; only the
 * members called are here.
 */
package dispatch;

import schedulers.Dispatcher;

public class ThreadDispatcher implements Dispatcher {
    public final int threads;

    public ThreadDispatcher(int threads) {
        this.threads = threads;
    }
}
