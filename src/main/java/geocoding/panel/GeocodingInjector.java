package geocoding.panel;

public interface GeocodingInjector {

    void injectFragment(GeocodingPanelFragment fragment);

}
