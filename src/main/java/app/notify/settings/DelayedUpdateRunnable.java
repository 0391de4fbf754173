/*
 * Carries a presenter and a row position into a delayed main-thread task. When the task runs, it
 * passes the position to the SettingsView's onPendingScroll, or does nothing if the presenter has
 * no view by then.
 */
package app.notify.settings;


public final class DelayedUpdateRunnable implements Runnable {
    public final DeviceDashboardPresenter owner;
    public final int position;

    public DelayedUpdateRunnable(DeviceDashboardPresenter this$0, int i) {
        this.owner = this$0;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DeviceDashboardPresenter this$0 = this.owner;
        int i = this.position;
        SettingsView view = (SettingsView) this$0.view;
        if (view != null) {
            view.onPendingScroll(i);
        }
    }
}
