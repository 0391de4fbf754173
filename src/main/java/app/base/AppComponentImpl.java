/*
 * Creates the app's shared objects and injects them into the application, services, activities,
 * fragments, views and view models through a root Hilt component and its nested child components.
 * The root constructor wraps one SwitchingProvider per app-wide object in a DoubleCheck. Each
 * provider's numeric id picks its construction code, and that code fetches its dependencies
 * through the root's other provider fields, so the first request builds the whole chain once and
 * later requests reuse it. Child components are made by nested builders that check their required
 * input. They reuse the root's cached objects and build presenters, map views and view models on
 * each injection or request. The stored map provider setting chooses between "MapTypeHere" and
 * "MapTypeYandex" in four places, and Realm is configured and opened once behind its provider.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.SavedStateHandle;

import app.address2.AddressLocalRepositoryImpl;
import app.settings2.AdvancedSettingsFragment;
import analytics.TrackingDispatcher;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.hud.HudConnection;
import app.bluetooth.BleScanner;
import app.bluetooth.ConnectionFragment;
import app.bugreport.BugReportLogsFragment;
import app.dashboard.DashboardFragment;
import app.dashboard2.DashboardMenuFragment;
import app.background.DemoScenarioController;
import app.ui.DeviceSettingsFragment;
import app.firmware.FirmwareDownloadFragment;
import app.firmwareupdate.FirmwareUpdateInfoFragment;
import app.geocode.CombinedGeocodingRepository;
import app.geocode.GoogleGeocodingRepository;
import app.geocode.HwServerGeocoder;
import app.geocoding.GeocodingAddressesFragment;
import app.history.NavigationHistoryRecorder;
import app.geocoding2.HomeWorkSelectorFragment;
import app.hud.integration.CallMusicMonitor;
import app.hud.integration.HudSettingsSync;
import app.hud.integration.NavigationInfoListener;
import location.LocationServiceClient;
import map.MapContentEngine;
import app.location.tracking.LocationObserver;
import app.location.tracking.LocationQuery;
import app.map.MapFragment;
import app.map2.MapContainerView;
import app.map2.MapPresenter;
import app.realm.RealmSchemaMigration;
import app.navigation3.NavigationEventDispatcher;
import app.di.NavigationPresenter;
import app.di.NavigationProgressFragment;
import app.navigation.NavigationFragment;
import app.settings.navigation.NavigationSettingsFragment;
import app.prefs.SettingsStore;
import app.clicks.DefaultPresenter;
import repository.AddressLocalRepository;
import repository.TripRepository;
import repository.TripRouteRepository;
import route.TripRouteRepositoryImpl;
import routing.HereLocationObserver;
import routing.YandexLocationObserver;
import app.dashboard.setup.SetupFragment;
import setup.SetupPresenter;
import settings.speed.SpeedSettingsFragment;
import trip.TripLocalRepository;
import ui.WheelPickerFragment;
import app.settings3.UnitsAndLanguageFragment;
import app.update.ota.OtaUpdateManager;
import dashboard.widgeteditor.DashboardWidgetEditorFragment;

import com.renrovel.drive.HwApplication;
import com.renrovel.drive.R;
import com.renrovel.drive.core.HwCoreActivity;
import com.renrovel.drive.core.dashboard.menu.mvvm.HwDashboardViewModel;
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity;
import com.renrovel.drive.core.map.mvvm.HwMapViewModel;
import com.renrovel.drive.core.map.navigation.HwNavigationFragmentViewModel;
import com.renrovel.drive.core.tripHistory.TripHistoryFragment;
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel;
import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteActivity;
import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteFragment;
import com.renrovel.drive.data.remote.dto.geocoding.IHwGeocodingApi;
import com.renrovel.drive.models.db.HwRealmModule;
import com.renrovel.drive.models.notifications.HwNotificationService;
import com.renrovel.drive.models.update.tasks.InstallationService;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Map;
import java.util.Objects;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;

import java.util.Set;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Root component for the app's lifetime: it owns the application context module and every app-wide
 * provider, and all child components reach shared objects through its public provider fields.
 */
public final class AppComponentImpl extends AppComponent {
    /**
     * Refers to this instance and is handed to the service and activity-retained builders so the
     * components they build point back at this root.
     */
    public final AppComponentImpl self = this;

    /**
     * Source of the application Context and Application for every binding here; it is assigned
     * before any provider is created and is read only when a provider's get runs.
     */
    public final ApplicationContextModule applicationModule;

    public Provider<TrackingDispatcher> analyticsManagerProvider;

    public Provider<LocationServiceClient> locationManagerProvider;

    public Provider<SettingsStore> settingsProviderProvider;

    public Provider<OtaUpdateManager> updateManagerProvider;

    public Provider<HudConnection> bleCommunicationManagerProvider;

    /**
     * Holds the one Realm opened by binding 6. The address repository, HudSettingsSync, the view
     * models and several fragments all receive this same instance.
     */
    public Provider<Realm> realmProvider;

    public Provider<HudSettingsSync> deviceCommunicationProxyProvider;

    /**
     * Location observer chosen by map type in binding 8; MapContentEngine takes it as a
     * constructor argument.
     */
    public Provider<LocationObserver> mapRouteProvider;

    public Provider<IHwGeocodingApi> geocodingApiProvider;

