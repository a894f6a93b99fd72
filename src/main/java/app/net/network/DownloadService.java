package app.net.network;

/**
 * The download manager's two operations (CenteredDialog is the one implementation).
 */
public interface DownloadService {

    /** Starts again the task of this id (from memory, or rebuilt from its database row). */
    AdCloseDialog download(String downloadId);

    /** Queues a task; null when this task was queued, or the earlier task of the same id. */
    AdCloseDialog enqueue(AdCloseDialog task, EventListener listener);
}
