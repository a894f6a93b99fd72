package app.ui.widget;

/** A dialog passed to the widget callbacks of app.ui.widget.callback. */
public class AgeSelectDialog {
}
