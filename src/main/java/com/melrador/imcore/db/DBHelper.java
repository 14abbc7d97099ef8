/*
 * Opens the app's single SQLite chat database, built lazily from IMClient.clientApplication on the
 * first getInstance call. onCreate builds the message table and the file table. onUpgrade drops
 * both tables and creates them again, so a version bump throws away every stored message and file
 * row.
 */
package com.melrador.imcore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrador.imcore.IMClient;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper helper;

    /**
     * Creation happens under the class lock, so concurrent first calls build only one helper;
     * IMClient.clientApplication must already be set by then.
     */
    public static DBHelper getInstance() {
        synchronized (DBHelper.class) {
            synchronized (DBHelper.class) {
                if (helper == null) {
                    helper = new DBHelper(IMClient.clientApplication);
                }
                return helper;
            }
        }
    }

    public static final String DB_NAME = "chatdatabase.db";
    // 数据库版本号
    public static final int DB_VERSION = 6;

    //聊天主表
    public static final String TABLE_CHAT_BODY = "chatBody";
    //文件表
    public static final String TABLE_FILE_RESP = "fileResp";

    /**
     * id and clientMsgId are both UNIQUE, so a second row repeating either value is rejected by
     * the constraint.
     */
    private static final String MESSAGE_CREATE_TABLE_SQL =
            "create table "
                    + TABLE_CHAT_BODY
                    + "(id text UNIQUE,createTime integer,localStatus integer,readStatus integer,readState integer,sendStatus integer,oldId text,clientMsgId text UNIQUE,cmd integer,msgType integer,appMsgType integer,chatType integer,msgOrigin integer,sendDirect integer,msgStatus integer,extras text,content text,groupId text,fromID text,"
                    + "toID text,fromNickName text,fromMember text,fromHeadImg text,target text);";

    private static final String FILE_CREATE_TABLE_SQL =
            "create table "
                    + TABLE_FILE_RESP
                    + "(id text primary key,fileEx text ,fileBody text );";

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MESSAGE_CREATE_TABLE_SQL);
        db.execSQL(FILE_CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: rows are dropped, not copied into the new tables.
        if (oldVersion < newVersion) {
            db.execSQL("drop table " + TABLE_CHAT_BODY);
            db.execSQL("drop table " + TABLE_FILE_RESP);
            db.execSQL(MESSAGE_CREATE_TABLE_SQL);
            db.execSQL(FILE_CREATE_TABLE_SQL);
        }
    }
}
