package com.melrador.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrador.im.activity.ChatActivity;
import com.melrador.im.viewholder.MsgImgViewHolder;
import com.melrador.imcore.db.LocalStatus;
import com.melrador.imcore.msg.ImgMsgType;
import com.melrador.imcore.msg.VideoMsgType;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.FilePickerTest;
import com.melrador.simba.activity.FilePickerTest.MediaIndex;
import com.melrador.simba.tracker.EventOnProgress;
import com.werb.library.MoreAdapter;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** Photos picked in the album of 王芳's chat (the chat's picture button), on zhangwei's saved login. */
@Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();

    @After
    public void closeTheApp() {
        user.close();
    }

    /** A PNG photo of this size, of one colour or (colour 0) of random pixels, which make a file of several parts. */
    static byte[] photo(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Random random = new Random(size);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) bitmap.setPixel(x, y, color != 0 ? color : random.nextInt() | 0xFF000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The first view under this one (itself included) that passes the test, or null. */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the chat's picture button, checks the album's first items (the newest) and applies; the chat gets the pick. */
    static void pick(UserSession user, ChatActivity chat, int count) throws Exception {
        user.tap(R.id.bt_img);
        Activity album = user.next(5_000);
        assertTrue(album instanceof MatisseActivity);
        View root = album.getWindow().getDecorView();
        GridView grid = (GridView) find(root, v -> v instanceof GridView);
        assertTrue(user.waitFor(() -> grid.getChildCount() >= count, 2_000));
        for (int i = 0; i < count; i++) grid.performItemClick(grid.getChildAt(i), i, i);
        find(root, v -> v instanceof Button && ((Button) v).getText().toString().equals("Apply(" + count + ")")).performClick();
        shadowOf(chat).receiveResult(album.getIntent(), Activity.RESULT_OK, shadowOf(album).getResultIntent());
    }

    @Test
    public void twoPhotosReachTheCustomerAsImageMessages() throws Exception {
        MediaIndex index = MediaIndex.device();
        byte[] red = photo(40, Color.RED);
        byte[] blue = photo(40, Color.BLUE);
        index.place("IMG_0001.png", "image/png", red);
        index.place("IMG_0002.png", "image/png", blue);
        ChatActivity chat = FilePickerTest.customerChat(user);
        pick(user, chat, 2);
        assertTrue(user.waitFor(() -> FilePickerTest.delivered(chat, ImgMsgType.class).size() == 2, 15_000));
        Set<String> served = new HashSet<>();
        for (JsonObject body : FilePickerTest.delivered(chat, ImgMsgType.class)) {
            assertEquals(3, body.get("msgType").getAsInt());
            assertEquals("30001", body.get("to").getAsString());
            try (InputStream in = new URL(body.getAsJsonObject("extras").get("fileUrl").getAsString()).openStream()) {
                served.add(Base64.getEncoder().encodeToString(in.readAllBytes()));
            }
        }
        assertEquals(Set.of(Base64.getEncoder().encodeToString(red), Base64.getEncoder().encodeToString(blue)), served);
        // The rows show the photos themselves without the chat being reopened.
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        assertTrue(user.waitFor(() -> shownColours(messages).containsAll(Set.of(Color.RED, Color.BLUE)), 10_000));
    }

    /** The colours at the centres of the pictures that the chat's own image rows show. */
    private static Set<Integer> shownColours(RecyclerView messages) {
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            ImageView image = messages.getChildAt(i).findViewById(R.id.image_right);
            if (image != null && image.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
                colours.add(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            }
        }
        return colours;
    }

    /** Another app on the device that rewrites the end of a photo once its first part is sent, while the chat shows it uploading. */
    public static class PhotoEditor {
        final CountDownLatch uploadingShown = new CountDownLatch(1);
        File photo;

        @Subscribe
        public void onUploading(EventOnProgress progress) throws Exception {
            if (photo == null || !uploadingShown.await(10, TimeUnit.SECONDS)) return;
            try (RandomAccessFile file = new RandomAccessFile(photo, "rw")) {
                file.seek(file.length() - 16);
                file.write(new byte[16]);
            }
            photo = null;
        }
    }

    /** The row that shows the chat's image message of this client id, or null. */
    private static View imageRow(RecyclerView messages, String clientMsgId) {
        List<Object> rows = ((MoreAdapter) messages.getAdapter()).getList();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof ImgMsgType && ((ImgMsgType) rows.get(i)).clientMsgId.equals(clientMsgId)) {
                RecyclerView.ViewHolder row = messages.findViewHolderForAdapterPosition(i);
                return row == null ? null : row.itemView;
            }
        }
        return null;
    }

    @Test
    public void aVideoWithNoFrameToTakeStillReachesTheCustomer() throws Exception {
        MediaIndex.device().place("VID_0001.mp4", "video/mp4", new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        ChatActivity chat = FilePickerTest.customerChat(user);
        pick(user, chat, 1);
        assertTrue(user.waitFor(() -> FilePickerTest.delivered(chat, VideoMsgType.class).size() == 1, 15_000));
    }

    @Test
    public void aPhotoChangedWhileUploadingIsRefusedAndItsRowFailsWithTheRetryMark() throws Exception {
        PhotoEditor editor = new PhotoEditor();
        editor.photo = MediaIndex.device().place("IMG_0003.png", "image/png", photo(120, 0));
        ChatActivity chat = FilePickerTest.customerChat(user);
        EventBus.getDefault().register(editor);
        pick(user, chat, 1);
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        String[] uploading = new String[1];
        assertTrue(user.waitFor(() -> ((MoreAdapter) messages.getAdapter()).getList().stream().anyMatch(row -> row instanceof ImgMsgType
                && Integer.valueOf(LocalStatus.UPLOADING.getStatus()).equals(((ImgMsgType) row).localStatus)
                && (uploading[0] = ((ImgMsgType) row).clientMsgId) != null) && imageRow(messages, uploading[0]) != null, 10_000));
        editor.uploadingShown.countDown();
        // The file service's contentMD5 check refuses the changed upload: the row, redrawn 100 ms after its status
        // changes, shows the retry mark; nothing is sent.
        assertTrue(user.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return imageRow(messages, uploading[0]).findViewById(R.id.send_fail).getVisibility() == View.VISIBLE;
        }, 15_000));
        // The mark shows, with a size a finger can tap.
        assertTrue(user.waitFor(() -> {
            View mark = imageRow(messages, uploading[0]).findViewById(R.id.send_fail);
            return mark.getWidth() > 0 && mark.getHeight() > 0;
        }, 2_000));
        assertEquals(0, FilePickerTest.delivered(chat, ImgMsgType.class).size());
    }
}
