/*
 * BaseHiltFragment casts its component to this and calls inject once.
 */
package app.bugreport;

public interface FragmentInjector {

    void inject(BugReportLogsFragment fragment);
}
