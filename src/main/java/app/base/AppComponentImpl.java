package app.base;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.j0_2;

import app.address2.AddressLocalRepositoryImpl;
import app.settings2.AdvancedSettingsFragment;
import analytics.TrackingDispatcher;
import appcontext.ContextProvider;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.hud.HudConnection;
import app.bluetooth.BleScanner;
import app.bluetooth.ConnectionFragment;
import app.bugreport.BugReportLogsFragment;
import app.dashboard.DashboardFragment;
import dashboard.DashboardPresenter;
import app.dashboard2.DashboardMenuFragment;
import dashboardmenu.DashboardMenuPresenter;
import app.background.DemoScenarioController;
import app.ui.DeviceSettingsFragment;
import display.DisplaySettingsFragment;
import app.firmware.FirmwareDownloadFragment;
import firmware.FirmwareDownloadPresenter;
import app.firmwareupdate.FirmwareUpdateInfoFragment;
import firmwareupdate.FirmwareUpdatePresenter;
import app.geocode.CombinedGeocodingRepository;
import app.geocode.GoogleGeocodingRepository;
import geocode.ServerGeocodingRepository;
import app.geocoding.GeocodingAddressesFragment;
import help.HelpFragment;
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
import trip.TripRepositoryImpl;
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

import f1.x_2;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Map;
import java.util.Objects;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sf.e0_2;

public final class AppComponentImpl extends AppComponent {
    public final AppComponentImpl self = this;

    public final pd.a_2 applicationModule;

    public ze.a_2<TrackingDispatcher> analyticsManagerProvider;

    public ze.a_2<LocationServiceClient> locationManagerProvider;

    public ze.a_2<SettingsStore> settingsProviderProvider;

    public ze.a_2<OtaUpdateManager> updateManagerProvider;

    public ze.a_2<HudConnection> bleCommunicationManagerProvider;

    public ze.a_2<Realm> realmProvider;

    public ze.a_2<HudSettingsSync> deviceCommunicationProxyProvider;

    public ze.a_2<LocationObserver> mapRouteProvider;

    public ze.a_2<IHwGeocodingApi> geocodingApiProvider;

    public ze.a_2<LocationQuery> serverGeocodingRepositoryProvider;

    public ze.a_2<LocationQuery> googleGeocodingRepositoryProvider;

    public ze.a_2<LocationQuery> mapGeocoderProvider;

    public ze.a_2<NavigationEventDispatcher> mapNavigatorProvider;

    public ze.a_2<MapContentEngine> mapContentEngineProvider;

    public ze.a_2<CallMusicMonitor> bleCommunicationProxyProvider;

    public ze.a_2<AddressLocalRepository> addressLocalRepositoryProvider;

    public ze.a_2<TripRepository> tripRepositoryProvider;

    public ze.a_2<NavigationHistoryRecorder> historyManagerProvider;

    public ze.a_2<NavigationInfoListener> tripBleManagerProvider;

    public ze.a_2<DemoScenarioController> tripStorageProvider;

    public ze.a_2<TripRouteRepository> tripRouteRepositoryProvider;

