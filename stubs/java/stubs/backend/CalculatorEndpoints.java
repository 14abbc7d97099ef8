// Stand-in: the backend's payment calculator (AladdinStore aladdin-csc/simba/customer/...). The seeded
// "orderCalc" of stubs/backend-data.json holds each order's money figures, equity version, subsidy
// rates, handover date and loan rates; the order itself comes from "orders" (OrderEndpoints).
// queryCustomerOrderForCalc answers an order's figures (what is still due = total - paid),
// preCalDecoration the subsidy of a sum paid in on a day and kept until the handover, per subsidy
// rate (sum x rate% x days / 365), queryLoanRateByOrderNum the order's loan terms and rates.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import stubs.backend.BackendServer.Reply;

final class CalculatorEndpoints {

    private CalculatorEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", OrderEndpoints.CUSTOMER + "queryCustomerOrderForCalc", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject order = OrderEndpoints.order(s, r.field("orderNum"));
                JsonObject calc = calc(s, r.field("orderNum"));
                if (order == null || calc == null) return Reply.fail("订单不存在");
                JsonObject data = new JsonObject();
                data.add("orderNum", order.get("orderNum"));
                data.add("houseInfo", order.get("houseInfo"));
                data.add("orderStatusName", order.get("orderStatusName"));
                for (String key : new String[]{"orderStatus", "contractSubmitDate", "orderTotalAmount", "realFundAmount",
                        "contractAmount", "version", "versionDesc", "versionSupportCalc", "supportLoanCalc", "signSolution", "solutionList"}) {
                    if (calc.has(key)) data.add(key, calc.get(key));
                }
                BigDecimal due = new BigDecimal(calc.get("orderTotalAmount").getAsString())
                        .subtract(new BigDecimal(calc.get("realFundAmount").getAsString()));
                data.addProperty("dueInAmount", due.setScale(2, RoundingMode.HALF_UP).toPlainString());
                return Reply.ok(data);
            }
        });
        s.route("POST", OrderEndpoints.CUSTOMER + "preCalDecoration", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject calc = calc(s, r.field("orderNum"));
                if (calc == null) return Reply.fail("订单不存在");
                if (!calc.get("versionSupportCalc").getAsBoolean() || !calc.get("version").getAsString().equals(r.field("version"))) {
                    return Reply.fail("当前订单不支持权益计算");
                }
                BigDecimal amount = new BigDecimal(r.field("amount"));
                LocalDate paid = LocalDate.parse(r.field("confirmTime"));
                long days = Math.max(0, ChronoUnit.DAYS.between(paid, LocalDate.parse(calc.get("handoverDate").getAsString())));
                JsonArray details = new JsonArray();
                BigDecimal total = BigDecimal.ZERO;
                for (JsonElement e : calc.getAsJsonArray("subsidies")) {
                    JsonObject rule = e.getAsJsonObject();
                    BigDecimal rate = rule.get("rate").getAsBigDecimal();
                    BigDecimal subsidy = amount.multiply(rate).multiply(BigDecimal.valueOf(days))
                            .divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
                    total = total.add(subsidy);
                    JsonObject row = new JsonObject();
                    row.addProperty("id", r.field("orderNum") + "-" + rule.get("subsidyType").getAsString());
                    row.add("subsidyType", rule.get("subsidyType"));
                    row.add("subsidyTypeStr", rule.get("subsidyTypeStr"));
                    row.addProperty("subsidyRate", rate.toPlainString() + "%");
                    row.addProperty("subsidyDays", String.valueOf(days));
                    row.addProperty("fundAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    row.addProperty("interestAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    row.addProperty("fundTime", paid.toString());
                    row.addProperty("subsidyAmount", subsidy.toPlainString());
                    details.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("decorationSubsidyDetailList", details);
                data.addProperty("totalAmount", total.toPlainString());
                return Reply.ok(data);
            }
        });
        s.route("POST", OrderEndpoints.CUSTOMER + "queryLoanRateByOrderNum", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject calc = calc(s, r.field("orderNum"));
                if (calc == null) return Reply.fail("订单不存在");
                if (!calc.get("supportLoanCalc").getAsBoolean()) return Reply.fail("当前订单阶段不支持申请贷款");
                return Reply.ok(calc.getAsJsonArray("loanRates"));
            }
        });
    }

    /** The calculator figures of the order of that number, or null. */
    private static JsonObject calc(BackendServer s, String orderNum) {
        for (JsonElement e : s.data().getAsJsonArray("orderCalc")) {
            if (e.getAsJsonObject().get("orderNum").getAsString().equals(orderNum)) return e.getAsJsonObject();
        }
        return null;
    }
}
