/*
 * Component of one fragment: injects the fragments and gives their default view model factory.
 * The injector interfaces the fragment bases cast their component to are answered here by the
 * matching inject method.
 */
package app.base;

import com.renrovel.drive.core.tripHistory.TripHistoryFragment;
import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteFragment;

import app.bluetooth.ConnectionFragment;
import app.bugreport.BugReportLogsFragment;
import app.dashboard.DashboardFragment;
import app.dashboard.setup.SetupFragment;
import app.dashboard2.DashboardMenuFragment;
import app.di.NavigationProgressFragment;
import app.firmware.FirmwareDownloadFragment;
import app.firmwareupdate.FirmwareUpdateInfoFragment;
import app.geocoding.GeocodingAddressesFragment;
import app.geocoding2.HomeWorkSelectorFragment;
import app.map.MapFragment;
import app.navigation.NavigationFragment;
import app.settings.navigation.NavigationSettingsFragment;
import app.settings2.AdvancedSettingsFragment;
import app.settings3.UnitsAndLanguageFragment;
import app.ui.DeviceSettingsFragment;
import app.ui.base.BaseFragment;
import app.ui.base.BaseFragmentInjector;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import dashboard.widgeteditor.DashboardWidgetEditorFragment;
import geocoding.panel.GeocodingInjector;
import geocoding.panel.GeocodingPanelFragment;
import history.TripHistoryInjector;
import settings.speed.SpeedSettingsFragment;
import ui.WheelPickerFragment;

/**
 * Abstract fragment component that each fragment's injection base reaches by casting its component
 * to the injector interface it knows. Abstract inject methods whose names match an injector
 * interface satisfy it directly. For the others, a concrete bridge under the interface's own
 * method name (inject, inject2, inject7, injectFragment) forwards to the abstract method for that
 * fragment type, so the overloads are told apart only by parameter type. Adding a fragment means
 * adding an abstract inject method plus either a matching name or a bridge.
 */
