/*
 * Receives a UnitsAndLanguageFragment once it is ready for injection.
 */
package app.settings3;

public interface FragmentInjector {
    void injectUnitsAndLanguageFragment(UnitsAndLanguageFragment fragment);
}
