/*
 * Applies one-time SQL scripts stored in the assets folder sql. The names of applied scripts are
 * kept in the UPDATE_SQL_FILE table. executeSqlFiles lists the assets, skips names already
 * recorded, and runs each remaining file inside a transaction, recording it only on success, so a
 * failed script is tried again on the next open. A per-database first-install flag in SPManager
 * makes a fresh install record every current script without running it.
 */
package com.app.greendaoadapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;

import com.app.util.SPManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

public class SqlFileRunner {

    /**
     * 创建脚本文件执行表
     * 若之前未建该表
     *
     * @param db              SQLiteDatabase
     * @param ifNotExists     true表示表已存在时不再创建
     */
    public static void createUpdateTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_SQL_FILE\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"FILE_NAME\" TEXT);");
    }

    /**
     * 执行sql文件
     */
    public static synchronized void executeSqlFiles(Context context, Database db, String dbName) {
        // One flag per database name; for a database named main the key is db_first_install_main.
        String key = "db_first_install_" + dbName;
        String[] execs = listSqlFiles(context, "sql");
        if (execs == null || execs.length == 0) {
            // With no scripts the flag is cleared, so any scripts added later are treated as new
            // and run.
            SPManager.getInstance(context).putBoolean(key, false);
            return;
        }
        boolean isFirstInstall = SPManager.getInstance(context).getBoolean(key, true);
        if (isFirstInstall) {
            // 第一次安装，则所有的sql文件都标记成不用执行
            for (String e : execs) {
                // Recorded without running; because the flag is then cleared, only scripts added
                // afterwards will run.
                markFileExecuted(e, db);
            }
            SPManager.getInstance(context).putBoolean(key, false);
            return;
        }
        Set<String> executeds = loadExecutedFiles(db);
        for (String e : execs) {
            // Files run in the order AssetManager.list returns them.
            if (!executeds.contains(e)) {
                // 文件没有执行过
                boolean result = runSqlFile(context, e, db);
                if (result) {
                    markFileExecuted(e, db);
                }
            }
        }
    }

    /**
     * 标记文件为已执行
     */
    private static boolean markFileExecuted(String file, Database db) {
        String sql = "INSERT INTO UPDATE_SQL_FILE(FILE_NAME) VALUES (?)";
        // FILE_NAME has no unique constraint; only the set check in executeSqlFiles keeps a name
        // from being recorded twice.
        db.execSQL(sql, new Object[]{file});
        return true;
    }

    /**
     * 读已经执行过的sql文件
     */
    private static Set<String> loadExecutedFiles(Database db) {
        String sql = "select FILE_NAME from UPDATE_SQL_FILE";
        Cursor cursor = db.rawQuery(sql, null);
        Set<String> set = new HashSet<>();
        while (cursor.moveToNext()) {
            set.add(cursor.getString(0));
        }
        cursor.close();
        return set;
    }

    /**
     * 逐行执行sql文件
     */
    private static boolean runSqlFile(Context context, String file, Database db) {
        boolean result = false;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = context.getResources().getAssets()
                    .open("sql/" + file);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            db.beginTransaction();
            try {
                // Each line must hold one complete statement. An exception ends the transaction
                // before setTransactionSuccessful, so the whole file rolls back and the method
                // returns false.
                while ((line = reader.readLine()) != null) {
                    db.execSQL(line);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String[] listSqlFiles(Context context, String string) {
        AssetManager manager = context.getAssets();
        String[] fileNames = null;
        try {
            // Gives null if listing fails, which executeSqlFiles treats the same as having no
            // files.
            fileNames = manager.list(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }
}
