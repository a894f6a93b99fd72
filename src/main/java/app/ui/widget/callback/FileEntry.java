/*
 * Combines both frame callbacks and the dialog show method into one type, adding paired operations
 * on panels and dialogs.
 */
package app.ui.widget.callback;

import app.ui.widget.AgeSelectDialog;
import app.ui.widget.WidgetPanel;

public interface FileEntry
extends CompositeListener, AdCloseDialog {

    /**
     * Panel methods mirror the dialog ones below, with the same parameter shapes in each pair:
     * update/onSize, setEnabled/setVisible, move/resize, animate/fade.
     */
    void update(WidgetPanel panel, int first, int second);

    void setEnabled(WidgetPanel panel, boolean enabled);

    void move(WidgetPanel panel, int first, int second);

    /**
     * Unlike the frame callbacks, no panel or dialog parameter here is marked non-null.
     */
    void animate(WidgetPanel panel, boolean state, float amount, int first, int second, int third);

    void onSize(AgeSelectDialog dialog, int first, int second);

    void setVisible(AgeSelectDialog dialog, boolean visible);

    void fade(AgeSelectDialog dialog, boolean state, float amount, int first, int second, int third);

    void resize(AgeSelectDialog dialog, int first, int second);
}
