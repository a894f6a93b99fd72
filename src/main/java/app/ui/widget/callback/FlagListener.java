/*
 * Declares one callback that receives two boolean flags together in one call.
 */
package app.ui.widget.callback;

public interface FlagListener {
    void setFlags(boolean first, boolean second);
}
