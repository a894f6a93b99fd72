/*
 * Merges the onFrame and onEvent callbacks into one type for implementers.
 */
package app.ui.widget.callback;

public interface CompositeListener extends AdUtils, EventListener {
}
