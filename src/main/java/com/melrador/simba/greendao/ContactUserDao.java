package com.melrador.simba.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapper for ContactUser with a String key (the contact's IM account).
 */
public class ContactUserDao extends AbstractDao<ContactUser, String> {

    public static final String TABLENAME = "CONTACT_USER";

    /**
     * Properties of entity ContactUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SimbaId = new Property(0, String.class, "simbaId", true, "SIMBA_ID");
        public final static Property OwnerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property CustomerId = new Property(3, Long.class, "customerId", false, "CUSTOMER_ID");
        public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
        public final static Property HeadImg = new Property(7, String.class, "headImg", false, "HEAD_IMG");
        public final static Property SessionDisplayName = new Property(8, String.class, "sessionDisplayName", false, "SESSION_DISPLAY_NAME");
        public final static Property DisplayOrderStatus = new Property(9, String.class, "displayOrderStatus", false, "DISPLAY_ORDER_STATUS");
        public final static Property DisplayProjectName = new Property(10, String.class, "displayProjectName", false, "DISPLAY_PROJECT_NAME");
        public final static Property OrderStatus = new Property(11, Integer.class, "orderStatus", false, "ORDER_STATUS");
        public final static Property UpdateTime = new Property(12, Long.class, "updateTime", false, "UPDATE_TIME");
    }

    public ContactUserDao(DaoConfig config) {
        super(config);
    }

    public ContactUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_USER\" (" + //
                "\"SIMBA_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: simbaId
                "\"OWNER_ID\" TEXT," + // 1: ownerId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"CUSTOMER_ID\" INTEGER," + // 3: customerId
                "\"DISPLAY_NAME\" TEXT," + // 4: displayName
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"MOBILE\" TEXT," + // 6: mobile
                "\"HEAD_IMG\" TEXT," + // 7: headImg
                "\"SESSION_DISPLAY_NAME\" TEXT," + // 8: sessionDisplayName
                "\"DISPLAY_ORDER_STATUS\" TEXT," + // 9: displayOrderStatus
                "\"DISPLAY_PROJECT_NAME\" TEXT," + // 10: displayProjectName
                "\"ORDER_STATUS\" INTEGER," + // 11: orderStatus
                "\"UPDATE_TIME\" INTEGER);"); // 12: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactUser entity) {
        stmt.clearBindings();
 
        String simbaId = entity.getSimbaId();
        if (simbaId != null) {
            stmt.bindString(1, simbaId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(4, customerId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(8, headImg);
        }
 
        String sessionDisplayName = entity.getSessionDisplayName();
        if (sessionDisplayName != null) {
            stmt.bindString(9, sessionDisplayName);
        }
 
        String displayOrderStatus = entity.getDisplayOrderStatus();
        if (displayOrderStatus != null) {
            stmt.bindString(10, displayOrderStatus);
        }
 
        String displayProjectName = entity.getDisplayProjectName();
        if (displayProjectName != null) {
            stmt.bindString(11, displayProjectName);
        }
 
        Integer orderStatus = entity.getOrderStatus();
        if (orderStatus != null) {
            stmt.bindLong(12, orderStatus);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactUser entity) {
        stmt.clearBindings();
 
        String simbaId = entity.getSimbaId();
        if (simbaId != null) {
            stmt.bindString(1, simbaId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(2, ownerId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindLong(4, customerId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(5, displayName);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(8, headImg);
        }
 
        String sessionDisplayName = entity.getSessionDisplayName();
        if (sessionDisplayName != null) {
            stmt.bindString(9, sessionDisplayName);
        }
 
        String displayOrderStatus = entity.getDisplayOrderStatus();
        if (displayOrderStatus != null) {
            stmt.bindString(10, displayOrderStatus);
        }
 
        String displayProjectName = entity.getDisplayProjectName();
        if (displayProjectName != null) {
            stmt.bindString(11, displayProjectName);
        }
 
        Integer orderStatus = entity.getOrderStatus();
        if (orderStatus != null) {
            stmt.bindLong(12, orderStatus);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ContactUser readEntity(Cursor cursor, int offset) {
        ContactUser entity = new ContactUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // simbaId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownerId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // customerId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mobile
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // headImg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sessionDisplayName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // displayOrderStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // displayProjectName
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // orderStatus
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactUser entity, int offset) {
        entity.setSimbaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwnerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCustomerId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeadImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSessionDisplayName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDisplayOrderStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDisplayProjectName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOrderStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }

    @Override
    protected final String updateKeyAfterInsert(ContactUser entity, long rowId) {
        return entity.getSimbaId();
    }

    @Override
    public String getKey(ContactUser entity) {
        if(entity != null) {
            return entity.getSimbaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactUser entity) {
        return entity.getSimbaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
