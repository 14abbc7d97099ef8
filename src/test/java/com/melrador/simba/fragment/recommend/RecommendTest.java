package com.melrador.simba.fragment.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.material.tabs.TabLayout;
import com.melrador.im.activity.ChatActivity;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.RecommendAnswerImgPreviewActivity;
import com.melrador.simba.activity.RecommendAnswerListActivity;
import com.melrador.simba.activity.RecommendAnswerSendDialogActivity;
import com.melrador.simba.activity.RecommendShortcutTabActivity;
import com.melrador.simba.activity.SearchRecommendAnswerActivity;
import com.melrador.simba.bean.Media;
import com.melrador.simba.bean.Recommend;
import com.zhihu.matisse.internal.ui.widget.CheckView;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** The talk library (常用话术) over zhangwei's chat with lina: the label tree, search, and sending a chosen answer. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private static BackendServer backend;
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        // Another run may hold the IM port alone (its backend stopped between tests): give both back and wait.
        while (true) {
            backend = BackendServer.start();
            try {
                imServer = ImServer.start();
                return;
            } catch (BindException busy) {
                backend.stop();
                Thread.sleep(1_000);
            }
        }
    }

    private final UserSession user = new UserSession();
    private Activity chat;

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Opens lina's chat from the messages tab on zhangwei's saved login. */
    private void openChat() throws Exception {
        UserSession.saveLogin(UserSession.signIn());
        Activity main = user.launchToMain();
        RecyclerView sessions = main.findViewById(R.id.chat_list);
        assertTrue(user.waitFor(() -> texts(sessions, R.id.chat_title).contains("李娜"), 10_000));
        sessions.findViewHolderForAdapterPosition(texts(sessions, R.id.chat_title).indexOf("李娜")).itemView.performClick();
        chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
    }

    /** The talk library over lina's chat (no screen of this version starts it). */
    private Activity openLibrary() throws Exception {
        openChat();
        RecommendShortcutTabActivity.Companion.start(chat, null, "");
        Activity library = user.next(5_000);
        assertTrue(library instanceof RecommendShortcutTabActivity);
        return library;
    }

    /** The talk library's label pages (最近使用 first, then one per label of the tree that holds answers). */
    private RecommendWordTagFrg labels(Activity library) throws Exception {
        RecommendWordTagFrg[] found = new RecommendWordTagFrg[1];
        assertTrue(user.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) library).getSupportFragmentManager().getFragments()) {
                if (f instanceof RecommendWordTagFrg && !((RecommendWordTagFrg) f).getFrgList().isEmpty()) found[0] = (RecommendWordTagFrg) f;
            }
            return found[0] != null;
        }, 10_000));
        return found[0];
    }

    /** Each shown row's text: the first of these views that the row holds. */
    private static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            for (int id : ids) {
                TextView view = row == null ? null : row.itemView.findViewById(id);
                if (view != null) {
                    texts.add(view.getText().toString());
                    break;
                }
            }
        }
        return texts;
    }

    private static List<String> tabs(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aLabelListsItsAnswersASubLabelNarrowsThemAndAQuestionOpensItsAnswerToSend() throws Exception {
        RecommendWordTagFrg labels = labels(openLibrary());
        TabLayout tabs = labels.getMView().findViewById(R.id.word_tag_pts);
        // 售后服务 holds no answer, so it has no page.
        assertEquals(Arrays.asList("最近使用", "装修报价", "工期进度"), tabs(tabs));
        tabs.getTabAt(1).select();
        View page = ((RecommendWordTagListFrg) labels.getFrgList().get(1)).getMView();
        RecyclerView questions = page.findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(questions, R.id.recommend_item_title).equals(Arrays.asList("半包多少钱一平？", "全包包含哪些项目？", "全包报价会不会增项？")), 10_000));

        RecyclerView subLabels = page.findViewById(R.id.recommend_one_rv);
        assertEquals(Arrays.asList("半包", "全包"), texts(subLabels, R.id.plan_header_item_tv));
        subLabels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.plan_header_item_tv).performClick();
        assertTrue(user.waitFor(() -> texts(questions, R.id.recommend_item_title).equals(Arrays.asList("全包包含哪些项目？", "全包报价会不会增项？")), 10_000));

        questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.word_bg).performClick();
        assertTrue(user.waitFor(() -> texts(questions, R.id.recommend_item_title, R.id.recommend_answer).size() > 1 && texts(questions, R.id.recommend_item_title, R.id.recommend_answer).get(1).equals("全包包含设计、施工、主材和辅材，家具家电除外。"), 5_000));
        questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_send_tv).performClick();
        Activity send = user.next(5_000);
        assertTrue(send instanceof RecommendAnswerSendDialogActivity);
        assertEquals("全包包含设计、施工、主材和辅材，家具家电除外。", ((EditText) send.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void searchListsQuestionsHoldingTheWordThenAnswersHoldingIt() throws Exception {
        labels(openLibrary());
        user.tap(R.id.search_view);
        Activity search = user.next(5_000);
        assertTrue(search instanceof SearchRecommendAnswerActivity);
        EditText box = first(search.getWindow().getDecorView(), EditText.class);
        box.setText("报价");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchRecommendAnswerFragment results = (SearchRecommendAnswerFragment) ((FragmentActivity) search).getSupportFragmentManager().findFragmentById(R.id.normal_fl);
        assertTrue(user.waitFor(() -> results.getFrgList().size() == 3, 10_000));
        assertEquals(Arrays.asList("全部", "装修报价", "工期进度"), tabs(results.getMView().findViewById(R.id.word_tag_pts)));
        RecyclerView all = ((RecommendWordSearchTagListFrg) results.getFrgList().get(0)).getMView().findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(all, R.id.recommend_item_title, R.id.suggest_tv)
                .equals(Arrays.asList("全包报价会不会增项？", "你可能还想找", "水电验收怎么做？")), 10_000));
    }

    @Test
    public void aMessagesSuggestedAnswersListInTheAskedOrderAndOneOpensToSend() throws Exception {
        openChat();
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("Q1003", "Q1001"));
        chat.startActivity(new Intent(chat, RecommendAnswerListActivity.class).putStringArrayListExtra("ids", ids)
                .putExtra("chatContent", "报价以后会增项吗？").putExtra("headImg", "").putExtra("customerUserUserId", 40001L));
        Activity answers = user.next(5_000);
        assertTrue(answers instanceof RecommendAnswerListActivity);
        assertEquals("报价以后会增项吗？", ((TextView) answers.findViewById(R.id.left_text)).getText().toString());
        RecyclerView list = answers.findViewById(R.id.rl_list);
        assertTrue(user.waitFor(() -> texts(list, R.id.tv_title, R.id.recommend_answer).equals(Arrays.asList(
                "全包报价会不会增项？", "签约价即最终价，施工中不会另加费用。", "半包多少钱一平？", "半包每平米约480元，含人工和辅料，主材由您自选。")), 10_000));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_send_tv).performClick();
        Activity send = user.next(5_000);
        assertTrue(send instanceof RecommendAnswerSendDialogActivity);
        assertEquals("签约价即最终价，施工中不会另加费用。", ((EditText) send.findViewById(R.id.et_content)).getText().toString());
    }

    /** Gives the seeded answer of this id an image (a.jpg) and returns its media list, for the test to take it off again. */
    private static JsonArray withImage(String id) {
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("mediaType", 1);
        image.addProperty("url", "https://img.invalid/a.jpg");
        for (JsonElement qa : backend.data().getAsJsonArray("knowledgeQa")) {
            if (qa.getAsJsonObject().get("id").getAsString().equals(id)) {
                qa.getAsJsonObject().getAsJsonArray("medias").add(image);
                return qa.getAsJsonObject().getAsJsonArray("medias");
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void anImageUncheckedInThePreviewOfAFoundAnswerShowsUnchecked() throws Exception {
        JsonArray medias = withImage("Q1003");
        try {
            labels(openLibrary());
            user.tap(R.id.search_view);
            Activity search = user.next(5_000);
            EditText box = first(search.getWindow().getDecorView(), EditText.class);
            box.setText("报价");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            SearchRecommendAnswerFragment results = (SearchRecommendAnswerFragment) ((FragmentActivity) search).getSupportFragmentManager().findFragmentById(R.id.normal_fl);
            assertTrue(user.waitFor(() -> results.getFrgList().size() == 3, 10_000));
            RecyclerView all = ((RecommendWordSearchTagListFrg) results.getFrgList().get(0)).getMView().findViewById(R.id.normal_rv);
            assertTrue(user.waitFor(() -> texts(all, R.id.recommend_item_title).contains("全包报价会不会增项？"), 10_000));
            all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.word_bg).performClick();
            RecyclerView[] images = new RecyclerView[1];
            assertTrue(user.waitFor(() -> all.findViewHolderForAdapterPosition(1) != null
                    && (images[0] = all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_media_rv)).getChildCount() == 1, 5_000));
            images[0].getChildAt(0).findViewById(R.id.plan_item_img).performClick();
            Activity preview = user.next(5_000);
            // A found answer's images come checked.
            user.tap(R.id.cv_check);
            assertFalse(((CheckBox) preview.findViewById(R.id.cv_check)).isChecked());
            user.back(preview);
            assertTrue(user.waitFor(() -> {
                RecyclerView.ViewHolder answer = all.findViewHolderForAdapterPosition(1);
                CheckView check = answer == null ? null : answer.itemView.findViewById(R.id.plan_check);
                return check != null && !check.isChecked();
            }, 5_000));
        } finally {
            medias.remove(medias.size() - 1);
        }
    }

    @Test
    public void anImageCheckedInItsPreviewGoesToTheSendWithItsAnswer() throws Exception {
        JsonArray medias = withImage("Q1002");
        try {
            openChat();
            chat.startActivity(new Intent(chat, RecommendAnswerListActivity.class).putStringArrayListExtra("ids", new ArrayList<>(List.of("Q1002")))
                    .putExtra("chatContent", "全包都包括什么？").putExtra("headImg", "").putExtra("customerUserUserId", 40001L));
            Activity answers = user.next(5_000);
            RecyclerView list = answers.findViewById(R.id.rl_list);
            assertTrue(user.waitFor(() -> texts(list, R.id.tv_title, R.id.recommend_answer).size() == 2, 10_000));
            Media unchecked = new Media("Q1002", false, 1, "https://img.invalid/a.jpg");
            Recommend recommend = new Recommend("全包包含设计、施工、主材和辅材，家具家电除外。", null, "Q1002", List.of(unchecked), new ArrayList<>(),
                    "全包包含哪些项目？", null, null, new ArrayList<>(), 0L, null, false);
            RecommendAnswerImgPreviewActivity.Companion.start(answers, new ArrayList<>(List.of(unchecked)), recommend, 0);
            Activity preview = user.next(5_000);
            user.tap(R.id.img_check);
            user.back(preview);
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommend_send_tv).performClick();
            Activity send = user.next(5_000);
            assertTrue(send instanceof RecommendAnswerSendDialogActivity);
            List<Media> chosen = send.getIntent().getParcelableArrayListExtra("selectList");
            assertEquals(List.of("https://img.invalid/a.jpg"), chosen.stream().map(Media::getUrl).collect(Collectors.toList()));
        } finally {
            medias.remove(medias.size() - 1);
        }
    }

    @Test
    public void theWordListsStartOpensTheTalkLibrary() throws Exception {
        openChat();
        RecommendWordFragment.Companion.start(chat, "报价以后会增项吗？");
        Activity library = user.next(5_000);
        assertTrue(library instanceof RecommendShortcutTabActivity);
        labels(library);
    }

    @Test
    public void answerImagesPageWithTheirCountAndTheCheckDropsOneFromTheSelection() throws Exception {
        openChat();
        Media first = new Media("Q1002", true, 1, "https://img.invalid/a.jpg"), second = new Media("Q1002", true, 1, "https://img.invalid/b.jpg");
        Recommend recommend = new Recommend("全包包含设计、施工、主材和辅材，家具家电除外。", null, "Q1002", Arrays.asList(first, second), new ArrayList<>(),
                "全包包含哪些项目？", null, null, new ArrayList<>(), 0L, null, false);
        RecommendAnswerImgPreviewActivity.Companion.start(chat, new ArrayList<>(Arrays.asList(first, second)), recommend, 1);
        Activity preview = user.next(5_000);
        assertTrue(preview instanceof RecommendAnswerImgPreviewActivity);
        TextView title = preview.findViewById(R.id.title_tv);
        CheckView check = preview.findViewById(R.id.img_check);
        assertTrue(user.waitFor(() -> "2/2".equals(title.getText().toString()) && check.isChecked(), 5_000));
        user.tap(R.id.img_check);
        assertFalse(check.isChecked());
    }

    @Test
    public void anEditedRecentAnswerGoesOutInTheChatAndLeadsTheRecentList() throws Exception {
        RecommendWordTagFrg labels = labels(openLibrary());
        RecyclerView recent = ((RecommendWordTagListFrg) labels.getFrgList().get(0)).getMView().findViewById(R.id.normal_rv);
        assertTrue(user.waitFor(() -> texts(recent, R.id.expand_recent).size() == 1, 10_000));
        recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recent_recommend_send).performClick();
        Activity send = user.next(5_000);
        assertTrue(send instanceof RecommendAnswerSendDialogActivity);
        EditText content = send.findViewById(R.id.et_content);
        assertEquals("签约后七天内安排开工，开工前项目经理会上门交底。", content.getText().toString());
        content.setText("签约后七天内安排开工，请您放心。");
        user.tap(R.id.dialog_ok);

        assertTrue(send.isFinishing());
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        // Shown as sent and unread once the IM server has taken it.
        assertTrue(user.waitFor(() -> {
            for (int i = 0; i < messages.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = messages.findViewHolderForAdapterPosition(i);
                TextView text = row == null ? null : row.itemView.findViewById(R.id.right_text);
                TextView time = row == null ? null : row.itemView.findViewById(R.id.right_time);
                if (text != null && text.getVisibility() == View.VISIBLE && text.getText().toString().equals("签约后七天内安排开工，请您放心。")
                        && time != null && time.getText().toString().startsWith("[未读]")) return true;
            }
            return false;
        }, 10_000));
        assertTrue(user.waitFor(() -> {
            synchronized (backend) {
                JsonObject first = backend.data().getAsJsonArray("chatRecommends").get(0).getAsJsonObject();
                return first.get("content").getAsString().equals("签约后七天内安排开工，请您放心。") && first.get("knowledgeId").getAsString().equals("Q2001");
            }
        }, 10_000));
    }
}
