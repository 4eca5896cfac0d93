/*
 * Process-wide singleton that hands out read-only databases copied from assets. initManager must
 * run before getManager, which otherwise returns null. getDatabase caches one open database per
 * name and copies the asset into the app's database path only when no file is there yet.
 */
package com.telnono.astoplib.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 把assets中的数据库复制到应用的数据库目录后打开
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager manager;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static void initManager(Context context) {
        if (manager == null) {
            manager = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    public SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase db = databases.get(dbName);
        if (db != null) {
            return db;
        }
        File file = context.getDatabasePath(dbName);
        try {
            // An existing file is never copied again, so a changed asset does not replace it.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                InputStream in = context.getAssets().open(dbName);
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            LogUtil.info("copy " + dbName + " failed:" + e.getMessage());
            // Nothing is cached on failure, so a later call tries the copy again.
            return null;
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(dbName, db);
        return db;
    }
}
