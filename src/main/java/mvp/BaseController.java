/*
 * Base of the app's presenters: holds the screen it drives in the nullable view field (set by
 * attachView, cleared by detachView or by assigning null) and offers the lifecycle hooks that
 * presenters override. Every hook does nothing here.
 */
package mvp;

import app.guides.listeners.BaseView;

public class BaseController<V extends BaseView> {
    /** The attached screen, or null while none is attached. */
    public V view;

    /** The value subclasses pass to the constructor; only kept. */
    public final int flags;

    public BaseController(int flags) {
        this.flags = flags;
    }

    public BaseController() {
        this(2);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getAttachedView() {
        return view;
    }

    public void attach() {
    }

    public void detach() {
    }

    public void refresh() {
    }

    public void refreshScreen() {
    }

    public void updateView() {
    }

    public void viewIsReady() {
    }

    public void restoreScreenState() {
    }

    public void release() {
    }

    public void refreshItems() {
    }

    public void onDetach() {
    }

    public void onViewReleased() {
    }

    public void onReleased() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onFinish() {
    }

    /** The screen is gone for good: the presenter stops its callbacks. */
    public void dispose() {
        onStop();
    }
}
