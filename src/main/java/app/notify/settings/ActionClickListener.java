/*
 * A single click listener class serves several lists. The constructor that is used fixes a kind
 * code from 0 to 4 and what owner and payload hold, and onClick switches on that code and casts
 * them back. Kind 0 toggles a notification type for the dashboard presenter, gated on notification
 * access and, for calls, on the call-log permission. Kind 1 selects and persists a car. Kinds 2
 * and 3 forward an address tap, and kind 4 moves the route selection. The pairing of kind, owner
 * and payload is set only in the constructors, because a mismatch would throw ClassCastException
 * in onClick.
 */
package app.notify.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import address.Address2;
import app.dashboard.setup.CarConfig;
import app.permission.PermissionUtils;
import app.prefs.SettingsStore;
import app.routes.AlternativeRoutesAdapter;
import app.routes.RouteViewHolder;
import app.settings.CarTypeAdapter;
import app.settings.cell.SettingCellHolder;
import app.settings.cell.SwitchCell;
import com.renrovel.drive.models.notifications.NotificationType;
import geocoding.panel.GeocodingResultAdapter;
import geocoding.panel.GeocodingSuggestionAdapter;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values: 0 is a notification switch, 1 a car type, 2 a geocoding result, 3 a suggestion, and
     * anything else is handled as a route.
     */
    public final int kind;
    public final Object owner;
    /**
     * This is the adapter position captured when the listener was built; it is not read from the
     * view at click time.
     */
    public final int position;
    /**
     * Holds a SwitchCell, a String array of names, an Address2 or a RouteViewHolder, depending on
     * kind.
     */
    public final Object payload;

    public ActionClickListener(GeocodingResultAdapter adapter, int position, Address2 address) {
        this.kind = 2;
        this.owner = adapter;
        this.position = position;
        this.payload = address;
    }

    public ActionClickListener(GeocodingSuggestionAdapter adapter, int position, Address2 address) {
        this.kind = 3;
        this.owner = adapter;
        this.position = position;
        this.payload = address;
    }

    public ActionClickListener(DeviceDashboardPresenter presenter, SwitchCell holder, int position) {
        this.kind = 0;
        this.owner = presenter;
        this.payload = holder;
        this.position = position;
    }

    public ActionClickListener(AlternativeRoutesAdapter adapter, RouteViewHolder holder, int position) {
        this.kind = 4;
        this.owner = adapter;
        this.payload = holder;
        this.position = position;
    }

    public ActionClickListener(CarTypeAdapter adapter, int position, String[] names) {
        this.kind = 1;
        this.owner = adapter;
        this.position = position;
        this.payload = names;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                DeviceDashboardPresenter presenter = (DeviceDashboardPresenter) owner;
                SettingCellHolder hwHolder = (SwitchCell) payload;
                int position = this.position;
                Intrinsics.checkNotNullParameter(hwHolder, "$hwHolder");
                // If the view is null, checked stays false.
                CompoundButton button = (SwitchCompat) view;
                boolean checked;
                if (button != null) {
                    checked = button.isChecked();
                } else {
                    checked = false;
                }
                // The cell key selects the NotificationType. Calls and All each get their own
                // branch, and every other type shares the last one.
                NotificationType type = presenter.toNotificationType(hwHolder.getTitle());
                if (type == NotificationType.Calls) {
                    // For Calls, notification access is checked first, and the call-log permission
                    // is looked at only once access is granted.
                    if (!presenter.isNotificationListenerEnabled()) {
                        presenter.showPermissionDialog();
                    } else {
                        PermissionUtils.Companion permissions = PermissionUtils.Companion;
                        if (!permissions.hasCallPermissions(presenter.getContext())) {
                            Context context = presenter.getContext();
                            Intrinsics.checkNotNullParameter(context, "context");
                            // If CALL_LOG_DENIED is stored as true, the permission is requested
                            // with the flag true. Otherwise it is requested with false only when
                            // canRequestPermission allows it, and if neither holds nothing is
                            // requested. In all of these branches the notification state is left
                            // unsaved.
                            if (new SettingsStore(context).prefs.getBoolean("CALL_LOG_DENIED", false)) {
                                permissions.showPermissionRationale("android.permission.READ_CALL_LOG", true, (Activity) presenter.getContext());
                            } else if (permissions.shouldShowCallLogRationale((Activity) presenter.getContext())) {
                                permissions.showPermissionRationale("android.permission.READ_CALL_LOG", false, (Activity) presenter.getContext());
                            }
                        } else {
                            // The Calls state is saved and reported only when both notification
                            // access and the call-log permission are present.
                            presenter.getAppSettings().setNotificationState(type, checked);
                            presenter.applyNotificationSetting(type, checked);
                        }
                    }
                } else {
                    NotificationType all = NotificationType.All;
                    // All follows the same rule as the other types. It is saved only with
                    // notification access; without it, the access dialog is shown and nothing is
                    // stored.
                    if (type == all) {
                        if (!presenter.isNotificationListenerEnabled()) {
                            presenter.showPermissionDialog();
                        } else {
                            presenter.getAppSettings().setNotificationState(all, checked);
                            presenter.applyNotificationSetting(all, checked);
                        }
                    } else if (presenter.isNotificationListenerEnabled()) {
                        presenter.getAppSettings().setNotificationState(type, checked);
                        presenter.applyNotificationSetting(type, checked);
                    } else {
                        presenter.showPermissionDialog();
                    }
                }
                // Let the view update this row a moment later.
                Looper mainLooper = Looper.getMainLooper();
                // This is posted whichever branch ran above, including when nothing was saved; the
                // 300L delay is in milliseconds on the main looper.
                new Handler(mainLooper).postDelayed(new DelayedUpdateRunnable(presenter, position), 300L);
                return;
            }
            case 1: {
                CarTypeAdapter adapter = (CarTypeAdapter) owner;
                int position = this.position;
                String[] names = (String[]) payload;
                Intrinsics.checkNotNullParameter(names, "$names");
                // The previous index is kept so the old selection can still be refreshed after
                // selectedPosition moves.
                int previous = adapter.selectedIndex;
                adapter.selectedIndex = position;
                Context context = view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "carView.context");
                SettingsStore store = new SettingsStore(context);
                store.currentCar = adapter.selectedIndex;
                // CURRENT_CAR is first written with the list position.
                store.prefs.edit().putInt("CURRENT_CAR", store.currentCar).apply();
                String name = names[position];
                Intrinsics.checkNotNullExpressionValue(name, "names[position]");
                int length = store.carTypeNames.length;
                // CURRENT_CAR is then overwritten with each index in store.carTypeNames whose name
                // equals names[position], so the last match wins. For example, if names[2] is "X"
                // and carNames holds "X" at index 5, the preference becomes 5 while
                // store.currentCar stays 2. If nothing matches, the list position remains.
                for (int i = 0; i < length; i++) {
                    if (Intrinsics.areEqual(store.carTypeNames[i], name)) {
                        store.prefs.edit().putInt("CURRENT_CAR", i).apply();
                    }
                }
                // A default CarConfig is built from the stored brand and model only when none is
                // stored yet.
                if (!store.hasCarConfig()) {
                    String brand = store.getCarBrand();
                    String model = store.getCarModel();
                    Context carContext = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(carContext, "carView.context");
                    store.setCarConfig(CarConfig.Companion.create(brand, model, carContext));
                }
                adapter.notifyItemChanged(previous);
                // Refresh the newly selected item.
                adapter.notifyItemRangeChanged(position, 1, null);
                // Every registered click listener is called with the same view after the new
                // selection has been stored.
                Iterator<View.OnClickListener> iterator = adapter.clickListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onClick(view);
                }
                RecyclerView recyclerView = adapter.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(position);
                }
                return;
            }
            case 2: {
                GeocodingResultAdapter adapter = (GeocodingResultAdapter) owner;
                int position = this.position;
                Address2 address = (Address2) payload;
                Intrinsics.checkNotNullParameter(address, "$address");
                // The tap is dropped silently when the adapter has no listener set.
                GeocodingResultAdapter.ItemListener listener = adapter.listener;
                if (listener != null) {
                    listener.onItemClicked(position, address);
                }
                return;
            }
            case 3: {
                GeocodingSuggestionAdapter adapter = (GeocodingSuggestionAdapter) owner;
                int position = this.position;
                Address2 address = (Address2) payload;
                Intrinsics.checkNotNullParameter(address, "$address");
                GeocodingSuggestionAdapter.SuggestionListener listener = adapter.listener;
                // This behaves the same way as the result adapter: with no listener, the tap does
                // nothing.
                if (listener != null) {
                    listener.onItemClicked(position, address);
                }
                return;
            }
            default: {
                AlternativeRoutesAdapter adapter = (AlternativeRoutesAdapter) owner;
                RecyclerView.ViewHolder holder = (RouteViewHolder) payload;
                int position = this.position;
                Intrinsics.checkNotNullParameter(holder, "$holder");
                // Any kind other than 0 to 3 is treated as a route click. The old selectedIndex
                // goes through p before it is replaced with holder.f(), so both the old and the
                // new index pass through p.
                adapter.notifyItemChanged(adapter.getSelectedIndex());
                adapter.notifyItemChanged(holder.getAdapterPosition());
                adapter.setSelectedIndex(holder.getAdapterPosition());
                // The callback receives the position captured at construction, not holder.f().
                adapter.getOnIndexSelected().invoke(position);
                return;
            }
        }
    }
}
