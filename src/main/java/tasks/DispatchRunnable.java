/*
 * Defers one dispatch call, capturing its owner, target and flag when constructed.
 */
package tasks;

public class DispatchRunnable implements Runnable {
	public final DispatchOwner owner;
	public final DispatchTarget target;
	public final boolean force;

	public DispatchRunnable(DispatchOwner owner, DispatchTarget target,
			boolean force) {
		this.owner = owner;
		this.target = target;
		this.force = force;
	}

	@Override
	public void run() {
		// Looks up owner.delegate at run time, not at construction.
		owner.delegate.dispatch(target, force);
	}
}
