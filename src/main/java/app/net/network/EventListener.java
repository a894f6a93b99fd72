package app.net.network;

/**
 * What a download reports. The task calls onStart, onProgress, onSuccess and onFail, CompositeListener calls
 * onFileExists (the manager has no queued, cancel or stop report yet); the screens name the same events
 * differently, so each other name is here too, and the first name's default calls them:
 * <ul>
 * <li>queued: onWait, onPrepare</li>
 * <li>started: onStart, onDownloadStarted</li>
 * <li>progress: onProgress, onDownloading</li>
 * <li>done: onSuccess, onCompleted, onComplete</li>
 * <li>failed (code: the HTTP status, or -1): onFail, onError</li>
 * <li>cancelled: onCancel</li>
 * <li>stopped: onStop, onPause, onDismiss</li>
 * <li>the file is there already (nothing is fetched): onFileExists, onDownloaded, onAlreadyDownload,
 * onDownloadClick</li>
 * </ul>
 * Events of the task come on a thread of the manager's pool; onFileExists comes on the caller's thread.
 */
public interface EventListener {

    default void onWait(AdCloseDialog task) {
        onPrepare(task);
    }

    default void onStart(AdCloseDialog task) {
        onDownloadStarted(task);
    }

    default void onProgress(AdCloseDialog task) {
        onDownloading(task);
    }

    default void onSuccess(AdCloseDialog task) {
        onCompleted(task);
        onComplete(task);
    }

    default void onFail(AdCloseDialog task, int code) {
        onError(task, code);
    }

    default void onCancel(AdCloseDialog task) {
    }

    default void onStop(AdCloseDialog task) {
        onPause(task);
        onDismiss(task);
    }

    default void onFileExists() {
        onDownloaded();
        onAlreadyDownload();
        onDownloadClick();
    }

    default void onPrepare(AdCloseDialog task) {
    }

    default void onDownloadStarted(AdCloseDialog task) {
    }

    default void onDownloading(AdCloseDialog task) {
    }

    default void onCompleted(AdCloseDialog task) {
    }

    default void onComplete(AdCloseDialog task) {
    }

    default void onError(AdCloseDialog task, int code) {
    }

    default void onPause(AdCloseDialog task) {
    }

    default void onDismiss(AdCloseDialog task) {
    }

    default void onDownloaded() {
    }

    default void onAlreadyDownload() {
    }

    default void onDownloadClick() {
    }
}
