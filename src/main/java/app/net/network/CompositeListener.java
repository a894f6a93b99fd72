/*
 * Turns photo and ringtone URLs into download tasks whose id is a hash of the URL plus a fixed
 * suffix. Each file goes into a folder under external storage: ".jpg" files under photoDir and
 * ".aac" files under ringDir. When the target file already exists, only listener.onFileExists is
 * called. Otherwise the task is queued on the shared manager, and a cached task that is not
 * downloading is restarted through download. Any exception is swallowed, and the caller gets null
 * or the task built so far.
 */
package app.net.network;

import android.os.Environment;
import android.text.TextUtils;

import com.base.app.App;

import app.net.network.NameHasher;

import java.io.File;

/**
 * 类描述：下载管理
 */

public class CompositeListener {

    public static final String ringDir = File.separator + "callshow" + File.separator + "Ring" + File.separator;
    public static final String photoDir = File.separator + "callshow" + File.separator + "photo" + File.separator;

    static {
        String videoDir = File.separator + "callshow" + File.separator + "video" + File.separator;
    }

    public static AdCloseDialog downloadPhoto(String url, EventListener listener) {
        AdCloseDialog task = null;
        try {
            if (TextUtils.isEmpty(url)) {
                // An empty or null URL returns null without calling the listener.
                return task;
            }
            // When the file already exists, no task is built and null is returned. A null listener
            // here throws, and the catch below swallows it.
            if (photoExists(url)) {
                listener.onFileExists();
            } else {
                AdCloseDialog newTask = buildPhotoTask(url);
                if (newTask != null) {
                    // The manager is created on first use with the application context.
                    DownloadService service = CenteredDialog.getInstance(App.getContext());
                    //加入下载队列
                    task = service.enqueue(newTask, listener);
                    // A non-null result is a cached task that was stopped or downloading. For a
                    // stopped one, download resubmits it; for a downloading one, nothing more
                    // happens.
                    if (task != null) {
                        if (task.getDownloadStatus() != AdCloseDialog.STATUS_DOWNLOADING) {
                            //重启下载
                            service.download(task.getDownloadId());
                        }
                    } else {
                        // A null result means the new task was queued, so that task is what the
                        // caller gets back.
                        task = newTask;
                    }
                }
            }

        } catch (Exception e) {
        }
        return task;
    }

    public static boolean photoExists(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String path = photoPath(url);
        return new File(path).exists();
    }

    public static AdCloseDialog buildPhotoTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The id uses the same formula as photoPath. A task's file name therefore matches the path
        // photoExists checks: <external storage>/callshow/photo/<hash>.jpg.
        String id = NameHasher.hash(url + "com.example.wallpapers");
        String name = id + ".jpg";
        String path = Environment.getExternalStorageDirectory().getPath() + photoDir;
        AdCloseDialog task = new AdCloseDialog();
        task.setFileName(name);
        task.setSaveDirPath(path);
        task.setDownloadId(id);
        task.setUrl(url);
        return task;
    }


    public static AdCloseDialog downloadRingtone(String url, EventListener listener) {
        AdCloseDialog task = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return task;
            }
            // Same flow as downloadPhoto, using the ringtone directory and the ".aac" extension.
            if (ringtoneExists(url)) {
                listener.onFileExists();
            } else {
                AdCloseDialog newTask = buildRingtoneTask(url);
                if (newTask != null) {
                    DownloadService service = CenteredDialog.getInstance(App.getContext());
                    //加入下载队列
                    task = service.enqueue(newTask, listener);
                    if (task != null) {
                        if (task.getDownloadStatus() != AdCloseDialog.STATUS_DOWNLOADING) {
                            //重启下载
                            service.download(task.getDownloadId());
                        }
                    } else {
                        task = newTask;
                    }
                }
            }
        } catch (Exception e) {
        }
        return task;
    }

    public static AdCloseDialog buildRingtoneTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The id uses the same hash input as ringtonePath, so the saved file is the one
        // ringtoneExists looks for.
        String id = NameHasher.hash(url + "com.example.wallpapers");
        String name = id + ".aac";
        String path = Environment.getExternalStorageDirectory().getPath() + ringDir;
        AdCloseDialog task = new AdCloseDialog();
        task.setFileName(name);
        task.setSaveDirPath(path);
        task.setDownloadId(id);
        task.setUrl(url);
        return task;
    }

    public static boolean ringtoneExists(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Existence is checked only by path, so a partly written file at that path also counts as
        // present.
        String path = ringtonePath(url);
        return new File(path).exists();
    }


    public static String photoPath(String url) {
        // Appending the suffix with StringBuilder gives the same string as the "+" form in
        // buildPhotoTask, so the hashes match.
        String id = NameHasher.hash(new StringBuilder(url).append("com.example.wallpapers").toString());
        String name = id + ".jpg";
        String path = Environment.getExternalStorageDirectory().getPath() + photoDir + name;
        return path;
    }

    public static String ringtonePath(String url) {
        String id = NameHasher.hash(new StringBuilder(url).append("com.example.wallpapers").toString());
        String name = id + ".aac";
        String path = Environment.getExternalStorageDirectory().getPath() + ringDir + name;
        return path;
    }

}
