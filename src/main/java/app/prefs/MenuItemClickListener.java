/*
 * Handles a tap on a settings menu item by comparing the item's title with localized string
 * resources and opening the matching settings screen on the adapter's view. The int type picks one
 * of three title groups: 0 for the top-level sections, 1 for the fuel pages, and any other value
 * for options that open a pop-up menu through AlternativeMenuSelector. Several entries first read
 * adapter.appState.isRouteActive(): they open their screen only when it returns false and call
 * showSettingsErrorDialog when it returns true. When the adapter's view is null, screen calls are
 * skipped, but dialogs and pop-up menus still appear.
 */
package app.prefs;

import android.view.MenuItem;
import android.view.View;

import com.renrovel.drive.R;

import app.menu.AlternativeMenuSelector;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemClickListener implements View.OnClickListener {

    /* Selects which group of menu items this listener handles. */
    public final int type;

    /**
     * The item's title is read at click time, so a title changed after construction changes what
     * the click does.
     */
    public final MenuItem menuItem;

    /**
     * Supplies the context for string lookup, the app state, the view that may be null, and the
     * dialogs.
     */
    public final DeviceSettingsAdapter settingsAdapter;

    public MenuItemClickListener(MenuItem menuItem, DeviceSettingsAdapter deviceSettingsAdapter, int type) {
        this.type = type;
        this.menuItem = menuItem;
        this.settingsAdapter = deviceSettingsAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MenuItem item = this.menuItem;
                DeviceSettingsAdapter adapter = this.settingsAdapter;
                Intrinsics.checkNotNullParameter(item, "$item");
                // The match is plain equality between the displayed title and the resource string
                // in the current locale; a title that matches none of the strings makes the click
                // do nothing.
                CharSequence title = item.getTitle();
                // Speed opens with no online check.
                if (Intrinsics.areEqual(title, adapter.context.getResources().getString(R.string.settings_menu_item_title_speed))) {
                    SettingsView settingsView = (SettingsView) adapter.view;
                    if (settingsView != null) {
                        settingsView.showCallPermission();
                    }
                } else if (Intrinsics.areEqual(title, adapter.context.getResources().getString(R.string.settings_menu_item_title_units_and_language))) {
                    // Units and language are gated on the app state: false opens the page, and
                    // true shows the error dialog instead.
                    boolean isOnline = adapter.appState.isRouteActive();
                    if (!isOnline) {
                        SettingsView settingsView2 = (SettingsView) adapter.view;
                        if (settingsView2 != null) {
                            settingsView2.refresh();
                        }
                    } else if (isOnline) {
                        adapter.showSettingsErrorDialog();
                    }
                } else if (Intrinsics.areEqual(title, adapter.context.getResources().getString(R.string.settings_menu_item_title_advanced))) {
                    SettingsView settingsView3 = (SettingsView) adapter.view;
                    if (settingsView3 != null) {
                        settingsView3.showUpdates();
                    }
                } else if (Intrinsics.areEqual(title, adapter.context.getResources().getString(R.string.settings_menu_item_title_navigation))) {
                    SettingsView settingsView4 = (SettingsView) adapter.view;
                    if (settingsView4 != null) {
                        settingsView4.showAlerts();
                    }
                }
                return;
            case 1:
                MenuItem item2 = this.menuItem;
                DeviceSettingsAdapter adapter2 = this.settingsAdapter;
                Intrinsics.checkNotNullParameter(item2, "$item");
                CharSequence title2 = item2.getTitle();
                // Group 1 resolves its strings through context.getString, which returns the same
                // text as getResources().getString in group 0; both fuel entries use the same
                // online gate as units and language.
                if (Intrinsics.areEqual(title2, adapter2.context.getString(R.string.settings_fuel_economy_title))) {
                    boolean isOnline2 = adapter2.appState.isRouteActive();
                    if (!isOnline2) {
                        SettingsView settingsView5 = (SettingsView) adapter2.view;
                        if (settingsView5 != null) {
                            settingsView5.showError();
                        }
                    } else if (isOnline2) {
                        adapter2.showSettingsErrorDialog();
                    }
                } else if (Intrinsics.areEqual(title2, adapter2.context.getString(R.string.settings_fuel_cost_title))) {
                    boolean isOnline3 = adapter2.appState.isRouteActive();
                    if (!isOnline3) {
                        SettingsView settingsView6 = (SettingsView) adapter2.view;
                        if (settingsView6 != null) {
                            settingsView6.showProgress();
                        }
                    } else if (isOnline3) {
                        adapter2.showSettingsErrorDialog();
                    }
                }
                return;
            default:
                MenuItem item3 = this.menuItem;
                DeviceSettingsAdapter adapter3 = this.settingsAdapter;
                Intrinsics.checkNotNullParameter(item3, "$item");
                CharSequence title3 = item3.getTitle();
                // In this group every match first calls showCurrency on the view if there is one,
                // then opens a pop-up built from the given menu resource, with the adapter passed
                // as its second argument; the pop-up opens even when the view is null.
                if (Intrinsics.areEqual(title3, adapter3.context.getString(R.string.speed_unit))) {
                    SettingsView settingsView7 = (SettingsView) adapter3.view;
                    if (settingsView7 != null) {
                        settingsView7.showCurrency();
                    }
                    new AlternativeMenuSelector(adapter3.context).show(R.menu.menu_context_speed_unit, adapter3);
                } else if (Intrinsics.areEqual(title3, adapter3.context.getString(R.string.settings_section_title_currency))) {
                    SettingsView settingsView8 = (SettingsView) adapter3.view;
                    if (settingsView8 != null) {
                        settingsView8.showCurrency();
                    }
                    new AlternativeMenuSelector(adapter3.context).show(R.menu.menu_context_currency, adapter3);
                } else if (Intrinsics.areEqual(title3, adapter3.context.getString(R.string.settings_engine_type_title))) {
                    // Engine type is the only entry in this group behind the online gate, so while
                    // online neither showCurrency nor the pop-up runs.
                    boolean isOnline4 = adapter3.appState.isRouteActive();
                    if (!isOnline4) {
                        SettingsView settingsView9 = (SettingsView) adapter3.view;
                        if (settingsView9 != null) {
                            settingsView9.showCurrency();
                        }
                        new AlternativeMenuSelector(adapter3.context).show(R.menu.menu_context_engine_type, adapter3);
                    } else if (isOnline4) {
                        adapter3.showSettingsErrorDialog();
                    }
                } else if (Intrinsics.areEqual(title3, adapter3.context.getString(R.string.settings_section_title_map_providers))) {
                    SettingsView settingsView10 = (SettingsView) adapter3.view;
                    if (settingsView10 != null) {
                        settingsView10.showCurrency();
                    }
                    new AlternativeMenuSelector(adapter3.context).show(R.menu.menu_context_map_provider, adapter3);
                }
                return;
        }
    }
}
