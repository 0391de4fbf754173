/*
 * Receives a GeocodingAddressesFragment once it is ready for injection.
 */
package app.geocoding;

public interface FragmentInjector {
    void injectGeocodingAddressesFragment(GeocodingAddressesFragment fragment);
}
