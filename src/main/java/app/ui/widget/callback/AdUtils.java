/*
 * Declares one callback that is handed a non-null frame and returns nothing.
 */
package app.ui.widget.callback;

import androidx.annotation.NonNull;

import app.ui.widget.Frame;

public interface AdUtils {
    void onFrame(@NonNull Frame frame);
}
