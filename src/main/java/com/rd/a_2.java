/*
 * Connects a view to a holder object whose inner part is created lazily. State updates are written
 * into that holder, and the view is then asked to redraw.
 */
package com.rd;

import wc.b_2;

public class a_2 implements b_2.a_2 {

    public a_3 c;
    public ad.a_2 a;
    public vc.a_2 b;

    public a_2(a_3 view) {
        this.c = view;
        this.a = new ad.a_2();

        // The inner part must exist before vc.a_2 is constructed, because its constructor receives
        // it together with this object as a callback.
        if (this.a.a == null) {
            this.a.a = new cd.a_2();
        }
        this.b = new vc.a_2(this.a.a, this);
    }

    public cd.a_2 a() {
        if (a.a == null) {
            a.a = new cd.a_2();
        }
        return a.a;
    }

    public void b(xc.a_2 state) {
        a.b.a = state;
        // The view given to the constructor must be a PageIndicatorView, because the redraw casts
        // to it. A null view skips the redraw, but the state is still stored.
        if (this.c != null) {
            ((PageIndicatorView) this.c).invalidate();
        }
    }

    public interface a_3 {}
}
