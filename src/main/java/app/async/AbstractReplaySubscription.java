/*
 * Finds or installs a non-full node at the head of the replay buffer and starts draining it once.
 * The method casts this to FlowablePublish, so only FlowablePublish subclasses may call it.
 */
package app.async;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.operators.flowable.FlowablePublish;

import io.reactivex.flowables.ConnectableFlowable;

public abstract class AbstractReplaySubscription<T> extends ConnectableFlowable<T> {

    public final Disposable acquireNode() {
        FlowablePublish owner = (FlowablePublish) this;
        FlowablePublish.PublishSubscriber node;
        while (true) {
            node = (FlowablePublish.PublishSubscriber) owner.current.get();
            if (node != null && !node.isDisposed()) {
                break;
            }
            FlowablePublish.PublishSubscriber newNode = new FlowablePublish.PublishSubscriber<>(owner.current, owner.bufferSize);
            // If another thread replaced current first, the compare-and-set fails and the loop
            // rereads current, possibly reusing that thread's node.
            if (owner.current.compareAndSet(node, newNode)) {
                node = newNode;
                break;
            }
        }
        // Only the caller that flips the flag first starts draining
        boolean canDrain = !node.shouldConnect.get() && node.shouldConnect.compareAndSet(false, true);
        if (canDrain) {
            owner.source.subscribe(node);
        }
        return node;
    }
}
