package com.melrador.simba.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrador.im.activity.ChatActivity;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.msg.FileMsgType;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.fragment.FilePickerFragment;
import com.melrador.simba.fragment.MessageInputTypesFragment;
import com.melrador.simba.fragment.OnlineFilePickerFragment;
import com.melrador.simba.greendao.ChatSessionEntity;
import com.melrador.simba.greendao.sql.ContactUserDaoSql;
import com.werb.library.MoreAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The file picker of a customer chat (王芳, simbaId 30001) on zhangwei's saved login, against the backend stand-in. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        // Retrofit hands enqueue() callbacks to the main thread, as on the device, only on a "Dalvik" VM; the online
        // tab's callback touches its views.
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();
    private ChatActivity chat;

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Launches the app on zhangwei's saved login and opens 王芳's chat once IM is logged in and the contacts tab has synced her. */
    public static ChatActivity customerChat(UserSession user) throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        Activity main = user.launchToMain();
        user.tap(R.id.tab_contact);
        assertTrue(user.waitFor(() -> ContactUserDaoSql.INSTANCE.findOne("30001") != null, 10_000));
        chatOpened = System.currentTimeMillis();
        ChatActivity.Companion.start(main, new ChatSessionEntity("70101", "20001", "30001", "", "王芳", "施工中", 2, 0),
                null, null, null, null, null);
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        return (ChatActivity) chat;
    }

    /**
     * What the IM server took of the chat's messages of this type since the chat opened (the app's database may
     * hold an earlier test's): the bodies it acknowledged under the ids the rows got.
     */
    public static List<JsonObject> delivered(ChatActivity chat, Class<? extends ChatBody> type) {
        List<JsonObject> bodies = new ArrayList<>();
        for (Object row : ((MoreAdapter) ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter()).getList()) {
            JsonObject body = type.isInstance(row) ? ImServer.sent(((ChatBody) row).id) : null;
            if (body != null && body.get("createTime").getAsLong() >= chatOpened) bodies.add(body);
        }
        return bodies;
    }

    private static long chatOpened;

    /** Opens 王芳's chat and taps "文件" in the chat's "+" panel. */
    private Activity picker() throws Exception {
        chat = customerChat(user);
        user.tap(R.id.bt_more);
        RecyclerView board = list(chat, MessageInputTypesFragment.class, R.id.message_board);
        assertTrue(user.waitFor(() -> rowWith(board, R.id.bubble, "文件") != null, 5_000));
        rowWith(board, R.id.bubble, "文件").performClick();
        Activity picker = user.next(5_000);
        assertTrue(picker instanceof FilePickerActivity);
        return picker;
    }


    /** The list of the shown fragment of this class among the screen's fragments and their children. */
    static RecyclerView list(Activity screen, Class<? extends Fragment> type, int id) {
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f) && f.getView() != null && f.isVisible()) return f.getView().findViewById(id);
            fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) found.add(text.getText().toString());
        }
        return found;
    }

    static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.contentEquals(view.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void onlineTabListsTheStaffMembersFilesAndReturnsThePickedOne() throws Exception {
        Activity picker = picker();
        // zhangwei's files that are not deleted; lina's and the deleted one stay out.
        assertTrue(user.waitFor(() -> texts(list(picker, OnlineFilePickerFragment.class, R.id.rv_docs), R.id.file_name_tv).size() == 2, 10_000));
        RecyclerView rows = list(picker, OnlineFilePickerFragment.class, R.id.rv_docs);
        assertEquals(List.of("装修合同范本.pdf", "报价单.xlsx"), texts(rows, R.id.file_name_tv));
        assertEquals(List.of("PDF", "Unknown"), texts(rows, R.id.file_type_tv));

        rowWith(rows, R.id.file_name_tv, "报价单.xlsx").performClick();
        TextView send = picker.findViewById(R.id.title_submit);
        assertTrue(user.waitFor(() -> "发送(1/9)".contentEquals(send.getText()), 2_000));
        send.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Parcelable> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("SELECTED_DOCS");
        assertEquals(List.of(new RemoteFile("https://files.example/chat/2.xlsx", "报价单.xlsx", 51200L)), picked);
    }

    /**
     * The device's media index: the files placed in external storage, as rows of MediaStore's files (newest first).
     * The phone tab asks for what is no image or video, the album for its MIME types, an item's Uri for that file.
     */
    public static class MediaIndex extends ContentProvider {
        private final List<File> files = new ArrayList<>();
        private final List<String> types = new ArrayList<>();

        /** The device's media index, empty. */
        public static MediaIndex device() {
            return Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        }

        /** Writes the file into external storage and indexes it with this MIME type (row ids count from 1). */
        public File place(String name, String type, byte[] bytes) throws IOException {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            Files.write(file.toPath(), bytes);
            files.add(file);
            types.add(type);
            return file;
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = files.size() - 1; i >= 0; i--) {
                String type = types.get(i);
                boolean media = type.startsWith("image/") || type.startsWith("video/");
                if (uri.getLastPathSegment().matches("\\d+") ? Long.parseLong(uri.getLastPathSegment()) != i + 1
                        : args != null ? !Arrays.asList(args).contains(type) : media) continue;
                String name = files.get(i).getName();
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = i + 1L; break;
                        case MediaStore.MediaColumns.DATA: row[c] = files.get(i).getPath(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = type; break;
                        case MediaStore.MediaColumns.SIZE: row[c] = files.get(i).length(); break;
                        case MediaStore.MediaColumns.TITLE: row[c] = name.substring(0, name.lastIndexOf('.')); break;
                        default: row[c] = 1700000000L + i;
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aDocumentOfThePhoneTabReachesTheCustomerAsAFileMessage() throws Exception {
        sendsFromThePhoneTab("设计说明", "%PDF-1.4 设计说明".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aFileOverTenMegabytesGoesUpInPartsAndReachesTheCustomerWhole() throws Exception {
        byte[] bytes = new byte[12 * 1024 * 1024 + 123];
        new Random(7).nextBytes(bytes);
        sendsFromThePhoneTab("施工图纸", bytes);
    }

    /** Picks NAME.pdf holding these bytes on the phone tab and sends it: the customer gets a file message whose URL serves them. */
    private void sendsFromThePhoneTab(String name, byte[] bytes) throws Exception {
        File doc = MediaIndex.device().place(name + ".pdf", "application/pdf", bytes);
        Activity picker = picker();
        // As a person does, the phone tab is picked once the online tab shows its rows.
        assertTrue(user.waitFor(() -> !texts(list(picker, OnlineFilePickerFragment.class, R.id.rv_docs), R.id.file_name_tv).isEmpty(), 10_000));
        ((Spinner) picker.findViewById(R.id.spinner)).setSelection(1);
        assertTrue(user.waitFor(() -> texts(list(picker, FilePickerFragment.class, R.id.rv_docs), R.id.file_name_tv).contains(name), 10_000));
        RecyclerView rows = list(picker, FilePickerFragment.class, R.id.rv_docs);
        rowWith(rows, R.id.file_name_tv, name).performClick();
        TextView send = picker.findViewById(R.id.title_submit);
        assertTrue(user.waitFor(() -> "发送(1/9)".contentEquals(send.getText()), 2_000));
        send.performClick();
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(user.waitFor(() -> delivered(chat, FileMsgType.class).size() == 1, 30_000));
        JsonObject file = delivered(chat, FileMsgType.class).get(0);
        assertEquals(44, file.get("msgType").getAsInt());
        assertEquals("30001", file.get("to").getAsString());
        assertEquals(name + ".pdf", file.getAsJsonObject("extras").get("fileName").getAsString());
        try (InputStream in = new URL(file.getAsJsonObject("extras").get("fileUrl").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(doc.toPath()), in.readAllBytes());
        }
    }
}
