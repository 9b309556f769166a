package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The withdrawal forms of tq/: what the member may withdraw for a reason (91311
 * loan repayment 019, 91309 low income 026, 91313 housing with the marriage details) as rows by
 * format (1 account, 2 the reason's details, 3 the card paid to) and the housing scopes (91314).
 * The SMS code, its check and the withdrawal itself are Legacy's 91303/91302/91219. The loan
 * application's photos are A2021 uploads (LoanServices) under the material list DKSQ.
 */
final class Tqyw {
    static void register() {
        Gateway.route("91311", r -> drawable(r, "019"));
        Gateway.route("91309", r -> drawable(r, "026"));
        Gateway.route("91313", r -> drawable(r, "zftq"));
        Gateway.route("91314", Tqyw::scopes);
        // the loan application's ten photos (DksqImgFilesReadyActivity) go to A2021 under seqno DKSQ
        JsonArray dksq = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            dksq.add(AccountServices.row(String.valueOf(i), "贷款申请材料", "1"));
            dksq.get(i - 1).getAsJsonObject().addProperty("id", String.valueOf(i));
        }
        LoanServices.LISTS.put("DKSQ", dksq);
    }

    static JsonObject data() {
        return Gateway.store.data("tqyw.json").getAsJsonObject();
    }

    /** The member's own account (grzh and zjhm as the login gave them), or null. */
    static JsonObject own(Gateway.Request r) {
        JsonObject a = Queries.own(r);
        return a != null && Queries.s(a, "accnum").equals(r.field("grzh")) && Queries.s(a, "certinum").equals(r.field("zjhm")) ? a : null;
    }

    /** The rows of the most the member may withdraw (drawamt) for the reason, and where it goes. */
    static JsonObject drawable(Gateway.Request r, String reason) {
        if (r.member == null) {
            return Gateway.reply("299998", "登录已超时，请重新登录");
        }
        JsonObject a = own(r);
        if (a == null) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        BigDecimal balance = AccountServices.money(Queries.s(a, "balance"));
        JsonArray details = new JsonArray();
        BigDecimal max = balance;
        if ("019".equals(reason)) {
            // repaying a fund loan: up to what is still owed on it
            JsonObject loan = Store.find(a.getAsJsonArray("loans"), "state", "正常");
            if (loan == null) {
                return Gateway.reply("100070", "未查询到未结清的公积金贷款");
            }
            BigDecimal owed = Queries.balance(loan);
            details.add(AccountServices.frow("loancontrnum", "借款合同号", Queries.s(loan, "loancontrnum"), "2"));
            details.add(AccountServices.frow("dkye", "贷款余额", owed.toPlainString(), "2"));
            max = max.min(owed);
        } else if ("026".equals(reason)) {
            // low income: up to the deposits of lowincome_months months
            BigDecimal months = new BigDecimal(data().get("lowincome_months").getAsString());
            BigDecimal deposits = AccountServices.money(Queries.s(a, "monthpay")).multiply(months);
            details.add(AccountServices.frow("monthpay", "月缴存额", Queries.s(a, "monthpay"), "2"));
            max = max.min(deposits);
        } else {
            JsonObject m = Store.find(data().getAsJsonArray("marriages"), "certinum", Queries.s(a, "certinum"));
            if (m == null) {
                return Gateway.reply("100072", "未查询到您的婚姻信息，请到柜台办理");
            }
            details.add(AccountServices.frow("belongtodeptnm", "婚姻状态", Queries.s(m, "state"), "2"));
            details.add(AccountServices.frow("matename", "配偶姓名", Queries.s(m, "matename"), "2"));
            details.add(AccountServices.frow("matecertinum", "配偶证件号码", Queries.s(m, "matecertinum"), "2"));
        }
        JsonObject card = AccountServices.boundCard(a);
        if (card == null) {
            return Gateway.reply("100062", "请先绑定银行卡");
        }
        String code = "zftq".equals(reason) ? "011" : reason;
        JsonArray rows = new JsonArray();
        rows.add(AccountServices.frow("xingming", "姓名", Queries.s(a, "accname"), "1"));
        rows.add(AccountServices.frow("grzh", "个人账号", Queries.s(a, "accnum"), "1"));
        rows.add(AccountServices.frow("grzhye", "账户余额", balance.toPlainString(), "1"));
        rows.add(AccountServices.frow("sjhm", "手机号码", r.member.get("tel").getAsString(), "1"));
        rows.addAll(details);
        rows.add(AccountServices.frow("drawamt", "可提取金额", max.toPlainString(), "2"));
        rows.add(AccountServices.frow("procode", "业务编号", Queries.s(a, "accnum")
                + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM")) + code, "2"));
        rows.add(AccountServices.frow("bankname", "收款银行", Queries.s(card, "bank"), "3"));
        rows.add(AccountServices.frow("bankaccnum", "收款账号", Queries.s(card, "cardno"), "3"));
        rows.add(AccountServices.frow("bankcode", "银行代码", Queries.s(card, "bankcode"), ""));
        return AccountServices.result(rows);
    }

    /** 91314: the housing withdrawal's scopes of a type (name = draw reason code, info = label). */
    static JsonObject scopes(Gateway.Request r) {
        if (r.member == null) {
            return Gateway.reply("299998", "登录已超时，请重新登录");
        }
        if (own(r) == null) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        JsonElement list = data().getAsJsonObject("scopes").get(r.field("type") == null ? "" : r.field("type"));
        if (list == null) {
            return Gateway.reply("100073", "提取类型不存在");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            rows.add(AccountServices.frow(Queries.s(e.getAsJsonObject(), "code"), "提取范围", Queries.s(e.getAsJsonObject(), "label"), "2"));
        }
        return AccountServices.result(rows);
    }
}