    public AppComponentImpl(pd.a_2 applicationModuleParam) {
        this.applicationModule = applicationModuleParam;
        ze.a_2 analyticsManagerProvider1 = new SwitchingProvider(this, 0);
        this.analyticsManagerProvider = (ze.a_2) (!(analyticsManagerProvider1 instanceof rd.a_2) ? new rd.a_2(analyticsManagerProvider1) : analyticsManagerProvider1);
        ze.a_2 locationManagerProvider1 = new SwitchingProvider(this, 1);
        this.locationManagerProvider = (ze.a_2) (!(locationManagerProvider1 instanceof rd.a_2) ? new rd.a_2(locationManagerProvider1) : locationManagerProvider1);
        ze.a_2 settingsProviderProvider1 = new SwitchingProvider(this, 2);
        this.settingsProviderProvider = (ze.a_2) (!(settingsProviderProvider1 instanceof rd.a_2) ? new rd.a_2(settingsProviderProvider1) : settingsProviderProvider1);
        ze.a_2 updateManagerProvider1 = new SwitchingProvider(this, 4);
        this.updateManagerProvider = (ze.a_2) (!(updateManagerProvider1 instanceof rd.a_2) ? new rd.a_2(updateManagerProvider1) : updateManagerProvider1);
        ze.a_2 bleCommunicationManagerProvider1 = new SwitchingProvider(this, 3);
        this.bleCommunicationManagerProvider = (ze.a_2) (!(bleCommunicationManagerProvider1 instanceof rd.a_2) ? new rd.a_2(bleCommunicationManagerProvider1) : bleCommunicationManagerProvider1);
        ze.a_2 realmProvider1 = new SwitchingProvider(this, 6);
        this.realmProvider = (ze.a_2) (!(realmProvider1 instanceof rd.a_2) ? new rd.a_2(realmProvider1) : realmProvider1);
        ze.a_2 deviceCommunicationProxyProvider1 = new SwitchingProvider(this, 5);
        this.deviceCommunicationProxyProvider = (ze.a_2) (!(deviceCommunicationProxyProvider1 instanceof rd.a_2) ? new rd.a_2(deviceCommunicationProxyProvider1) : deviceCommunicationProxyProvider1);
        ze.a_2 mapRouteProvider1 = new SwitchingProvider(this, 8);
        this.mapRouteProvider = (ze.a_2) (!(mapRouteProvider1 instanceof rd.a_2) ? new rd.a_2(mapRouteProvider1) : mapRouteProvider1);
        ze.a_2 geocodingApiProvider1 = new SwitchingProvider(this, 11);
        this.geocodingApiProvider = (ze.a_2) (!(geocodingApiProvider1 instanceof rd.a_2) ? new rd.a_2(geocodingApiProvider1) : geocodingApiProvider1);
        ze.a_2 serverGeocodingRepositoryProvider1 = new SwitchingProvider(this, 10);
        this.serverGeocodingRepositoryProvider = (ze.a_2) (!(serverGeocodingRepositoryProvider1 instanceof rd.a_2) ? new rd.a_2(serverGeocodingRepositoryProvider1) : serverGeocodingRepositoryProvider1);
        ze.a_2 googleGeocodingRepositoryProvider1 = new SwitchingProvider(this, 12);
        this.googleGeocodingRepositoryProvider = (ze.a_2) (!(googleGeocodingRepositoryProvider1 instanceof rd.a_2) ? new rd.a_2(googleGeocodingRepositoryProvider1) : googleGeocodingRepositoryProvider1);
        ze.a_2 mapGeocoderProvider1 = new SwitchingProvider(this, 9);
        this.mapGeocoderProvider = (ze.a_2) (!(mapGeocoderProvider1 instanceof rd.a_2) ? new rd.a_2(mapGeocoderProvider1) : mapGeocoderProvider1);
        ze.a_2 mapNavigatorProvider1 = new SwitchingProvider(this, 13);
        this.mapNavigatorProvider = (ze.a_2) (!(mapNavigatorProvider1 instanceof rd.a_2) ? new rd.a_2(mapNavigatorProvider1) : mapNavigatorProvider1);
        ze.a_2 mapContentEngineProvider1 = new SwitchingProvider(this, 7);
        this.mapContentEngineProvider = (ze.a_2) (!(mapContentEngineProvider1 instanceof rd.a_2) ? new rd.a_2(mapContentEngineProvider1) : mapContentEngineProvider1);
        ze.a_2 bleCommunicationProxyProvider1 = new SwitchingProvider(this, 14);
        this.bleCommunicationProxyProvider = (ze.a_2) (!(bleCommunicationProxyProvider1 instanceof rd.a_2) ? new rd.a_2(bleCommunicationProxyProvider1) : bleCommunicationProxyProvider1);
        ze.a_2 addressLocalRepositoryProvider1 = new SwitchingProvider(this, 18);
        this.addressLocalRepositoryProvider = (ze.a_2) (!(addressLocalRepositoryProvider1 instanceof rd.a_2) ? new rd.a_2(addressLocalRepositoryProvider1) : addressLocalRepositoryProvider1);
        ze.a_2 tripRepositoryProvider1 = new SwitchingProvider(this, 17);
        this.tripRepositoryProvider = (ze.a_2) (!(tripRepositoryProvider1 instanceof rd.a_2) ? new rd.a_2(tripRepositoryProvider1) : tripRepositoryProvider1);
        ze.a_2 historyManagerProvider1 = new SwitchingProvider(this, 16);
        this.historyManagerProvider = (ze.a_2) (!(historyManagerProvider1 instanceof rd.a_2) ? new rd.a_2(historyManagerProvider1) : historyManagerProvider1);
        ze.a_2 tripBleManagerProvider1 = new SwitchingProvider(this, 15);
        this.tripBleManagerProvider = (ze.a_2) (!(tripBleManagerProvider1 instanceof rd.a_2) ? new rd.a_2(tripBleManagerProvider1) : tripBleManagerProvider1);
        ze.a_2 tripStorageProvider1 = new SwitchingProvider(this, 19);
        this.tripStorageProvider = (ze.a_2) (!(tripStorageProvider1 instanceof rd.a_2) ? new rd.a_2(tripStorageProvider1) : tripStorageProvider1);
        ze.a_2 tripRouteRepositoryProvider1 = new SwitchingProvider(this, 20);
        this.tripRouteRepositoryProvider = (ze.a_2) (!(tripRouteRepositoryProvider1 instanceof rd.a_2) ? new rd.a_2(tripRouteRepositoryProvider1) : tripRouteRepositoryProvider1);
    }

