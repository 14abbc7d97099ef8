package com.melrador.sdk.android.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.melrador.sdk.android.analytics.entity.EventMessage;
import com.melrador.sdk.android.analytics.entity.SessionMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点数据的本地存储：每次启动一条会话，事件在上传成功前一直保存在这里
 */
public class AnalyticsDaoManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "melrador_analytics.db";
    private static final String SESSION = "session";
    private static final String EVENT = "event";

    private static AnalyticsDaoManager instance;

    private final Gson gson = new Gson();
    private volatile String uuid = "";

    private AnalyticsDaoManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized AnalyticsDaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsDaoManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SESSION + " (session_id TEXT PRIMARY KEY, body TEXT)");
        db.execSQL("CREATE TABLE " + EVENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT,"
                + " collection_timestamp INTEGER, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 当前会话 id
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 保存本次启动的会话，并把它设为当前会话
     */
    public void insertSession(SessionMessage session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.getSessionId());
        values.put("body", gson.toJson(session));
        getWritableDatabase().insertWithOnConflict(SESSION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        uuid = session.getSessionId();
    }

    public void insertEvent(EventMessage message) {
        ContentValues values = new ContentValues();
        values.put("session_id", message.getSessionId());
        values.put("collection_timestamp", message.getCollectionTimestamp());
        values.put("body", gson.toJson(message));
        getWritableDatabase().insert(EVENT, null, values);
    }

    public List<SessionMessage> queryCurrentSession() {
        List<SessionMessage> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(SESSION, new String[]{"body"}, "session_id = ?",
                new String[]{uuid}, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), SessionMessage.class));
            }
        }
        return list;
    }

    /**
     * 以前启动的会话 id
     */
    public List<String> queryPreAllSession() {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(SESSION, new String[]{"session_id"}, "session_id != ?",
                new String[]{uuid}, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /**
     * 按记录顺序查询某会话的事件
     *
     * @param sessionId 会话 id，null 为当前会话
     * @param count     最多条数，null 为不限
     */
    public List<EventMessage> queryEventMessage(String sessionId, Integer count) {
        List<EventMessage> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(EVENT, new String[]{"body"}, "session_id = ?",
                new String[]{sessionId == null ? uuid : sessionId}, null, null, "id",
                count == null ? null : String.valueOf(count))) {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), EventMessage.class));
            }
        }
        return list;
    }

    /**
     * 删除会话记录
     */
    public void deleteSessionTable(String sessionId) {
        getWritableDatabase().delete(SESSION, "session_id = ?", new String[]{sessionId});
    }

    /**
     * 删除会话及其全部事件
     */
    public void deleteSessionData(String sessionId) {
        getWritableDatabase().delete(EVENT, "session_id = ?", new String[]{sessionId});
        deleteSessionTable(sessionId);
    }

    /**
     * 删除会话中已上传的事件
     *
     * @param timestamps 事件的采集时间，以逗号分隔
     */
    public void deleteEventData(String sessionId, String timestamps) {
        String[] times = timestamps.split(",");
        String[] args = new String[times.length + 1];
        StringBuilder marks = new StringBuilder();
        args[0] = sessionId;
        for (int i = 0; i < times.length; i++) {
            args[i + 1] = times[i].trim();
            marks.append(i == 0 ? "?" : ", ?");
        }
        getWritableDatabase().delete(EVENT, "session_id = ? AND collection_timestamp IN (" + marks + ")", args);
    }
}
