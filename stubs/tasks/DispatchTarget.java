/*
 * What a DispatchRunnable hands to its owner's delegate. The library it came from could not be
 * identified, and nothing calls a member of it, so it declares none.
 */
package tasks;

public interface DispatchTarget {
}
