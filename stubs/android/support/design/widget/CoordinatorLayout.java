// Stands in for the design support library's android.support.design.widget.CoordinatorLayout, which the served
// refresh-layout-kernel names for its optional CoordinatorLayout support (no such library is served here). The app
// has no CoordinatorLayout, so the kernel only ever tests views against this name.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
