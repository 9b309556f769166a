package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

/**
 * B20: early repayment of a fund loan by the tq/ headpara forms (TqhkBaseActivity): the analysis
 * (91318) and the submit (91317). The loan is the member's running loan repaid from account dkzh
 * (the hkzh row of gateway00601); kind tqhktype "2" 全部 / "3" 部分, source zjly "1" 公积金, "3"
 * 银行卡, "5" both.
 */
final class Tqhk {
    /** The least principal a partial repayment may be. */
    static final BigDecimal MIN_PART = new BigDecimal("10000.00");

    static void register() {
        Gateway.route("91318", Tqhk::analysis);
        Gateway.route("91317", Tqhk::submit);
    }

    /** The member's account when grzh and zjhm are its own, else null. */
    static JsonObject own(Gateway.Request r) {
        JsonObject a = r.member == null ? null : Legacy.account(r.member.get("certinum").getAsString());
        return a != null && Queries.s(a, "accnum").equals(r.field("grzh")) && Queries.s(a, "certinum").equals(r.field("zjhm")) ? a : null;
    }

    static JsonObject loan(JsonObject a, String dkzh) {
        for (JsonElement e : a.getAsJsonArray("loans")) {
            JsonObject l = e.getAsJsonObject();
            if ("正常".equals(Queries.s(l, "state")) && Queries.s(l, "cardno").equals(dkzh)) {
                return l;
            }
        }
        return null;
    }

    /** One month's interest on what is left. */
    static BigDecimal interest(JsonObject l) {
        return Queries.balance(l).multiply(new BigDecimal(Queries.s(l, "rate")))
                .divide(new BigDecimal("1200"), 2, RoundingMode.HALF_UP);
    }

    static JsonObject refused(Gateway.Request r, JsonObject a, JsonObject l) {
        if (r.member == null) {
            return Gateway.reply("299998", "登录已超时，请重新登录");
        }
        if (a == null || l == null) {
            return Gateway.reply("300002", "未查询到您的贷款信息");
        }
        if (!"2".equals(r.field("tqhktype")) && !"3".equals(r.field("tqhktype"))
                || !"1".equals(r.field("zjly")) && !"3".equals(r.field("zjly")) && !"5".equals(r.field("zjly"))) {
            return Gateway.reply("300010", "还款类型或资金来源有误");
        }
        return null;
    }

    /** 91318: the loan's figures for the repayment kind, the least partial sum, the usable fund. */
    static JsonObject analysis(Gateway.Request r) {
        JsonObject a = own(r);
        JsonObject l = a == null ? null : loan(a, r.field("dkzh"));
        JsonObject no = refused(r, a, l);
        if (no != null) {
            return no;
        }
        BigDecimal left = Queries.balance(l);
        BigDecimal fund = AccountServices.money(Queries.s(a, "balance"));
        boolean full = "2".equals(r.field("tqhktype"));
        if (full && "1".equals(r.field("zjly")) && fund.compareTo(left.add(interest(l))) < 0) {
            return Gateway.reply("300011", "公积金可用余额不足以全部还款，请选择其他资金来源");
        }
        JsonArray rows = Queries.rows(Queries.e("loancontrnum", "借款合同号", Queries.s(l, "loancontrnum"), "1"),
                Queries.e("dkye", "贷款余额", left, "1"), Queries.e("bclx", "本次还利息", interest(l), "1"),
                Queries.e("sjhm", "预留手机号", r.member.get("tel").getAsString(), "2"));
        if (full) {
            rows.add(Queries.e("hkze", "还款总金额", left.add(interest(l)), "1"));
        } else {
            rows.add(Queries.e("zdxe", "最低限额", MIN_PART.min(left), "1"));
        }
        if (!"3".equals(r.field("zjly"))) {
            rows.add(Queries.e("kyye", "公积金可用余额", fund, "1"));
        }
        return AccountServices.result(rows);
    }

    /** 91317: books the repayment once 91302 passed: the fund pays its part, the loan drops. */
    static JsonObject submit(Gateway.Request r) {
        JsonObject a = own(r);
        JsonObject l = a == null ? null : loan(a, r.field("dkzh"));
        JsonObject no = refused(r, a, l);
        if (no != null) {
            return no;
        }
        if (!Legacy.CHECKED.remove(a.get("certinum").getAsString())) {
            return Gateway.reply("100011", "请先校验短信验证码");
        }
        BigDecimal left = Queries.balance(l);
        BigDecimal interest = interest(l);
        String zjly = r.field("zjly");
        BigDecimal principal = "2".equals(r.field("tqhktype")) ? left : AccountServices.money(String.valueOf(r.field("ahdrepayamt")));
        if (principal == null || principal.compareTo(MIN_PART.min(left)) < 0 || principal.compareTo(left) > 0) {
            return Gateway.reply("300012", "提前还本金应在" + MIN_PART.min(left) + "元至" + left + "元之间");
        }
        BigDecimal total = principal.add(interest);
        BigDecimal fund = "1".equals(zjly) ? total : "3".equals(zjly) ? BigDecimal.ZERO
                : AccountServices.money(String.valueOf(r.field("gjjhkje")));
        if (fund == null || fund.signum() < 0 || fund.compareTo(total) > 0
                || fund.compareTo(AccountServices.money(Queries.s(a, "balance"))) > 0) {
            return Gateway.reply("300013", "公积金还款额超出公积金可用余额或还款总金额");
        }
        if (!"1".equals(zjly) && !String.valueOf(r.field("hkkh")).matches("\\d{16,19}")) {
            return Gateway.reply("300014", "还款卡号不正确");
        }
        if (fund.signum() > 0) {
            AccountServices.withdraw(a, fund, "提前还款");
        }
        BigDecimal prepaid = AccountServices.money(l.has("prepaid") ? Queries.s(l, "prepaid") : "0").add(principal);
        l.addProperty("prepaid", prepaid.toPlainString());
        l.addProperty("ahdrepayamt", total.toPlainString());
        l.addProperty("ahdrepaydate", LocalDate.now().toString());
        if (principal.compareTo(left) == 0) {
            l.addProperty("state", "结清");
        }
        JsonObject o = AccountServices.result(Queries.rows(Queries.e("bj", "提前还本金", principal, null),
                Queries.e("lx", "本次还利息", interest, null), Queries.e("gjj", "公积金还款额", fund, null),
                Queries.e("yhk", "银行卡还款额", total.subtract(fund), null), Queries.e("ze", "还款总金额", total, null),
                Queries.e("dkye", "贷款余额", Queries.balance(l), null)));
        o.addProperty("msg", "提前还款成功");
        return o;
    }
}
