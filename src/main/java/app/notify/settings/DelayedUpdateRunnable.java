/*
 * Carries a presenter and a row position into a delayed main-thread task. When the task runs, it
 * passes the position to the SettingsView's onPendingScroll, or does nothing if the presenter has
 * no view by then.
 */
package app.notify.settings;


public final class DelayedUpdateRunnable implements Runnable {
    public final DeviceDashboardPresenter owner;
    public final int position;

    public DelayedUpdateRunnable(DeviceDashboardPresenter presenter, int i) {
        this.owner = presenter;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DeviceDashboardPresenter presenter = this.owner;
        int i = this.position;
        SettingsView view = (SettingsView) presenter.view;
        if (view != null) {
            view.onPendingScroll(i);
        }
    }
}