    /**
     * Server-backed geocoder (binding 10). It shares the LocationQuery type with the next two
     * fields, so the three are kept apart only by which field and id a caller uses.
     */
    public Provider<LocationQuery> serverGeocodingRepositoryProvider;

    public Provider<LocationQuery> googleGeocodingRepositoryProvider;

    /**
     * Combined geocoder from binding 9, built from the server and Google-backed repositories
     * above; MapContentEngine receives this one, not the two parts.
     */
    public Provider<LocationQuery> mapGeocoderProvider;

    /**
     * Navigation event dispatcher from binding 13; besides MapContentEngine, ViewCImpl hands it to
     * each MapPresenter it creates.
     */
    public Provider<NavigationEventDispatcher> mapNavigatorProvider;

    public Provider<MapContentEngine> mapContentEngineProvider;

    /**
     * CallMusicMonitor from binding 14, built on top of HudSettingsSync and TrackingDispatcher.
     */
    public Provider<CallMusicMonitor> bleCommunicationProxyProvider;

    public Provider<AddressLocalRepository> addressLocalRepositoryProvider;

    public Provider<TripRepository> tripRepositoryProvider;

    public Provider<NavigationHistoryRecorder> historyManagerProvider;

    /**
     * NavigationInfoListener from binding 15; creating it also creates NavigationHistoryRecorder
     * and, through that, the trip and address repositories.
     */
    public Provider<NavigationInfoListener> tripBleManagerProvider;

    public Provider<DemoScenarioController> tripStorageProvider;

    public Provider<TripRouteRepository> tripRouteRepositoryProvider;

