/*
 * Injection entry point for HomeWorkSelectorFragment, reached by casting the generated component.
 */
package app.geocoding2;

public interface ComponentInjector {
  void inject2(HomeWorkSelectorFragment HomeWorkSelectorFragment);
}
