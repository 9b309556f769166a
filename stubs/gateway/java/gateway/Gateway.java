package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the housing-fund gateway, the app's backend, which can't be had here. Plain JDK
 * HTTPS (443) and HTTP (80) on this machine; the app reaches it through the JVM hosts file
 * (stubs/gateway/hosts) and trusts its certificate (stubs/gateway/mkcert). It decrypts the common
 * fields with the app's AES key, checks "__sign" with the public half of the app's RSA key, routes
 * on the gateway code in the path and answers from the member data in stubs/gateway/data.
 */
public final class Gateway {
    /** The key of the app's Common.Util.AES. */
    static final String AES_KEY = "Yk9GjJ2mQ7vLp4Ts";
    /** The public half of the app's GlobalParams.RSA_PRIVATE_KEY. */
    static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAthJg9MFUv0ueh36209egOiyVxsWca1EZOow/GHTMlG17Chyu9zbOj41w5AOQAYMGmd0xbTBMsYvZAbkixgfiWcyK3Yy64y+0udbxjN9y4an+GnIMNJCfZ98m3/A0xiOb7LUKASd+eYmqd/l166xEhl3qHvqrpvUyFYS2TDJEzmURpMO5NFVxQxLBWSGqspirX8kCIIp42JJ/i2cdK7ShBESt1EGwBo7dl+c/3pGYaCnt1GxrNUkYdFc+siADdDwkwKWNDPrS1+apRK8/YIwBZSbMQUciJ9LOjLvJhZnaKHuLf7fxvZLkoQFz2Hc3Z+XEq6NAVKlTnh1hJ296MAOIZQIDAQAB";

    /** One service of the gateway: the reply to a request whose envelope passed. */
    interface Route {
        JsonObject answer(Request request) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    /** Unsigned paths (files the pages link to, other platforms' services), by path prefix. */
    private static final Map<String, Route> FILES = new HashMap<>();
    /** Live sessions: token → certinum of the member. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** app00041700.A2001.{token}/gateway, A1201/gateway91009.json, app00041700.A0002 … */
    private static final Pattern PATH = Pattern.compile(
            "/miapp/(?:[^/.]+\\.)?([A-Z]\\d{4})(?:\\.([^/]+))?(?:/gateway(\\d{5})?(?:\\.json)?)?/?");

    static Store store;
    private static HttpsServer https;
    private static HttpServer http;

    static {
        Accounts.register();
        Portal.register();
        Settings.register();
        Queries.register();
        AccountServices.register();
        Services.register();
        LoanServices.register();
        Legacy.register();
        Tqhk.register();
        Chat.register();
        Online.register();
        Tqyw.register();
        Hcp.register();
    }

    static void route(String code, Route route) {
        ROUTES.put(code, route);
    }

    static void file(String prefix, Route route) {
        FILES.put(prefix, route);
    }

    /**
     * Runs the stand-in in a JVM of its own (settings: gateway.keystore, gateway.data,
     * gateway.port, gateway.httpPort); with -Dgateway.exitWithStdin=true it stops when its
     * standard input closes, i.e. with the process that started it.
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("gateway stand-in listening on 443 and 80");
        if (Boolean.getBoolean("gateway.exitWithStdin")) {
            while (System.in.read() >= 0) {
                // runs until the parent closes the pipe
            }
            System.exit(0);
        }
    }

    static void start() throws Exception {
        store = new Store(Paths.get(System.getProperty("gateway.data", "stubs/gateway/data")));
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("gateway.keystore", "target/gateway/keystore.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("gateway.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Gateway::handle);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("gateway.httpPort", 80)), 50);
        http.createContext("/", Gateway::handle);
        http.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            reply = answer(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = refuse("500", "服务异常：" + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        String type = "application/json;charset=utf-8";
        if (reply.has("__raw")) {
            body = Base64.getDecoder().decode(reply.get("__raw").getAsString());
            type = reply.get("__type").getAsString();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject answer(HttpExchange ex) throws Exception {
        Request r = new Request();
        r.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), r.fields);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
        }
        r.body = body;
        r.contentType = type;
        for (Map.Entry<String, Route> f : FILES.entrySet()) {
            if (r.path.startsWith(f.getKey())) {
                return f.getValue().answer(r);
            }
        }
        Matcher m = PATH.matcher(r.path);
        // a path with no code (".../YOUR_APP_ID/gateway") is routed on its buztype
        boolean byType = !m.matches() && r.path.matches("/miapp/[^/.]+/gateway/?");
        if (!m.matches() && !byType) {
            return refuse("404", "无此服务：" + r.path);
        }
        String headpara = ex.getRequestHeaders().getFirst("headpara");
        if (headpara != null ? !headparaSigned(headpara, ex.getRequestHeaders().getFirst("headparaMD5"), r.fields)
                : !signed(r.fields)) {
            return refuse("401", "签名校验失败");
        }
        r.buztype = headpara != null ? r.fields.get("buzType") : decrypt(r.fields.get("buztype"));
        r.code = byType ? r.buztype : m.group(3) != null ? m.group(3) : m.group(1);
        Route route = ROUTES.get(r.code);
        if (route == null) {
            return refuse("404", "无此服务：" + r.code);
        }
        String token = byType ? null : m.group(2);
        if (headpara != null && !r.fields.getOrDefault("appToken", "").isEmpty()) {
            token = r.fields.get("appToken");
        }
        if (token != null) {
            String certinum = TOKENS.get(token);
            if (certinum == null) {
                return reply("299998", "登录已超时，请重新登录");
            }
            r.member = store.member(certinum);
        }
        JsonObject reply = route.answer(r);
        reply.addProperty("__errcode", "0");
        return reply;
    }

    /** A reply of the service: recode "000000" is success, any other code comes with its msg. */
    static JsonObject reply(String recode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("recode", recode);
        o.addProperty("msg", msg);
        return o;
    }

