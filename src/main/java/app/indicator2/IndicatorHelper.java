/*
 * Sets a page indicator's image from a drawable resource id and then starts its vector animation,
 * so the new icon animates as soon as it is shown.
 */
package app.indicator2;

import com.renrovel.drive.views.pager.HwPageIndicatorView;

import androidx.appcompat.content.res.AppCompatResources;

public final class IndicatorHelper {

    public static void setIndicatorIcon(HwPageIndicatorView indicatorView, int iconResId) {
        indicatorView.setImageDrawable(AppCompatResources.getDrawable(indicatorView.getContext(), iconResId));
        indicatorView.playVectorAnimation();
    }
}
