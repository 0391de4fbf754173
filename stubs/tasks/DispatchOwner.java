/*
 * Owner of a DispatchRunnable: the runnable looks up delegate when it runs and has it dispatch the
 * target. The library it came from could not be identified; only the members called are here.
 */
package tasks;

public abstract class DispatchOwner {
    public DispatchOwner delegate;

    public abstract void dispatch(DispatchTarget target, boolean force);
}
