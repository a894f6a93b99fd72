package app.ui.widget;

/** A panel passed to the widget callbacks of app.ui.widget.callback. */
public class WidgetPanel {
}
