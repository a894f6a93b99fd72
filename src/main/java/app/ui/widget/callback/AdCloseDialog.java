/*
 * Declares a single callback that receives a frame plus two frame handlers, one passed as the
 * start handler and one as the end handler.
 */
package app.ui.widget.callback;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.ui.widget.Frame;
import app.ui.widget.event.FrameHandler;

public interface AdCloseDialog {

    /**
     * Callers are limited to the library, its group and subclasses, and all three arguments are
     * marked non-null.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void show(@NonNull Frame frame,
              @NonNull FrameHandler onStart,
              @NonNull FrameHandler onEnd);
}
