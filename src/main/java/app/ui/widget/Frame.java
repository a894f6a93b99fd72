package app.ui.widget;

/** A frame passed to the widget callbacks of app.ui.widget.callback. */
public class Frame {
}
