package com.melrador.imcore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrador.im.fragment.ConversationSummary;

/**
 * 会话联系人：每个登录用户一个库，按对方 IM 账号保存会话摘要（对方 ID、名称、头像）
 */
public class ContactsDao extends SQLiteOpenHelper {
    private static final String TABLE = "contacts";

    ContactsDao(Context context, String uid) {
        super(context, "contacts_" + uid + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(imAccount text primary key,fromId text,nickName text,customerTel text,leader integer,isBlack integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveContact(ConversationSummary summary) {
        ContentValues values = new ContentValues();
        values.put("imAccount", summary.getTo());
        values.put("fromId", summary.getFrom());
        values.put("nickName", summary.getTargetName());
        values.put("customerTel", summary.getAvatar());
        values.put("leader", summary.getLeader());
        values.put("isBlack", summary.isBlack());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The contact saved for this IM account, or null. */
    public Contact findByImAccount(String imAccount) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"imAccount", "nickName", "customerTel"},
                "imAccount = ?", new String[]{imAccount}, null, null, null)) {
            return cursor.moveToFirst() ? new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2)) : null;
        }
    }

    public static class Contact {
        private final String simbaUserId;
        private final String nickName;
        private final String customerTel;

        Contact(String simbaUserId, String nickName, String customerTel) {
            this.simbaUserId = simbaUserId;
            this.nickName = nickName;
            this.customerTel = customerTel;
        }

        public String getSimbaUserId() {
            return simbaUserId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCustomerTel() {
            return customerTel;
        }
    }
}
