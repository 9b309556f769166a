package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account and loan queries of the gateway stand-in, answered from accounts.json: the
 * fund account, its records, and each loan's schedule computed from its amount, term, rate,
 * begdate and repaymode (periods due up to today count as repaid).
 */
final class Queries {
    static void register() {
        Gateway.route("A2001", Queries::gjjxx);
        Gateway.route("A2002", Queries::zhmx);
        Gateway.route("A2009", Queries::contracts);
        Gateway.route("A2003", Queries::dkxx);
        Gateway.route("A2004", Queries::hkmx);
        Gateway.route("A2005", Queries::dkjd);
        Gateway.route("00702", Queries::hkjh);
        Gateway.route("00601", Queries::loanInfo);
        Gateway.route("00701", Queries::loanMx);
        Gateway.route("91305", Queries::loanJd);
        Gateway.route("A2045", Queries::czm);
        Gateway.route("A2044", Queries::jxdz);
        Gateway.route("A2046", Queries::grls);
        Gateway.route("A2047", Queries::hkls);
        Gateway.file("/print/", Queries::printed);
        Gateway.route("A2039", Queries::password);
    }

    // ---- data ----

    static JsonObject account(String field, String value) {
        return value == null ? null : Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), field, value);
    }

    /** The loan of that contract number among the account's loans (any account when acc is null). */
    static JsonObject loan(JsonObject acc, String contract) {
        for (JsonElement a : Gateway.store.data("accounts.json").getAsJsonArray()) {
            if (acc != null && a != acc) {
                continue;
            }
            JsonObject l = Store.find(a.getAsJsonObject().getAsJsonArray("loans"), "loancontrnum", contract == null ? "" : contract);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    static JsonObject own(Gateway.Request r) {
        return r.member == null ? null : account("certinum", r.member.get("certinum").getAsString());
    }

    /** One period of a loan's schedule. */
    static final class Period {
        int no;
        LocalDate date;
        BigDecimal principal;
        BigDecimal interest;
        BigDecimal balance;

        BigDecimal total() {
            return principal.add(interest);
        }
    }

    static List<Period> schedule(JsonObject loan) {
        BigDecimal amt = new BigDecimal(s(loan, "loanamt"));
        int n = Integer.parseInt(s(loan, "loanterm"));
        double r = Double.parseDouble(s(loan, "rate")) / 1200;
        boolean equalPrincipal = s(loan, "repaymode").contains("本金");
        BigDecimal pay = money(amt.doubleValue() * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1));
        LocalDate beg = LocalDate.parse(s(loan, "begdate"));
        List<Period> list = new ArrayList<>();
        BigDecimal bal = amt;
        // a loan paid off early in full (结清) has no periods after the day it was paid off
        LocalDate settled = settled(loan) && loan.has("ahdrepaydate") ? LocalDate.parse(s(loan, "ahdrepaydate")) : null;
        for (int k = 1; k <= n && (settled == null || !beg.plusMonths(k).isAfter(settled)); k++) {
            Period p = new Period();
            p.no = k;
            p.date = beg.plusMonths(k);
            p.interest = money(bal.doubleValue() * r);
            p.principal = k == n ? bal : equalPrincipal ? money(amt.doubleValue() / n) : pay.subtract(p.interest);
            bal = bal.subtract(p.principal);
            p.balance = bal;
            list.add(p);
        }
        return list;
    }

    static List<Period> repaid(JsonObject loan) {
        List<Period> out = new ArrayList<>();
        for (Period p : schedule(loan)) {
            if (!p.date.isAfter(LocalDate.now())) {
                out.add(p);
            }
        }
        return out;
    }

    static boolean settled(JsonObject loan) {
        return "结清".equals(s(loan, "state"));
    }

    static BigDecimal balance(JsonObject loan) {
        if (settled(loan)) {
            return BigDecimal.ZERO.setScale(2);
        }
        List<Period> paid = repaid(loan);
        BigDecimal left = paid.isEmpty() ? new BigDecimal(s(loan, "loanamt")) : paid.get(paid.size() - 1).balance;
        // less the principal repaid early (Tqhk 91317)
        return loan.has("prepaid") ? left.subtract(new BigDecimal(s(loan, "prepaid"))).max(BigDecimal.ZERO.setScale(2)) : left;
    }

    static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    static boolean within(String date, String beg, String end) {
        return (beg == null || beg.isEmpty() || date.compareTo(beg) >= 0) && (end == null || end.isEmpty() || date.compareTo(end) <= 0);
    }

    /** {name,title,info[,format]} */
    static JsonObject e(String name, String title, Object info, String format) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("info", String.valueOf(info));
        if (format != null) {
            o.addProperty("format", format);
        }
        return o;
    }

    static JsonArray rows(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static <T> List<T> page(List<T> all, int pagenum, int rows) {
        int from = Math.max(0, pagenum * rows);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + rows));
    }

    static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    // ---- routes ----

    /** A2001: ybmapMessage {certinum: aes}. result1 balance; result2..4 account, unit, deposit rows. */
    static JsonObject gjjxx(Gateway.Request r) {
        JsonObject acc = account("certinum", r.ybmPlain("certinum"));
        if (acc == null || acc != own(r)) {
            return Gateway.reply("200001", "未查询到公积金账户信息");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result1", rows(e("bal", "账户余额", s(acc, "balance"), "1")));
        o.add("result2", rows(e("accname", "姓名", s(acc, "accname"), "2"), e("accnum", "个人账号", s(acc, "accnum"), "2"),
                e("certinum", "证件号码", s(acc, "certinum"), "2"), e("state", "账户状态", s(acc, "state"), "2"),
                e("opendate", "开户日期", s(acc, "opendate"), "2")));
        o.add("result3", rows(e("unitaccnum", "单位账号", s(acc, "unitaccnum"), "3"), e("unitaccname", "单位名称", s(acc, "unitaccname"), "3")));
        o.add("result4", rows(e("basenumber", "缴存基数", s(acc, "basenumber"), "4"), e("unitprop", "单位缴存比例", s(acc, "unitprop"), "4"),
                e("indiprop", "个人缴存比例", s(acc, "indiprop"), "4"), e("monthpay", "月缴存额", s(acc, "monthpay"), "4"),
                e("lastpaymonth", "缴至年月", s(acc, "lastpaymonth"), "4")));
        return o;
    }

    /** A2002: {cxlx:"03", cxlxz: aes(accnum), pagenum (from 1), pagerows, startdate, enddate}. */
    static JsonObject zhmx(Gateway.Request r) {
        JsonObject q = r.ybm();
        JsonObject acc = account("accnum", r.ybmPlain("cxlxz"));
        if (acc == null || acc != own(r)) {
            return Gateway.reply("200001", "未查询到公积金账户信息");
        }
        List<JsonArray> all = new ArrayList<>();
        for (JsonElement e : acc.getAsJsonArray("records")) {
            JsonObject rec = e.getAsJsonObject();
            String date = s(rec, "date");
            if (within(date, s(q, "startdate"), s(q, "enddate"))) {
                all.add(rows(e("ZhaiYao", "摘要", s(rec, "type"), null), e("JZRQ", "记账日期", date, null),
                        e("FSE", "发生额", s(rec, "amount"), null), e("GRZHYE", "账户余额", s(rec, "balance"), null),
                        e("JBJG", "经办机构", "营口市住房公积金管理中心", null), e("FSLXE", "发生利息额", "0.00", null),
                        e("BEIZHU", "备注", s(rec, "type"), null), e("JZNY", "记账年月", date.substring(0, 7), null)));
            }
        }
        List<JsonArray> page = page(all, num(s(q, "pagenum"), 1) - 1, num(s(q, "pagerows"), 10));
        if (page.isEmpty() && num(s(q, "pagenum"), 1) <= 1) {
            return Gateway.reply("200002", "所选时间段内无账户明细");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        JsonArray res = new JsonArray();
        page.forEach(res::add);
        o.add("result", res);
        return o;
    }

    /** A2009: {certinum: aes}. result [[{info: contract}]…], one row a loan. */
    static JsonObject contracts(Gateway.Request r) {
        JsonObject acc = account("certinum", r.ybmPlain("certinum"));
        if (acc == null || acc != own(r) || acc.getAsJsonArray("loans").size() == 0) {
            return Gateway.reply("300001", "未查询到您的借款合同");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        JsonArray res = new JsonArray();
        for (JsonElement l : acc.getAsJsonArray("loans")) {
            res.add(rows(e("loancontrnum", "借款合同号", s(l.getAsJsonObject(), "loancontrnum"), null)));
        }
        o.add("result", res);
        return o;
    }

    /** A2003: {cxlx:"06", cxlxz: aes(contract)}. result1 (balance, also on errors), result2..5. */
    static JsonObject dkxx(Gateway.Request r) {
        JsonObject l = loan(own(r), r.ybmPlain("cxlxz"));
        if (l == null) {
            JsonObject o = Gateway.reply("300002", "未查询到该借款合同的贷款信息");
            o.add("result1", rows(e("dkye", "贷款余额", "0.00", "1")));
            return o;
        }
        List<Period> sch = schedule(l);
        int paid = repaid(l).size();
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result1", rows(e("dkye", "贷款余额", balance(l), "1")));
        o.add("result2", rows(e("loancontrnum", "借款合同号", s(l, "loancontrnum"), "2"), e("loanamt", "贷款金额", s(l, "loanamt"), "2"),
                e("loanterm", "贷款期限(月)", s(l, "loanterm"), "2"), e("rate", "贷款利率(%)", s(l, "rate"), "2"),
                e("repaymode", "还款方式", s(l, "repaymode"), "2")));
        o.add("result3", rows(e("begdate", "放款日期", s(l, "begdate"), "3"), e("enddate", "到期日期", sch.get(sch.size() - 1).date, "3"),
                e("paid", "已还期数", paid, "3"), e("rest", "剩余期数", sch.size() - paid, "3"),
                e("monthpay", "月还款额", paid < sch.size() ? sch.get(paid).total() : "0.00", "3")));
        o.add("result4", rows(e("house", "房屋坐落", s(l, "house"), "4")));
        o.add("result5", rows(e("bank", "还款银行", s(l, "bank"), "5"), e("cardno", "还款卡号", s(l, "cardno"), "5"),
                e("state", "贷款状态", s(l, "state"), "5")));
        return o;
    }

    /** A2004: {cxlx:"06", cxlxz: aes(contract), pagenum (from 1), pagerows, startdate, enddate}. */
    static JsonObject hkmx(Gateway.Request r) {
        JsonObject q = r.ybm();
        JsonObject l = loan(own(r), r.ybmPlain("cxlxz"));
        if (l == null) {
            return Gateway.reply("300002", "未查询到该借款合同的贷款信息");
        }
        List<JsonArray> all = new ArrayList<>();
        for (Period p : repaid(l)) {
            if (within(p.date.toString(), s(q, "startdate"), s(q, "enddate"))) {
                all.add(rows(e("hkze", "还款总额", p.total(), null), e("jkhtbh", "借款合同号", s(l, "loancontrnum"), null),
                        e("hkrq", "还款日期", p.date, null), e("hklx", "还款类型", "正常还款", null),
                        e("bjhj", "本金合计", p.principal, null), e("lxhj", "利息合计", p.interest, null),
                        e("fxhj", "罚息合计", "0.00", null), e("bjye", "本金余额", p.balance, null)));
            }
        }
        List<JsonArray> page = page(all, num(s(q, "pagenum"), 1) - 1, num(s(q, "pagerows"), 10));
        if (page.isEmpty() && num(s(q, "pagenum"), 1) <= 1) {
            return Gateway.reply("300003", "所选时间段内无还款记录");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        JsonArray res = new JsonArray();
        page.forEach(res::add);
        o.add("result", res);
        return o;
    }

    /** The stages of a loan's approval up to its apprflag (1 受理 … 6 放款), dated before begdate. */
    static final String[] STAGES = {"受理", "初审", "复审", "审批", "签订合同", "放款"};
    static final int[] STAGE_DAYS = {-30, -25, -20, -15, -10, 0};

    /** A2005: {jkhtbh: aes(contract)}. authnum = the current stage; result = the last 3 stages. */
    static JsonObject dkjd(Gateway.Request r) {
        JsonObject l = loan(own(r), r.ybmPlain("jkhtbh"));
        if (l == null) {
            return Gateway.reply("300002", "未查询到该借款合同的办理进度");
        }
        int flag = num(s(l, "apprflag"), 1);
        LocalDate beg = LocalDate.parse(s(l, "begdate"));
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.addProperty("authnum", flag >= STAGES.length ? "已放款" : STAGES[flag - 1] + "中");
        JsonArray res = new JsonArray();
        for (int i = Math.max(0, flag - 3); i < flag; i++) {
            res.add(rows(e("jdmc", "办理环节", STAGES[i], null), e("blrq", "办理日期", beg.plusDays(STAGE_DAYS[i]), null),
                    e("blr", "经办人", "营口市住房公积金管理中心", null), e("blzt", "办理结果", "已完成", null)));
        }
        o.add("result", res);
        return o;
    }

    /** gateway00702: form begdate, enddate, loancontrcode (aes). The plan's periods in the range. */
    static JsonObject hkjh(Gateway.Request r) {
        JsonObject l = loan(null, Gateway.decrypt(r.field("loancontrcode")));
        if (l == null) {
            return Gateway.reply("300002", "未查询到您的贷款信息");
        }
        JsonArray res = new JsonArray();
        for (Period p : schedule(l)) {
            if (p.date.isAfter(LocalDate.now()) && within(p.date.toString(), r.field("begdate"), r.field("enddate"))) {
                res.add(rows(e("qs", "期数", p.no, null), e("begdate", "应还日期", p.date, null),
                        e("whje", "应还本金", p.principal, null), e("yhje", "应还利息", p.interest, null),
                        e("planprin", "应还款额", p.total(), null), e("planint", "应还款额", p.total(), null)));
            }
        }
        if (res.size() == 0) {
            return Gateway.reply("300004", "所选时间段内无还款计划");
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", res);
        return o;
    }

    /** gateway00601: form zjhm, grzh (plain), loancontrcode (aes). result rows by format 1..5. */
    static JsonObject loanInfo(Gateway.Request r) {
        JsonObject acc = account("certinum", r.field("zjhm"));
        JsonObject l = acc == null ? null : loan(acc, Gateway.decrypt(r.field("loancontrcode")));
        if (l == null || !s(acc, "accnum").equals(r.field("grzh"))) {
            return Gateway.reply("300002", "未查询到您的贷款信息");
        }
        List<Period> sch = schedule(l);
        int paid = repaid(l).size();
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", rows(e("loancontrnum", "借款合同号", s(l, "loancontrnum"), "1"), e("jkrxm", "借款人姓名", s(acc, "accname"), "1"),
                e("loanamt", "贷款金额", s(l, "loanamt"), "1"), e("loanterm", "贷款期限(月)", s(l, "loanterm"), "1"),
                e("state", "贷款状态", s(l, "state"), "2"), e("dkye", "贷款余额", balance(l), "2"),
                e("rate", "贷款利率(%)", s(l, "rate"), "3"), e("repaymode", "还款方式", s(l, "repaymode"), "3"),
                e("begdate", "放款日期", s(l, "begdate"), "4"), e("enddate", "到期日期", sch.get(sch.size() - 1).date, "4"),
                e("paid", "已还期数", paid, "4"), e("hkzh", "还款账号", s(l, "cardno"), "5"), e("bank", "还款银行", s(l, "bank"), "5")));
        o.add("result2", rows(e("jkrxm", "借款人姓名", s(acc, "accname"), null), e("jkrzjh", "借款人证件号", s(acc, "certinum"), null),
                e("dkye", "贷款余额", balance(l), null)));
        return o;
    }

    /** gateway00701: form zjhm, begdate, enddate, pagenum (from 0), pagerows, loancontrcode (aes). */
    static JsonObject loanMx(Gateway.Request r) {
        JsonObject acc = account("certinum", r.field("zjhm"));
        JsonObject l = acc == null ? null : loan(acc, Gateway.decrypt(r.field("loancontrcode")));
        if (l == null) {
            return Gateway.reply("300002", "未查询到您的贷款信息");
        }
        List<JsonArray> all = new ArrayList<>();
        for (Period p : repaid(l)) {
            if (within(p.date.toString(), r.field("begdate"), r.field("enddate"))) {
                all.add(rows(e("ywlx", "业务类型", "正常还款", null), e("ywrq", "还款日期", p.date, null),
                        e("gjjzcje", "归还本金", p.principal, null), e("gjjsrje", "归还利息", p.interest, null),
                        e("gjjye", "贷款余额", p.balance, null), e("btzcje", "罚息", "0.00", null),
                        e("btsrje", "还款总额", p.total(), null), e("btye", "期次", p.no, null)));
            }
        }
        List<JsonArray> page = page(all, num(r.field("pagenum"), 0), num(r.field("pagerows"), 10));
        JsonObject o = Gateway.reply("000000", "查询成功");
        JsonArray res = new JsonArray();
        page.forEach(res::add);
        o.add("result", res);
        return o;
    }

    /** gateway91305: form accnum, accname, jkrzjh (plain), loancontrcode (aes). Stages and the account. */
    static JsonObject loanJd(Gateway.Request r) {
        JsonObject acc = account("certinum", r.field("jkrzjh"));
        JsonObject l = acc == null ? null : loan(acc, Gateway.decrypt(r.field("loancontrcode")));
        if (l == null || !s(acc, "accnum").equals(r.field("accnum"))) {
            return Gateway.reply("300002", "未查询到您的贷款申请");
        }
        LocalDate beg = LocalDate.parse(s(l, "begdate"));
        int flag = num(s(l, "apprflag"), 1);
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.addProperty("apprflagID", String.valueOf(flag));
        JsonArray res = new JsonArray();
        for (int i = 0; i < STAGES.length; i++) {
            res.add(rows(e("apprflag", "环节", i + 1, null), e("jdmc", "办理环节", STAGES[i], null),
                    e("blrq", "办理日期", i < flag ? beg.plusDays(STAGE_DAYS[i]).toString() : "", null)));
        }
        o.add("result", res);
        o.add("account", rows(e("accname", "借款人", s(acc, "accname"), null), e("loancontrnum", "借款合同号", s(l, "loancontrnum"), null),
                e("loanamt", "贷款金额", s(l, "loanamt"), null), e("house", "房屋坐落", s(l, "house"), null)));
        return o;
    }

    // ---- printouts (PDF made from the data, fetched once from its filepath) ----

    static final Map<String, byte[]> PRINTS = new ConcurrentHashMap<>();

    static JsonObject print(List<String> lines) {
        String id = UUID.randomUUID().toString().replace("-", "");
        PRINTS.put(id, pdf(lines));
        JsonObject o = Gateway.reply("000000", "生成成功");
        o.addProperty("filepath", "https://gjjwx.yingkou.gov.cn/print/" + id + ".pdf");
        return o;
    }

    /** GET /print/{id}.pdf */
    static JsonObject printed(Gateway.Request r) {
        byte[] body = PRINTS.get(r.path.substring("/print/".length()).replace(".pdf", ""));
        return body == null ? Gateway.reply("404", "文件不存在") : Settings.raw("application/pdf", body);
    }

    /** A one-page A4 PDF of text lines in the standard Chinese font STSong-Light (UCS-2 hex strings). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 20 TL\n");
        for (String line : lines) {
            text.append('<');
            for (char c : line.toCharArray()) {
                text.append(String.format("%04X", (int) c));
            }
            text.append("> Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            pdf.append(String.format("%010d 00000 n \n", o));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    static List<String> header(String title, JsonObject acc) {
        List<String> l = new ArrayList<>();
        l.add(title);
        l.add("姓名：" + s(acc, "accname") + "    个人账号：" + s(acc, "accnum"));
        l.add("单位：" + s(acc, "unitaccname") + "（" + s(acc, "unitaccnum") + "）");
        return l;
    }

    /** The account of the plain accnum in ybmapMessage, if it is the signed-in member's. */
    static JsonObject printAccount(Gateway.Request r) {
        JsonObject acc = account("accnum", s(r.ybm(), "accnum"));
        return acc != null && acc == own(r) ? acc : null;
    }

    /** A2045: {accnum, accname, unitaccnum, unitaccname} plain. The deposit certificate. */
    static JsonObject czm(Gateway.Request r) {
        JsonObject acc = printAccount(r);
        if (acc == null || !s(acc, "accname").equals(s(r.ybm(), "accname"))) {
            return Gateway.reply("200003", "账户信息不符，无法出具缴存证明");
        }
        List<String> l = header("职工住房公积金缴存证明", acc);
        l.add("证件号码：" + s(acc, "certinum") + "    开户日期：" + s(acc, "opendate"));
        l.add("账户状态：" + s(acc, "state") + "    缴存基数：" + s(acc, "basenumber"));
        l.add("单位比例：" + s(acc, "unitprop") + "    个人比例：" + s(acc, "indiprop") + "    月缴存额：" + s(acc, "monthpay"));
        l.add("缴至年月：" + s(acc, "lastpaymonth") + "    账户余额：" + s(acc, "balance"));
        l.add("营口市住房公积金管理中心    " + LocalDate.now());
        return print(l);
    }

    /** A2044: {accnum, year}. The interest records (结息) of the year. */
    static JsonObject jxdz(Gateway.Request r) {
        JsonObject acc = printAccount(r);
        if (acc == null) {
            return Gateway.reply("200001", "未查询到公积金账户信息");
        }
        String year = s(r.ybm(), "year");
        List<String> l = header("个人结息对账单（" + year + "年度）", acc);
        for (JsonElement e : acc.getAsJsonArray("records")) {
            JsonObject rec = e.getAsJsonObject();
            if (s(rec, "date").startsWith(year + "-") && s(rec, "type").contains("结息")) {
                l.add(s(rec, "date") + "  " + s(rec, "type") + "  " + s(rec, "amount") + "  余额 " + s(rec, "balance"));
            }
        }
        return l.size() == 3 ? Gateway.reply("200004", year + "年度无结息记录") : print(l);
    }

    /** A2046: {accnum, type: years back, "1"/"2"}. The account's records of that period. */
    static JsonObject grls(Gateway.Request r) {
        JsonObject acc = printAccount(r);
        if (acc == null) {
            return Gateway.reply("200001", "未查询到公积金账户信息");
        }
        String from = LocalDate.now().minusYears(num(s(r.ybm(), "type"), 1)).toString();
        List<String> l = header("个人流水（" + from + " 至 " + LocalDate.now() + "）", acc);
        for (JsonElement e : acc.getAsJsonArray("records")) {
            JsonObject rec = e.getAsJsonObject();
            if (within(s(rec, "date"), from, LocalDate.now().toString())) {
                l.add(s(rec, "date") + "  " + s(rec, "type") + "  " + s(rec, "amount") + "  余额 " + s(rec, "balance"));
            }
        }
        return l.size() == 3 ? Gateway.reply("200005", "所选期间无账户流水") : print(l);
    }

    /** A2047: {accnum, type: years back, loancontrnum} plain. The loan's repayments of that period. */
    static JsonObject hkls(Gateway.Request r) {
        JsonObject acc = printAccount(r);
        JsonObject l = acc == null ? null : loan(acc, s(r.ybm(), "loancontrnum"));
        if (l == null) {
            return Gateway.reply("300002", "未查询到该借款合同的贷款信息");
        }
        String from = LocalDate.now().minusYears(num(s(r.ybm(), "type"), 1)).toString();
        List<String> lines = header("个人还款流水（" + s(l, "loancontrnum") + "，" + from + " 至 " + LocalDate.now() + "）", acc);
        for (Period p : repaid(l)) {
            if (p.date.toString().compareTo(from) >= 0) {
                lines.add(p.date + "  第" + p.no + "期  本金 " + p.principal + "  利息 " + p.interest + "  余额 " + p.balance);
            }
        }
        return lines.size() == 3 ? Gateway.reply("300003", "所选期间无还款记录") : print(lines);
    }

    // ---- the fund password after a face check ----

    /** A2039: {accnum: aes}: the signed-in member's fund password (Base64), once per passed face check. */
    static JsonObject password(Gateway.Request r) {
        JsonObject acc = account("accnum", r.ybmPlain("accnum"));
        if (acc == null || acc != own(r)) {
            return Gateway.reply("200001", "未查询到公积金账户信息");
        }
        if (!r.member.has("faceChecked") || !r.member.remove("faceChecked").getAsBoolean()) {
            return Gateway.reply("100004", "请先完成人脸认证");
        }
        String pwd = java.util.Base64.getEncoder().encodeToString(s(r.member, "password").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", rows(e("accname", "姓名", s(acc, "accname"), null), e("accnum", "个人账号", s(acc, "accnum"), null),
                e("pwd", "公积金密码", pwd, null)));
        return o;
    }
}
