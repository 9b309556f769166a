package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Business and loan-service routes of the gateway stand-in: my businesses (A2037,
 * A2038, kept in data/business.json, where every application of the stand-in is appended through
 * {@link #apply}), the loan services and their material lists.
 */
final class LoanServices {
    private LoanServices() {
    }

    static void register() {
        Gateway.route("A2037", LoanServices::businesses);
        Gateway.route("A2038", LoanServices::cancel);
        Gateway.route("A2010", LoanServices::loanInfo);
        Gateway.route("A2022", LoanServices::materials);
        Gateway.route("A2021", LoanServices::upload);
        Gateway.route("A2011", LoanServices::withhold);
        Gateway.route("A2023", LoanServices::dictionary);
        Gateway.route("A2012", LoanServices::repayMode);
        Gateway.route("A2013", LoanServices::banks);
        Gateway.route("A2014", LoanServices::jointCard);
        Gateway.route("A2015", LoanServices::repayAccount);
        Gateway.route("A2040", LoanServices::trial);
        Gateway.route("A2017", LoanServices::shorten);
        Gateway.route("A2032", LoanServices::earlyInfo);
        Gateway.route("A2034", LoanServices::earlyDraw);
        Gateway.route("A2033", LoanServices::earlyRepay);
    }

    static JsonObject conf() {
        return Gateway.store.data("loanservices.json").getAsJsonObject();
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The member's loan being repaid, its balance and remaining terms worked out once from the contract. */
    static JsonObject loan(Gateway.Request r) {
        for (JsonElement e : account(r).getAsJsonArray("loans")) {
            JsonObject l = e.getAsJsonObject();
            if (!"结清".equals(l.get("state").getAsString())) {
                if (!l.has("loanbal")) {
                    double p = Double.parseDouble(l.get("loanamt").getAsString());
                    int n = Integer.parseInt(l.get("loanterm").getAsString());
                    double m = Double.parseDouble(l.get("rate").getAsString()) / 1200;
                    java.time.LocalDate beg = java.time.LocalDate.parse(l.get("begdate").getAsString());
                    int paid = (int) java.time.temporal.ChronoUnit.MONTHS.between(beg, java.time.LocalDate.now());
                    double bal = p * (Math.pow(1 + m, n) - Math.pow(1 + m, paid)) / (Math.pow(1 + m, n) - 1);
                    l.addProperty("loanbal", money(bal));
                    l.addProperty("remainterms", String.valueOf(n - paid));
                    l.addProperty("shttermcnt", "0");
                    l.addProperty("lastpaydate", beg.plusMonths(paid).toString());
                }
                return l;
            }
        }
        return null;
    }

    /** Monthly payment of the balance over the terms: equal instalments, or the first month of equal principal. */
    static double monthly(JsonObject l, double bal, int terms) {
        double m = Double.parseDouble(l.get("rate").getAsString()) / 1200;
        if ("等额本金".equals(l.get("repaymode").getAsString())) {
            return bal / terms + bal * m;
        }
        return bal * m * Math.pow(1 + m, terms) / (Math.pow(1 + m, terms) - 1);
    }

    static JsonObject row(String name, String title, String info, String format, String f1, String f2, String f3) {
        JsonObject o = row(name, title, info);
        o.addProperty("format", format);
        o.addProperty("format1", f1);
        o.addProperty("format2", f2);
        o.addProperty("format3", f3);
        return o;
    }

    /**
     * A2010: ybm {certinum: aes, flag?}: the loan, as rows whose format (withholding: 1 loan,
     * 2 signing), format1 (repayment mode), format2 (repayment account: 3 the current one) and
     * format3 (shortening: 1 loan, 2 terms) say which screen shows them.
     */
    static JsonObject loanInfo(Gateway.Request r) {
        JsonObject l = loan(r);
        if (l == null) {
            return Gateway.reply("200010", "您没有正常还款的公积金贷款");
        }
        JsonObject acc = account(r);
        String bankcode = bankCode(l.get("bank").getAsString());
        int remain = Integer.parseInt(l.get("remainterms").getAsString());
        JsonArray rows = new JsonArray();
        rows.add(row("loancontrnum", "借款合同号", l.get("loancontrnum").getAsString(), "1", "1", "1", "1"));
        rows.add(row("loaneename", "借款人姓名", acc.get("accname").getAsString(), "1", "1", "1", "1"));
        rows.add(row("loanamt", "贷款金额", l.get("loanamt").getAsString(), "1", "1", "1", "1"));
        rows.add(row("loanterm", "贷款期数", l.get("loanterm").getAsString(), "1", "1", "", "1"));
        rows.add(row("begdate", "放款日期", l.get("begdate").getAsString(), "1", "1", "", "1"));
        rows.add(row("creason", "当前还款方式", l.get("repaymode").getAsString(), "1", "1", "", ""));
        rows.add(row("loanbal", "贷款余额", l.get("loanbal").getAsString(), "1", "1", "1", "2"));
        rows.add(row("remainterms", "剩余期数", String.valueOf(remain), "1", "1", "1", "2"));
        rows.add(row("monthrepay", "月还款额", money(monthly(l, Double.parseDouble(l.get("loanbal").getAsString()), remain)), "1", "1", "", "2"));
        rows.add(row("shttermcnt", "已缩期次数", l.get("shttermcnt").getAsString(), "", "", "", "2"));
        rows.add(row("minseq", "最小缩期次数", "12", "", "", "", ""));
        rows.add(row("basenum", "缩期基数", l.get("loanbal").getAsString(), "", "", "", ""));
        rows.add(row("agentbankname", "经办银行", l.get("bank").getAsString(), "", "", "3", ""));
        rows.add(row("dedbankaccnum", "委托银行账号", l.get("cardno").getAsString(), "", "", "3", ""));
        rows.add(row("agentbankcode", "经办银行代码", bankcode, "", "", "", ""));
        boolean signed = "1".equals(l.get("withhold").getAsString());
        rows.add(row("state", "签约状态", signed ? "1" : "2", "2", "", "", ""));
        rows.add(row("qyzt", "签约状态", signed ? "已签约" : "未签约", "2", "", "", ""));
        rows.add(row("dkzh", "代扣公积金账号", acc.get("accnum").getAsString(), "2", "", "", ""));
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", rows);
        return o;
    }

    static String bankCode(String name) {
        for (JsonElement e : conf().getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("bankname").getAsString().equals(name)) {
                return e.getAsJsonObject().get("bakcode").getAsString();
            }
        }
        return "";
    }

    static String bankName(String code) {
        JsonObject b = Store.find(conf().getAsJsonArray("banks"), "bakcode", code);
        return b == null ? null : b.get("bankname").getAsString();
    }

    /** Material lists handed out, by seqno: the business code and the list. */
    static final java.util.Map<String, JsonArray> LISTS = new java.util.concurrent.ConcurrentHashMap<>();
    /** Pictures uploaded, by seqno and material id: the stored file names. */
    static final java.util.Map<String, java.util.List<String>> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger SEQ = new java.util.concurrent.atomic.AtomicInteger();

    /** A2022: ybm {prodcode, wsdzdafl}: a new seqno and the business's materials as fpdata_pat (JSON text). */
    static JsonObject materials(Gateway.Request r) {
        String prod = r.ybm().has("prodcode") ? r.ybm().get("prodcode").getAsString() : "";
        JsonElement list = conf().getAsJsonObject("materials").get(prod);
        if (list == null) {
            return Gateway.reply("200020", "无此业务的材料清单：" + prod);
        }
        String seqno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", SEQ.incrementAndGet());
        LISTS.put(seqno, list.getAsJsonArray());
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.addProperty("seqno", seqno);
        o.addProperty("fpdata_pat", list.toString());
        return o;
    }

    /** A2021: multipart files0..n with seqno and materialno in the query: stores the pictures. */
    static JsonObject upload(Gateway.Request r) throws Exception {
        String seqno = r.field("seqno");
        String num = r.field("materialno");
        if (seqno == null || !LISTS.containsKey(seqno) || Store.find(LISTS.get(seqno), "id", num) == null) {
            return Gateway.reply("200021", "材料编号不存在");
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        String type = r.contentType == null ? "" : r.contentType;
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            String body = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(b + 9).replace("\"", "");
            java.nio.file.Path dir = java.nio.file.Paths.get("target", "gateway", "uploads", seqno);
            java.nio.file.Files.createDirectories(dir);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("filename=")) {
                    continue;
                }
                String name = num + "_" + (names.size() + 1) + ".jpg";
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                java.nio.file.Files.write(dir.resolve(name), data);
                names.add(name);
            }
        }
        if (names.isEmpty()) {
            return Gateway.reply("200022", "未收到图片");
        }
        UPLOADS.put(seqno + ":" + num, names);
        JsonObject o = Gateway.reply("000000", "上传成功");
        o.addProperty("files", String.join(",", names));
        o.addProperty("filecount", String.valueOf(names.size()));
        return o;
    }

    /**
     * The materials an application sends (actmp2048 "id:files~id:files", qdwybs the seqno) must be
     * the ones uploaded, every required one among them. @return the refusal, or null
     */
    static JsonObject checkMaterials(Gateway.Request r) {
        String seqno = r.ybm().has("qdwybs") ? r.ybm().get("qdwybs").getAsString() : "";
        String sent = r.ybm().has("actmp2048") ? r.ybm().get("actmp2048").getAsString() : "";
        JsonArray list = LISTS.get(seqno);
        if (list == null) {
            return Gateway.reply("200023", "业务流水号无效");
        }
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (String item : sent.split("~")) {
            int c = item.indexOf(':');
            java.util.List<String> up = c < 0 ? null : UPLOADS.get(seqno + ":" + item.substring(0, c));
            if (up == null || !String.join(",", up).equals(item.substring(c + 1))) {
                return Gateway.reply("200024", "材料与上传的图片不符");
            }
            ids.add(item.substring(0, c));
        }
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            if ("1".equals(m.get("type").getAsString()) && !ids.contains(m.get("id").getAsString())) {
                return Gateway.reply("200025", m.get("name").getAsString() + "为必传材料，请上传");
            }
        }
        return null;
    }

    /** The loan an application names (loancontrnum: aes) when it is the member's; @return null otherwise */
    static JsonObject appliedLoan(Gateway.Request r) {
        JsonObject l = loan(r);
        String accnum = r.ybmPlain("accnum");
        return l != null && l.get("loancontrnum").getAsString().equals(r.ybmPlain("loancontrnum"))
                && r.member.get("accnum").getAsString().equals(accnum) ? l : null;
    }

    /** A2011: ybm {accnum, dedprotoflag 1 sign / 2 cancel, loancontrnum: aes, qdwybs, actmp2048}. */
    static synchronized JsonObject withhold(Gateway.Request r) {
        JsonObject l = appliedLoan(r);
        if (l == null) {
            return Gateway.reply("200011", "借款合同号不符");
        }
        JsonObject refused = checkMaterials(r);
        if (refused != null) {
            return refused;
        }
        String flag = r.ybm().get("dedprotoflag").getAsString();
        if (flag.equals(l.get("withhold").getAsString()) || !"1".equals(flag) && !"2".equals(flag)) {
            return Gateway.reply("200012", "1".equals(flag) ? "已签约，无需重复签约" : "未签约，无法解除");
        }
        l.addProperty("withhold", "1".equals(flag) ? "1" : "2");
        apply(r.member.get("accnum").getAsString(), "贷款业务-" + ("1".equals(flag) ? "公积金代扣签约" : "公积金代扣解约"));
        return Gateway.reply("000000", "操作成功");
    }

    /** A2023: ybm {typeid}: the dictionary's entries, each an array of one {name}. */
    static JsonObject dictionary(Gateway.Request r) {
        if (!"repaymode".equals(r.ybm().get("typeid").getAsString())) {
            return Gateway.reply("200013", "无此字典");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : conf().getAsJsonArray("repaymodes")) {
            JsonArray one = new JsonArray();
            JsonObject n = new JsonObject();
            n.add("name", e.getAsJsonObject().get("name"));
            one.add(n);
            result.add(one);
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }

    /** A2012: ybm {accnum, loancontrnum: aes, newrepaymode 1/2, reason, qdwybs, actmp2048}. */
    static synchronized JsonObject repayMode(Gateway.Request r) {
        JsonObject l = appliedLoan(r);
        if (l == null) {
            return Gateway.reply("200011", "借款合同号不符");
        }
        JsonObject mode = Store.find(conf().getAsJsonArray("repaymodes"), "code", r.ybm().get("newrepaymode").getAsString());
        if (mode == null || mode.get("name").getAsString().equals(l.get("repaymode").getAsString())) {
            return Gateway.reply("200014", "新还款方式与当前还款方式相同");
        }
        JsonObject refused = checkMaterials(r);
        if (refused != null) {
            return refused;
        }
        l.addProperty("repaymode", mode.get("name").getAsString());
        apply(r.member.get("accnum").getAsString(), "贷款业务-还款方式变更");
        return Gateway.reply("000000", "变更成功");
    }

    /** A2013: the banks, as JSON text in actmp1 and in actmp2 (both are read). */
    static JsonObject banks(Gateway.Request r) {
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.addProperty("actmp1", conf().getAsJsonArray("banks").toString());
        o.addProperty("actmp2", conf().getAsJsonArray("banks").toString());
        return o;
    }

    /** A2014: ybm {accnum: aes}: the member's bound joint card, which then pays the loan. */
    static JsonObject jointCard(Gateway.Request r) {
        for (JsonElement e : account(r).getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(c.get("bound").getAsString())) {
                JsonObject o = Gateway.reply("000000", "校验成功");
                o.add("dedbankaccnum", c.get("cardno"));
                o.add("dedbankcode", c.get("bankcode"));
                return o;
            }
        }
        return Gateway.reply("200015", "您未绑定联名卡，请选择其他银行卡");
    }

    /** A2015: ybm {accnum, loancontrnum: aes, flag, dedbankcode, dedbankaccnum: aes, qdwybs, actmp2048}. */
    static synchronized JsonObject repayAccount(Gateway.Request r) {
        JsonObject l = appliedLoan(r);
        if (l == null) {
            return Gateway.reply("200011", "借款合同号不符");
        }
        String bank = bankName(r.ybm().get("dedbankcode").getAsString());
        String card = r.ybmPlain("dedbankaccnum");
        if (bank == null || card == null || !card.matches("\\d{16,19}")) {
            return Gateway.reply("200016", "还款账号应为16至19位数字");
        }
        if (card.equals(l.get("cardno").getAsString())) {
            return Gateway.reply("200017", "新还款账号与当前还款账号相同");
        }
        JsonObject refused = checkMaterials(r);
        if (refused != null) {
            return refused;
        }
        l.addProperty("bank", bank);
        l.addProperty("cardno", card);
        apply(r.member.get("accnum").getAsString(), "贷款业务-还款账号变更");
        return Gateway.reply("000000", "变更成功");
    }

    /** A2040: ybm {loancontrnum: aes, remainterms, loanbal?}: the monthly payment and end date for the terms. */
    static JsonObject trial(Gateway.Request r) {
        JsonObject l = loan(r);
        if (l == null || !l.get("loancontrnum").getAsString().equals(r.ybmPlain("loancontrnum"))) {
            return Gateway.reply("200011", "借款合同号不符");
        }
        int terms;
        try {
            terms = Integer.parseInt(r.ybm().get("remainterms").getAsString().trim());
        } catch (Exception e) {
            return Gateway.reply("200018", "贷款期数应为整数");
        }
        if (terms < 1) {
            return Gateway.reply("200018", "贷款期数应为整数");
        }
        double bal = Double.parseDouble(l.get("loanbal").getAsString());
        if (r.ybm().has("loanbal")) { // what is left of it after an early repayment's principal
            bal = Math.min(bal, Double.parseDouble(r.ybm().get("loanbal").getAsString()));
        }
        JsonArray rows = new JsonArray();
        rows.add(row("monthrepayamt", "首月还款额", money(monthly(l, bal, terms))));
        rows.add(row("shttermenddate", "到期日期", java.time.LocalDate.parse(l.get("lastpaydate").getAsString()).plusMonths(terms).toString()));
        JsonObject o = Gateway.reply("000000", "试算成功");
        o.add("result", rows);
        return o;
    }

    /** A2017: ybm {accnum, loancontrnum: aes, remainterms (the new count), reason, qdwybs, actmp2048}. */
    static synchronized JsonObject shorten(Gateway.Request r) {
        JsonObject l = appliedLoan(r);
        if (l == null) {
            return Gateway.reply("200011", "借款合同号不符");
        }
        int now = Integer.parseInt(l.get("remainterms").getAsString());
        int terms;
        try {
            terms = Integer.parseInt(r.ybm().get("remainterms").getAsString().trim());
        } catch (Exception e) {
            terms = -1;
        }
        if (terms < 12 || terms >= now) {
            return Gateway.reply("200019", "缩期后期数应不少于12期且少于剩余期数" + now + "期");
        }
        JsonObject refused = checkMaterials(r);
        if (refused != null) {
            return refused;
        }
        l.addProperty("remainterms", String.valueOf(terms));
        l.addProperty("shttermcnt", String.valueOf(Integer.parseInt(l.get("shttermcnt").getAsString()) + 1));
        apply(r.member.get("accnum").getAsString(), "贷款业务-贷款缩期");
        return Gateway.reply("000000", "变更成功");
    }

    /** The least total of a partial early repayment. */
    static final double LEAST_PART = 10000;

    static String s(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Interest of the balance from the last repayment to today (30-day months), rounded to cents. */
    static double accrued(JsonObject l) {
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(s(l, "lastpaydate")), java.time.LocalDate.now());
        return num(money(num(s(l, "loanbal")) * num(s(l, "rate")) / 1200 * days / 30));
    }

    static JsonObject shown(String name, String title, String info) {
        JsonObject o = row(name, title, info);
        o.addProperty("format", "1");
        return o;
    }

    /** A2032: ybm {certinum: aes}: the loan's early-repayment figures, all shown (format 1). */
    static JsonObject earlyInfo(Gateway.Request r) {
        JsonObject l = loan(r);
        if (l == null || !s(r.member, "certinum").equals(r.ybmPlain("certinum"))) {
            return Gateway.reply("200010", "您没有正常还款的公积金贷款");
        }
        JsonArray rows = new JsonArray();
        rows.add(shown("loancontrnum", "借款合同号", s(l, "loancontrnum")));
        rows.add(shown("loaneename", "借款人姓名", s(account(r), "accname")));
        rows.add(shown("undueprin", "未到期本金", s(l, "loanbal")));
        rows.add(shown("remainterm", "剩余期数", s(l, "remainterms")));
        rows.add(shown("lasttransdate", "上次还款日期", s(l, "lastpaydate")));
        rows.add(shown("owetotalamt", "逾期欠款", "0.00"));
        rows.add(shown("newint", "当期应计利息", money(accrued(l))));
        rows.add(shown("ahdrepayallamt1", "提前全部还款金额", money(num(s(l, "loanbal")) + accrued(l))));
        rows.add(shown("ahdrepaylowamt", "提前部分还款最低限额", money(LEAST_PART)));
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", rows);
        return o;
    }

    /** The most the fund may pay of a total: the balance less the retained month's deposit. */
    static double mostDraw(JsonObject a, double total) {
        double most = Math.max(0, num(s(a, "balance")) - num(s(a, "monthpay")));
        return total > 0 ? Math.min(most, total) : most;
    }

    /** A2034: ybm {accnum: aes, drawreasoncode1 (the contract), ahdrepayamt (the total)}: the fund's part. */
    static JsonObject earlyDraw(Gateway.Request r) {
        JsonObject l = loan(r);
        JsonObject a = account(r);
        if (l == null || !s(l, "loancontrnum").equals(s(r.ybm(), "drawreasoncode1")) || !s(a, "accnum").equals(r.ybmPlain("accnum"))) {
            return Gateway.reply("200011", "借款合同号不符");
        }
        JsonArray rows = new JsonArray();
        rows.add(row("bal", "个人账户余额", s(a, "balance")));
        rows.add(row("retainedamt", "留存金额", s(a, "monthpay")));
        rows.add(row("drawamt", "最大可提取金额", money(mostDraw(a, num(s(r.ybm(), "ahdrepayamt"))))));
        JsonObject o = Gateway.reply("000000", "计算成功");
        o.add("result", rows);
        return o;
    }

    /**
     * A2033: ybm {accnum: aes, loancontrnum, repaytype 2 all / 3 part, ahdrepayamt (principal),
     * repaytolamt, newloanterm, fundsource 6 card / 3 fund / 7 both, drawamt, bankcode, bankaccnum,
     * relphone: aes, mescode, pwd, qdwybs, actmp2048}: the loan is repaid as the stand-in works it out.
     */
    static synchronized JsonObject earlyRepay(Gateway.Request r) {
        JsonObject l = loan(r);
        JsonObject a = account(r);
        if (l == null || !s(l, "loancontrnum").equals(AccountServices.value(r, "loancontrnum"))) {
            return Gateway.reply("200011", "借款合同号不符");
        }
        JsonObject refused = AccountServices.refused(r, a, AccountServices.value(r, "relphone"), AccountServices.value(r, "mescode"));
        refused = refused != null ? refused : checkMaterials(r);
        if (refused != null) {
            return refused;
        }
        boolean all = "2".equals(s(r.ybm(), "repaytype"));
        double bal = num(s(l, "loanbal"));
        double principal = all ? bal : num(s(r.ybm(), "ahdrepayamt"));
        double total = num(s(r.ybm(), "repaytolamt"));
        if (principal <= 0 || principal > bal || Math.abs(total - principal - accrued(l)) > 0.005) {
            return Gateway.reply("200030", "还款总金额应为" + money(accrued(l)) + "元利息与还款本金之和");
        }
        if (!all && total < LEAST_PART) {
            return Gateway.reply("200031", "提前部分还款金额不能低于" + money(LEAST_PART) + "元");
        }
        int terms = all ? 0 : (int) num(s(r.ybm(), "newloanterm"));
        if (!all && (terms < 1 || terms > num(s(l, "remainterms")))) {
            return Gateway.reply("200032", "新贷款期数应为1至" + s(l, "remainterms") + "期");
        }
        String source = s(r.ybm(), "fundsource");
        double draw = "3".equals(source) || "7".equals(source) ? num(s(r.ybm(), "drawamt")) : 0;
        if (draw < 0 || draw > mostDraw(a, total) + 0.005 || "3".equals(source) && Math.abs(draw - total) > 0.005) {
            return Gateway.reply("200033", "提取金额应不大于" + money(mostDraw(a, total)) + "元");
        }
        if (!"3".equals(source) && (bankName(s(r.ybm(), "bankcode")) == null || !s(r.ybm(), "bankaccnum").matches("\\d{16,19}"))) {
            return Gateway.reply("200016", "付款银行账号应为16至19位数字");
        }
        if (draw > 0) {
            AccountServices.withdraw(a, new java.math.BigDecimal(money(draw)), "提前还款提取");
        }
        l.addProperty("loanbal", money(bal - principal));
        l.addProperty("remainterms", String.valueOf(terms));
        l.addProperty("lastpaydate", today());
        if (all) {
            l.addProperty("state", "结清");
            l.addProperty("ahdrepayamt", money(total));
            l.addProperty("ahdrepaydate", today());
        }
        apply(s(a, "accnum"), "贷款业务-提前还款");
        return Gateway.reply("000000", "提前还款成功");
    }

    static JsonObject account(Gateway.Request r) {
        return Store.find(Gateway.store.data("accounts.json").getAsJsonArray(), "certinum",
                r.member.get("certinum").getAsString());
    }

    static JsonObject row(String name, String title, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("info", info);
        return o;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Appends an accepted application of the member to the businesses; @return its number. */
    static synchronized String apply(String accnum, String name) {
        JsonArray all = Gateway.store.data("business.json").getAsJsonArray();
        String rwbh = "YW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", all.size() + 1);
        JsonObject b = new JsonObject();
        b.addProperty("accnum", accnum);
        b.addProperty("rwbh", rwbh);
        b.addProperty("rwmc", name);
        b.addProperty("qdbs", "手机APP");
        b.addProperty("sqrq", today());
        b.addProperty("cljg", "等待审核");
        b.addProperty("clzt", "待审核");
        b.addProperty("clztz", "01");
        all.add(b);
        return rwbh;
    }

    /** A2037: ybm {accnum: aes, begdate, enddate}: the member's businesses applied in the dates. */
    static JsonObject businesses(Gateway.Request r) {
        String accnum = r.ybmPlain("accnum");
        String beg = r.ybm().get("begdate").getAsString();
        String end = r.ybm().get("enddate").getAsString();
        if (accnum == null || !accnum.equals(r.member.get("accnum").getAsString())) {
            return Gateway.reply("200001", "个人账号与登录用户不符");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : Gateway.store.data("business.json").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            String day = b.get("sqrq").getAsString();
            if (b.get("accnum").getAsString().equals(accnum) && day.compareTo(beg) >= 0 && day.compareTo(end) <= 0) {
                JsonArray rows = new JsonArray();
                rows.add(row("rwmc", "业务名称", b.get("rwmc").getAsString()));
                rows.add(row("rwbh", "任务编号", b.get("rwbh").getAsString()));
                rows.add(row("qdbs", "办理渠道", b.get("qdbs").getAsString()));
                rows.add(row("sqrq", "申请日期", day));
                rows.add(row("cljg", "处理结果", b.get("cljg").getAsString()));
                rows.add(row("clzt", "处理状态", b.get("clzt").getAsString()));
                rows.add(row("clztz", "处理状态值", b.get("clztz").getAsString()));
                result.add(rows);
            }
        }
        JsonObject o = Gateway.reply("000000", "查询成功");
        o.add("result", result);
        return o;
    }

    /** A2038: ybm {rwbh}: cancels a business of the member that is still waiting ("01"). */
    static synchronized JsonObject cancel(Gateway.Request r) {
        String rwbh = r.ybm().has("rwbh") ? r.ybm().get("rwbh").getAsString() : "";
        JsonObject b = Store.find(Gateway.store.data("business.json").getAsJsonArray(), "rwbh", rwbh);
        if (b == null || !b.get("accnum").getAsString().equals(r.member.get("accnum").getAsString())) {
            return Gateway.reply("200002", "未找到该笔业务");
        }
        if (!"01".equals(b.get("clztz").getAsString())) {
            return Gateway.reply("200003", "该笔业务当前状态不可撤销");
        }
        b.addProperty("clztz", "04");
        b.addProperty("clzt", "已撤销");
        b.addProperty("cljg", "用户撤销");
        return Gateway.reply("000000", "撤销成功");
    }
}
