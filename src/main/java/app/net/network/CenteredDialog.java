/*
 * Keeps download tasks in an in-memory map keyed by download id, runs them on a fixed pool of five
 * threads, and keeps each submitted Future in a second map under the same id. The single instance
 * comes from createInstance or getInstance. enqueue registers a caller-built task, gives it the
 * database and listener, writes a database entity when none exists for that id, and submits it.
 * download restarts a registered task whose status is STATUS_STOP, or rebuilds an unregistered
 * task from its stored database entity and submits it.
 */
package app.net.network;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 下载管理器：维护任务队列，并在线程池中执行下载任务
 */

public class CenteredDialog implements DownloadService {

    public int maxThreads = 5;
    public Context context;
    public ExecutorService executor;
    public AgeSelectDialog database;
    public static volatile CenteredDialog instance;
    public Map<String, AdCloseDialog> tasks = new HashMap<>();
    public Map<String, Future> futures;

    public CenteredDialog() {
        initialize();
    }

    public static CenteredDialog createInstance(Context context, InputStream inputStream) {
        if (instance == null) {
            synchronized (CenteredDialog.class) {
                if (instance == null) {
                    // The instance is built only on the first call; later calls return it and
                    // ignore the context and stream they pass.
                    instance = new CenteredDialog(context, inputStream);
                }
            }
        }
        return instance;
    }

    public static CenteredDialog getInstance(Context context) {
        return createInstance(context, null);
    }

    public AdCloseDialog createTaskFromDb(String id) {
        // A null result from findById means no stored entity, so the method returns null.
        FlagListener entity = database.findById(id);
        return entity != null ? AdCloseDialog.fromEntity(entity) : null;
    }

    @Override
    public AdCloseDialog download(String downloadId) {
        AdCloseDialog task = getTask(downloadId);
        if (task != null) {
            // A registered task is resubmitted only when stopped; in any other status the cached
            // task is returned without being submitted again.
            if (task.getDownloadStatus() == AdCloseDialog.STATUS_STOP) {
                // Status is set to -1 before resubmission, the same value a new FlagListener
                // starts with.
                task.setDownloadStatus(-1);
                Future future = executor.submit(task);
                futures.put(task.getDownloadId(), future);
            }
        } else {
            task = createTaskFromDb(downloadId);
            if (task != null) {
                task.setDownloadStatus(-1);
                tasks.put(downloadId, task);
                Future future = executor.submit(task);
                futures.put(task.getDownloadId(), future);
            }
        }
        return task;
    }

    public AdCloseDialog getTask(String downloadId) {
        return tasks.get(downloadId);
    }

    public CenteredDialog(Context context, InputStream inputStream) {
        this.context = context;
        initialize();
    }

    public final void initialize() {
        // Field initializers run before any constructor body, so maxThreads is already 5 when this
        // pool is built.
        executor = Executors.newFixedThreadPool(maxThreads);
        futures = new HashMap<>();
        database = new AgeSelectDialog(context);
    }

    /**
     * 入队计划任务
     */
    @Override
    public AdCloseDialog enqueue(AdCloseDialog task, EventListener listener) {
        AdCloseDialog cache = tasks.get(task.getDownloadId());
        if (cache != null) {
            // A cached task that is stopped or downloading wins, and the caller gets it back. A
            // cached task in any other status is dropped and replaced by the new one.
            if (cache.getDownloadStatus() == AdCloseDialog.STATUS_STOP || cache.getDownloadStatus() == AdCloseDialog.STATUS_DOWNLOADING) {
                Log.d("HAHBAW", "task already exist");
                return cache;
            } else {
                tasks.remove(task.getDownloadId());
            }
        }
        tasks.put(task.getDownloadId(), task);
        //初始化任务
        task.setDownloadStatus(AdCloseDialog.STATUS_WAIT);
        // The database and listener are attached before submission, so the task has them once a
        // pool thread runs it.
        task.setDatabase(database);
        task.setListener(listener);
        //初始化数据库任务信息
        AdCloseDialog temp = createTaskFromDb(task.getDownloadId());
        // An existing stored entity for this id is left as it is; only a missing one is written.
        if (temp == null) {
            //写入数据库
            FlagListener entity = new FlagListener(task.getDownloadId(), task.getTotalSize(),
                    task.getCompletedSize(), task.getUrl(), task.getSaveDirPath(), task.getFileName(),
                    task.getDownloadStatus());
            database.update(entity);
        }
        Future future = executor.submit(task);
        futures.put(task.getDownloadId(), future);
        // A newly queued task yields null; downloadPhoto and downloadRingtone read null that way
        // and keep their own task object.
        return null;
    }
}