    @Override
    public void injectHwApplication(HwApplication application) {
        application.analyticsManager = analyticsManagerProvider.get();
        application.locationManager = locationManagerProvider.get();
        application.settingsProvider = settingsProviderProvider.get();
        application.bleCommunicationManager = bleCommunicationManagerProvider.get();
        // Created eagerly; the instance itself is not kept by the application.
        deviceCommunicationProxyProvider.get();
        application.updateManager = updateManagerProvider.get();
        application.mapContentEngine = mapContentEngineProvider.get();
        application.bleCommunicationProxy = bleCommunicationProxyProvider.get();
        // Created eagerly; the instance itself is not kept by the application.
        tripBleManagerProvider.get();
        application.historyManager = historyManagerProvider.get();
        application.tripStorage = tripStorageProvider.get();
        application.realm = realmProvider.get();
    }

    @Override
    public nd.d_2 serviceComponentBuilder() {
        return new ServiceCBuilder(self);
    }

    @Override
    public nd.b_2 activityRetainedComponentBuilder() {
        return new ActivityRetainedCBuilder(self);
    }

    public static final class SwitchingProvider<T> implements ze.a_2<T> {
        public final AppComponentImpl componentImpl;

        public final int id;

        public SwitchingProvider(AppComponentImpl componentImpl, int id) {
            this.componentImpl = componentImpl;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            switch (id) {
                case 0: {
                    Context context = ContextProvider.provideContext(componentImpl.applicationModule);
                    return (T) new TrackingDispatcher(context);
                }

                case 1: {
                    Context context = ContextProvider.provideContext(componentImpl.applicationModule);
                    return (T) new LocationServiceClient(context);
                }

                case 2: {
                    Context context = ContextProvider.provideContext(componentImpl.applicationModule);
                    return (T) SettingsProviderFactory.create(context, "context", context);
                }

                case 3: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    LocationServiceClient locationManager = component.locationManagerProvider.get();
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    OtaUpdateManager updateManager = component.updateManagerProvider.get();
                    return (T) new HudConnection(context, locationManager, analyticsManager, updateManager);
                }

                case 4: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    return (T) new OtaUpdateManager(context, analyticsManager);
                }

                case 5: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    HudConnection bleCommunicationManager = component.bleCommunicationManagerProvider.get();
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    Realm realm = component.realmProvider.get();
                    return (T) new HudSettingsSync(context, settingsProvider, bleCommunicationManager, analyticsManager, realm);
                }

