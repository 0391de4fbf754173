/*
 * Click listener for a NavigationFragment's panel. Mode 0 forwards the click to the fragment's
 * callback as a primary action. Any other mode, not only 1, forwards it as a secondary action.
 * When the fragment has no listener set, the click does nothing.
 */
package app.navigation;

import android.view.View;


final public  class PanelClickListener implements View.OnClickListener {
    public final int mode;
    public final NavigationFragment owner;

    @Override
    final public void onClick(View v) {
        switch (mode) {
            case 0:
                NavigationFragment fragment = owner;
                int flag = NavigationFragment.DEFAULT_FLAG;
                NavigationCallback callback = fragment.getListener();
                // The listener is read at click time, so a callback set or cleared after
                // construction takes effect on the next click.
                if (callback != null) {
                    callback.onPrimaryAction();
                }
                return;
            default:
                fragment = owner;
                flag = NavigationFragment.DEFAULT_FLAG;
                callback = fragment.getListener();
                if (callback != null) {
                    callback.onSecondaryAction();
                }
                return;
        }
    }

    public PanelClickListener(NavigationFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }
}
