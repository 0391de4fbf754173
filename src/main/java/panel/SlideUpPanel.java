/*
 * A layout with a panel that slides up over its content. The first child is the content and fills
 * the layout; the second child is the panel, anchored to the bottom. Collapsed, the panel shows its
 * top panelHeight pixels (the layout's app:panelHeight, 68dp if none); expanded, all of it;
 * hidden, nothing. Listeners hear each state change.
 * A panel child takes SlidingUpPanelLayoutParams.
 */
package panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the panel state and the collapsed height, and turns them into a panel position in
 * onLayout. setPanelState stores a state, requests a layout and then tells every listener.
 * onMeasure sizes the content to the full height and the panel from its own height. Changing the
 * state or panelHeight only requests a layout, so the panel moves on the next layout pass.
 */
public class SlideUpPanel extends ViewGroup {

    /**
     * setPanelState refuses DRAGGING, and onLayout places ANCHORED like COLLAPSED.
     */
    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface SlidingUpPanelListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public static class SlidingUpPanelLayoutParams extends ViewGroup.MarginLayoutParams {
        public SlidingUpPanelLayoutParams(int width, int height) {
            super(width, height);
        }

        public SlidingUpPanelLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SlidingUpPanelLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final List<SlidingUpPanelListener> listeners = new ArrayList<>();
    private PanelState panelState = PanelState.COLLAPSED;
    private int panelHeight;

    public SlideUpPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, com.renrovel.drive.R.styleable.SlideUpPanel);
        // The 68dp default becomes pixels rounded to nearest; at density 2.0 that is 68 * 2 + 0.5
        // = 136.5, truncated to 136.
        panelHeight = a.getDimensionPixelSize(com.renrovel.drive.R.styleable.SlideUpPanel_panelHeight, (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f));
        a.recycle();
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // Null, DRAGGING or the current state change nothing and reach no listener.
        if (state == null || state == PanelState.DRAGGING || state == panelState) return;
        PanelState previous = panelState;
        panelState = state;
        requestLayout();
        // Null while the layout has fewer than two children.
        View panel = getPanel();
        // Iterates over a copy, so a listener may add or remove listeners from inside its
        // callback.
        for (SlidingUpPanelListener l : new ArrayList<>(listeners)) {
            // The offset is 1 only for EXPANDED; COLLAPSED, ANCHORED and HIDDEN all report 0.
            l.onPanelSlide(panel, state == PanelState.EXPANDED ? 1f : 0f);
            l.onPanelStateChanged(panel, previous, state);
        }
    }

    public void collapse() {
        setPanelState(PanelState.COLLAPSED);
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public void addPanelListener(SlidingUpPanelListener listener) {
        listeners.add(listener);
    }

    public void removePanelListener(SlidingUpPanelListener listener) {
        listeners.remove(listener);
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // Without an exact height, the layout takes the content's height (measured at most the
        // given size), or 0 when the content is GONE.
        if (!exact && getChildCount() > 0) {
            // wrapping: as tall as the content
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            height = content.getVisibility() == GONE ? 0 : content.getMeasuredHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            int childHeight;
            // The content always gets exactly the layout's height, and so does a MATCH_PARENT
            // panel; a fixed height is kept exactly; WRAP_CONTENT may use up to the layout's
            // height.
            if (i == 0 || lp.height == LayoutParams.MATCH_PARENT) {
                childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lp.height >= 0) {
                childHeight = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, width, height);
        View panel = getPanel();
        if (panel == null || panel.getVisibility() == GONE) return;
        int full = panel.getMeasuredHeight();
        int shown;
        switch (panelState) {
            case EXPANDED:
                shown = full;
                break;
            case HIDDEN:
                shown = 0;
                break;
            default:
                // The visible part is capped by the panel's own height, so a panel shorter than
                // panelHeight shows whole.
                shown = Math.min(panelHeight, full);
        }
        // With a layout height of 1000, a panel 400 tall and panelHeight 136: collapsed top = 864,
        // so the panel spans 864 to 1264 and its lower part lies below the layout; expanded top =
        // 600; hidden top = 1000.
        int top = height - shown;
        panel.layout(0, top, width, top + full);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new SlidingUpPanelLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SlidingUpPanelLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new SlidingUpPanelLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params fail this check and go through generateLayoutParams(LayoutParams) to be
        // converted.
        return p instanceof SlidingUpPanelLayoutParams;
    }
}
