package com.melrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrador.db.model.ModuleEntity;
import com.melrador.db.model.ModuleInfo;
import com.melrador.db.model.ModuleStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装模块及其状态，存于本地数据库（每个 moduleCode 一行）
 */
public class ModuleManager {

    private static final String TABLE = "module";

    private static ModuleManager sInstance;

    private final SQLiteOpenHelper mHelper;

    private ModuleManager(Context context) {
        mHelper = new SQLiteOpenHelper(context, "luban_module.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " module_code TEXT NOT NULL UNIQUE, module_name TEXT, bundle_path TEXT,"
                        + " version_code INTEGER, update_version_code INTEGER, bundle_md5 TEXT,"
                        + " bundle_url TEXT, remind_mode INTEGER, status INTEGER, created INTEGER,"
                        + " update_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void init(Context context) {
        sInstance = new ModuleManager(context.getApplicationContext());
    }

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public List<ModuleInfo> queryAllModules() {
        List<ModuleInfo> list = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(toModuleInfo(cursor));
            }
        }
        return list;
    }

    public ModuleEntity queryModuleInfo(String moduleCode) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, "module_code = ?",
                new String[]{moduleCode}, null, null, null)) {
            return cursor.moveToFirst() ? toModuleEntity(cursor) : null;
        }
    }

    public ModuleInfo queryModuleInfoByName(String moduleName) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, "module_name = ?",
                new String[]{moduleName}, null, null, null)) {
            return cursor.moveToFirst() ? toModuleInfo(cursor) : null;
        }
    }

    /**
     * 写入模块及其状态；安装成功时本地版本升为 updateVersionCode
     */
    public synchronized void updateModuleStatus(ModuleEntity entity, ModuleStatus status) {
        long now = System.currentTimeMillis();
        if (status == ModuleStatus.SUCCESS) {
            entity.setVersionCode(entity.getUpdateVersionCode());
        }
        entity.setUpdateTime(now);
        ContentValues values = new ContentValues();
        values.put("module_code", entity.getModuleCode());
        values.put("module_name", entity.getModuleName());
        values.put("bundle_path", entity.getBundlePath());
        values.put("version_code", entity.getVersionCode());
        values.put("update_version_code", entity.getUpdateVersionCode());
        values.put("bundle_md5", entity.getBundleMD5());
        values.put("bundle_url", entity.getBundleUrl());
        values.put("remind_mode", entity.getRemindMode());
        values.put("status", status.value());
        values.put("update_time", now);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db.update(TABLE, values, "module_code = ?", new String[]{entity.getModuleCode()}) == 0) {
            entity.setCreated(now);
            values.put("created", now);
            entity.setId((int) db.insert(TABLE, null, values));
        }
    }

    private ModuleEntity toModuleEntity(Cursor cursor) {
        ModuleEntity entity = new ModuleEntity();
        entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        entity.setModuleCode(cursor.getString(cursor.getColumnIndexOrThrow("module_code")));
        entity.setModuleName(cursor.getString(cursor.getColumnIndexOrThrow("module_name")));
        entity.setBundlePath(cursor.getString(cursor.getColumnIndexOrThrow("bundle_path")));
        entity.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("version_code")));
        entity.setUpdateVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("update_version_code")));
        entity.setBundleMD5(cursor.getString(cursor.getColumnIndexOrThrow("bundle_md5")));
        entity.setBundleUrl(cursor.getString(cursor.getColumnIndexOrThrow("bundle_url")));
        entity.setRemindMode(cursor.getInt(cursor.getColumnIndexOrThrow("remind_mode")));
        entity.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("created")));
        entity.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("update_time")));
        return entity;
    }

    /**
     * bundlePath 为 JSBundle 文件路径
     */
    private ModuleInfo toModuleInfo(Cursor cursor) {
        ModuleEntity entity = toModuleEntity(cursor);
        ModuleInfo info = new ModuleInfo();
        info.setStatus(ModuleStatus.getStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status"))));
        info.setModuleCode(entity.getModuleCode());
        info.setModuleName(entity.getModuleName());
        info.setVersionCode(entity.getVersionCode());
        info.setBundleMD5(entity.getBundleMD5());
        info.setBundlePath(entity.getBundleFilePath());
        return info;
    }
}
