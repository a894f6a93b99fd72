package app.ui.widget.event;

/** Handles a frame of an animation that app.ui.widget.callback.AdCloseDialog shows. */
public interface FrameHandler {
}
