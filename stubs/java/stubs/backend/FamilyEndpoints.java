// Stand-in: a customer's family and cards (CustomerStore simba-user/customer/..., ConfigStore's
// listAllLevelArea), over "familyTags", "familyRelations" (main user, member, tag), "customerCards"
// (a customer's ID number and bank card, by userId), "banks" (with their card BINs), "bankBranches"
// and "areas" of stubs/backend-data.json. bindRelation adds a member to a main user's family (one
// who is in a family already is refused), changeRelation sets a member's tag, removeSingleMember
// takes them out; queryCardBin answers the bank whose BIN begins the card number,
// queryBankBranchList the branches of the asked bank, province and city whose name holds the asked
// text; updateBankCard and modifyCustomerIdCard store the customer's card and ID number that
// queryBankCard and queryCustomerDetail answer.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class FamilyEndpoints {

    private static final String CUSTOMER = BackendServer.GW + "simba-user/customer/";

    private FamilyEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", CUSTOMER + "familyTagList", r -> s.session(r) == null ? Reply.loggedOut() : Reply.ok(s.data().get("familyTags")));

        s.route("POST", CUSTOMER + "bindRelation", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("familyRelations")) {
                    JsonObject rel = e.getAsJsonObject();
                    if (rel.get("memberUserId").equals(q.get("memberUserId")) || rel.get("mainUserId").equals(q.get("memberUserId"))) {
                        return Reply.fail("该客户已在其他家庭中");
                    }
                }
                JsonObject rel = new JsonObject();
                for (String key : new String[]{"mainUserId", "memberUserId", "familyTag", "tagName"}) rel.add(key, q.get(key));
                s.data().getAsJsonArray("familyRelations").add(rel);
            }
            return Reply.ok(null);
        });

        s.route("POST", CUSTOMER + "changeRelation", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            synchronized (s) {
                JsonObject rel = relation(s, q);
                if (rel == null) return Reply.fail("家属关系不存在");
                rel.add("familyTag", q.get("familyTag"));
                rel.add("tagName", q.get("tagName"));
            }
            return Reply.ok(null);
        });

        s.route("POST", CUSTOMER + "removeSingleMember", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject rel = relation(s, r.json());
                if (rel == null) return Reply.fail("家属关系不存在");
                s.data().getAsJsonArray("familyRelations").remove(rel);
            }
            return Reply.ok(null);
        });

        s.route("POST", CUSTOMER + "queryBankCard", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject card = card(s, r.field("userId"));
                return Reply.ok(card != null && card.has("bankCard") ? card.get("bankCard") : new JsonObject());
            }
        });

        s.route("POST", CUSTOMER + "queryBankList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data().getAsJsonArray("banks")) list.add(bank(e.getAsJsonObject()));
            return Reply.ok(list);
        });

        s.route("POST", CUSTOMER + "queryCardBin", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String cardNo = String.valueOf(r.field("cardNo"));
            for (JsonElement e : s.data().getAsJsonArray("banks")) {
                for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("cardBins")) {
                    if (cardNo.startsWith(bin.getAsString())) return Reply.ok(bank(e.getAsJsonObject()));
                }
            }
            return Reply.ok(null);
        });

        s.route("POST", CUSTOMER + "queryBankBranchList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data().getAsJsonArray("bankBranches")) {
                JsonObject b = e.getAsJsonObject();
                if (asked(r, "bankCode", b) && asked(r, "provinceCode", b) && asked(r, "cityCode", b)
                        && b.get("bankName").getAsString().contains(String.valueOf(r.field("fuzzyBankName")))) list.add(b);
            }
            return Reply.ok(list);
        });

        s.route("POST", CUSTOMER + "updateBankCard", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            JsonObject bankCard = new JsonObject();
            for (String key : new String[]{"accountName", "bankCardNumber", "branchBankName", "branchInnerNo", "topBankCode", "topBankName"}) {
                bankCard.add(key, q.get(key));
            }
            synchronized (s) {
                cardOrNew(s, q.get("userId")).add("bankCard", bankCard);
            }
            return Reply.ok(null);
        });

        s.route("POST", CUSTOMER + "queryCustomerDetail", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            // The ID card dialog names the customer by userId under customerId.
            String id = r.field("customerId");
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!c.get("customerId").getAsString().equals(id) && !c.get("userId").getAsString().equals(id)) continue;
                    JsonObject data = new JsonObject();
                    data.add("customerId", c.get("customerId"));
                    data.add("userId", c.get("userId"));
                    data.add("customerName", c.get("displayName"));
                    data.add("mobile", c.get("mobile"));
                    JsonObject card = card(s, c.get("userId").getAsString());
                    if (card != null) data.add("customerIdentifyNum", card.get("customerIdentifyNum"));
                    return Reply.ok(data);
                }
            }
            return Reply.fail("客户不存在");
        });

        s.route("POST", CUSTOMER + "modifyCustomerIdCard", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            synchronized (s) {
                cardOrNew(s, q.get("userId")).add("customerIdentifyNum", q.get("customerIdentifyNum"));
            }
            return Reply.ok(null);
        });

        s.route("POST", BackendServer.GW + "htp-config/area/listAllLevelArea",
                r -> s.session(r) == null ? Reply.loggedOut() : Reply.ok(s.data().get("areas")));
    }

    /** The relation of the request's main user and member, or null. */
    private static JsonObject relation(BackendServer s, JsonObject q) {
        for (JsonElement e : s.data().getAsJsonArray("familyRelations")) {
            JsonObject rel = e.getAsJsonObject();
            if (rel.get("mainUserId").equals(q.get("mainUserId")) && rel.get("memberUserId").equals(q.get("memberUserId"))) return rel;
        }
        return null;
    }

    private static JsonObject card(BackendServer s, String userId) {
        for (JsonElement e : s.data().getAsJsonArray("customerCards")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject cardOrNew(BackendServer s, JsonElement userId) {
        JsonObject card = card(s, userId.getAsString());
        if (card == null) {
            card = new JsonObject();
            card.add("userId", userId);
            s.data().getAsJsonArray("customerCards").add(card);
        }
        return card;
    }

    private static JsonObject bank(JsonObject bank) {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"bankName", "bankCode", "cardType"}) answer.add(key, bank.get(key));
        return answer;
    }

    /** Whether the branch has the request's value of this field, or the request leaves it empty. */
    private static boolean asked(BackendServer.Request r, String field, JsonObject branch) {
        String value = r.field(field);
        return value == null || value.isEmpty() || value.equals(branch.get(field).getAsString());
    }
}
