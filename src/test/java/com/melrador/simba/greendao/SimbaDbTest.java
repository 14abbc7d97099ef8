package com.melrador.simba.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.gson.Gson;
import com.melrador.simba.api.domain.ContactSyncResponse;
import com.melrador.simba.bean.DoneAndUndo_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** simba_db opened as MainApplication.setDatabase opens it. */
@RunWith(RobolectricTestRunner.class)
public class SimbaDbTest {
    private DaoMaster master;

    @Before
    public void open() {
        MyOpenHelper helper = new MyOpenHelper(RuntimeEnvironment.getApplication(), "simba_db", null);
        master = new DaoMaster(helper.getWritableDatabase());
    }

    private ContactSyncResponse sync(String json) {
        return new Gson().fromJson(json, ContactSyncResponse.class);
    }

    @Test
    public void syncedContactIsStoredWithEveryField() {
        ContactSyncResponse response = sync("{\"deleteSimbaIds\":[],\"insertOrUpdate\":[{\"simbaId\":\"9001\","
                + "\"userId\":31,\"customerId\":41,\"displayName\":\"王芳\",\"mobile\":\"13800000001\","
                + "\"headImg\":\"h.png\",\"orderStatus\":16,\"updateTime\":1700}]}");
        master.newSession().getContactUserDao().insertOrReplaceInTx(response.getInsertOrUpdate());

        ContactUser user = master.newSession().getContactUserDao().load("9001");
        assertEquals(Long.valueOf(31), user.getUserId());
        assertEquals(Long.valueOf(41), user.getCustomerId());
        assertEquals("王芳", user.getDisplayName());
        assertEquals("13800000001", user.getMobile());
        assertEquals("h.png", user.getHeadImg());
        assertEquals(Integer.valueOf(16), user.getOrderStatus());
        assertEquals(Long.valueOf(1700), user.getUpdateTime());
    }

    @Test
    public void sessionComesBackWithItsContactAndDraft() {
        DaoSession write = master.newSession();
        write.getContactUserDao().insertOrReplace(new ContactUser("9001", "100", 31L, null, "王芳",
                null, null, null, null, "已签约", null, null, null));
        write.getChatSessionEntityDao().insertOrReplace(
                new ChatSessionEntity("s1", "100", "9001", null, "王芳", null, 2, 3));
        write.getChatDraftDao().insertOrReplace(new ChatDraft("s1", "明天见"));

        DaoSession read = master.newSession();
        ChatSessionEntity session = read.getChatSessionEntityDao().load("s1");
        assertEquals("已签约", session.getUser().getDisplayOrderStatus());
        assertEquals("明天见", session.getDraft().getDraft());
        assertEquals(3, session.getUnReadCount());

        // The draft is deleted, and the message list refreshes the session's draft from the table.
        read.getChatDraftDao().deleteByKey("s1");
        session.setDraft(read.getChatDraftDao().queryBuilder()
                .where(ChatDraftDao.Properties.SessionId.eq("s1")).unique());
        assertNull(session.getDraft());
        assertEquals("s1", session.getId());
    }

    @Test
    public void searchingTheSameTextAgainKeepsOneNewestRow() {
        SearchHistoryDao dao = master.newSession().getSearchHistoryDao();
        for (String text : new String[]{"王", "李", "王"}) {
            SearchHistory history = new SearchHistory();
            history.setText(text);
            history.setCreateTime(new java.util.Date(dao.count()));
            dao.insertOrReplace(history);
        }
        java.util.List<SearchHistory> last = dao.queryBuilder().limit(10)
                .orderDesc(SearchHistoryDao.Properties.CreateTime).list();
        assertEquals(2, last.size());
        assertEquals("王", last.get(0).getText());
    }

    @Test
    public void backlogItemCarriesItsContactToTheDetailScreen() {
        ContactUser user = sync("{\"insertOrUpdate\":[{\"simbaId\":\"9001\",\"userId\":31,"
                + "\"headImg\":\"h.png\",\"orderStatus\":16}]}").getInsertOrUpdate().get(0);
        Parcel parcel = Parcel.obtain();
        new DoneAndUndo_(user, "量房", null, "9001", null, "m1", 2).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DoneAndUndo_ back = DoneAndUndo_.CREATOR.createFromParcel(parcel);
        assertEquals(Long.valueOf(31), back.getBaseInfo().getUserId());
        assertEquals("h.png", back.getBaseInfo().getHeadImg());
        assertEquals(Integer.valueOf(16), back.getBaseInfo().getOrderStatus());
        assertEquals(2, back.getUndoAmount());
    }
}
