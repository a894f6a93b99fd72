/*
 * Holds the stored fields of one download: id, total and completed sizes, URL, save directory,
 * file name and status. CenteredDialog.enqueue builds one with the full constructor and passes it
 * to database.update. createTaskFromDb gets one back from database.findById and turns it into a
 * task with AdCloseDialog.fromEntity.
 */
package app.net.network;

/**
 * 类描述：下载任务实体
 */

public class FlagListener {

    public long totalSize;
    public long completedSize;
    public String url;
    public String saveDirPath;
    public String fileName;
    public String downloadId;
    /**
     * -1 is the status before any is set. CenteredDialog.download also writes -1 when it resubmits
     * a task.
     */
    public int downloadStatus = -1;

    /**
     * The id comes first, then the total size before the completed size, in the order enqueue
     * passes them.
     */
    public FlagListener(String downloadId, long totalSize, long completedSize, String url, String saveDirPath, String fileName, int downloadStatus) {
        this.downloadId = downloadId;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String toString() {
        return "DownloadDBEntity{" +
                "downloadId=" + downloadId +
                ", completedSize='" + completedSize + '\'' +
                ", totalSize=" + totalSize +
                ", url='" + url + '\'' +
                ", saveDirPath='" + saveDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus=" + downloadStatus +
                '}';
    }

    /**
     * Leaves the strings null, the sizes 0 and the status -1.
     */
    public FlagListener() {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    /**
     * These setters take boxed values, so passing null throws NullPointerException on unboxing.
     */
    public void setCompletedSize(Long completedSize) {
        this.completedSize = completedSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

}
