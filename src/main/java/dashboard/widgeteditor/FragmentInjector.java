/*
 * Receives a DashboardWidgetEditorFragment once it is ready for injection.
 */
package dashboard.widgeteditor;

public interface FragmentInjector {
    void injectDashboardWidgetEditorFragment(DashboardWidgetEditorFragment fragment);
}
