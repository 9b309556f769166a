package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;

/**
 * Account-service, withdrawal and bank-card services of the gateway stand-in: SMS codes,
 * the personal details and their changes, the SMS-service signing, the transfer to another unit,
 * the card binding and the withdrawals. Data: accounts.json (per certinum) and members.json.
 */
final class AccountServices {

    static void register() {
        Gateway.route("A1012", AccountServices::details);
        Gateway.route("A1013", AccountServices::changeDetail);
        Gateway.route("A4001", AccountServices::smsService);
        Gateway.route("A4002", AccountServices::signSmsService);
        Gateway.route("A4003", AccountServices::unit);
        Gateway.route("A4004", AccountServices::transfer);
        Gateway.route("A2020", AccountServices::accountAndCard);
        Gateway.route("A2019", AccountServices::bindCard);
        Gateway.route("A2024", AccountServices::retirementAmount);
        Gateway.route("A2029", AccountServices::retirementWithdrawal);
        Gateway.route("A2031", AccountServices::paidOffLoan);
        Gateway.route("A2030", AccountServices::loanWithdrawal);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** A ybmapMessage value, decrypted where it is encrypted with the app's key, else as sent. */
    static String value(Gateway.Request r, String name) {
        JsonElement e = r.ybm().get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String plain = Gateway.decrypt(e.getAsString());
        return plain != null ? plain : e.getAsString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The fund account of the signed-in member. */
    static JsonObject account(Gateway.Request r) {
        return Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "certinum",
                r.member.get("certinum").getAsString());
    }

    /** @return whether the code is the one last issued to the phone; a code is good once */
    static boolean checkCode(String phone, String code) {
        return Accounts.codeOk(phone, code);
    }

    /** The fund password (aes of Base64) is the member's sign-in password. */
    static boolean checkPassword(Gateway.Request r, String field) {
        String pwd = value(r, field);
        try {
            return pwd != null && r.member.get("password").getAsString()
                    .equals(new String(Base64.getMimeDecoder().decode(pwd), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static JsonObject row(String name, String title, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("info", info);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    // ---- routes -----------------------------------------------------------------------------

    /** A1012: the member's details that can be changed, as rows name/title/info. */
    static JsonObject details(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        JsonArray rows = new JsonArray();
        rows.add(row("accname", "姓名", str(a, "accname")));
        rows.add(row("certinum", "证件号码", str(a, "certinum")));
        rows.add(row("accnum", "个人账号", str(a, "accnum")));
        rows.add(row("unitaccname", "单位名称", str(a, "unitaccname")));
        rows.add(row("sjhm", "手机号码", str(r.member, "tel")));
        rows.add(row("jtzz", "家庭住址", str(a, "address")));
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", rows);
        return o;
    }

    /**
     * A1013: type "1" changes the phone to newrecord (the code went to the new phone, relphone),
     * type "2" the home address (the code went to relphone); both need the fund password.
     */
    static JsonObject changeDetail(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        if (!checkPassword(r, "pwd")) {
            return Gateway.reply("100021", "公积金密码错误");
        }
        String relphone = value(r, "relphone");
        if (!checkCode(relphone, value(r, "mescode"))) {
            return Gateway.reply("100011", "短信验证码错误或已失效");
        }
        String type = value(r, "type");
        String newrecord = value(r, "newrecord");
        if (blank(newrecord)) {
            return Gateway.reply("100022", "变更内容不能为空");
        }
        if ("1".equals(type)) {
            if (!newrecord.equals(relphone)) {
                return Gateway.reply("100023", "新手机号码与接收验证码的号码不一致");
            }
            r.member.addProperty("tel", newrecord);
        } else if ("2".equals(type)) {
            a.addProperty("address", newrecord);
        } else {
            return Gateway.reply("100024", "变更类型不正确");
        }
        return Gateway.reply("000000", "变更成功");
    }

    /** A4001: the SMS-service signing of the account: state1 "1" signed, with its relphone. */
    static JsonObject smsService(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        boolean signed = "1".equals(str(a, "smssign"));
        o.addProperty("state1", signed ? "1" : "0");
        o.addProperty("relphone", signed ? str(a, "smsphone") : str(r.member, "tel"));
        return o;
    }

    /** A4002: smtranstype "1" signs the SMS service for relphone, "2" cancels it; a code is needed. */
    static JsonObject signSmsService(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        String phone = value(r, "relphone");
        String type = value(r, "smtranstype");
        boolean signed = "1".equals(str(a, "smssign"));
        if ("1".equals(type) && signed) {
            return Gateway.reply("100030", "该账户已签约短信服务");
        }
        if ("2".equals(type) && (!signed || !str(a, "smsphone").equals(phone))) {
            return Gateway.reply("100031", "该手机号码未签约短信服务");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return Gateway.reply("100032", "业务类型不正确");
        }
        if (!checkCode(phone, value(r, "mescode"))) {
            return Gateway.reply("100011", "短信验证码错误或已失效");
        }
        a.addProperty("smssign", "1".equals(type) ? "1" : "0");
        a.addProperty("smsphone", "1".equals(type) ? phone : "");
        return Gateway.reply("000000", "办理成功");
    }

    static JsonObject frow(String name, String title, String info, String format) {
        JsonObject o = row(name, title, info);
        o.addProperty("format", format);
        return o;
    }

    static JsonObject result(JsonArray rows) {
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", rows);
        return o;
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The card the account's withdrawals are paid to, or null. */
    static JsonObject boundCard(JsonObject a) {
        return Store.find(a.getAsJsonArray("cards"), "bound", "1");
    }

    /** Takes the amount from the account's balance and books it. */
    static void withdraw(JsonObject a, BigDecimal amount, String type) {
        BigDecimal left = money(str(a, "balance")).subtract(amount);
        a.addProperty("balance", left.toPlainString());
        JsonObject rec = new JsonObject();
        rec.addProperty("date", LocalDate.now().toString());
        rec.addProperty("type", type);
        rec.addProperty("amount", amount.negate().toPlainString());
        rec.addProperty("balance", left.toPlainString());
        a.getAsJsonArray("records").add(rec);
    }

    /** The checks every withdrawal and card request shares: own account, fund password, SMS code. */
    static JsonObject refused(Gateway.Request r, JsonObject a, String phone, String code) {
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        if (r.ybm().has("pwd") && !checkPassword(r, "pwd")) {
            return Gateway.reply("100021", "公积金密码错误");
        }
        if (!checkCode(phone, code)) {
            return Gateway.reply("100011", "短信验证码错误或已失效");
        }
        return null;
    }

    /** A4003: form field unitaccnum (plain) → the unit's name, from the units of accounts.json. */
    static JsonObject unit(Gateway.Request r) {
        String num = r.field("unitaccnum");
        JsonObject a = Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "unitaccnum", num == null ? "" : num.trim());
        if (a == null) {
            return Gateway.reply("100040", "单位账号不存在");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("unitaccname", a.get("unitaccname"));
        return o;
    }

    /** A4004: the account moves from its unit (tsounitaccnum) to tsiunitaccnum, balance and all. */
    static JsonObject transfer(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        String to = value(r, "tsiunitaccnum");
        JsonObject unit = Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "unitaccnum", to == null ? "" : to);
        if (unit == null || !str(unit, "unitaccname").equals(value(r, "tsiunitaccname"))) {
            return Gateway.reply("100040", "转入单位账号不存在");
        }
        if (!str(a, "unitaccnum").equals(value(r, "tsounitaccnum"))) {
            return Gateway.reply("100041", "转出单位与账户所在单位不一致");
        }
        if (to.equals(str(a, "unitaccnum"))) {
            return Gateway.reply("100042", "转入单位不能是当前单位");
        }
        a.addProperty("unitaccnum", to);
        a.add("unitaccname", unit.get("unitaccname"));
        r.member.addProperty("unitaccnum", to);
        r.member.add("unitaccname", unit.get("unitaccname"));
        return Gateway.reply("000000", "办理成功");
    }

    /**
     * A2020: the account (format "1"; indiaccstate "1" when sealed, else "0") and its bound card
     * (format "9": balance, bank, card; bankcode and accbankcode for the forms).
     */
    static JsonObject accountAndCard(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        JsonObject card = boundCard(a);
        JsonArray rows = new JsonArray();
        rows.add(frow("accname", "姓名", str(a, "accname"), "1"));
        rows.add(frow("accnum", "个人账号", str(a, "accnum"), "1"));
        rows.add(frow("certinum", "证件号码", str(a, "certinum"), "1"));
        rows.add(frow("unitaccname", "单位名称", str(a, "unitaccname"), "1"));
        rows.add(frow("state", "账户状态", str(a, "state"), "1"));
        rows.add(frow("indiaccstate", "封存状态", "封存".equals(str(a, "state")) ? "1" : "0", "1"));
        rows.add(frow("bal", "账户余额", str(a, "balance"), "9"));
        rows.add(frow("bankname", "开户银行", card == null ? "" : str(card, "bank"), "9"));
        rows.add(frow("bankaccnum", "银行账号", card == null ? "" : str(card, "cardno"), "9"));
        rows.add(frow("bankcode", "银行代码", card == null ? "" : str(card, "bankcode"), "9"));
        rows.add(frow("accbankcode", "银行代码", card == null ? "" : str(card, "bankcode"), "0"));
        return result(rows);
    }

    /**
     * A2019: flag "1" binds card bankaccnum (aes) of bank bankcode, flag "2" unbinds the bound
     * card; the code went to relphone. The member's ctlflag follows ("1" bound).
     */
    static JsonObject bindCard(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "certinum").equals(value(r, "certinum"))) {
            return Gateway.reply("100020", "证件号码与登录账户不一致");
        }
        String flag = value(r, "flag");
        String cardno = value(r, "bankaccnum");
        JsonObject bound = boundCard(a);
        if ("1".equals(flag)) {
            if (bound != null) {
                return Gateway.reply("100050", "已绑定银行卡，请先解绑");
            }
            if (cardno == null || !cardno.matches("\\d{16,19}")) {
                return Gateway.reply("100051", "银行卡号格式不正确");
            }
            if (blank(value(r, "bankcode")) || !str(a, "accname").equals(value(r, "accname"))) {
                return Gateway.reply("100052", "开户银行或户名不正确");
            }
        } else if (!"2".equals(flag) || bound == null || !str(bound, "cardno").equals(cardno)) {
            return Gateway.reply("100053", "未绑定该银行卡");
        }
        if (!checkCode(value(r, "relphone"), value(r, "mescode"))) {
            return Gateway.reply("100011", "短信验证码错误或已失效");
        }
        if ("1".equals(flag)) {
            String code = value(r, "bankcode");
            JsonObject card = new JsonObject();
            JsonObject same = null;
            for (JsonElement e : Gateway.store.data("accounts.json").getAsJsonArray()) {
                JsonObject c = Store.find(e.getAsJsonObject().getAsJsonArray("cards"), "bankcode", code);
                same = same != null ? same : c;
            }
            card.addProperty("bank", same == null ? code : str(same, "bank"));
            card.addProperty("bankcode", code);
            card.addProperty("cardno", cardno);
            card.addProperty("bound", "1");
            a.getAsJsonArray("cards").add(card);
        } else {
            bound.addProperty("bound", "0");
        }
        r.member.addProperty("ctlflag", "1".equals(flag) ? "1" : "0");
        return Gateway.reply("000000", "1".equals(flag) ? "绑定成功" : "解绑成功");
    }

    /**
     * A2024: what a retirement close withdrawal pays: the balance (drawamt) and the interest
     * accrued since the last 30 June at 1.5% a year (intamt).
     */
    static JsonObject retirementAmount(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        BigDecimal bal = money(str(a, "balance"));
        LocalDate today = LocalDate.now();
        LocalDate june = LocalDate.of(today.getMonthValue() > 6 ? today.getYear() : today.getYear() - 1, 6, 30);
        BigDecimal interest = bal.multiply(new BigDecimal("0.015")).multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(june, today)))
                .divide(new BigDecimal("360"), 2, RoundingMode.HALF_UP);
        JsonArray rows = new JsonArray();
        rows.add(row("drawamt", "提取金额", bal.toPlainString()));
        rows.add(row("intamt", "结息金额", interest.toPlainString()));
        return result(rows);
    }

    /** A2029: a sealed account is paid out whole (money = the balance) and closed. */
    static JsonObject retirementWithdrawal(Gateway.Request r) {
        JsonObject a = account(r);
        JsonObject no = refused(r, a, value(r, "relphone"), value(r, "mescode"));
        if (no != null) {
            return no;
        }
        if (!"封存".equals(str(a, "state"))) {
            return Gateway.reply("100060", "该账户为非封存状态，无法办理退休销户提取");
        }
        BigDecimal amount = money(String.valueOf(Gateway.decrypt(r.field("money"))));
        if (amount == null || amount.compareTo(money(str(a, "balance"))) != 0) {
            return Gateway.reply("100061", "提取金额应为账户余额");
        }
        if (boundCard(a) == null || !str(boundCard(a), "cardno").equals(value(r, "payeebankacc0"))) {
            return Gateway.reply("100062", "收款银行卡不是绑定的银行卡");
        }
        withdraw(a, amount, "退休销户提取");
        a.addProperty("state", "销户");
        return Gateway.reply("000000", "提取成功");
    }

    /** The loan the account paid off early in full, with what of it the fund may still pay back. */
    static JsonObject paidOff(JsonObject a) {
        JsonObject loan = Store.find(a.getAsJsonArray("loans"), "state", "结清");
        return loan != null && loan.has("ahdrepayamt") ? loan : null;
    }

    static BigDecimal maxDraw(JsonObject a, JsonObject loan) {
        BigDecimal left = money(str(loan, "ahdrepayamt")).subtract(money(loan.has("drawnamt") ? str(loan, "drawnamt") : "0"));
        return left.min(money(str(a, "balance")));
    }

    /** A2031: the loan paid off early in full, and the most that may be withdrawn for it (drawamt). */
    static JsonObject paidOffLoan(Gateway.Request r) {
        JsonObject a = account(r);
        if (a == null || !str(a, "accnum").equals(value(r, "accnum"))) {
            return Gateway.reply("100020", "个人账号不存在");
        }
        JsonObject loan = paidOff(a);
        if (loan == null) {
            return Gateway.reply("100070", "未查询到提前结清的公积金贷款");
        }
        JsonArray rows = new JsonArray();
        rows.add(row("loancontrnum", "借款合同号", str(loan, "loancontrnum")));
        rows.add(row("loanamt", "贷款金额", str(loan, "loanamt")));
        rows.add(row("ahdrepayamt", "提前还款金额", str(loan, "ahdrepayamt")));
        rows.add(row("ahdrepaydate", "提前还款日期", str(loan, "ahdrepaydate")));
        rows.add(row("drawamt", "最大可提取金额", maxDraw(a, loan).toPlainString()));
        return result(rows);
    }

    /** A2030: up to drawamt of the paid-off loan (drawreasoncode1) goes to the bound card. */
    static JsonObject loanWithdrawal(Gateway.Request r) {
        JsonObject a = account(r);
        JsonObject no = refused(r, a, value(r, "relphone"), value(r, "mescode"));
        if (no != null) {
            return no;
        }
        JsonObject loan = paidOff(a);
        if (loan == null || !str(loan, "loancontrnum").equals(value(r, "drawreasoncode1"))) {
            return Gateway.reply("100070", "未查询到提前结清的公积金贷款");
        }
        BigDecimal amount = money(String.valueOf(Gateway.decrypt(r.field("money"))));
        if (amount == null || amount.signum() <= 0 || amount.compareTo(maxDraw(a, loan)) > 0) {
            return Gateway.reply("100071", "提取金额不能大于最大可提取额");
        }
        if (boundCard(a) == null || !str(boundCard(a), "cardno").equals(value(r, "payeebankacc0"))) {
            return Gateway.reply("100062", "收款银行卡不是绑定的银行卡");
        }
        withdraw(a, amount, "偿还贷款提取");
        BigDecimal drawn = money(loan.has("drawnamt") ? str(loan, "drawnamt") : "0").add(amount);
        loan.addProperty("drawnamt", drawn.toPlainString());
        return Gateway.reply("000000", "提取成功");
    }
}
