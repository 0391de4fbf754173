/*
 * Routes clicks on an address cell to one of three holder behaviours, chosen by the action code
 * given at construction. Every path reads the holder's listener, isAtRest and isHome, and a null
 * listener turns an edit click into a no-op.
 */
package app.ui.address;

import android.view.View;

import address.Address2;


import ui2.TaskRunnable;

public final class AddressCellClickListener implements View.OnClickListener {

    public final int action;

    public final FavoriteAddressHolder owner;

    public final Address2 item;

    public AddressCellClickListener(FavoriteAddressHolder addressHolder, Address2 address, int index) {
        action = index;
        owner = addressHolder;
        item = address;
    }

    @Override
    public final void onClick(View v) {
        // Action 0 always reports an edit click (onItemLongClick: an empty cell opens the home /
        // work selector) and action 1 only resets and reschedules. Any other value, such as 2 or
        // -1, reports an edit only while the holder is at rest (a saved address: route to it).
        switch (action) {
            case 0: {
                AddressCellClickListener.notifyAddressClick(owner, item);
                return;
            }
            case 1: {
                AddressCellClickListener.resetAndSchedule(owner, item);
                return;
            }
            default: {
                AddressCellClickListener.clickOrReset(owner, item);
                return;
            }
        }
    }

    private static void notifyAddressClick(FavoriteAddressHolder owner, Address2 address) {
        FavoriteAddressHolder.FavoriteActionListener listener = owner.listener;
        if (listener != null) {
            listener.onItemLongClick(owner.isHome, address);
        }
    }

    private static void resetAndSchedule(FavoriteAddressHolder owner, Address2 address) {
        if (!owner.isAtRest) {
            owner.resetAnimation();
            // The task is posted on the holder's main handler after twice the animation duration,
            // so with animDuration 300 it runs 600 ms later.
            owner.handler.postDelayed(new TaskRunnable(owner, address), 2 * owner.animDuration);
        }
    }

    private static void clickOrReset(FavoriteAddressHolder owner, Address2 address) {
        // A click while not at rest only resets the animation and fires no edit callback.
        if (owner.isAtRest) {
            FavoriteAddressHolder.FavoriteActionListener listener = owner.listener;
            if (listener != null) {
                listener.onItemLongClick(owner.isHome, address);
            }
        } else {
            owner.resetAnimation();
        }
    }
}
