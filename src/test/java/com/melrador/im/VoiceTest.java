package com.melrador.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melrador.im.activity.ChatActivity;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.MainActivity;
import com.melrador.simba.widget.audiorecord.AudioRecordBuilder;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** Voice in zhangwei's chat with lina: the voice panel records while its button is held, then sends or turns it to text. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /** A recording the backend stand-in knows (voiceClips of stubs/backend-data.json): "明天上午九点去工地". */
    private static final byte[] KNOWN_CLIP = "stand-in voice clip 1".getBytes(StandardCharsets.UTF_8);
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

    /** Launches the app on zhangwei's saved login and opens lina's chat from the messages tab. */
    private Activity chat() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        user.launch();
        Activity main = user.next(10_000);
        assertTrue(main instanceof MainActivity);
        RecyclerView sessions = main.findViewById(R.id.chat_list);
        assertTrue(user.waitFor(() -> ChatTest.row(sessions, R.id.chat_title, "李娜") >= 0, 10_000));
        sessions.findViewHolderForAdapterPosition(ChatTest.row(sessions, R.id.chat_title, "李娜")).itemView.performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        return chat;
    }

    /** Opens the voice panel on a page and holds its button for the time given while the microphone records these bytes. */
    private View record(int page, byte[] sound, long holdMillis) throws Exception {
        user.tap(R.id.bt_voice);
        if (page == 1) {
            assertEquals(View.VISIBLE, user.view(R.id.voice_select).getVisibility());
            user.tap(R.id.voice_select);
        }
        ViewPager pager = user.view(R.id.vp_voice);
        View panel = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        View button = panel.findViewById(R.id.bt_voice_record);
        Field path = AudioRecordBuilder.class.getDeclaredField("currentFilePath");
        path.setAccessible(true);
        Object before = path.get(AudioRecordBuilder.Companion.getRecorder());
        long start = System.currentTimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(user.waitFor(() -> {
            try {
                Object now = path.get(AudioRecordBuilder.Companion.getRecorder());
                return now != null && !now.equals(before);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5_000));
        Files.write(new File((String) path.get(AudioRecordBuilder.Companion.getRecorder())).toPath(), sound);
        Thread.sleep(Math.max(0, holdMillis - (System.currentTimeMillis() - start)));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return panel;
    }

    @Test
    public void aHeldRecordingIsSentAsVoiceAndShowsInTheChat() throws Exception {
        Activity chat = chat();
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        byte[] sound = "a recording of zhangwei".getBytes(StandardCharsets.UTF_8);
        record(0, sound, 1_000);
        int[] row = {-1};
        assertTrue(user.waitFor(() -> {
            for (int i = 0; i < messages.getAdapter().getItemCount(); i++) {
                if (String.valueOf(ChatTest.text(messages, i, R.id.audio_size_right)).startsWith("00:0")) row[0] = i;
            }
            return row[0] >= 0;
        }, 10_000));
        String url;
        try (ChatTest.Peer lina = new ChatTest.Peer("20002", "im-token-20002")) {
            JsonObject voice = lina.read(Command.COMMAND_CHAT_REQ).getAsJsonObject("data");
            assertEquals(34, voice.get("msgType").getAsInt());
            JsonObject extras = voice.getAsJsonObject("extras");
            assertTrue(Integer.parseInt(extras.get("voicelength").getAsString()) >= 600);
            url = extras.get("fileUrl").getAsString();
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(sound, in.readAllBytes());
            }
        }
        // The device's player takes the clip as one second of sound; a tap on the row's play button starts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        ImageView play = messages.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.icon_play_right);
        play.performClick();
        assertEquals(R.mipmap.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void speechTurnedToTextFillsTheInputAndIsSentAsText() throws Exception {
        chat();
        View panel = record(1, KNOWN_CLIP, 1_000);
        EditText input = user.view(R.id.message_input_et);
        assertTrue(user.waitFor(() -> "明天上午九点去工地".equals(input.getText().toString()), 10_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View send = panel.findViewById(R.id.record_right_rl);
        assertEquals(View.VISIBLE, send.getVisibility());
        try (ChatTest.Peer lina = new ChatTest.Peer("20002", "im-token-20002")) {
            send.performClick();
            JsonObject text = lina.read(Command.COMMAND_CHAT_REQ).getAsJsonObject("data");
            assertEquals("明天上午九点去工地", text.get("content").getAsString());
        }
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aTooShortRecordingIsDroppedWithATip() throws Exception {
        chat();
        record(0, "a cough".getBytes(StandardCharsets.UTF_8), 0);
        assertTrue(user.waitFor(() -> "录音时间太短".equals(ShadowToast.getTextOfLatestToast()), 5_000));
    }
}