    /** The gateway itself refuses the call (bad signature, unknown service). */
    private static JsonObject refuse(String errcode, String errmsg) {
        JsonObject o = reply("999999", errmsg);
        o.addProperty("__errcode", errcode);
        o.addProperty("__errmsg", errmsg);
        return o;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * "__sign" signs the MD5 of the encrypted common fields; the timestamp in the fields may be one
     * second later than the one the app signed.
     */
    private static boolean signed(Map<String, String> f) throws Exception {
        String sign = f.get("__sign");
        String stamp = f.get("__timestamp");
        if (sign == null || stamp == null) {
            return false;
        }
        String rest = "&deviceType=" + f.get("deviceType") + "&deviceToken=" + f.get("deviceToken")
                + "&currenVersion=" + f.get("currenVersion") + "&userIdType=" + f.get("userIdType")
                + "&buztype=" + f.get("buztype");
        if (verify("__timestamp=" + stamp + rest, sign)) {
            return true;
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = decrypt(stamp);
        if (time == null) {
            return false;
        }
        String before = encrypt(fmt.format(new Date(fmt.parse(time).getTime() - 1000)));
        return verify("__timestamp=" + before + rest, sign);
    }

    /**
     * The "headpara" envelope (plain fields in the body): "headparaMD5" signs the MD5 of
     * "name=value&..." over the fields the "headpara" header names; the app writes a value it
     * lacks as "null".
     */
    private static boolean headparaSigned(String names, String sign, Map<String, String> f) throws Exception {
        if (sign == null) {
            return false;
        }
        StringBuilder sent = new StringBuilder();
        StringBuilder nulls = new StringBuilder();
        for (String name : names.split(",")) {
            String value = f.getOrDefault(name, "");
            sent.append('&').append(name).append('=').append(value);
            nulls.append('&').append(name).append('=').append(value.isEmpty() ? "null" : value);
        }
        return opened(sent.substring(1), sign) || opened(nulls.substring(1), sign);
    }

    /** The app encrypts the MD5 hex with its private key (RSAEncrypt.encryptPrivateSignature, PKCS#1). */
    private static boolean opened(String signValue, String sign) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signValue.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b & 0xff));
        }
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(RSA_PUBLIC_KEY))));
        try {
            return md5.toString().equals(new String(c.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            return false;
        }
    }

    private static boolean verify(String signValue, String sign) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signValue.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b & 0xff));
        }
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(RSA_PUBLIC_KEY)));
        Signature s = Signature.getInstance("SHA1WithRSA");
        s.initVerify(key);
        s.update(md5.toString().getBytes(StandardCharsets.UTF_8));
        try {
            return s.verify(Base64.getDecoder().decode(sign));
        } catch (IllegalArgumentException | java.security.SignatureException e) {
            return false;
        }
    }

    static String encrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** @return the plain text, or null where the text is not of the app's key */
    static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** One call to the gateway, its envelope checked. */
    static final class Request {
        String path;
        String code;
        String buztype;
        final Map<String, String> fields = new HashMap<>();
        /** The member of the token in the path; null on paths without one. */
        JsonObject member;
        /** The raw body and its Content-Type (multipart uploads). */
        byte[] body;
        String contentType;

        String field(String name) {
            return fields.get(name);
        }

        /** The "ybmapMessage" JSON of the call. */
        JsonObject ybm() {
            String s = fields.get("ybmapMessage");
            return s == null ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }

        /** A ybmapMessage value, decrypted. */
        String ybmPlain(String name) {
            JsonElement e = ybm().get(name);
            return e == null ? null : decrypt(e.getAsString());
        }
    }
}
