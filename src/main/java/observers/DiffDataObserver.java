/*
 * Observer of the navigation panel's distance-difference value; the panel shows nothing for it.
 */
package observers;

import androidx.lifecycle.Observer;

public final class DiffDataObserver implements Observer<Double> {
    public static final DiffDataObserver INSTANCE = new DiffDataObserver();

    private DiffDataObserver() {
    }

    @Override
    public void onChanged(Double value) {
    }
}
