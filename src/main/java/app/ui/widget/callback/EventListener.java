/*
 * Declares one callback that receives a non-null frame and returns nothing.
 */
package app.ui.widget.callback;

import androidx.annotation.NonNull;

import app.ui.widget.Frame;

public interface EventListener {
    void onEvent(@NonNull Frame frame);
}
