package com.melrador.simba.widget.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrador.simba.greendao.ContactUser;
import com.melrador.simba.viewholder.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact list's letter index: items built as ContactViewModel builds them, sorted as it sorts them. */
@RunWith(RobolectricTestRunner.class)
public class ContactIndexTest {

    private static ContactUser user(String name) {
        ContactUser user = new ContactUser();
        user.setDisplayName(name);
        return user;
    }

    @Test
    public void contactsSortByPinyinInitialWithOthersLast() {
        List<Item> items = new ArrayList<>();
        for (String name : new String[]{"张三", "8号楼业主", "阿里", "Bob"}) {
            ContactUser user = user(name);
            items.add(new Item(user, CNPinyinFactory.createCNPinyin(user), false));
        }
        Collections.sort(items);
        StringBuilder order = new StringBuilder();
        for (Item item : items) order.append(item.getPinyin().getFirstChar());
        assertEquals("ABZ#", order.toString());
        assertEquals("阿里", items.get(0).getUser().getDisplayName());
    }

    @Test
    public void contactWithoutNameGetsNoIndexEntry() {
        assertNull(CNPinyinFactory.createCNPinyin(user(null)));
        assertNull(CNPinyinFactory.createCNPinyin((ContactUser) null));
    }
}
