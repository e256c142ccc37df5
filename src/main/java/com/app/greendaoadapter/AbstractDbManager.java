/*
 * Keeps one DbOpenHelper at a time for a named database. If the name matches, open reuses the
 * helper. Otherwise it closes the old helper, builds a new one with the subclass's version, then
 * loads: it opens the writable database, which runs the helper's create, upgrade and open steps,
 * and calls loadCache. With a listener the load runs on the CPU pool and onOpened is posted to the
 * main executor; without one it blocks the caller. isOpened turns true only after loading, while
 * isDbOpened asks the helper's database directly.
 */
package com.app.greendaoadapter;

import android.content.Context;

import com.app.model.CustomerCallback;
import com.app.thread.ThreadPoolManager;

import org.greenrobot.greendao.database.Database;

public abstract class AbstractDbManager implements DaoSession2 {

    private boolean isOpened = false;
    private DbOpenHelper helper = null;

    /**
     * 打开数据库，若新的dbOpenhelper中的数据库名称和当前打开的数据库相同，则不重新打开
     * <p>
     * 设置了监听器时异步打开
     *
     * @param context  上下文
     * @param newDb    新的数据库名
     * @param listener 数据库打开完成后的监听器，若未设置，则在本方法内完成数据加载
     */
    public synchronized void open(Context context, String newDb, final OpenListener listener) {
        if (helper != null) {
            String oldDb = helper.getDatabaseName();
            // Same name: there is no reopen, and the listener gets onOpened at once on the calling
            // thread.
            if (oldDb.contentEquals(newDb)) {
                if (listener != null) {
                    listener.onOpened();
                }
                return;
            }
        }
        // close also clears isOpened, so isOpened stays false until the new load finishes.
        close();
        helper = new DbOpenHelper(this, context, newDb, getVersion());
        if (listener == null) {
            load();
        } else {
            ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    load();
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOpened();
                        }
                    });
                }
            });
        }
    }

    private void load() {
        // Opening the writable database first makes the helper's create, upgrade and open
        // callbacks run before loadCache.
        helper.getWritableDb();
        loadCache();
        isOpened = true;
    }


    /**
     * 关闭数据库
     */
    public void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        isOpened = false;
    }

    public String getDbName() {
        String result = null;
        if (helper != null) {
            result = helper.getDatabaseName();
        }
        return result;
    }

    public abstract int getVersion();

    public Database getWritableDb() {
        Database result = null;
        if (helper != null) {
            result = helper.getWritableDb();
        }
        return result;
    }

    public abstract void loadCache();


    public boolean isDbOpened() {
        // Reflects the helper's database state, which can differ from isOpened while a load is
        // still running.
        if (helper != null && helper.getReadableDatabase() != null) {
            return helper.getReadableDatabase().isOpen();
        } else {
            return false;
        }
    }

    public boolean isOpened() {
        return isOpened;
    }

    public interface OpenListener {
        void onOpened();
    }


    public abstract void cropData(CustomerCallback customerCallback);
}
