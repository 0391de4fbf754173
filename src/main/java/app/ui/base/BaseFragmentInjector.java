/*
 * Receives a BaseFragment once it is ready for injection.
 */
package app.ui.base;

public interface BaseFragmentInjector {
    void injectBaseFragment(BaseFragment fragment);
}
