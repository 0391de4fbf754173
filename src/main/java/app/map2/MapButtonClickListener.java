/*
 * Click handler for the map's locate, zoom-in and zoom-out buttons, chosen by kind and acting on
 * the owning MapContainerView.
 */
package app.map2;

import android.view.View;

import com.renrovel.drive.core.map.mvvm.HwMapViewModel;

public final class MapButtonClickListener implements View.OnClickListener {

    public final MapContainerView owner;
    public final int kind;

    public MapButtonClickListener(MapContainerView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Locating is left to the presenter, and the navigation state is not changed here.
                owner.getPresenter().toggleNavigationState();
                return;
            case 1:
                {
                    MapProvider mapProvider = owner.mapProvider;
                    mapProvider.zoomIn();
                    // After a manual zoom, the presenter is set to the free navigation state.
                    owner.getPresenter().setNavigationStateValue(HwMapViewModel.MapNavigationState.MapNavigationStateFree);
                    return;
                }
            // Every kind other than 0 and 1 zooms out.
            default:
                {
                    MapProvider mapProvider = this.owner.mapProvider;
                    mapProvider.zoomOut();
                    this.owner.getPresenter().setNavigationStateValue(HwMapViewModel.MapNavigationState.MapNavigationStateFree);
                }
        }
    }
}
