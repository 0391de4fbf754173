/*
 * The main dispatcher util.Preconditions.defaultDispatcher creates while no shared instance is set.
 * The library it came from could not be identified; only the members called are here.
 */
package schedulers;

public class MainDispatcher implements Dispatcher {
    public static MainDispatcher instance;
}
