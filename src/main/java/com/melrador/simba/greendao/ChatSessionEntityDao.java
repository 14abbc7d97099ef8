package com.melrador.simba.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapper for ChatSessionEntity with a String key. Loaded entities get the session, so
 * their user and draft relations resolve.
 */
public class ChatSessionEntityDao extends AbstractDao<ChatSessionEntity, String> {

    private DaoSession daoSession;

    public static final String TABLENAME = "CHAT_SESSION_ENTITY";

    /**
     * Properties of entity ChatSessionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FromImAccount = new Property(1, String.class, "fromImAccount", false, "FROM_IM_ACCOUNT");
        public final static Property ToImAccount = new Property(2, String.class, "toImAccount", false, "TO_IM_ACCOUNT");
        public final static Property HeadImg = new Property(3, String.class, "headImg", false, "HEAD_IMG");
        public final static Property SessionName = new Property(4, String.class, "sessionName", false, "SESSION_NAME");
        public final static Property OrderStatusDesc = new Property(5, String.class, "orderStatusDesc", false, "ORDER_STATUS_DESC");
        public final static Property SessionType = new Property(6, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property UnReadCount = new Property(7, int.class, "unReadCount", false, "UN_READ_COUNT");
    }

    public ChatSessionEntityDao(DaoConfig config) {
        super(config);
    }

    public ChatSessionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_SESSION_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FROM_IM_ACCOUNT\" TEXT," + // 1: fromImAccount
                "\"TO_IM_ACCOUNT\" TEXT," + // 2: toImAccount
                "\"HEAD_IMG\" TEXT," + // 3: headImg
                "\"SESSION_NAME\" TEXT," + // 4: sessionName
                "\"ORDER_STATUS_DESC\" TEXT," + // 5: orderStatusDesc
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 6: sessionType
                "\"UN_READ_COUNT\" INTEGER NOT NULL );"); // 7: unReadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_SESSION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatSessionEntity entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String fromImAccount = entity.getFromImAccount();
        if (fromImAccount != null) {
            stmt.bindString(2, fromImAccount);
        }
 
        String toImAccount = entity.getToImAccount();
        if (toImAccount != null) {
            stmt.bindString(3, toImAccount);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(4, headImg);
        }
 
        String sessionName = entity.getSessionName();
        if (sessionName != null) {
            stmt.bindString(5, sessionName);
        }
 
        String orderStatusDesc = entity.getOrderStatusDesc();
        if (orderStatusDesc != null) {
            stmt.bindString(6, orderStatusDesc);
        }
        stmt.bindLong(7, entity.getSessionType());
        stmt.bindLong(8, entity.getUnReadCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatSessionEntity entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String fromImAccount = entity.getFromImAccount();
        if (fromImAccount != null) {
            stmt.bindString(2, fromImAccount);
        }
 
        String toImAccount = entity.getToImAccount();
        if (toImAccount != null) {
            stmt.bindString(3, toImAccount);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(4, headImg);
        }
 
        String sessionName = entity.getSessionName();
        if (sessionName != null) {
            stmt.bindString(5, sessionName);
        }
 
        String orderStatusDesc = entity.getOrderStatusDesc();
        if (orderStatusDesc != null) {
            stmt.bindString(6, orderStatusDesc);
        }
        stmt.bindLong(7, entity.getSessionType());
        stmt.bindLong(8, entity.getUnReadCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ChatSessionEntity readEntity(Cursor cursor, int offset) {
        ChatSessionEntity entity = new ChatSessionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromImAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toImAccount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sessionName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orderStatusDesc
            cursor.getInt(offset + 6), // sessionType
            cursor.getInt(offset + 7) // unReadCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatSessionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFromImAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToImAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSessionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderStatusDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSessionType(cursor.getInt(offset + 6));
        entity.setUnReadCount(cursor.getInt(offset + 7));
     }

    @Override
    protected final void attachEntity(ChatSessionEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final String updateKeyAfterInsert(ChatSessionEntity entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(ChatSessionEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatSessionEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
