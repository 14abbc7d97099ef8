package com.melrador.imcore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.msg.FileRespBody;
import com.melrador.simba.service.im.packets.MsgType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地聊天记录：DBHelper 的 chatBody 与 fileResp 表。id 为服务端消息 ID，clientMsgId 为客户端 ID；
 * readStatus 为 1 表示自己已读，readState 为 1 表示对方已读
 */
public class IMDataBase {
    private static final Gson gson = new Gson();
    private static final HashMap<String, IMDataBase> users = new HashMap<>();
    private final ContactsDao contactsDao;

    private IMDataBase(ContactsDao contactsDao) {
        this.contactsDao = contactsDao;
    }

    /** 某登录用户的会话联系人库 */
    public static synchronized IMDataBase getInstance(String uid, Context context) {
        IMDataBase dataBase = users.get(uid);
        if (dataBase == null) {
            dataBase = new IMDataBase(new ContactsDao(context, uid));
            users.put(uid, dataBase);
        }
        return dataBase;
    }

    public ContactsDao contactsDao() {
        return contactsDao;
    }

    private static SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    public static void insertMessage(ChatBody chatBody) {
        db().insertWithOnConflict(DBHelper.TABLE_CHAT_BODY, null, chat2ContentValue(chatBody), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertMessage(List<? extends ChatBody> chatBodies) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ChatBody chatBody : chatBodies) {
                db.insertWithOnConflict(DBHelper.TABLE_CHAT_BODY, null, chat2ContentValue(chatBody), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static ContentValues chat2ContentValue(ChatBody chatBody) {
        ContentValues values = new ContentValues();
        values.put("id", chatBody.id);
        values.put("createTime", chatBody.createTime);
        values.put("localStatus", chatBody.localStatus);
        values.put("readStatus", chatBody.readStatus);
        values.put("readState", chatBody.readState);
        values.put("sendStatus", chatBody.sendStatus);
        values.put("oldId", chatBody.oldId);
        values.put("clientMsgId", chatBody.clientMsgId);
        values.put("cmd", chatBody.cmd);
        values.put("msgType", chatBody.msgType);
        values.put("appMsgType", chatBody.appMsgType);
        values.put("chatType", chatBody.chatType);
        values.put("msgOrigin", chatBody.msgOrigin);
        values.put("sendDirect", chatBody.sendDirect);
        values.put("msgStatus", chatBody.msgStatus);
        values.put("extras", chatBody.extras == null ? null : gson.toJson(chatBody.extras));
        values.put("content", chatBody.content);
        values.put("groupId", chatBody.groupId);
        values.put("fromID", chatBody.from);
        values.put("toID", chatBody.to);
        values.put("fromNickName", chatBody.fromNickName);
        values.put("fromMember", chatBody.fromMember);
        values.put("fromHeadImg", chatBody.fromHeadImg);
        values.put("target", chatBody.target);
        return values;
    }

    /**
     * 与 simbaId 之间的消息：time 为空时从最新一条起，否则取早于（asc 时晚于）time 的 limit 条
     */
    public static List<ChatBody> queryChatBodys(String simbaId, Long time, int limit, boolean asc) {
        String where = "(fromID = ? or toID = ?)";
        List<String> args = new ArrayList<>();
        args.add(simbaId);
        args.add(simbaId);
        if (time != null) {
            where += asc ? " and createTime > ?" : " and createTime < ?";
            args.add(String.valueOf(time));
        }
        return query(where, args.toArray(new String[0]), asc, limit);
    }

    /**
     * 从该消息起（含）按时间取 n 条
     */
    public static List<ChatBody> queryChatBodysByMessageId(String id, int n, boolean asc) {
        String where = "createTime " + (asc ? ">=" : "<=") + " (select createTime from " + DBHelper.TABLE_CHAT_BODY + " where id = ?)";
        return query(where, new String[]{id}, asc, n);
    }

    public static ChatBody queryChatBodyById(String id) {
        List<ChatBody> list = query("id = ?", new String[]{id}, true, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<ChatBody> query(String where, String[] args, boolean asc, int limit) {
        List<ChatBody> list = new ArrayList<>();
        try (Cursor cursor = db().query(DBHelper.TABLE_CHAT_BODY, null, where, args, null, null,
                "createTime " + (asc ? "asc" : "desc"), String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                list.add(cursor2ChatBody(cursor));
            }
        }
        return list;
    }

    private static ChatBody cursor2ChatBody(Cursor cursor) {
        ChatBody body = new ChatBody();
        body.id = string(cursor, "id");
        body.createTime = cursor.isNull(cursor.getColumnIndex("createTime")) ? null : cursor.getLong(cursor.getColumnIndex("createTime"));
        body.localStatus = integer(cursor, "localStatus");
        body.readStatus = integer(cursor, "readStatus");
        body.readState = integer(cursor, "readState");
        body.sendStatus = integer(cursor, "sendStatus");
        body.oldId = string(cursor, "oldId");
        body.clientMsgId = string(cursor, "clientMsgId");
        body.cmd = integer(cursor, "cmd");
        body.msgType = integer(cursor, "msgType");
        body.appMsgType = integer(cursor, "appMsgType");
        body.chatType = integer(cursor, "chatType");
        body.msgOrigin = integer(cursor, "msgOrigin");
        body.sendDirect = integer(cursor, "sendDirect");
        body.msgStatus = integer(cursor, "msgStatus");
        String extras = string(cursor, "extras");
        body.extras = extras == null ? new HashMap<>() : gson.fromJson(extras, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        body.content = string(cursor, "content");
        body.groupId = string(cursor, "groupId");
        body.from = string(cursor, "fromID");
        body.to = string(cursor, "toID");
        body.fromNickName = string(cursor, "fromNickName");
        body.fromMember = string(cursor, "fromMember");
        body.fromHeadImg = string(cursor, "fromHeadImg");
        body.target = string(cursor, "target");
        return gson.fromJson(gson.toJson(body), MsgType.getTokenById(body).getType());
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static Integer integer(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static void insertFile(FileRespBody file) {
        ContentValues values = new ContentValues();
        values.put("id", file.fileMessageId);
        values.put("fileEx", gson.toJson(file.chatBody));
        values.put("fileBody", gson.toJson(file.fileBody));
        db().insertWithOnConflict(DBHelper.TABLE_FILE_RESP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 该消息收到过的文件地址，没有时为 null
     */
    public static FileRespBody queryFile(ChatBody chatBody) {
        if (chatBody.id == null) {
            return null;
        }
        try (Cursor cursor = db().query(DBHelper.TABLE_FILE_RESP, null, "id = ?", new String[]{chatBody.id}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FileRespBody file = new FileRespBody();
            file.fileMessageId = chatBody.id;
            file.chatBody = chatBody;
            file.fileBody = gson.fromJson(string(cursor, "fileBody"), FileRespBody.FileBody.class);
            return file;
        }
    }

    /**
     * 按 clientMsgId 更新本地状态，已有服务端 id 时一并写入
     */
    public static void upDateLocalStatus(ChatBody chatBody, LocalStatus localStatus) {
        ContentValues values = new ContentValues();
        values.put("localStatus", localStatus.getStatus());
        if (chatBody.id != null) {
            values.put("id", chatBody.id);
        }
        db().update(DBHelper.TABLE_CHAT_BODY, values, "clientMsgId = ?", new String[]{chatBody.clientMsgId});
    }

    /**
     * 把来自 imAccount 的消息记为已读
     */
    public static void upDateUnRead(String imAccount) {
        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        db().update(DBHelper.TABLE_CHAT_BODY, values, "fromID = ?", new String[]{imAccount});
    }

    public static void upDateReadStatus(String msgId) {
        ContentValues values = new ContentValues();
        values.put("readStatus", 1);
        db().update(DBHelper.TABLE_CHAT_BODY, values, "id = ?", new String[]{msgId});
    }

    /**
     * 对方已读自己发出的这条消息
     */
    public static void upDateReadState(String msgId) {
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        db().update(DBHelper.TABLE_CHAT_BODY, values, "id = ?", new String[]{msgId});
    }

    /**
     * 来自 id 的未读消息数
     */
    public static int queryOneUnRead(String id) {
        try (Cursor cursor = db().rawQuery("select count(*) from " + DBHelper.TABLE_CHAT_BODY
                + " where fromID = ? and (readStatus is null or readStatus != 1)", new String[]{id})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static void updateTimeByClientId(String clientMsgId) {
        updateTimeByClientId(clientMsgId, System.currentTimeMillis());
    }

    public static void updateTimeByClientId(String clientMsgId, Long time) {
        ContentValues values = new ContentValues();
        values.put("createTime", time);
        db().update(DBHelper.TABLE_CHAT_BODY, values, "clientMsgId = ?", new String[]{clientMsgId});
    }

    public static void deleteMessage(String msgId) {
        db().delete(DBHelper.TABLE_CHAT_BODY, "id = ?", new String[]{msgId});
    }

    /**
     * 删除两人之间的全部消息
     */
    public static void deleteUserMessage(String from, String to) {
        db().delete(DBHelper.TABLE_CHAT_BODY, "(fromID = ? and toID = ?) or (fromID = ? and toID = ?)", new String[]{from, to, to, from});
    }

    public static void deleteChatBodyData() {
        db().delete(DBHelper.TABLE_CHAT_BODY, null, null);
    }

    public static void removeAllData() {
        db().delete(DBHelper.TABLE_CHAT_BODY, null, null);
        db().delete(DBHelper.TABLE_FILE_RESP, null, null);
    }
}