public abstract class FragmentComponentBase implements FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint, BaseFragmentInjector, TripHistoryInjector,
        app.bluetooth.FragmentInjector, app.bugreport.FragmentInjector, app.dashboard.FragmentInjector,
        app.dashboard.setup.FragmentInjector, app.dashboard2.FragmentInjector, app.di.FragmentInjector,
        app.firmware.FragmentInjector, app.firmwareupdate.FragmentInjector, app.geocoding.FragmentInjector,
        app.geocoding2.ComponentInjector, app.map.FragmentInjector, app.navigation.HiltFragmentInjector,
        app.settings.navigation.FragmentInjector, app.settings2.FragmentInjector, app.settings3.FragmentInjector,
        app.triproute.TripRouteFragmentInjector, app.ui.FragmentInjector, dashboard.widgeteditor.FragmentInjector,
        GeocodingInjector, settings.speed.FragmentInjector, ui.FragmentInjector {

    /**
     * Left to the subclass; getHiltInternalFactoryFactory hands it to Hilt's fragment entry point,
     * so both return the same factory.
     */
    public abstract DefaultViewModelFactories.InternalFactoryFactory getViewModelFactory();

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return getViewModelFactory();
    }

    /**
     * Takes any BaseFragment, so a subclass passed here gets only the members BaseFragment
     * declares; the GeocodingPanelFragment bridge below depends on that.
     */
    @Override
    public abstract void injectBaseFragment(BaseFragment fragment);

    /**
     * Satisfies TripHistoryInjector by name, so there is no bridge for it.
     */
    @Override
    public abstract void injectTripHistoryFragment(TripHistoryFragment fragment);

    @Override
    public abstract void injectUnitsAndLanguageFragment(UnitsAndLanguageFragment fragment);

    @Override
    public abstract void injectGeocodingAddressesFragment(GeocodingAddressesFragment fragment);

    @Override
    public abstract void injectDashboardFragment(DashboardFragment fragment);

    @Override
    public abstract void injectAdvancedSettingsFragment(AdvancedSettingsFragment fragment);

    public abstract void injectFirmwareDownloadFragment(FirmwareDownloadFragment fragment);

    /**
     * Reached only through the inject(SpeedSettingsFragment) bridge at the end of the class.
     */
    public abstract void injectSpeedSettingsFragment(SpeedSettingsFragment fragment);

    @Override
    public abstract void injectFirmwareUpdateInfoFragment(FirmwareUpdateInfoFragment fragment);

    /**
     * Reached only through the inject(BugReportLogsFragment) bridge.
     */
    public abstract void injectBugReportLogsFragment(BugReportLogsFragment fragment);

    /**
     * Reached only through the injectFragment(SetupFragment) bridge.
     */
    public abstract void injectSetupFragment(SetupFragment fragment);

    /**
     * Reached only through the inject(DeviceSettingsFragment) bridge.
     */
    public abstract void injectDeviceSettingsFragment(DeviceSettingsFragment fragment);

    @Override
    public abstract void injectDashboardWidgetEditorFragment(DashboardWidgetEditorFragment fragment);

    @Override
    public abstract void injectNavigationSettingsFragment(NavigationSettingsFragment fragment);

    /**
     * Reached only through the inject(NavigationProgressFragment) bridge.
     */
    public abstract void injectNavigationProgressFragment(NavigationProgressFragment fragment);

    /**
     * Reached only through the injectFragment(DashboardMenuFragment) bridge.
     */
    public abstract void injectDashboardMenuFragment(DashboardMenuFragment fragment);

    /**
     * Reached only through the inject2 bridge.
     */
    public abstract void injectHomeWorkSelectorFragment(HomeWorkSelectorFragment fragment);

    /**
     * Reached only through the injectFragment(TripRouteFragment) bridge.
     */
    public abstract void injectTripRouteFragment(TripRouteFragment fragment);

    /**
     * Reached only through the inject(NavigationFragment) bridge.
     */
    public abstract void injectNavigationFragment(NavigationFragment fragment);

    /**
     * Reached only through the inject7 bridge.
     */
    public abstract void injectConnectionFragment(ConnectionFragment fragment);

    /**
     * Reached only through the injectFragment(MapFragment) bridge.
     */
    public abstract void injectMapFragment(MapFragment fragment);

    @Override
    public abstract void injectWheelPickerFragment(WheelPickerFragment fragment);

    /**
     * inject7 is the name ConnectionFragment's injector interface declares, so renaming either
     * side breaks the override.
     */
    @Override
    public void inject7(ConnectionFragment fragment) {
        injectConnectionFragment(fragment);
    }

    /**
     * inject is overloaded here by fragment type. Each overload comes from a different injector
     * interface and forwards to its own abstract method.
     */
    @Override
    public void inject(BugReportLogsFragment fragment) {
        injectBugReportLogsFragment(fragment);
    }

    /**
     * injectFragment is overloaded the same way for the setup, dashboard menu, map, trip route and
     * geocoding panel fragments.
     */
    @Override
    public void injectFragment(SetupFragment fragment) {
        injectSetupFragment(fragment);
    }

    @Override
    public void injectFragment(DashboardMenuFragment fragment) {
        injectDashboardMenuFragment(fragment);
    }

    @Override
    public void inject(NavigationProgressFragment fragment) {
        injectNavigationProgressFragment(fragment);
    }

    @Override
    public void inject(FirmwareDownloadFragment fragment) {
        injectFirmwareDownloadFragment(fragment);
    }

    /**
     * inject2 takes only HomeWorkSelectorFragment, so it has no overload in this class.
     */
    @Override
    public void inject2(HomeWorkSelectorFragment fragment) {
        injectHomeWorkSelectorFragment(fragment);
    }

    @Override
    public void injectFragment(MapFragment fragment) {
        injectMapFragment(fragment);
    }

    @Override
    public void inject(NavigationFragment fragment) {
        injectNavigationFragment(fragment);
    }

    @Override
    public void injectFragment(TripRouteFragment fragment) {
        injectTripRouteFragment(fragment);
    }

    @Override
    public void inject(DeviceSettingsFragment fragment) {
        injectDeviceSettingsFragment(fragment);
    }

    @Override
    public void injectFragment(GeocodingPanelFragment fragment) {
        // The panel has no injected members of its own, only those of BaseFragment.
        injectBaseFragment(fragment);
    }

    @Override
    public void inject(SpeedSettingsFragment fragment) {
        injectSpeedSettingsFragment(fragment);
    }
}
