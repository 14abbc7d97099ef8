package com.melrador.simba.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapper for ChatDraft, keyed by the chat session id.
 */
public class ChatDraftDao extends AbstractDao<ChatDraft, String> {

    public static final String TABLENAME = "CHAT_DRAFT";

    /**
     * Properties of entity ChatDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SessionId = new Property(0, String.class, "sessionId", true, "SESSION_ID");
        public final static Property Draft = new Property(1, String.class, "draft", false, "DRAFT");
    }

    public ChatDraftDao(DaoConfig config) {
        super(config);
    }

    public ChatDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_DRAFT\" (" + //
                "\"SESSION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: sessionId
                "\"DRAFT\" TEXT);"); // 1: draft
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatDraft entity) {
        stmt.clearBindings();
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(1, sessionId);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(2, draft);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatDraft entity) {
        stmt.clearBindings();
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(1, sessionId);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(2, draft);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ChatDraft readEntity(Cursor cursor, int offset) {
        ChatDraft entity = new ChatDraft( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sessionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // draft
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatDraft entity, int offset) {
        entity.setSessionId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDraft(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final String updateKeyAfterInsert(ChatDraft entity, long rowId) {
        return entity.getSessionId();
    }

    @Override
    public String getKey(ChatDraft entity) {
        if(entity != null) {
            return entity.getSessionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatDraft entity) {
        return entity.getSessionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
