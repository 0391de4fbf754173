/*
 * Receives a BaseActivity once it is ready for injection.
 */
package app.ui.base;

public interface BaseActivityInjector {
    void injectBaseActivity(BaseActivity activity);
}
