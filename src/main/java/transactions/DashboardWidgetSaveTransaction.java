/*
 * The Realm write transaction run when the widget editor is left: stores the chosen left, right and
 * centre widget names in the edited dashboard, then sends the dashboard to the HUD through the
 * editor's HudSettingsSync, as the navigation layout unless the editor showed a free-ride
 * dashboard.
 */
package transactions;

import com.renrovel.drive.models.dashboard.Dashboard;

import dashboard.widgeteditor.DashboardWidgetEditorFragment;

import io.realm.Realm;

public final class DashboardWidgetSaveTransaction implements Realm.Transaction {
    public final Dashboard dashboard;
    public final String leftWidget;
    public final String rightWidget;
    public final String centerWidget;
    public final DashboardWidgetEditorFragment fragment;

    public DashboardWidgetSaveTransaction(Dashboard dashboard, String leftWidget, String rightWidget,
                                          String centerWidget, DashboardWidgetEditorFragment fragment) {
        this.dashboard = dashboard;
        this.leftWidget = leftWidget;
        this.rightWidget = rightWidget;
        this.centerWidget = centerWidget;
        this.fragment = fragment;
    }

    @Override
    public final void execute(Realm realm) {
        dashboard.setLeftWidget(leftWidget);
        dashboard.setRightWidget(rightWidget);
        dashboard.setCenterWidget(centerWidget);
        fragment.getDeviceCommunicationProxy().sendWidgets(dashboard, !fragment.getFreeRide());
    }
}