    /**
     * Wires every provider without calling get on any of them. SwitchingProvider reads the other
     * provider fields only inside get, so all fields are set before any dependency is looked up,
     * and their order here does not matter.
     */
    public AppComponentImpl(ApplicationContextModule applicationModuleParam) {
        this.applicationModule = applicationModuleParam;
        // Field and id go in pairs: the number passed here must match the case in
        // SwitchingProvider.get that builds this field's type, for example id 0 builds
        // TrackingDispatcher.
        Provider analyticsManagerProvider1 = new SwitchingProvider(this, 0);
        // DoubleCheck.provider memoizes: the first get builds through the SwitchingProvider and
        // later gets return that same object. A fresh SwitchingProvider is not a DoubleCheck, so
        // this test always wraps.
        this.analyticsManagerProvider = (Provider) (!(analyticsManagerProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(analyticsManagerProvider1) : analyticsManagerProvider1);
        Provider locationManagerProvider1 = new SwitchingProvider(this, 1);
        this.locationManagerProvider = (Provider) (!(locationManagerProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(locationManagerProvider1) : locationManagerProvider1);
        Provider settingsProviderProvider1 = new SwitchingProvider(this, 2);
        this.settingsProviderProvider = (Provider) (!(settingsProviderProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(settingsProviderProvider1) : settingsProviderProvider1);
        // Ids do not follow field order. Here updateManagerProvider takes id 4 and the next field
        // takes id 3, which is fine because only the field-to-case pairing matters.
        Provider updateManagerProvider1 = new SwitchingProvider(this, 4);
        this.updateManagerProvider = (Provider) (!(updateManagerProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(updateManagerProvider1) : updateManagerProvider1);
        Provider bleCommunicationManagerProvider1 = new SwitchingProvider(this, 3);
        this.bleCommunicationManagerProvider = (Provider) (!(bleCommunicationManagerProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(bleCommunicationManagerProvider1) : bleCommunicationManagerProvider1);
        // Realm takes id 6. It is assigned before HudSettingsSync's provider (id 5), but the order
        // has no effect, since the Realm binding first runs when the HudSettingsSync binding asks
        // for it.
        Provider realmProvider1 = new SwitchingProvider(this, 6);
        this.realmProvider = (Provider) (!(realmProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(realmProvider1) : realmProvider1);
        Provider deviceCommunicationProxyProvider1 = new SwitchingProvider(this, 5);
        this.deviceCommunicationProxyProvider = (Provider) (!(deviceCommunicationProxyProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(deviceCommunicationProxyProvider1) : deviceCommunicationProxyProvider1);
        Provider mapRouteProvider1 = new SwitchingProvider(this, 8);
        this.mapRouteProvider = (Provider) (!(mapRouteProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(mapRouteProvider1) : mapRouteProvider1);
        Provider geocodingApiProvider1 = new SwitchingProvider(this, 11);
        this.geocodingApiProvider = (Provider) (!(geocodingApiProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(geocodingApiProvider1) : geocodingApiProvider1);
        Provider serverGeocodingRepositoryProvider1 = new SwitchingProvider(this, 10);
        this.serverGeocodingRepositoryProvider = (Provider) (!(serverGeocodingRepositoryProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(serverGeocodingRepositoryProvider1) : serverGeocodingRepositoryProvider1);
        Provider googleGeocodingRepositoryProvider1 = new SwitchingProvider(this, 12);
        this.googleGeocodingRepositoryProvider = (Provider) (!(googleGeocodingRepositoryProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(googleGeocodingRepositoryProvider1) : googleGeocodingRepositoryProvider1);
        Provider mapGeocoderProvider1 = new SwitchingProvider(this, 9);
        this.mapGeocoderProvider = (Provider) (!(mapGeocoderProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(mapGeocoderProvider1) : mapGeocoderProvider1);
        Provider mapNavigatorProvider1 = new SwitchingProvider(this, 13);
        this.mapNavigatorProvider = (Provider) (!(mapNavigatorProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(mapNavigatorProvider1) : mapNavigatorProvider1);
        Provider mapContentEngineProvider1 = new SwitchingProvider(this, 7);
        this.mapContentEngineProvider = (Provider) (!(mapContentEngineProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(mapContentEngineProvider1) : mapContentEngineProvider1);
        Provider bleCommunicationProxyProvider1 = new SwitchingProvider(this, 14);
        this.bleCommunicationProxyProvider = (Provider) (!(bleCommunicationProxyProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(bleCommunicationProxyProvider1) : bleCommunicationProxyProvider1);
        Provider addressLocalRepositoryProvider1 = new SwitchingProvider(this, 18);
        this.addressLocalRepositoryProvider = (Provider) (!(addressLocalRepositoryProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(addressLocalRepositoryProvider1) : addressLocalRepositoryProvider1);
        Provider tripRepositoryProvider1 = new SwitchingProvider(this, 17);
        this.tripRepositoryProvider = (Provider) (!(tripRepositoryProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(tripRepositoryProvider1) : tripRepositoryProvider1);
        Provider historyManagerProvider1 = new SwitchingProvider(this, 16);
        this.historyManagerProvider = (Provider) (!(historyManagerProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(historyManagerProvider1) : historyManagerProvider1);
        Provider tripBleManagerProvider1 = new SwitchingProvider(this, 15);
        this.tripBleManagerProvider = (Provider) (!(tripBleManagerProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(tripBleManagerProvider1) : tripBleManagerProvider1);
        Provider tripStorageProvider1 = new SwitchingProvider(this, 19);
        this.tripStorageProvider = (Provider) (!(tripStorageProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(tripStorageProvider1) : tripStorageProvider1);
        Provider tripRouteRepositoryProvider1 = new SwitchingProvider(this, 20);
        // Id 20 is the highest. SwitchingProvider.get has cases 0 to 20, and an unmatched id
        // throws AssertionError on get, not here.
        this.tripRouteRepositoryProvider = (Provider) (!(tripRouteRepositoryProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(tripRouteRepositoryProvider1) : tripRouteRepositoryProvider1);
    }

    /**
     * Resolving in this order also creates each object's dependencies on first use. For example,
     * the HudConnection get on the bleCommunicationManager line builds OtaUpdateManager through
     * binding 4, so the later updateManager get only returns the cached instance.
     */
    @Override
    public void injectHwApplication(HwApplication application) {
        application.analyticsManager = analyticsManagerProvider.get();
        application.locationManager = locationManagerProvider.get();
        application.settingsProvider = settingsProviderProvider.get();
        // Creates HudConnection with the LocationServiceClient and TrackingDispatcher already
        // resolved above, plus a new OtaUpdateManager.
        application.bleCommunicationManager = bleCommunicationManagerProvider.get();
        // Created eagerly; the instance itself is not kept by the application.
        deviceCommunicationProxyProvider.get();
        // Returns the OtaUpdateManager that HudConnection's creation above already built.
        application.updateManager = updateManagerProvider.get();
        // On first use this creates the location observer, combined geocoder and navigation
        // dispatcher, and bindings 7, 8 and 13 each read the map provider setting at this moment.
        application.mapContentEngine = mapContentEngineProvider.get();
        application.bleCommunicationProxy = bleCommunicationProxyProvider.get();
        // Created eagerly; the instance itself is not kept by the application.
        tripBleManagerProvider.get();
        // Already built during the NavigationInfoListener creation just above (binding 15 requests
        // it), so this returns the cached recorder.
        application.historyManager = historyManagerProvider.get();
        application.tripStorage = tripStorageProvider.get();
        // Realm was already opened while HudSettingsSync was created a few lines earlier, so the
        // application receives that same instance.
        application.realm = realmProvider.get();
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceCBuilder(self);
    }

    @Override
    public ActivityRetainedComponentBuilder activityRetainedComponentBuilder() {
        return new ActivityRetainedCBuilder(self);
    }

    /**
     * One class serves all 21 root bindings, with id choosing what get builds. It keeps no cache
     * itself, so calling get on an unwrapped instance would build a new object every time; the
     * single-instance behaviour comes only from the DoubleCheck wrapper in the root constructor.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
        public final AppComponentImpl componentImpl;

        public final int id;

        public SwitchingProvider(AppComponentImpl componentImpl, int id) {
            this.componentImpl = componentImpl;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // Dependencies are fetched through componentImpl's wrapped providers, not by
            // constructing them here, so a dependency shared by several bindings is built once,
            // whichever binding asks first.
            switch (id) {
                case 0: {
                    // provideContext returns the application context held by the module, so the
                    // app-wide objects built in this switch get that context, not an activity.
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule);
                    return (T) new TrackingDispatcher(context);
                }

                case 1: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule);
                    return (T) new LocationServiceClient(context);
                }

                case 2: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule);
                    return (T) SettingsProviderFactory.create(context, "context", context);
                }

                // HudConnection needs location, analytics and OTA update objects. If the OTA
                // manager does not exist yet, binding 4 builds it here, and that in turn fetches
                // the TrackingDispatcher already resolved on the line above.
                case 3: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    LocationServiceClient locationManager = component.locationManagerProvider.get();
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    OtaUpdateManager updateManager = component.updateManagerProvider.get();
                    return (T) new HudConnection(context, locationManager, analyticsManager, updateManager);
                }

                case 4: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    return (T) new OtaUpdateManager(context, analyticsManager);
                }

                // Many bindings and injectors here depend on HudSettingsSync. Building it forces
                // settings, HudConnection, TrackingDispatcher and the Realm binding to exist
                // first, so its first request opens the database.
                case 5: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    HudConnection bleCommunicationManager = component.bleCommunicationManagerProvider.get();
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    Realm realm = component.realmProvider.get();
                    return (T) new HudSettingsSync(context, settingsProvider, bleCommunicationManager, analyticsManager, realm);
                }

                // Realm.init must run before the default configuration is set and before
                // getDefaultInstance, otherwise Realm has no context to locate its files.
                case 6: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule);
                    Realm.init(context);
                    // Sets the process-wide default configuration with schema version 3,
                    // RealmSchemaMigration as the migration, and HwRealmModule as the model
                    // module. Realm compares the on-disk schema version with this number when
                    // opening, so a model change needs a higher version and a matching migration
                    // step.
                    Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(3L)
                            .migration(new RealmSchemaMigration()).addModule(new HwRealmModule()).build());
                    // Realm instances are confined to the thread that opened them. This cached
                    // instance belongs to whichever thread first triggers binding 6, and every
                    // later consumer receives it.
                    Realm defaultInstance = Realm.getDefaultInstance();
                    return (T) defaultInstance;
                }

                // MapContentEngine gets the context, the map type and the three map collaborators.
                // Each of them reads the same map provider setting, so on first build they
                // normally agree on one map type.
                case 7: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    LocationObserver mapRoute = component.mapRouteProvider.get();
                    LocationQuery mapGeocoder = component.mapGeocoderProvider.get();
                    NavigationEventDispatcher mapNavigator = component.mapNavigatorProvider.get();
                    // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals. So
                    // a null, or any string other than the map_provider_yandex resource, gives
                    // "MapTypeHere": a setting equal to map_provider_yandex gives "MapTypeYandex",
                    // while a null setting gives "MapTypeHere".
                    String mapProvider = settingsProvider.getMapProvider();
                    // HERE is used unless Yandex is explicitly selected.
                    String mapType = Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_here))
                            || !Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_yandex)) ? "MapTypeHere"
                            : "MapTypeYandex";
                    // Binding 7 runs once per root component, so the map type passed here is fixed
                    // at first request. Changing the setting later does not give this provider a
                    // new engine.
                    return (T) new MapContentEngine(context, mapType, mapRoute, mapGeocoder, mapNavigator);
                }

                // Chooses the location observer with the same rule as bindings 7 and 13; these
                // three and createMapContainerView must stay in step when a provider is added.
                case 8: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    String mapProvider = settingsProvider.getMapProvider();
                    String mapType;
                    if (Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_here))
                            || !Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_yandex))) {
                        mapType = "MapTypeHere";
                    } else {
                        mapType = "MapTypeYandex";
                    }
                    // "MapTypeHere" maps to HereLocationObserver and "MapTypeYandex" to
                    // YandexLocationObserver. The mapType computed above can only be one of these
                    // two, and the last branch covers any other value with HereLocationObserver.
                    return Intrinsics.areEqual(mapType, "MapTypeHere") ? (T) new HereLocationObserver(context)
                            : Intrinsics.areEqual(mapType, "MapTypeYandex") ? (T) new YandexLocationObserver(context)
                            : (T) new HereLocationObserver(context);
                }

                // Requesting the combined geocoder builds both parts on first use: the server
                // geocoder, which in turn creates the Retrofit API in binding 11, and the
                // Google-backed repository in binding 12.
                case 9: {
                    AppComponentImpl component = componentImpl;
                    LocationQuery serverGeocodingRepository = component.serverGeocodingRepositoryProvider.get();
                    LocationQuery googleGeocodingRepository = component.googleGeocodingRepositoryProvider.get();
                    return (T) new CombinedGeocodingRepository(serverGeocodingRepository, googleGeocodingRepository);
                }

                // The server geocoder wraps the Retrofit interface from binding 11, so a failure
                // building that API surfaces here on first request.
                case 10: {
                    IHwGeocodingApi api = componentImpl.geocodingApiProvider.get();
                    return (T) new HwServerGeocoder(api);
                }

                case 11: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule);
                    // The base URL comes from private shared preferences, with a built-in fallback
                    // when the key is absent. It is read once, when binding 11 first runs, so
                    // later preference changes do not reach the cached API.
                    String baseUrl = context.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE)
                            .getString("GEOCODER_URL", "http://geocoder.example:8080/api/");
                    // Retrofit rejects a base URL that does not end in "/" or cannot be parsed,
                    // and then build throws. DoubleCheck stores nothing when get throws, so the
                    // next request retries with whatever URL is stored then.
                    Object api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(baseUrl).build().create(IHwGeocodingApi.class);
                    return (T) api;
                }

                // Only needs the application context; it is one half of the combined geocoder in
                // binding 9.
                case 12: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.applicationModule);
                    return (T) new GoogleGeocodingRepository(context);
                }

                // Navigation dispatcher takes the map type by the same rule as binding 7, plus the
                // shared LocationServiceClient; it is fixed once cached.
                case 13: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    LocationServiceClient locationManager = component.locationManagerProvider.get();
                    String mapProvider = settingsProvider.getMapProvider();
                    String mapType = Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_here))
                            || !Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_yandex)) ? "MapTypeHere"
                            : "MapTypeYandex";
                    return (T) new NavigationEventDispatcher(context, mapType, locationManager);
                }

                // CallMusicMonitor sits on HudSettingsSync, so its first request also opens Realm
                // and HudConnection if nothing else has.
                case 14: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    HudSettingsSync deviceCommunicationProxy = component.deviceCommunicationProxyProvider.get();
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    return (T) new CallMusicMonitor(context, deviceCommunicationProxy, analyticsManager);
                }

                // Builds NavigationInfoListener from HudSettingsSync, MapContentEngine and the
                // history recorder. Resolving the recorder here pulls in the trip and address
                // repositories through bindings 16 to 18.
                case 15: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    HudSettingsSync deviceCommunicationProxy = component.deviceCommunicationProxyProvider.get();
                    MapContentEngine mapContentEngine = component.mapContentEngineProvider.get();
                    NavigationHistoryRecorder historyManager = component.historyManagerProvider.get();
                    return (T) new NavigationInfoListener(context, deviceCommunicationProxy, mapContentEngine, historyManager);
                }

                // NavigationHistoryRecorder takes six collaborators, all shared singletons. The
                // trip repository request also resolves the address repository, which needs Realm.
                case 16: {
                    AppComponentImpl component = componentImpl;
                    MapContentEngine mapContentEngine = component.mapContentEngineProvider.get();
                    TripRepository tripRepository = component.tripRepositoryProvider.get();
                    HudSettingsSync deviceCommunicationProxy = component.deviceCommunicationProxyProvider.get();
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    AddressLocalRepository addressLocalRepository = component.addressLocalRepositoryProvider.get();
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    return (T) new NavigationHistoryRecorder(mapContentEngine, tripRepository, deviceCommunicationProxy,
                            settingsProvider, addressLocalRepository, analyticsManager);
                }

                case 17:
                    // The address repository is resolved but not handed to the trip repository.
                    componentImpl.addressLocalRepositoryProvider.get();
                    // Trip repository built with no arguments; after the address repository line
                    // above it returns a new TripLocalRepository, cached by its DoubleCheck.
                    return (T) new TripLocalRepository();

                // The address repository is built on the shared Realm, so it inherits that
                // instance's thread confinement.
                case 18: {
                    Realm realm = componentImpl.realmProvider.get();
                    return (T) new AddressLocalRepositoryImpl(realm);
                }

                // DemoScenarioController depends only on the context and HudSettingsSync.
                case 19: {
                    AppComponentImpl component = componentImpl;
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationModule);
                    HudSettingsSync deviceCommunicationProxy = component.deviceCommunicationProxyProvider.get();
                    return (T) new DemoScenarioController(context, deviceCommunicationProxy);
                }

                // TripRouteRepositoryImpl has no dependencies; the dashboard view model binding
                // resolves it.
                case 20:
                    return (T) new TripRouteRepositoryImpl();

                // Reached only if a SwitchingProvider is made with an id outside 0 to 20; the
                // error carries the bad id.
                default:
                    throw new AssertionError(id);
            }
        }
    }

    /**
     * Service component: it holds only the root reference and fills service fields straight from
     * the root's cached providers, so services share the app-wide instances.
     */
    public static final class ServiceCImpl extends ServiceComponentBase {
        public final AppComponentImpl componentImpl;

        public ServiceCImpl(AppComponentImpl componentImpl, Service service) {
            this.componentImpl = componentImpl;
        }

        @Override
        public void injectHwNotificationService(HwNotificationService service) {
            service.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            service.analyticsManager = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectInstallationService(InstallationService service) {
            service.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            service.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            service.settingsProvider = componentImpl.settingsProviderProvider.get();
        }
    }

    /**
     * Retained component for an activity across configuration changes. It holds one lifecycle
     * object and is the parent that activity and view model components share.
     */
    public static final class ActivityRetainedCImpl extends ActivityRetainedComponentBase {
        public final ActivityRetainedCImpl self = this;

        public final AppComponentImpl componentImpl;

        public Provider activityRetainedLifecycleProvider;

        public ActivityRetainedCImpl(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
            // Memoized like the root providers, so getActivityRetainedLifecycle returns the same
            // RetainedLifecycleImpl for the life of this retained component.
            Provider activityRetainedLifecycleProvider2 = new SwitchingProvider(componentImpl, this, 0);
            this.activityRetainedLifecycleProvider = (Provider) (!(activityRetainedLifecycleProvider2 instanceof DoubleCheck) ? DoubleCheck.provider(activityRetainedLifecycleProvider2) : activityRetainedLifecycleProvider2);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityCBuilder(componentImpl, self);
        }

        /**
         * Serves only the retained lifecycle: get builds a new RetainedLifecycleImpl without
         * reading any component state, and the DoubleCheck wrapper keeps it to one per retained
         * component.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public SwitchingProvider(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl, int id) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                return (T) new RetainedLifecycleImpl();
            }
        }
    }

    /**
     * View model component: one is built per view model creation through ViewModelCBuilder. It
     * maps view model class names to providers that construct models from the root's singletons.
     */
    public static final class ViewModelCImpl extends ViewModelComponentBase {
        public final ViewModelCImpl self = this;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public Provider<HwDashboardViewModel> dashboardViewModelProvider;

        public Provider<HwMapViewModel> mapViewModelProvider;

        public Provider<HwNavigationFragmentViewModel> navigationViewModelProvider;

        public Provider<TripHistoryViewModel> tripHistoryViewModelProvider;

        public ViewModelCImpl(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                SavedStateHandle savedStateHandle) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            // These providers are not wrapped in DoubleCheck, so each get constructs a new view
            // model.
            dashboardViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 0);
            mapViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 1);
            navigationViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 2);
            tripHistoryViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 3);
        }

        @Override
        public Map<String, Provider<ViewModel>> getViewModelMap() {
            Provider<HwDashboardViewModel> dashboardViewModel = dashboardViewModelProvider;
            Provider<HwMapViewModel> mapViewModel = mapViewModelProvider;
            Provider<HwNavigationFragmentViewModel> navigationViewModel = navigationViewModelProvider;
            Provider<TripHistoryViewModel> tripHistoryViewModel = tripHistoryViewModelProvider;
            return ImmutableMap.<String, Provider<ViewModel>>of(
                    "com.renrovel.drive.core.dashboard.menu.mvvm.HwDashboardViewModel", (Provider) dashboardViewModel,
                    "com.renrovel.drive.core.map.mvvm.HwMapViewModel", (Provider) mapViewModel,
                    "com.renrovel.drive.core.map.navigation.HwNavigationFragmentViewModel", (Provider) navigationViewModel,
                    "com.renrovel.drive.core.tripHistory.TripHistoryViewModel", (Provider) tripHistoryViewModel);
        }

        public static final class SwitchingProvider<T> implements Provider<T> {
            public final ViewModelCImpl viewModelCImpl;

            public final int id;

            public SwitchingProvider(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                    ViewModelCImpl viewModelCImpl, int id) {
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // The root is reached through the view model component, so every model below
                // shares the root's cached settings, engine, Realm and repositories.
                AppComponentImpl component = viewModelCImpl.componentImpl;
                switch (id) {
                    case 0: {
                        // HwDashboardViewModel is created with no arguments. The following gets
                        // only make sure those singletons exist; any that are new are created
                        // here.
                        HwDashboardViewModel model = new HwDashboardViewModel();
                        // Resolved but not injected into the view model.
                        component.deviceCommunicationProxyProvider.get();
                        component.updateManagerProvider.get();
                        component.settingsProviderProvider.get();
                        component.analyticsManagerProvider.get();
                        component.tripRouteRepositoryProvider.get();
                        return (T) model;
                    }

                    // The map view model gets a new AddressLocalRepositoryImpl over the shared
                    // Realm, a separate object from the cached addressLocalRepositoryProvider
                    // instance that the history recorder uses.
                    case 1:
                        return (T) new HwMapViewModel(component.settingsProviderProvider.get(),
                                component.mapContentEngineProvider.get(),
                                new AddressLocalRepositoryImpl(component.realmProvider.get()),
                                component.historyManagerProvider.get(), component.analyticsManagerProvider.get());

                    case 2:
                        return (T) new HwNavigationFragmentViewModel(component.mapContentEngineProvider.get());

                    // The trip history model receives the shared Realm, so it is subject to the
                    // thread confinement of that instance.
                    case 3:
                        return (T) new TripHistoryViewModel(component.realmProvider.get(),
                                component.tripRepositoryProvider.get());

                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Activity component: it keeps the Activity and its retained parent, injects the shared base
     * fields into activities, and builds the view model factory, map views and child builders.
     */
    public static final class ActivityCImpl extends ActivityComponentBase {
        public final ActivityCImpl self = this;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final Activity activity;

        public ActivityCImpl(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                Activity activity) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activity = activity;
        }

        /**
         * Builds a new MapContainerView on each call, using the activity as its context, and reads
         * both the map setting and the device state at call time, unlike bindings 7, 8 and 13,
         * which are fixed once cached.
         */
        public static MapContainerView createMapContainerView(ActivityCImpl activityCImpl) {
            Context context = activityCImpl.activity;
            SettingsStore settingsProvider = activityCImpl.componentImpl.settingsProviderProvider.get();
            HudSettingsSync deviceCommunicationProxy = activityCImpl.componentImpl.deviceCommunicationProxyProvider.get();
            // Example: a setting equal to map_provider_yandex with a connected device gives
            // "MapTypeYandex"; with no connected device the view gets "Uninitialized" whatever the
            // setting; a null setting with a device gives "MapTypeHere".
            String mapProvider = settingsProvider.getMapProvider();
            String mapType = Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_here))
                    || !Intrinsics.areEqual(mapProvider, context.getString(R.string.map_provider_yandex)) ? "MapTypeHere"
                    : "MapTypeYandex";
            // Without a connected device the map view stays uninitialized.
            String viewMapType = deviceCommunicationProxy.getConnectedDevice() == null ? "Uninitialized" : mapType;
            // The view is not injected here; a view component fills its presenter and history
            // recorder when injectMapContainerView runs for it.
            return new MapContainerView(context, viewMapType);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getViewModelFactory() {
            Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.applicationModule);
            // The module must supply the Application; a null here fails at once with the stated
            // message, not later inside a view model.
            Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
            Set<String> viewModelKeys = ImmutableSet.of("com.renrovel.drive.core.dashboard.menu.mvvm.HwDashboardViewModel",
                    "com.renrovel.drive.core.map.mvvm.HwMapViewModel",
                    "com.renrovel.drive.core.map.navigation.HwNavigationFragmentViewModel",
                    "com.renrovel.drive.core.tripHistory.TripHistoryViewModel");
            ViewModelCBuilder viewModelCBuilder = new ViewModelCBuilder(componentImpl, activityRetainedCImpl);
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys, viewModelCBuilder);
        }

        @Override
        public void injectHwCoreActivity(HwCoreActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.communicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
        }

        @Override
        public void injectTripRouteActivity(TripRouteActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.communicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
        }

        @Override
        public void injectHwSettingActivity(HwSettingActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.communicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            // The same cached HudConnection the line above assigned; each injection of this
            // activity makes a new DefaultPresenter around it.
            HudConnection bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.presenter = new DefaultPresenter(bleCommunicationManager);
            activity.updateManager = componentImpl.updateManagerProvider.get();
            // The first request of the engine builds it with the map type stored at that moment.
            activity.mapContentEngine = componentImpl.mapContentEngineProvider.get();
        }

        @Override
        public void injectBaseActivity(BaseActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.communicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(componentImpl, activityRetainedCImpl, self);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(componentImpl, activityRetainedCImpl, self);
        }
    }

    /**
     * View component: it keeps only the root reference and fills MapContainerView instances from
     * root singletons.
     */
    public static final class ViewCImpl extends ViewComponentBase {
        public final AppComponentImpl componentImpl;

        public ViewCImpl(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, View view) {
            this.componentImpl = componentImpl;
        }

        @Override
        public void injectMapContainerView(MapContainerView mapContainerView) {
            MapPresenter presenter = new MapPresenter();
            presenter.mapNavigator = componentImpl.mapNavigatorProvider.get();
            mapContainerView.presenter = presenter;
            mapContainerView.navigationHistoryRecorder = componentImpl.historyManagerProvider.get();
        }
    }

    /**
     * Fragment component: one per injected fragment. It builds presenters and map views for
     * fragments, mostly from root singletons and the host activity.
     */
    public static final class FragmentCImpl extends FragmentComponentBase {
        public final FragmentCImpl self = this;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        public Provider<NavigationPresenter> navigationPresenterProvider;

        public FragmentCImpl(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, Fragment fragment) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            // Wrapped in DoubleCheck, so every navigationPresenterProvider.get on this fragment
            // component returns the same NavigationPresenter; a new fragment component makes a new
            // one.
            Provider navigationPresenterProvider1 = new SwitchingProvider(componentImpl, activityRetainedCImpl, activityCImpl, this, 0);
            this.navigationPresenterProvider = (Provider) (!(navigationPresenterProvider1 instanceof DoubleCheck) ? DoubleCheck.provider(navigationPresenterProvider1) : navigationPresenterProvider1);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getViewModelFactory() {
            return activityCImpl.getViewModelFactory();
        }

        @Override
        public void injectUnitsAndLanguageFragment(UnitsAndLanguageFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
            // Resolved but not injected into the fragment.
            componentImpl.bleCommunicationManagerProvider.get();
        }

        @Override
        public void injectGeocodingAddressesFragment(GeocodingAddressesFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectDashboardFragment(DashboardFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            HudConnection bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.presenter = new app.dashboard.DashboardPresenter(bleCommunicationManager);
        }

        @Override
        public void injectAdvancedSettingsFragment(AdvancedSettingsFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectBaseFragment(BaseFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectFirmwareDownloadFragment(FirmwareDownloadFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            HudSettingsSync deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            OtaUpdateManager updateManager = componentImpl.updateManagerProvider.get();
            fragment.presenter = new app.firmware.FirmwareUpdatePresenter(deviceCommunicationProxy, updateManager);
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectSpeedSettingsFragment(SpeedSettingsFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectFirmwareUpdateInfoFragment(FirmwareUpdateInfoFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            Activity activity = activityCImpl.activity;
            HudConnection communicationManager = componentImpl.bleCommunicationManagerProvider.get();
            OtaUpdateManager updateManager = componentImpl.updateManagerProvider.get();
            fragment.presenter = new app.firmwareupdate.FirmwareUpdatePresenter(activity, updateManager, communicationManager);
        }

        @Override
        public void injectBugReportLogsFragment(BugReportLogsFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.realm = componentImpl.realmProvider.get();
            fragment.mapEngine = componentImpl.mapContentEngineProvider.get();
        }

        @Override
        public void injectSetupFragment(SetupFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            Activity activity = activityCImpl.activity;
            SettingsStore settings = componentImpl.settingsProviderProvider.get();
            MapContentEngine mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.presenter = new SetupPresenter(activity, settings, mapContentEngine);
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectDeviceSettingsFragment(DeviceSettingsFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectTripHistoryFragment(TripHistoryFragment fragment) {
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
            fragment.realm = componentImpl.realmProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
        }

        @Override
        public void injectDashboardWidgetEditorFragment(DashboardWidgetEditorFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
            fragment.realm = componentImpl.realmProvider.get();
        }

        @Override
        public void injectNavigationSettingsFragment(NavigationSettingsFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectNavigationProgressFragment(NavigationProgressFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.presenter = navigationPresenterProvider.get();
        }

        @Override
        public void injectDashboardMenuFragment(DashboardMenuFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            Activity activity = activityCImpl.activity;
            SettingsStore settings = componentImpl.settingsProviderProvider.get();
            OtaUpdateManager updateManager = componentImpl.updateManagerProvider.get();
            fragment.presenter = new app.dashboard2.DashboardPresenter(activity, settings, updateManager);
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
            fragment.realm = componentImpl.realmProvider.get();
        }

        @Override
        public void injectHomeWorkSelectorFragment(HomeWorkSelectorFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectTripRouteFragment(TripRouteFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.mapContainer = ActivityCImpl.createMapContainerView(activityCImpl);
        }

        @Override
        public void injectNavigationFragment(NavigationFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectConnectionFragment(ConnectionFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            Activity activity = activityCImpl.activity;
            HudConnection bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            LocationServiceClient locationManager = componentImpl.locationManagerProvider.get();
            fragment.presenter = new BleScanner(activity, bleCommunicationManager, locationManager);
        }

        @Override
        public void injectMapFragment(MapFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.mapView = ActivityCImpl.createMapContainerView(activityCImpl);
            // Resolved but not injected into the fragment.
            componentImpl.bleCommunicationManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectWheelPickerFragment(WheelPickerFragment fragment) {
            fragment.analytics = componentImpl.analyticsManagerProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        /**
         * Serves only the navigation presenter and keeps just the fragment component; get does not
         * read an id.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final FragmentCImpl fragmentCImpl;

            public SwitchingProvider(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                    ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, int id) {
                this.fragmentCImpl = fragmentCImpl;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                FragmentCImpl fragmentComponent = fragmentCImpl;
                // mapEngine is assigned after construction, so it is unset while the presenter's
                // constructor runs.
                NavigationPresenter navigationPresenter = new NavigationPresenter();
                navigationPresenter.mapEngine = fragmentComponent.componentImpl.mapContentEngineProvider.get();
                return (T) navigationPresenter;
            }
        }
    }

    /**
     * Builder for service components: the service must be supplied before build.
     */
    public static final class ServiceCBuilder implements ServiceComponentBuilder {
        public Service service;

        public final AppComponentImpl componentImpl;

        public ServiceCBuilder(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }

        @Override
        public ServiceCBuilder service(Service service) {
            this.service = Objects.requireNonNull(service);
            return this;
        }

        @Override
        public ServiceComponent build() {
            // Guards against build being called without ever calling service.
            Objects.requireNonNull(service, "service must be set");
            return new ServiceCImpl(componentImpl, service);
        }
    }

    /**
     * Builder for view model components, created by ActivityCImpl.getViewModelFactory under one
     * retained component.
     */
    public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        public SavedStateHandle savedStateHandle;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ViewModelLifecycle viewModelLifecycle;

        public ViewModelCBuilder(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Objects.requireNonNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
            return this;
        }

        @Override
        public ViewModelComponent build() {
            Objects.requireNonNull(savedStateHandle, "savedStateHandle must be set");
            Objects.requireNonNull(viewModelLifecycle, "viewModelLifecycle must be set");
            return new ViewModelCImpl(componentImpl, activityRetainedCImpl, savedStateHandle);
        }
    }

    /**
     * Builder for view components; the view must be supplied, and the component built shares the
     * activity and retained components given here.
     */
    public static final class ViewCBuilder implements ViewComponentBuilder {
        public View view;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        public ViewCBuilder(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            this.view = Objects.requireNonNull(view);
            return this;
        }

        @Override
        public ViewComponent build() {
            Objects.requireNonNull(view, "view must be set");
            return new ViewCImpl(componentImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * Builder for fragment components; each build makes a new FragmentCImpl and with it a new
     * NavigationPresenter cache.
     */
    public static final class FragmentCBuilder implements FragmentComponentBuilder {
        public Fragment fragment;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        public FragmentCBuilder(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Objects.requireNonNull(fragment);
            return this;
        }

        @Override
        public FragmentComponent build() {
            Objects.requireNonNull(fragment, "fragment must be set");
            return new FragmentCImpl(componentImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * Builder for activity components. The activity is required and becomes the context for map
     * views and activity-bound presenters.
     */
    public static final class ActivityCBuilder implements ActivityComponentBuilder {
        public Activity activity;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ActivityCBuilder(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Objects.requireNonNull(activity);
            return this;
        }

        @Override
        public ActivityComponent build() {
            Objects.requireNonNull(activity, "activity must be set");
            return new ActivityCImpl(componentImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Needs no input: each build creates a new retained component with its own lifecycle object
     * over the same root.
     */
    public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        public final AppComponentImpl componentImpl;

        public ActivityRetainedCBuilder(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }

        @Override
        public ActivityRetainedComponent build() {
            return new ActivityRetainedCImpl(componentImpl);
        }
    }
}
