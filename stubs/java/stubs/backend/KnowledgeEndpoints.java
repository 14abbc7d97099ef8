// Stand-in: the talk library (KnowledgeStore simba-knowledge/...) and the staff's recently sent
// answers (SimbaUserStore simba-user/chatRecommend/...). The seeded "knowledgeLabels" are the label
// tree ({id, title, children}), "knowledgeQa" the answers ({id, labels, question, answer, medias,
// cardLinks, ...}), each filed under labels of the tree, and "chatRecommends" the answers each staff
// member (simbaUserId) sent, newest first. getLabelTree counts each label's answers (its subtree's);
// searchQaByLabel pages the answers under the given labels; searchQaByAnswer pages those whose
// question holds the text (model 1, precise) or whose answer alone does (model 2, fuzzy);
// searchQaByIds answers the asked answers (a chat message's suggested ones) in the asked order;
// chatRecommend/submit puts a sent answer first in the sender's recent list, which query answers. suggested gives
// the answers whose question a customer's text holds, which the IM stand-in sends the staff member it reaches.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.backend.BackendServer.Reply;

final class KnowledgeEndpoints {

    private static final String QA = BackendServer.GW + "simba-knowledge/qa/search/";
    private static final String RECENT = BackendServer.GW + "simba-user/chatRecommend/";

    private KnowledgeEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "simba-knowledge/knowledge/label/getLabelTree", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonArray tree = s.data().getAsJsonArray("knowledgeLabels").deepCopy();
                for (JsonElement label : tree) count(s, label.getAsJsonObject());
                return Reply.ok(tree);
            }
        });

        s.route("POST", QA + "searchQaByLabel", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            synchronized (s) {
                Set<String> labels = under(s, q);
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : s.data().getAsJsonArray("knowledgeQa")) {
                    if (filed(e.getAsJsonObject(), labels)) found.add(e.getAsJsonObject());
                }
                return Reply.ok(page(found, q));
            }
        });

        s.route("POST", QA + "searchQaByAnswer", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            String text = r.field("content") == null ? "" : r.field("content");
            boolean precise = !q.has("model") || q.get("model").getAsInt() == 1;
            synchronized (s) {
                Set<String> labels = under(s, q);
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : s.data().getAsJsonArray("knowledgeQa")) {
                    JsonObject qa = e.getAsJsonObject();
                    boolean inQuestion = qa.get("question").getAsString().contains(text);
                    boolean inAnswer = qa.get("answer").getAsString().contains(text);
                    if (filed(qa, labels) && (precise ? inQuestion : !inQuestion && inAnswer)) found.add(qa);
                }
                return Reply.ok(page(found, q));
            }
        });

        s.route("POST", QA + "searchQaByIds", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray found = new JsonArray();
            synchronized (s) {
                for (JsonElement id : r.json().getAsJsonArray("ids")) {
                    for (JsonElement e : s.data().getAsJsonArray("knowledgeQa")) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) found.add(e);
                    }
                }
            }
            return Reply.ok(found);
        });

        s.route("POST", RECENT + "query", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray mine = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("chatRecommends")) {
                    if (e.getAsJsonObject().get("simbaUserId").getAsString().equals(r.field("simbaUserId"))) mine.add(e);
                }
            }
            return Reply.ok(mine);
        });

        s.route("POST", RECENT + "submit", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject sent = r.json();
            synchronized (s) {
                JsonArray all = s.data().getAsJsonArray("chatRecommends");
                JsonArray kept = new JsonArray();
                kept.add(sent);
                for (JsonElement e : all) {
                    JsonObject one = e.getAsJsonObject();
                    boolean same = one.get("simbaUserId").getAsString().equals(r.field("simbaUserId"))
                            && one.get("knowledgeId").getAsString().equals(r.field("knowledgeId"));
                    if (!same) kept.add(one);
                }
                s.data().add("chatRecommends", kept);
            }
            return Reply.ok(null);
        });
    }

    /**
     * The ids of the answers whose question (punctuation and spaces aside) a customer's text to a staff member holds,
     * which the IM stand-in sends the staff member as suggestions; null when the text is not from a customer to staff.
     */
    static JsonArray suggested(BackendServer s, String from, String to, String text) {
        synchronized (s) {
            if (text == null || !has(s.data().getAsJsonArray("customers"), from) || !has(s.data().getAsJsonArray("staff"), to)) return null;
            String said = text.replaceAll("[\\p{P}\\s]", "");
            JsonArray ids = new JsonArray();
            for (JsonElement e : s.data().getAsJsonArray("knowledgeQa")) {
                String question = e.getAsJsonObject().get("question").getAsString().replaceAll("[\\p{P}\\s]", "");
                if (!question.isEmpty() && said.contains(question)) ids.add(e.getAsJsonObject().get("id"));
            }
            return ids;
        }
    }

    private static boolean has(JsonArray people, String simbaId) {
        for (JsonElement e : people) {
            if (e.getAsJsonObject().get("simbaId").getAsString().equals(simbaId)) return true;
        }
        return false;
    }

    /** Sets the label's knowledgeCount (answers filed under it or a label below it), its children's too. */
    private static void count(BackendServer s, JsonObject label) {
        JsonArray children = label.has("children") ? label.getAsJsonArray("children") : new JsonArray();
        for (JsonElement child : children) count(s, child.getAsJsonObject());
        Set<String> ids = new HashSet<>();
        collect(label, ids);
        int n = 0;
        for (JsonElement e : s.data().getAsJsonArray("knowledgeQa")) {
            if (filed(e.getAsJsonObject(), ids)) n++;
        }
        label.addProperty("knowledgeCount", n);
    }

    /** The ids of the request's labels and of every label below them; null when it names none (all answers). */
    private static Set<String> under(BackendServer s, JsonObject q) {
        if (!q.has("labels") || q.getAsJsonArray("labels").size() == 0) return null;
        Set<String> wanted = new HashSet<>();
        for (JsonElement e : q.getAsJsonArray("labels")) wanted.add(e.getAsString());
        Set<String> ids = new HashSet<>();
        find(s.data().getAsJsonArray("knowledgeLabels"), wanted, ids);
        return ids;
    }

    private static void find(JsonArray labels, Set<String> wanted, Set<String> ids) {
        for (JsonElement e : labels) {
            JsonObject label = e.getAsJsonObject();
            if (wanted.contains(label.get("id").getAsString())) collect(label, ids);
            else if (label.has("children")) find(label.getAsJsonArray("children"), wanted, ids);
        }
    }

    private static void collect(JsonObject label, Set<String> ids) {
        ids.add(label.get("id").getAsString());
        if (label.has("children")) {
            for (JsonElement child : label.getAsJsonArray("children")) collect(child.getAsJsonObject(), ids);
        }
    }

    private static boolean filed(JsonObject qa, Set<String> labels) {
        if (labels == null) return true;
        for (JsonElement l : qa.getAsJsonArray("labels")) {
            if (labels.contains(l.getAsString())) return true;
        }
        return false;
    }

    /** The Pageable form {list, pageNo, totalCount, totalPage} of the request's page (page, limit). */
    private static JsonObject page(List<JsonObject> found, JsonObject q) {
        int page = q.has("page") ? q.get("page").getAsInt() : 1;
        int limit = q.has("limit") ? q.get("limit").getAsInt() : 20;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(found.size(), page * limit); i++) list.add(found.get(i));
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("pageNo", page);
        answer.addProperty("totalCount", found.size());
        answer.addProperty("totalPage", (found.size() + limit - 1) / limit);
        return answer;
    }
}