                case 6: {
                    Context context = ContextProvider.provideContext(componentImpl.applicationModule);
                    Realm.init(context);
                    Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(3L)
                            .migration(new RealmSchemaMigration()).addModule(new HwRealmModule()).build());
                    Realm defaultInstance = Realm.getDefaultInstance();
                    return (T) defaultInstance;
                }

                case 7: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    LocationObserver mapRoute = component.mapRouteProvider.get();
                    LocationQuery mapGeocoder = component.mapGeocoderProvider.get();
                    NavigationEventDispatcher mapNavigator = component.mapNavigatorProvider.get();
                    String mapProvider = settingsProvider.getMapProvider();
                    // HERE is used unless Yandex is explicitly selected.
                    String mapType = e0_2.b(mapProvider, context.getString(R.string.map_provider_here))
                            || !e0_2.b(mapProvider, context.getString(R.string.map_provider_yandex)) ? "MapTypeHere"
                            : "MapTypeYandex";
                    return (T) new MapContentEngine(context, mapType, mapRoute, mapGeocoder, mapNavigator);
                }

                case 8: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    String mapProvider = settingsProvider.getMapProvider();
                    String mapType;
                    if (e0_2.b(mapProvider, context.getString(R.string.map_provider_here))
                            || !e0_2.b(mapProvider, context.getString(R.string.map_provider_yandex))) {
                        mapType = "MapTypeHere";
                    } else {
                        mapType = "MapTypeYandex";
                    }
                    return e0_2.b(mapType, "MapTypeHere") ? (T) new HereLocationObserver(context)
                            : e0_2.b(mapType, "MapTypeYandex") ? (T) new YandexLocationObserver(context)
                            : (T) new HereLocationObserver(context);
                }

                case 9: {
                    AppComponentImpl component = componentImpl;
                    LocationQuery serverGeocodingRepository = component.serverGeocodingRepositoryProvider.get();
                    LocationQuery googleGeocodingRepository = component.googleGeocodingRepositoryProvider.get();
                    return (T) new CombinedGeocodingRepository(serverGeocodingRepository, googleGeocodingRepository);
                }

                case 10: {
                    IHwGeocodingApi api = componentImpl.geocodingApiProvider.get();
                    return (T) new ServerGeocodingRepository(api);
                }

                case 11: {
                    Object api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                            .baseUrl("http://geocoder.example:8080/api/").build().create(IHwGeocodingApi.class);
                    return (T) api;
                }

                case 12: {
                    Context context = ContextProvider.provideContext(componentImpl.applicationModule);
                    return (T) new GoogleGeocodingRepository(context);
                }

                case 13: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    SettingsStore settingsProvider = component.settingsProviderProvider.get();
                    LocationServiceClient locationManager = component.locationManagerProvider.get();
                    String mapProvider = settingsProvider.getMapProvider();
                    String mapType = e0_2.b(mapProvider, context.getString(R.string.map_provider_here))
                            || !e0_2.b(mapProvider, context.getString(R.string.map_provider_yandex)) ? "MapTypeHere"
                            : "MapTypeYandex";
                    return (T) new NavigationEventDispatcher(context, mapType, locationManager);
                }

                case 14: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    HudSettingsSync deviceCommunicationProxy = component.deviceCommunicationProxyProvider.get();
                    TrackingDispatcher analyticsManager = component.analyticsManagerProvider.get();
                    return (T) new CallMusicMonitor(context, deviceCommunicationProxy, analyticsManager);
                }

                case 15: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    HudSettingsSync deviceCommunicationProxy = component.deviceCommunicationProxyProvider.get();
                    MapContentEngine mapContentEngine = component.mapContentEngineProvider.get();
                    NavigationHistoryRecorder historyManager = component.historyManagerProvider.get();
                    return (T) new NavigationInfoListener(context, deviceCommunicationProxy, mapContentEngine, historyManager);
                }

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
                    return (T) new TripRepositoryImpl();

                case 18: {
                    Realm realm = componentImpl.realmProvider.get();
                    return (T) new AddressLocalRepositoryImpl(realm);
                }

                case 19: {
                    AppComponentImpl component = componentImpl;
                    Context context = ContextProvider.provideContext(component.applicationModule);
                    HudSettingsSync deviceCommunicationProxy = component.deviceCommunicationProxyProvider.get();
                    return (T) new DemoScenarioController(context, deviceCommunicationProxy);
                }

                case 20:
                    return (T) new TripRouteRepositoryImpl();

                default:
                    throw new AssertionError(id);
            }
        }
    }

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
            service.communicationManager = componentImpl.bleCommunicationManagerProvider.get();
            service.bleCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            service.settingsProvider = componentImpl.settingsProviderProvider.get();
        }
    }

    public static final class ActivityRetainedCImpl extends ActivityRetainedComponentBase {
        public final ActivityRetainedCImpl self = this;

        public final AppComponentImpl componentImpl;

        public ze.a_2 activityRetainedLifecycleProvider;

        public ActivityRetainedCImpl(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
            ze.a_2 activityRetainedLifecycleProvider2 = new SwitchingProvider(componentImpl, this, 0);
            this.activityRetainedLifecycleProvider = (ze.a_2) (!(activityRetainedLifecycleProvider2 instanceof rd.a_2) ? new rd.a_2(activityRetainedLifecycleProvider2) : activityRetainedLifecycleProvider2);
        }

        @Override
        public ld.a_2 getActivityRetainedLifecycle() {
            return (ld.a_2) activityRetainedLifecycleProvider.get();
        }

        @Override
        public nd.a_2 activityComponentBuilder() {
            return new ActivityCBuilder(componentImpl, self);
        }

        public static final class SwitchingProvider<T> implements ze.a_2<T> {
            public SwitchingProvider(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl, int id) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                return (T) new dagger.hilt.android.internal.managers.c_2.d_2();
            }
        }
    }

    public static final class ViewModelCImpl extends ViewModelComponentBase {
        public final ViewModelCImpl self = this;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ze.a_2<HwDashboardViewModel> dashboardViewModelProvider;

        public ze.a_2<HwMapViewModel> mapViewModelProvider;

        public ze.a_2<HwNavigationFragmentViewModel> navigationViewModelProvider;

        public ze.a_2<TripHistoryViewModel> tripHistoryViewModelProvider;

        public ViewModelCImpl(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                j0_2 savedStateHandle) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            dashboardViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 0);
            mapViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 1);
            navigationViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 2);
            tripHistoryViewModelProvider = new SwitchingProvider<>(componentImpl, activityRetainedCImpl, this, 3);
        }

        @Override
        public Map<String, ze.a_2<ViewModel>> getViewModelMap() {
            ze.a_2<HwDashboardViewModel> dashboardViewModel = dashboardViewModelProvider;
            ze.a_2<HwMapViewModel> mapViewModel = mapViewModelProvider;
            ze.a_2<HwNavigationFragmentViewModel> navigationViewModel = navigationViewModelProvider;
            ze.a_2<TripHistoryViewModel> tripHistoryViewModel = tripHistoryViewModelProvider;
            z4.a_2.c("com.renrovel.drive.core.dashboard.menu.mvvm.HwDashboardViewModel", dashboardViewModel);
            z4.a_2.c("com.renrovel.drive.core.map.mvvm.HwMapViewModel", mapViewModel);
            z4.a_2.c("com.renrovel.drive.core.map.navigation.HwNavigationFragmentViewModel", navigationViewModel);
            z4.a_2.c("com.renrovel.drive.core.tripHistory.TripHistoryViewModel", tripHistoryViewModel);
            return j6.j_2.f(4,
                    new Object[]{"com.renrovel.drive.core.dashboard.menu.mvvm.HwDashboardViewModel", dashboardViewModel,
                    "com.renrovel.drive.core.map.mvvm.HwMapViewModel", mapViewModel,
                    "com.renrovel.drive.core.map.navigation.HwNavigationFragmentViewModel", navigationViewModel,
                    "com.renrovel.drive.core.tripHistory.TripHistoryViewModel", tripHistoryViewModel}, null);
        }

        public static final class SwitchingProvider<T> implements ze.a_2<T> {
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
                AppComponentImpl component = viewModelCImpl.componentImpl;
                switch (id) {
                    case 0: {
                        HwDashboardViewModel model = new HwDashboardViewModel();
                        // Resolved but not injected into the view model.
                        component.deviceCommunicationProxyProvider.get();
                        component.updateManagerProvider.get();
                        component.settingsProviderProvider.get();
                        component.analyticsManagerProvider.get();
                        model.tripRouteRepository = component.tripRouteRepositoryProvider.get();
                        return (T) model;
                    }

                    case 1:
                        return (T) new HwMapViewModel(component.settingsProviderProvider.get(),
                                component.mapContentEngineProvider.get(),
                                new AddressLocalRepositoryImpl(component.realmProvider.get()),
                                component.historyManagerProvider.get(), component.analyticsManagerProvider.get());

                    case 2:
                        return (T) new HwNavigationFragmentViewModel(component.mapContentEngineProvider.get());

                    case 3:
                        return (T) new TripHistoryViewModel(component.realmProvider.get(),
                                component.tripRepositoryProvider.get());

                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    public static final class ActivityCImpl extends ActivityComponentBase {
        public final ActivityCImpl self = this;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final Activity activity;

        public final x_2 activityModule;

        public ActivityCImpl(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                x_2 activityModule, Activity activity) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activity = activity;
            this.activityModule = activityModule;
        }

        public static MapContainerView createMapContainerView(ActivityCImpl activityCImpl) {
            Context context = activityCImpl.activity;
            SettingsStore settingsProvider = activityCImpl.componentImpl.settingsProviderProvider.get();
            HudSettingsSync deviceCommunicationProxy = activityCImpl.componentImpl.deviceCommunicationProxyProvider.get();
            String mapProvider = settingsProvider.getMapProvider();
            String mapType = e0_2.b(mapProvider, context.getString(R.string.map_provider_here))
                    || !e0_2.b(mapProvider, context.getString(R.string.map_provider_yandex)) ? "MapTypeHere"
                    : "MapTypeYandex";
            // Without a connected device the map view stays uninitialized.
            String viewMapType = deviceCommunicationProxy.getConnectedDevice() == null ? "Uninitialized" : mapType;
            return new MapContainerView(context, viewMapType);
        }

        @Override
        public od.a_2.c_2 getViewModelFactory() {
            Application application = z4.b_2.w(componentImpl.applicationModule);
            Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
            j6.g_2<String> viewModelKeys = j6.g_2.j(4, "com.renrovel.drive.core.dashboard.menu.mvvm.HwDashboardViewModel",
                    "com.renrovel.drive.core.map.mvvm.HwMapViewModel",
                    "com.renrovel.drive.core.map.navigation.HwNavigationFragmentViewModel",
                    "com.renrovel.drive.core.tripHistory.TripHistoryViewModel");
            ViewModelCBuilder viewModelCBuilder = new ViewModelCBuilder(componentImpl, activityRetainedCImpl);
            return new od.a_2.c_2(application, viewModelKeys, viewModelCBuilder);
        }

        @Override
        public void injectHwCoreActivity(HwCoreActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
        }

        @Override
        public void injectTripRouteActivity(TripRouteActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
        }

        @Override
        public void injectHwSettingActivity(HwSettingActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            HudConnection bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.presenter = new DefaultPresenter(bleCommunicationManager);
            activity.updateManager = componentImpl.updateManagerProvider.get();
            activity.mapContentEngine = componentImpl.mapContentEngineProvider.get();
        }

        @Override
        public void injectBaseActivity(BaseActivity activity) {
            activity.settingsProvider = componentImpl.settingsProviderProvider.get();
            activity.analyticsManager = componentImpl.analyticsManagerProvider.get();
            activity.locationManager = componentImpl.locationManagerProvider.get();
            activity.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            activity.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
        }

        @Override
        public nd.e_2 viewComponentBuilder() {
            return new ViewCBuilder(componentImpl, activityRetainedCImpl, self);
        }

        @Override
        public nd.c_2 fragmentComponentBuilder() {
            return new FragmentCBuilder(componentImpl, activityRetainedCImpl, self);
        }
    }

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

    public static final class FragmentCImpl extends FragmentComponentBase {
        public final FragmentCImpl self = this;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public final ActivityCImpl activityCImpl;

        public ze.a_2<NavigationPresenter> navigationPresenterProvider;

        public FragmentCImpl(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, Fragment fragment) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            ze.a_2 navigationPresenterProvider1 = new SwitchingProvider(componentImpl, activityRetainedCImpl, activityCImpl, this, 0);
            this.navigationPresenterProvider = (ze.a_2) (!(navigationPresenterProvider1 instanceof rd.a_2) ? new rd.a_2(navigationPresenterProvider1) : navigationPresenterProvider1);
        }

        @Override
        public od.a_2.c_2 getViewModelFactory() {
            return activityCImpl.getViewModelFactory();
        }

        @Override
        public void injectUnitsAndLanguageFragment(UnitsAndLanguageFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
            // Resolved but not injected into the fragment.
            componentImpl.bleCommunicationManagerProvider.get();
        }

        @Override
        public void injectGeocodingAddressesFragment(GeocodingAddressesFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectDashboardFragment(DashboardFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            HudConnection bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.presenter = new DashboardPresenter(bleCommunicationManager);
        }

        @Override
        public void injectAdvancedSettingsFragment(AdvancedSettingsFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectBaseFragment(BaseFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectFirmwareDownloadFragment(FirmwareDownloadFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            HudSettingsSync deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            OtaUpdateManager updateManager = componentImpl.updateManagerProvider.get();
            fragment.presenter = new FirmwareDownloadPresenter(deviceCommunicationProxy, updateManager);
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectSpeedSettingsFragment(SpeedSettingsFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectFirmwareUpdateInfoFragment(FirmwareUpdateInfoFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            Activity activity = activityCImpl.activity;
            HudConnection communicationManager = componentImpl.bleCommunicationManagerProvider.get();
            OtaUpdateManager updateManager = componentImpl.updateManagerProvider.get();
            fragment.presenter = new FirmwareUpdatePresenter(activity, updateManager, communicationManager);
        }

        @Override
        public void injectBugReportLogsFragment(BugReportLogsFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.realm = componentImpl.realmProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
        }

        @Override
        public void injectSetupFragment(SetupFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            Activity activity = activityCImpl.activity;
            SettingsStore settings = componentImpl.settingsProviderProvider.get();
            MapContentEngine mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.presenter = new SetupPresenter(activity, settings, mapContentEngine);
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectDeviceSettingsFragment(DeviceSettingsFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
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
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
            fragment.realm = componentImpl.realmProvider.get();
        }

        @Override
        public void injectNavigationSettingsFragment(NavigationSettingsFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectNavigationProgressFragment(NavigationProgressFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.presenter = navigationPresenterProvider.get();
        }

        @Override
        public void injectDashboardMenuFragment(DashboardMenuFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            Activity activity = activityCImpl.activity;
            SettingsStore settings = componentImpl.settingsProviderProvider.get();
            OtaUpdateManager updateManager = componentImpl.updateManagerProvider.get();
            fragment.presenter = new DashboardMenuPresenter(activity, settings, updateManager);
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
            fragment.trackingDispatcher = componentImpl.analyticsManagerProvider.get();
            fragment.realm = componentImpl.realmProvider.get();
        }

        @Override
        public void injectDisplaySettingsFragment(DisplaySettingsFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            fragment.updateManager = componentImpl.updateManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        @Override
        public void injectHomeWorkSelectorFragment(HomeWorkSelectorFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectTripRouteFragment(TripRouteFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.mapView = ActivityCImpl.createMapContainerView(activityCImpl);
        }

        @Override
        public void injectHelpFragment(HelpFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectNavigationFragment(NavigationFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
        }

        @Override
        public void injectConnectionFragment(ConnectionFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            Activity activity = activityCImpl.activity;
            HudConnection bleCommunicationManager = componentImpl.bleCommunicationManagerProvider.get();
            LocationServiceClient locationManager = componentImpl.locationManagerProvider.get();
            fragment.scanner = new BleScanner(activity, bleCommunicationManager, locationManager);
        }

        @Override
        public void injectMapFragment(MapFragment fragment) {
            fragment.analyticsManager = componentImpl.analyticsManagerProvider.get();
            fragment.mapContentEngine = componentImpl.mapContentEngineProvider.get();
            fragment.mapView = ActivityCImpl.createMapContainerView(activityCImpl);
            // Resolved but not injected into the fragment.
            componentImpl.bleCommunicationManagerProvider.get();
            fragment.deviceCommunicationProxy = componentImpl.deviceCommunicationProxyProvider.get();
            fragment.settingsProvider = componentImpl.settingsProviderProvider.get();
        }

        public static final class SwitchingProvider<T> implements ze.a_2<T> {
            public final FragmentCImpl fragmentCImpl;

            public SwitchingProvider(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                    ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, int id) {
                this.fragmentCImpl = fragmentCImpl;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                FragmentCImpl fragmentComponent = fragmentCImpl;
                NavigationPresenter navigationPresenter = new NavigationPresenter();
                navigationPresenter.contentEngine = fragmentComponent.componentImpl.mapContentEngineProvider.get();
                return (T) navigationPresenter;
            }
        }
    }

    public static final class ServiceCBuilder implements nd.d_2 {
        public Service service;

        public final AppComponentImpl componentImpl;

        public ServiceCBuilder(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }

    public static final class ViewModelCBuilder implements nd.f_2 {
        public j0_2 savedStateHandle;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ViewModelCBuilder(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }
    }

    public static final class ViewCBuilder implements nd.e_2 {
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
    }

    public static final class FragmentCBuilder implements nd.c_2 {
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
    }

    public static final class ActivityCBuilder implements nd.a_2 {
        public Activity activity;

        public final AppComponentImpl componentImpl;

        public final ActivityRetainedCImpl activityRetainedCImpl;

        public ActivityCBuilder(AppComponentImpl componentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }
    }

    public static final class ActivityRetainedCBuilder implements nd.b_2 {
        public final AppComponentImpl componentImpl;

        public ActivityRetainedCBuilder(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }
}
