package com.melrador.imcore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrador.im.fragment.ConversationSummary;

/**
 * 会话联系人：每个登录用户一个库，按对方 IM 账号保存会话摘要（对方 ID、名称、头像、昵称、用户中心 ID、员工状态）
 */
public class ContactsDao extends SQLiteOpenHelper {
    private static final String TABLE = "contacts";

    ContactsDao(Context context, String uid) {
        super(context, "contacts_" + uid + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(imAccount text primary key,fromId text,targetName text,customerTel text,nickName text,ucUserId text,staffStatus integer,leader integer,isBlack integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveContact(ConversationSummary summary) {
        ContentValues values = new ContentValues();
        values.put("imAccount", summary.getTo());
        values.put("fromId", summary.getFrom());
        values.put("targetName", summary.getTargetName());
        values.put("customerTel", summary.getAvatar());
        values.put("nickName", summary.getNickName());
        values.put("ucUserId", summary.getUcUserId());
        values.put("staffStatus", summary.getStaffStatus());
        values.put("leader", summary.getLeader());
        values.put("isBlack", summary.isBlack());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The summary saved for this IM account, or null. */
    public ConversationSummary findByImAccount(String imAccount) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"imAccount", "fromId", "targetName", "customerTel",
                        "nickName", "ucUserId", "staffStatus", "leader", "isBlack"},
                "imAccount = ?", new String[]{imAccount}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ConversationSummary summary = new ConversationSummary();
            summary.setTo(cursor.getString(0));
            summary.setFrom(cursor.getString(1));
            summary.setTargetName(cursor.getString(2));
            summary.setAvatar(cursor.getString(3));
            summary.setNickName(cursor.getString(4));
            summary.setUcUserId(cursor.getString(5));
            summary.setStaffStatus(cursor.isNull(6) ? null : cursor.getInt(6));
            summary.setLeader(cursor.getInt(7));
            summary.setBlack(cursor.getInt(8));
            return summary;
        }
    }
}
