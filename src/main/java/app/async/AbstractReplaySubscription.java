/*
 * Finds or installs a non-full node at the head of the replay buffer and starts draining it once.
 * The method casts this to ReplayBuffer, so only ReplayBuffer subclasses may call it.
 */
package app.async;

import disposables.Disposable;

import operators.ReplayBuffer;

import reactive.SourceBase;

public abstract class AbstractReplaySubscription<T> extends SourceBase<T> {

    public final Disposable acquireNode() {
        ReplayBuffer owner = (ReplayBuffer) this;
        ReplayBuffer.ReplayBufferNode node;
        while (true) {
            node = (ReplayBuffer.ReplayBufferNode) owner.head.get();
            if (node != null && !node.isFull()) {
                break;
            }
            ReplayBuffer.ReplayBufferNode newNode = new ReplayBuffer.ReplayBufferNode<>(owner.head, owner.tail);
            // If another thread replaced head first, the compare-and-set fails and the loop
            // rereads head, possibly reusing that thread's node.
            if (owner.head.compareAndSet(node, newNode)) {
                node = newNode;
                break;
            }
        }
        // Only the caller that flips the flag first starts draining
        boolean canDrain = !node.claimed.get() && node.claimed.compareAndSet(false, true);
        if (canDrain) {
            owner.dispatcher.drain(node);
        }
        return node;
    }
}
