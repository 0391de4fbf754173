/*
 * A dispatcher that util.Preconditions.defaultDispatcher hands out. The library it came from could
 * not be identified, and nothing in the app calls a member of it, so it declares none.
 */
package schedulers;

public interface Dispatcher {
}
