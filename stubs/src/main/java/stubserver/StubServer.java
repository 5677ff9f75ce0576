// 替代后端：供本应用的测试和启动使用的一个小型可用服务器，依据应用中各调用方发送的参数和读取的 JSON 写成。
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP 入口：只监听本机。/xcy_web/index.php/Xcy/&lt;控制器/动作&gt; 和 /xcy_web/index.php/?g=Xcy&amp;m=..&amp;a=..
 * 交给 Api；/xcy_web/Uploads/... 返回上传的文件；/xcy_web/page/... 返回协议、资讯页面；/apiv1/app/install 返回更新包。
 */
public class StubServer {
    static final String API = "/xcy_web/index.php/Xcy/";
    /** 每个手机号最后发出的短信验证码（短信网关不可用，服务器打印并保存）。 */
    static final Map<String, String> LAST_CODES = new ConcurrentHashMap<String, String>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private StubServer(HttpServer http, ExecutorService pool, Api api) {
        this.http = http;
        this.pool = pool;
        this.api = api;
    }

    /** 在本机启动；port 为 0 时用一个空闲端口。 */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final StubServer server = new StubServer(http, pool, new Api());
        http.createContext("/", ex -> server.handle(ex));
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 最后发给该手机号的验证码（也打印在标准输出上），没有时为 null。 */
    public static String lastCode(String tel) {
        return LAST_CODES.get(tel);
    }

    /**
     * 微信、支付宝的替身只回答未支付；测试自己调用本方法，表示该支付单已在外部付清（充值、定金、会员等随之生效）。
     */
    public boolean confirmOutsidePayment(String orderNo) {
        synchronized (api) {
            return api.payOutside(orderNo);
        }
    }

    /** 该用户最近生成的支付单号（应用只在支付页显示金额，测试用它来调用 confirmOutsidePayment）。 */
    public String lastPaymentNo(String userId) {
        synchronized (api) {
            return api.lastPayment(userId);
        }
    }

    /** 该用户提交过的意见反馈（JSON 数组，每条 tel、contents、pic1~pic3），供测试查看服务器收到了什么。 */
    public String feedbackOf(String userId) {
        synchronized (api) {
            return api.feedbackOf(userId);
        }
    }

    /** 该用户的提现申请（JSON 数组，每条 account_id、money）和分享记录数，供测试查看服务器收到了什么。 */
    public String withdrawalsOf(String userId) {
        synchronized (api) {
            return api.withdrawalsOf(userId);
        }
    }

    public int sharesOf(String userId) {
        synchronized (api) {
            return api.sharesOf(userId);
        }
    }

    /** 测试用：设置 Login/is_login 报告的最新版本号（默认 1）；比应用的 versionCode 大时应用提示更新。 */
    public void setReportedVersion(int version) {
        synchronized (api) {
            api.reportedVersion = version;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("[stubserver] http://127.0.0.1:" + server.port() + "  (-Dxcy.server=http://127.0.0.1:" + server.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // 原样的请求路径：有的调用方拼出 "//xcy_web/..."，URI 会把它当成主机名，所以不用 getRawPath
            String target = ex.getRequestURI().toString();
            String path = (target.indexOf('?') >= 0 ? target.substring(0, target.indexOf('?')) : target).replaceAll("/{2,}", "/");
            Map<String, String> params = new LinkedHashMap<String, String>();
            List<Api.Upload> files = new ArrayList<Api.Upload>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());

            if (path.startsWith("/xcy_web/Uploads/")) {
                byte[] file;
                synchronized (api) {
                    file = api.file(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), file);
                }
                return;
            }
            if (path.startsWith("/xcy_web/page/")) {
                String html;
                synchronized (api) {
                    html = api.page(path.substring("/xcy_web/page/".length()));
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.startsWith("/apiv1/app/install")) {
                // 立即更新下载的更新包：系统属性 xcy.update.apk 指定的文件，不设时为构建时 aapt 打出的本应用包
                File apk = new File(System.getProperty("xcy.update.apk", "target/resources.ap_"));
                if (apk.isFile()) {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                } else {
                    send(ex, 404, "text/plain", ("no update package: " + apk).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String action = null;
            if (path.startsWith(API)) {
                action = path.substring(API.length());
                while (action.endsWith("/")) {
                    action = action.substring(0, action.length() - 1);
                }
            } else if ((path.equals("/xcy_web/index.php/") || path.equals("/xcy_web/index.php")) && params.containsKey("m")) {
                action = params.get("m") + "/" + params.get("a");
            }
            JsonObject data = null;
            if (action != null) {
                synchronized (api) {
                    data = api.call(action, new Api.Req(params, files, base));
                }
            }
            if (data == null) {
                send(ex, 404, "text/plain", ("no such action: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject root = new JsonObject();
            root.add("data", data);
            send(ex, 200, "application/json; charset=utf-8", root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 解析 a=1&amp;b=2（查询串或 application/x-www-form-urlencoded 的正文）。 */
    static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** multipart/form-data：文字段进 params，带 filename 的段进 files（app 用的字段名是 img 或 imageFile）。 */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Api.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(headEnd + 4, end), end);
                Matcher n = NAME.matcher(head);
                Matcher f = FILENAME.matcher(head);
                String name = n.find() ? n.group(1) : "";
                if (f.find()) {
                    files.add(new Api.Upload(name, f.group(1), content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
