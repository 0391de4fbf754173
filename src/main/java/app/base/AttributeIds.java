/*
 * The attribute sets the app's own views read from their XML (font type at index 0, font weight
 * at index 1).
 */
package app.base;

import com.renrovel.drive.R;

public final class AttributeIds {
    public static final int[] TEXT_VIEW = R.styleable.HwTextView;

    public static final int[] BUTTON = R.styleable.HwButton;

    private AttributeIds() {
    }
}
