/*
 * Maps BacklogMsg objects to rows of the BACKLOG_MSG SQLite table for greenDAO, using the String
 * id as primary key. createTable and dropTable manage the schema. Both bindValues methods write an
 * entity into a prepared statement, while readKey and the two readEntity methods turn a cursor row
 * back into a key or an entity. Properties, the CREATE TABLE column list, the bind indexes and the
 * cursor offsets all follow one column order. A field that is added or moved must change in every
 * one of those places together.
 */
package com.melrador.simba.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type String means greenDAO identifies these entities by id, not by SQLite's row id.
 */
public class BacklogMsgDao extends AbstractDao<BacklogMsg, String> {

    /**
     * Must match the quoted table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "BACKLOG_MSG";

    /**
     * Properties of entity BacklogMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 14 equal the cursor offsets read in readEntity. The true flag
         * marks ID as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property BetaSimbaUserId = new Property(1, String.class, "betaSimbaUserId", false, "BETA_SIMBA_USER_ID");
        /**
         * Long maps to a nullable INTEGER column.
         */
        public final static Property CustomerSimbaUserId = new Property(2, Long.class, "customerSimbaUserId", false, "CUSTOMER_SIMBA_USER_ID");
        public final static Property AssignRelateId = new Property(3, String.class, "assignRelateId", false, "ASSIGN_RELATE_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(5, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property CreateUserId = new Property(6, String.class, "createUserId", false, "CREATE_USER_ID");
        public final static Property MessageCreateTime = new Property(7, java.util.Date.class, "messageCreateTime", false, "MESSAGE_CREATE_TIME");
        public final static Property MessageId = new Property(8, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property TodoType = new Property(10, int.class, "todoType", false, "TODO_TYPE");
        /**
         * A Boolean held in an INTEGER column as 1, 0 or NULL.
         */
        public final static Property IsDone = new Property(11, Boolean.class, "isDone", false, "IS_DONE");
        public final static Property SessionDisplayName = new Property(12, String.class, "sessionDisplayName", false, "SESSION_DISPLAY_NAME");
        public final static Property DisplayOrderStatus = new Property(13, String.class, "displayOrderStatus", false, "DISPLAY_ORDER_STATUS");
        public final static Property Avatar = new Property(14, String.class, "avatar", false, "AVATAR");
    }


    public BacklogMsgDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession needs no import because it lives in this same package.
     */
    public BacklogMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, calling this when the table already exists does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BACKLOG_MSG\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"BETA_SIMBA_USER_ID\" TEXT," + // 1: betaSimbaUserId
                "\"CUSTOMER_SIMBA_USER_ID\" INTEGER," + // 2: customerSimbaUserId
                "\"ASSIGN_RELATE_ID\" TEXT," + // 3: assignRelateId
                "\"CONTENT\" TEXT," + // 4: content
                "\"CREATE_TIME\" INTEGER," + // 5: createTime
                "\"CREATE_USER_ID\" TEXT," + // 6: createUserId
                "\"MESSAGE_CREATE_TIME\" INTEGER," + // 7: messageCreateTime
                "\"MESSAGE_ID\" TEXT," + // 8: messageId
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"TODO_TYPE\" INTEGER NOT NULL ," + // 10: todoType
                "\"IS_DONE\" INTEGER," + // 11: isDone
                "\"SESSION_DISPLAY_NAME\" TEXT," + // 12: sessionDisplayName
                "\"DISPLAY_ORDER_STATUS\" TEXT," + // 13: displayOrderStatus
                "\"AVATAR\" TEXT);"); // 14: avatar
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set to false, dropping a table that is not there makes execSQL fail with
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACKLOG_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BacklogMsg entity) {
        // Statements are reused between entities, and a null field skips its bind. Without
        // clearing, a value left from the previous entity would be written in place of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal and cursor offset. A
            // null id leaves the NOT NULL key unbound, so SQLite rejects the row.
            stmt.bindString(1, id);
        }
 
        String betaSimbaUserId = entity.getBetaSimbaUserId();
        if (betaSimbaUserId != null) {
            stmt.bindString(2, betaSimbaUserId);
        }
 
        Long customerSimbaUserId = entity.getCustomerSimbaUserId();
        if (customerSimbaUserId != null) {
            // The null check comes first because bindLong unboxes the Long, and unboxing null
            // would throw NullPointerException.
            stmt.bindLong(3, customerSimbaUserId);
        }
 
        String assignRelateId = entity.getAssignRelateId();
        if (assignRelateId != null) {
            stmt.bindString(4, assignRelateId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are written as epoch milliseconds from getTime. For example, a Date 1000 ms
            // after the epoch is stored as 1000, and readEntity rebuilds a Date from that same
            // number.
            stmt.bindLong(6, createTime.getTime());
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(7, createUserId);
        }
 
        java.util.Date messageCreateTime = entity.getMessageCreateTime();
        if (messageCreateTime != null) {
            stmt.bindLong(8, messageCreateTime.getTime());
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(9, messageId);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getTodoType());
 
        Boolean isDone = entity.getIsDone();
        if (isDone != null) {
            // true is stored as 1 and false as 0. A null Boolean stays unbound and ends up as SQL
            // NULL.
            stmt.bindLong(12, isDone ? 1L: 0L);
        }
 
        String sessionDisplayName = entity.getSessionDisplayName();
        if (sessionDisplayName != null) {
            stmt.bindString(13, sessionDisplayName);
        }
 
        String displayOrderStatus = entity.getDisplayOrderStatus();
        if (displayOrderStatus != null) {
            stmt.bindString(14, displayOrderStatus);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
    }

    /**
     * Does the same binding for the platform SQLiteStatement. Its indexes and null handling must
     * stay identical to the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BacklogMsg entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String betaSimbaUserId = entity.getBetaSimbaUserId();
        if (betaSimbaUserId != null) {
            stmt.bindString(2, betaSimbaUserId);
        }
 
        Long customerSimbaUserId = entity.getCustomerSimbaUserId();
        if (customerSimbaUserId != null) {
            stmt.bindLong(3, customerSimbaUserId);
        }
 
        String assignRelateId = entity.getAssignRelateId();
        if (assignRelateId != null) {
            stmt.bindString(4, assignRelateId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime.getTime());
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(7, createUserId);
        }
 
        java.util.Date messageCreateTime = entity.getMessageCreateTime();
        if (messageCreateTime != null) {
            stmt.bindLong(8, messageCreateTime.getTime());
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(9, messageId);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getTodoType());
 
        Boolean isDone = entity.getIsDone();
        if (isDone != null) {
            stmt.bindLong(12, isDone ? 1L: 0L);
        }
 
        String sessionDisplayName = entity.getSessionDisplayName();
        if (sessionDisplayName != null) {
            stmt.bindString(13, sessionDisplayName);
        }
 
        String displayOrderStatus = entity.getDisplayOrderStatus();
        if (displayOrderStatus != null) {
            stmt.bindString(14, displayOrderStatus);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset shifts every read when those
        // columns do not start at cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BacklogMsg readEntity(Cursor cursor, int offset) {
        BacklogMsg entity = new BacklogMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // betaSimbaUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // customerSimbaUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // assignRelateId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createUserId
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // messageCreateTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // messageId
            cursor.getInt(offset + 9), // status
            cursor.getInt(offset + 10), // todoType
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isDone
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sessionDisplayName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // displayOrderStatus
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // avatar
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BacklogMsg entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor form. A
        // NULL column overwrites the old field value with null rather than keeping it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBetaSimbaUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustomerSimbaUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAssignRelateId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setCreateUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageCreateTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setMessageId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setTodoType(cursor.getInt(offset + 10));
        // Any nonzero stored value reads back as true: 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setIsDone(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSessionDisplayName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDisplayOrderStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BacklogMsg entity, long rowId) {
        // Returns the id the caller assigned and ignores rowId, because SQLite does not generate
        // the String key.
        return entity.getId();
    }
    
    @Override
    public String getKey(BacklogMsg entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BacklogMsg entity) {
        // Requires a non-null entity, since unlike getKey it has no null guard.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
