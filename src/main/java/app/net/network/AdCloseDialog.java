package app.net.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A download task: fetches url into saveDirPath/fileName on a thread of the manager's pool, keeps its
 * database row up to date and reports to its listener. The bytes go to fileName + ".part" first, which is
 * renamed when complete, so the file exists only once it is whole.
 */
public class AdCloseDialog implements Runnable {

    /** Status values: -1 new, and the ones below. CenteredDialog starts again only a stopped task. */
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_CANCEL = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_STOP = 6;

    private String downloadId;
    private String url;
    private String saveDirPath;
    private String fileName;
    private volatile long totalSize;
    private volatile long completedSize;
    private volatile int downloadStatus = -1;
    private AgeSelectDialog database;
    private EventListener listener;

    public AdCloseDialog() {
    }

    public static AdCloseDialog fromEntity(FlagListener entity) {
        AdCloseDialog task = new AdCloseDialog();
        task.downloadId = entity.getDownloadId();
        task.url = entity.getUrl();
        task.saveDirPath = entity.getSaveDirPath();
        task.fileName = entity.getFileName();
        task.totalSize = entity.getTotalSize();
        task.completedSize = entity.getCompletedSize();
        task.downloadStatus = entity.getDownloadStatus();
        return task;
    }

    @Override
    public void run() {
        File dir = new File(saveDirPath);
        File part = new File(dir, fileName + ".part");
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            downloadStatus = STATUS_START;
            save();
            if (listener != null) {
                listener.onStart(this);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15_000);
            conn.setReadTimeout(30_000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(code);
                return;
            }
            totalSize = conn.getContentLengthLong();
            completedSize = 0;
            downloadStatus = STATUS_DOWNLOADING;
            save();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int reported = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    completedSize += n;
                    int percent = (int) getProgress();
                    if (percent != reported) {
                        reported = percent;
                        save();
                        if (listener != null) {
                            listener.onProgress(this);
                        }
                    }
                }
            }
            File target = new File(dir, fileName);
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            totalSize = completedSize;
            downloadStatus = STATUS_COMPLETED;
            save();
            if (listener != null) {
                listener.onSuccess(this);
            }
        } catch (Exception e) {
            fail(-1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(int code) {
        downloadStatus = STATUS_ERROR;
        try {
            save();
        } catch (Exception ignored) {
            // the row keeps its last state
        }
        if (listener != null) {
            listener.onFail(this, code);
        }
    }

    private void save() {
        if (database != null) {
            database.update(new FlagListener(downloadId, totalSize, completedSize, url, saveDirPath, fileName,
                    downloadStatus));
        }
    }

    /** Percent done, 0 to 100 (0 while the size is unknown). */
    public float getProgress() {
        return totalSize > 0 ? completedSize * 100f / totalSize : 0f;
    }

    public float getPercent() {
        return getProgress();
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setDatabase(AgeSelectDialog database) {
        this.database = database;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }
}
