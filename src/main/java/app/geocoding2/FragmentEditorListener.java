/*
 * Editor-action handler that starts a search with the field's current text, shared by the two
 * search fragments and switched on kind, which each constructor fixes.
 */
package app.geocoding2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import geocoding.panel.GeocodingPanelFragment;

public final class FragmentEditorListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public FragmentEditorListener(HomeWorkSelectorFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public FragmentEditorListener(GeocodingPanelFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (kind) {
            case 0: {
                HomeWorkSelectorFragment fragment = (HomeWorkSelectorFragment) this.target;
                // Searches only when the Enter key is released; a null key event searches nothing,
                // and every action is still reported as consumed by returning true.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    fragment.submitQuery(textView.getText().toString());
                }
                return true;
            }
            default: {
                GeocodingPanelFragment fragment = (GeocodingPanelFragment) this.target;
                // This searches on Enter release or on the IME search action, and this branch
                // passes false as the second search argument.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    fragment.submitQuery(textView.getText().toString(), false);
                }
                return true;
            }
        }
    }
}
