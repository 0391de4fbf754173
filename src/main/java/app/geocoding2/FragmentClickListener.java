/*
 * One click listener class serves several buttons of HomeWorkSelectorFragment, with the
 * constructor's kind choosing the action.
 */
package app.geocoding2;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeWorkSelectorFragment owner;

    public FragmentClickListener(HomeWorkSelectorFragment homeWorkSelectorFragment, int kind) {
        this.kind = kind;
        this.owner = homeWorkSelectorFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 dismisses search, 1 forwards a close click to the listener if one is set, and any
        // other value clears the search text field.
        switch (kind) {
            case 0:
                owner.hideKeyboard();
                return;
            case 1: {
                HomeWorkSelectorFragment.HomeWorkCallbacks listener = owner.getCallbacks();
                if (listener != null) {
                    listener.onDismiss();
                }
                return;
            }
            default:
                owner.geocodingTextInput.getText().clear();
                return;
        }
    }
}
