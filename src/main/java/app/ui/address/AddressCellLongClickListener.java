/*
 * Handles a long press on an address cell by toggling its home/work state. When the holder is not
 * at rest, the press resets the animation and reports the toggle off. Otherwise it marks the
 * holder not at rest, slides the icon and both name lines right and the top container left by the
 * same pixel offset, hides the distance, tints the container and then reports the toggle on.
 */
package app.ui.address;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrovel.drive.R;
import com.renrovel.drive.views.override.HwTextView;

import androidx.core.content.res.ResourcesCompat;


public final class AddressCellLongClickListener implements View.OnLongClickListener {

    public final FavoriteAddressHolder owner;

    public AddressCellLongClickListener(FavoriteAddressHolder addressHolder) {
        owner = addressHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!owner.isAtRest) {
            owner.resetAnimation();
            FavoriteAddressHolder.FavoriteActionListener listener = owner.listener;
            if (listener != null) {
                listener.onHomeWorkToggle(owner.isHome, false);
            }
        } else {
            if (owner.isAtRest) {
                // Clearing isAtRest first makes the next long press or click take the not-at-rest
                // branch. The zero-duration moves below snap every view to translation 0, so the
                // relative translationXBy calls start from a known place. With a density of 2.0
                // the 60 dp offset becomes 120 px, leaving the icon and both name lines at +120
                // and the container at -120. The distance fades out instantly rather than over
                // animDuration.
                owner.isAtRest = false;
                ((ImageView) owner.itemView.findViewById(R.id.ivAddressCellHomeWorkIcon)).animate().translationX(0f).setDuration(0L).start();
                ((HwTextView) owner.itemView.findViewById(R.id.hwtvAddressNameFrsLine)).animate().translationX(0f).setDuration(0L).start();
                ((HwTextView) owner.itemView.findViewById(R.id.hwtvAddressNameNdLine)).animate().translationX(0f).setDuration(0L).start();
                ((HwTextView) owner.itemView.findViewById(R.id.hwtvAddressDistance)).animate().alpha(1f).setDuration(0L).start();
                ((ConstraintLayout) owner.itemView.findViewById(R.id.top_layout_container)).animate().translationX(0f).setDuration(0L).start();
                // Offset in dp, converted to whole pixels below
                float offset = 60;
                ((ImageView) owner.itemView.findViewById(R.id.ivAddressCellHomeWorkIcon)).animate().translationXBy((int) (Resources.getSystem().getDisplayMetrics().density * offset)).setDuration(owner.animDuration).start();
                ((HwTextView) owner.itemView.findViewById(R.id.hwtvAddressNameFrsLine)).animate().translationXBy((int) (Resources.getSystem().getDisplayMetrics().density * offset)).setDuration(owner.animDuration).start();
                ((HwTextView) owner.itemView.findViewById(R.id.hwtvAddressNameNdLine)).animate().translationXBy((int) (Resources.getSystem().getDisplayMetrics().density * offset)).setDuration(owner.animDuration).start();
                ((HwTextView) owner.itemView.findViewById(R.id.hwtvAddressDistance)).animate().alpha(0f).setDuration(0L).start();
                ((ConstraintLayout) owner.itemView.findViewById(R.id.top_layout_container)).animate().translationXBy(-(float) (int) (offset * Resources.getSystem().getDisplayMetrics().density)).setDuration(owner.animDuration).start();
                ((ConstraintLayout) owner.itemView.findViewById(R.id.top_layout_container)).setBackgroundColor(ResourcesCompat.getColor(owner.itemView.getContext().getResources(), R.color.primaryLightenColor, (Resources.Theme) null));
            }
            FavoriteAddressHolder.FavoriteActionListener listener = owner.listener;
            if (listener != null) {
                listener.onHomeWorkToggle(owner.isHome, true);
            }
        }
        // Returning true consumes the long press, so no regular click is dispatched for the same
        // touch.
        return true;
    }
}
