/*
 * Stand-in for the app's backend servers (CMS, billing, licence, player info, file hosts), which can't be
 * had: an HTTP proxy on 127.0.0.1 that answers the app's requests from a data folder (stubs/cms/data).
 *
 * # Answers of /api/joy_app and /api/app_proc/*, read by RequestJson / ReplyJson (cts.Joyphilippines.app)
 *
 * ## General
 * - Every request is an HTTP POST, `application/x-www-form-urlencoded`, to `/api/...` on some host
 *   (the hosts differ per call site and are placeholders: only the path counts). Path names are
 *   case-sensitive: note `mediaList3` beside `medialist2`, `medialist4`.
 * - Every form carries `app_id=71` unless noted. Params are listed per path; the app may send more.
 * - The answer is HTTP 200 with one JSON object. Every scalar value is a JSON **string** (numbers too:
 *   `"12"`, not `12`); a missing key or `null` is read as `""`. Lists are arrays of objects.
 * - `result` is in every answer. A non-200 status, no answer, or a body that is not such a JSON object
 *   counts as a network error in the app (it calls back with the error value).
 * - "name / mode" below are the app-side request names; the server only sees path + form.
 * - Flags are `"Y"`/`"N"`; last-page flags are `"YES"`/`"NO"`.
 *
 * ## /api/app_proc/app_start2  (names Info, InfoWithdraw)
 * Form: mem_id (may be ""), user_id, device_id, fcm_token, fcm_YN, device_kind=Android, mode=initApp.
 * Registers / refreshes the device and returns its member id (a new one when mem_id is "").
 * ```
 * {"result":"OK", "mem_id":"1001",
 *  "aod_player_banner": {"ban_flag":"1", "ban_view_type":"0",
 *    "list":[{"ban_use":"1", "ban_type":"image", "ban_image":"https://.../a.png",
 *             "ban_image_origin":"/banner/a.png", "ban_html":"", "ban_url_option":"1",
 *             "ban_url":"https://...", "ban_time":"5", "ban_view_order":"1",
 *             "ban_starttime":"2020-01-01 00:00:00", "ban_endtime":"2099-12-31 23:59:59"}]}}
 * ```
 * - result "OK" is required (else the start-up shows the network error dialog).
 * - aod_player_banner: the AOD player's banner (read by MainActivity each time the AOD player shows).
 *   Always send it (list may be []). At most 3 items (the app keeps 3). ban_flag "0" = app downloads
 *   ban_image to a file, else shows it through its image loader. ban_view_type "0" = in
 *   ban_view_order order, else random. ban_use "1" = on. ban_type "image" or "html" (html: ban_html
 *   is a URL loaded in a WebView). ban_url_option "1" = open ban_url in the app, else browser.
 *   ban_time = seconds shown. Dates "yyyy-MM-dd HH:mm:ss" (Asia/Seoul); shown only between them.
 *
 * ## /api/app_proc/full_subscribe  (SubscribeListAll)
 * Form: mem_id, mode=FULL_LIST. All subscriptions of the member (replaces the app's subscribe_table).
 * ```
 * {"result":"OK", "list":[{"sub_id":"5", "men_id":"120", "fcm_YN":"Y"}]}
 * ```
 * - No subscriptions: `{"result":"NODATA","list":[]}`. sub_id unique integers.
 *
 * ## /api/app_proc/img_ban_count  (LoadBannerHit)
 * Form: device_id, img_identity. Counts a banner click. Answer `{"result":"OK"}` (the app ignores it).
 *
 * ## /api/app_proc/app_login  (Login)
 * Form: mem_id, device_id, device_kind, user_id, user_password.
 * - Good id/password: `{"result":"OK", "mem_id":"1001", "user_id":"abcdef"}` (the app stores both).
 * - Wrong id/password: `{"result":"FAIL", "mem_id":"", "user_id":""}` (app shows "login failed").
 *
 * ## /api/app_proc/member_withdraw  (Withdraw)
 * Form: mem_userid, mem_password.
 * `{"result":"OK"}` withdrawn (the member is removed); `{"result":"NODATA"}` when no member has that
 * id and password. (`{"result":"FAIL"}`, a server failure the app toasts, is not produced here.)
 * (After OK the app wipes its info and calls app_start2 with mem_id "".)
 *
 * ## /api/app_proc/app_alarm  (InfoFcmYn, mode UPDATE)
 * Form: mem_id, mode=UPDATE, fcmYn (Y/N). Push on/off for the device.
 * `{"result":"OK", "message":"", "fcm_YN":"Y"}` (fcm_YN = the stored value); anything but OK = failure.
 *
 * ## /api/app_proc/alarm  (FcmChange, mode UPDATE)
 * Form: men_id, mode=UPDATE, sub_id, fcm_YN (the new wanted value). Push on/off for one subscription.
 * `{"result":"OK", "message":"", "fcm_YN":"N"}` (fcm_YN = the value now stored).
 *
 * ## /api/app_proc/subscribe_proc2
 * Common form: men_id, user_id, device_id, record_count (default 30), last_subscribe_id, mem_id, mode,
 * subscribe_id. The form's `mode` selects the action:
 * - mode=WRITE (name MyPageSubscribe / WRITE_UPDATE): subscribe mem_id to men_id.
 *   `{"result":"OK", "sub_id":"77"}` (new subscription id).
 * - mode=DELETE (names MyPageSubscribe / DELETE_UPDATE and MyPageSubscribeListDELETE / DELETE):
 *   delete subscription subscribe_id. `{"result":"OK", "sub_id":""}`.
 * - mode="" (name MyPageSubscribeList, UPDATE = first page / MORE = next page): the member's
 *   subscriptions, newest first, record_count per page, after last_subscribe_id when it is not "".
 * ```
 * {"result":"OK", "total_count":"42", "last_page":"NO",
 *  "list":[{"sub_id":"77", "men_id":"120", "menu_name":"Morning Prayer", "menu_thumnail":"https://...",
 *           "menu_main_img":"https://...", "menu_type":"aod", "file_type":"", "sub_regdate":"2024-01-02 10:00:00",
 *           "fcm_YN":"Y", "mem_id":"1001"}]}
 * ```
 *   Empty page: `{"result":"NODATA", "total_count":"0", "last_page":"YES", "list":[]}`.
 *   menu_type / file_type as in menu_table (the app opens the program with them).
 *
 * ## /api/app_proc/app_comment  (ReplyJson)
 * Common form: men_id, con_id, user_id, user_nickname, device_id, record_count=30, last_reply_id,
 * contents, mem_id, mode, reply_id. The form's `mode` selects the action:
 * - mode="" (name Reply, UPDATE = first page / MORE = after last_reply_id): replies of men_id (+ con_id
 *   when not ""), newest first, record_count per page.
 * - mode=WRITE (name Reply, WRITE_UPDATE): adds `contents` by user_id/user_nickname/mem_id to
 *   men_id/con_id, then answers like mode="" (first page, with the new reply).
 * - mode=MYREPLY (name MyPageReply, UPDATE / MORE): the replies written by mem_id, paged the same way.
 * - mode=DELETE (name ReplyDelete) / mode=DELETE_MYREPLY (name MyPageReplyDelete): deletes reply_id.
 * List answer (mode "", WRITE, MYREPLY):
 * ```
 * {"result":"OK", "total_count":"57", "last_page":"NO",
 *  "list":[{"reply_id":"900", "men_id":"120", "con_id":"3301", "user_id":"abcdef",
 *           "user_nickname":"abcdef", "contents":"Amen", "reg_date":"2024-01-02 10:00:00", "mem_id":"1001"}],
 *  "block_list":[{"post_mem_id":"1002"}]}
 * ```
 * - total_count = all replies of that list (not of the page); last_page "YES" when no more pages.
 * - No rows: `"list":[]` (result "OK" or "NODATA", total_count "0", last_page "YES").
 * - WRITE failing (e.g. empty user_id): result "FAIL", still with the list fields.
 * - block_list = writers that mem_id has blocked (optional here; the app hides their texts).
 * Delete answer: `{"result":"OK", "total_count":"56"}` (total_count = count left in that list:
 * the member's replies for DELETE_MYREPLY); `{"result":"FAIL"}` when not deleted.
 *
 * ## /api/app_proc/post_block_proc, /api/app_proc/post_block_cancle_proc  (ReplyBlock)
 * block form: post_id="", com_id (reply id), post_mem_id (writer to block), mem_userid, write_mem_id
 * (the blocking member). cancel form: post_mem_id, write_mem_id.
 * Answer: the blocking member's whole block list after the change:
 * `{"result":"OK", "block_list":[{"post_mem_id":"1002"}, {"post_mem_id":"1005"}]}`.
 *
 * ## /api/app_proc/goods_proc2  (Favorite, mode UPDATE)
 * Form: men_id, con_id ("0" = the menu itself), mem_id, mode WRITE (like) / DELETE (unlike).
 * `{"result":"OK", "goods_count":"13"}` (goods_count = new like count of men_id/con_id).
 *
 * ## /api/app_proc/hits_proc  (PlayHit)
 * Form: men_id, con_id ("0" = the menu). Counts a play. `{"result":"OK"}`.
 *
 * ## /api/app_proc/medialist4  (AodContentList, AOD audio)
 * Form: men_id, mem_id, now_con_id, play_direction.
 * Picks ONE content of program men_id: now_con_id "" -> the first; play_direction "NEXT"/"BEFORE"
 * -> the one after/before now_con_id; "RANDOM" -> a random one; "" -> now_con_id itself.
 * ```
 * {"result":"OK",
 *  "program":{"men_id":"120", "menu_name":"Morning Prayer", "menu_intro":"...", "menu_thumnail":"https://...",
 *             "menu_main_img":"https://...", "menu_board_comment":"1", "menu_goods":"4", "total_goods":"40",
 *             "menu_reply":"57", "menu_url":"https://...", "sub_id":"77"},
 *  "list":[{"con_id":"3301", "con_title":"Day 1", "con_mc":"Pastor Kim", "con_num":"1",
 *           "con_img":"https://...", "con_url":"https://.../a.mp3", "con_explain":"...", "con_hit":"100",
 *           "con_goods":"13", "con_reply":"2", "is_first":"Y", "is_last":"N"}]}
 * ```
 * - list has exactly one item. is_first / is_last: whether it is the program's first / last content.
 * - sub_id = mem_id's subscription id of men_id, "" when not subscribed. menu_board_comment "1" =
 *   replies shown. menu_reply = reply count of the program. con_goods = like count of the content.
 * - Unknown men_id: `{"result":"NOMENU"}`; no content: `{"result":"NODATA"}`.
 *
 * ## /api/app_proc/medialist2 (VodContentList), /api/app_proc/mediaList3 (VodHorizontalVerticalContentList)
 * Form: men_id, mem_id (mediaList3 adds con_id). All contents of VOD program men_id, in play order.
 * ```
 * {"result":"OK",
 *  "program":{ same keys as medialist4's program, plus "sbanner_use_yn":"N", "sbanner_image":"",
 *              "sbanner_position":"", "sbanner_position_width":"", "sbanner_position_top":"",
 *              "sbanner_url":"", "sbanner_inout":"" },
 *  "list":[ same keys as medialist4's items, without is_first / is_last ]}
 * ```
 * - mediaList3 must include con_id in the list. Unknown men_id `{"result":"NOMENU"}`;
 *   no content `{"result":"NODATA"}` (an empty list is read as NODATA too).
 *
 * ## /api/app_proc/get_live_url2  (AodLive = live radio, live = live video; mode UPDATE)
 * Form: men_id, mode (AodLive / live).
 * ```
 * {"result":"OK",
 *  "live":{"men_id":"130", "menu_name":"Joy FM Live", "menu_img":"https://...", "url":"https://.../live.m3u8",
 *          "menu_board_comment":"1", "sub_id":"", "menu_goods":"5", "menu_reply":"3",
 *          "sbanner_use_yn":"N", "sbanner_image":"", "sbanner_position":"", "sbanner_position_width":"",
 *          "sbanner_position_top":"", "sbanner_url":"", "sbanner_inout":""}}
 * ```
 * - sbanner_* only matter for mode=live (sponsor banner on the video). No live: `{"result":"NODATA"}`.
 *
 * ## /api/app_proc/get_live_channel2  (ScheduleLive)
 * Form: men_id, mode=ScheduleLive. The live channel of a scheduled radio.
 * ```
 * {"result":"OK", "channel":{"men_id":"140", "menu_name":"Joy FM", "menu_img":"https://...",
 *   "url":"https://.../live.m3u8", "schedule_addr":"https://.../schedule", "broad_no":"1"}}
 * ```
 * - schedule_addr "" hides the schedule button. Unknown men_id: `{"result":"NOMENU"}`.
 *
 * ## /api/app_proc/get_schedule_content2  (ScheduleLiveContent)
 * Form: men_id, mem_id, start_date (yyyy-MM-dd), start_time (HH:mm:ss), broad_no, mode. The programme on
 * air at start_date start_time on channel broad_no (the app asks again at broad_date end_time).
 * ```
 * {"result":"OK", "content":{"men_id":"141", "con_id":"5001", "menu_name":"Morning Show",
 *   "menu_main_img":"https://...", "menu_board_comment":"1", "con_title":"Today's talk", "con_img":"",
 *   "broad_date":"2024-01-02", "end_time":"09:00:00", "sub_id":"", "con_goods":"2", "menu_reply":"3"}}
 * ```
 * - Nothing on air: `{"result":"NO"}`.
 *
 * ## /api/app_proc/get_payment_check_new  (PaymentAuth)
 * Form: mem_id, flg. `{"result":"OK", "pay_yn":"Y", "message":""}`; pay_yn "N" -> the app shows
 * `message` (text) in its payment dialog.
 *
 * ## /api/app_proc/get_payment_device_check_new  (UserPaymentDeviceAuth)
 * Form: mem_id, device_id, med_key. `{"result":"OK", "pay_yn":"Y", "message":"", "device_yn":"Y"}`.
 * Access needs result OK, pay_yn Y and device_yn Y; else `message` is shown.
 *
 * ## /api/app_proc/device_delete_act  (RegisterDevice)
 * Form: mem_id, ip, connect_type (no app_id). Releases the member's registered device. `{"result":"OK"}`.
 *
 * ## /api/joy_app  (LockScreenAdBanner)
 * Form: app_id. The lock screen's ad banner (the app shows the first item).
 * ```
 * {"result":"OK", "list":[{"img_id":"1", "img_image":"https://.../lock.png", "img_url":"https://...",
 *   "img_url_option":"1"}]}
 * ```
 * - img_image: full image URL (downloaded). img_url_option "1" = open img_url in the app, else browser.
 * - No banner: `{"result":"NODATA","list":[]}`.
 *
 * # How it is reached, and the rest of its answers
 * - It listens on 127.0.0.1 as an HTTP proxy: the app's JVM sets http(s).proxyHost/proxyPort to it, so the
 *   app's URLs stay as written. Proxied requests (absolute URI) and plain ones are answered by their path
 *   alone; CONNECT tunnels are answered over TLS with the key pair that the build makes with keytool
 *   (target/cms/cms.p12, password changeit, SANs: the https hosts in the code); the app's JVM trusts that
 *   file as its javax.net.ssl.trustStore.
 * - Data folder: cms.json (app, banners, aod_player_banner, billing objects; every other top-level key a
 *   table: an array of flat objects whose values are strings) and the files below. What the app writes
 *   (devices, replies, subscriptions, goods, blocks, hits, push settings, withdrawn members, LMS
 *   progress, banner hits) changes the tables in memory only, for the length of the run.
 * - /api/app?app_id=71 (InitJson): {"app":[{config}], "menu":[...], "favorite":[...], "banners":{...}},
 *   every value a string. menu: the categories as men_level "0" rows, then the menus, each with its
 *   category's cate_* fields; favorite: the favorites' menus with menu_favorite(_use) "Y" and their
 *   menu_favorite_order.
 * - Files (GET): a path into a subfolder of the data folder (/etc/app_bible.db, /media/..., /images/...);
 *   /poc-4-mediaconvert-seoul2/images/71/X is /images/X. Anything else: 404.
 * - Player library (kr.ixtevio.lib.zoneplayer), GET:
 *   - .../base_info_url.php?data=D&device-info=...: D is Base64 of {"con_id":"9001", "user_id":"u"}
 *     (con_id may list several, comma-separated, with "type":"download"). The play answer is the
 *     "player" row (IntentDataParser's keys: code "1", site-id, user-id, mrl, play-title, subtitles-list,
 *     bookmark-list, index-list, lms-url, lms-time, auth-url, auth-time, auth-key, drm-url, drm-time,
 *     ext-info ...), with prev-data / next-data (the neighbours' D) and the play-cur-time /
 *     progress-time last reported to the LMS. The download answer: code, site-id, user-id, site-name,
 *     contents[] (the rows' file-name, is-cert, subtitles-list, lms-url ...). Unknown: {"code":"0","message":...}.
 *   - .../lms.php (mode, site-id, user-id, ext-info, play-cur-time, progress-time, ...): keeps the
 *     progress, answers "1".
 *   - .../auth.php (user-id, auth-key, status): {"code":"1"} when auth-key is a "player" row's, else code "0".
 *   - .../drm.php and /service/certificate/..., /service/certificate_dn/... (licence servers): always refuse
 *     ({"code":"0", "message":...}; the certificate paths with HTTP 403).
 * - Payment checks (a billing server): pay_yn "N" (and device_yn "N") with billing.message, unless test
 *   code called setPaid(true); then a member's first checked device is registered (device_yn "Y" on it
 *   only) until device_delete_act releases it.
 *
 */
package cms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** The backend stand-in: see the comment at the top of this file. */
public class CmsServer {
    private static final String KEY_PASSWORD = "changeit";

    private final File dataDir;
    private final SSLContext sslContext;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cms");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private volatile boolean paid;

    // the data, and what the app writes into it while the server runs (guarded by "this")
    private final JsonObject app;
    private final JsonObject banners;
    private final JsonObject aodPlayerBanner;
    private final JsonObject billing;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    public CmsServer(File dataDir, File keyStore) throws Exception {
        this.dataDir = dataDir;
        JsonObject data;
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dataDir, "cms.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        app = data.getAsJsonObject("app");
        banners = data.getAsJsonObject("banners");
        aodPlayerBanner = data.getAsJsonObject("aod_player_banner");
        billing = data.getAsJsonObject("billing");
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, KEY_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_PASSWORD.toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
    }

    /** Starts listening on 127.0.0.1 (port 0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    open.add(s);
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket s : open) s.close();
        pool.shutdownNow();
    }

    /** The billing stand-in answers unpaid; only test code calls this. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Usage: CmsServer [dataFolder [port [keyStore]]] */
    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/cms/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        File keyStore = new File(args.length > 2 ? args[2] : "target/cms/cms.p12");
        int bound = new CmsServer(data, keyStore).start(port);
        System.out.println("cms stand-in on 127.0.0.1:" + bound + " serving " + data);
        Thread.currentThread().join();
    }

    // ---- HTTP: proxied requests (absolute URI), CONNECT tunnels (TLS), plain requests ----

    private static class Request {
        String path;
        Map<String, String> params = new HashMap<>();
        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private static class Response {
        int status;
        String type;
        byte[] body;
        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line != null && line.startsWith("CONNECT ")) {
                readHeaders(in);
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = line.split(" ")[1].replaceAll(":\\d+$", "");
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                in = tls.getInputStream();
                out = tls.getOutputStream();
                line = readLine(in);
            }
            while (line != null) {
                if (!line.isEmpty() && !exchange(line.split(" "), in, out)) break;
                line = readLine(in);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            open.remove(socket);
        }
    }

    /** Reads one request (request line given), answers it; returns whether the connection stays open. */
    private boolean exchange(String[] requestLine, InputStream in, OutputStream out) throws IOException {
        Map<String, String> headers = readHeaders(in);
        String target = requestLine[1];
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        Request req = new Request();
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) parseForm(target.substring(q + 1), req.params);
        byte[] body = readBody(in, headers);
        if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Response res;
        try {
            res = handle(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = text(500, "error: " + e);
        }
        boolean close = "close".equalsIgnoreCase(headers.get("connection"));
        String head = "HTTP/1.1 " + res.status + " " + (res.status == 200 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + res.type + "\r\n"
                + "Content-Length: " + res.body.length + "\r\n"
                + (close ? "Connection: close\r\n" : "") + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!requestLine[0].equals("HEAD")) out.write(res.body);
        out.flush();
        return !close;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            readHeaders(in);
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static Response json(Object answer) {
        return new Response(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Response text(int status, String body) {
        return new Response(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- routes ----

    private Response handle(Request req) throws IOException {
        String path = req.path;
        if (path.equals("/api/app")) return json(appConfig());
        if (path.startsWith("/api/app_proc/")) return json(appProc(path.substring("/api/app_proc/".length()), req));
        if (path.equals("/api/joy_app")) return json(lockScreenBanners());
        if (path.endsWith("/base_info_url.php")) return json(playerInfo(req));
        if (path.endsWith("/lms.php")) return text(200, lms(req));
        if (path.endsWith("/auth.php")) return json(playerAuth(req));
        if (path.endsWith("/drm.php")) return json(refusal("DRM licence refused"));
        if (path.startsWith("/service/certificate")) return new Response(403, "application/json; charset=utf-8",
                GSON.toJson(refusal("certificate refused")).getBytes(StandardCharsets.UTF_8));
        return file(path);
    }

    /** Files of the data folder's subfolders: images (also under the S3 bucket's path), media, etc/app_bible.db. */
    private Response file(String path) throws IOException {
        String s3 = "/poc-4-mediaconvert-seoul2/images/71/";
        if (path.startsWith(s3)) path = "/images/" + path.substring(s3.length());
        String rel = URLDecoder.decode(path, StandardCharsets.UTF_8);
        File f = new File(dataDir, rel).getCanonicalFile();
        if (rel.contains("..") || rel.lastIndexOf('/') < 1 || !f.isFile()
                || !f.getPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
            return text(404, "not found: " + path);
        }
        String type = Files.probeContentType(f.toPath());
        return new Response(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static JsonObject refusal(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("message", message);
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private synchronized List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private synchronized JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) {
            if (s(row, key).equals(value)) return row;
        }
        return null;
    }

    /** The next id of a table: one past the largest numeric id in it. */
    private synchronized String nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : rows(table)) max = Math.max(max, num(row, key));
        return String.valueOf(max + 1);
    }

    // ---- /api/app (InitJson) ----

    private static final String[] MENU_KEYS = {"men_id", "cate_name", "cate_color", "cate_url", "men_level",
            "menu_name", "menu_basic", "menu_type", "menu_board_type", "menu_move_url", "menu_cate", "menu_order",
            "menu_favorite", "menu_favorite_use", "menu_favorite_order", "menu_img", "menu_board_comment", "file_type"};

    /** A menu row as InitJson reads it: the categories are the level-0 rows; a menu carries its category's fields. */
    private JsonObject menuRow(JsonObject menu) {
        JsonObject category = find("categories", "men_id", s(menu, "menu_cate"));
        JsonObject row = new JsonObject();
        for (String key : MENU_KEYS) {
            String v = s(menu, key);
            if (v.isEmpty() && key.startsWith("cate_")) v = s(category, key);
            row.addProperty(key, v);
        }
        return row;
    }

    private synchronized JsonObject appConfig() {
        JsonObject answer = new JsonObject();
        JsonArray config = new JsonArray();
        config.add(strings(app));
        answer.add("app", config);
        JsonArray menu = new JsonArray();
        for (JsonObject category : rows("categories")) {
            JsonObject row = category.deepCopy();
            row.addProperty("men_level", "0");
            menu.add(menuRow(row));
        }
        for (JsonObject m : rows("menus")) menu.add(menuRow(m));
        answer.add("menu", menu);
        JsonArray favorite = new JsonArray();
        for (JsonObject f : rows("favorites")) {
            JsonObject m = find("menus", "men_id", s(f, "men_id"));
            if (m == null) {
                m = find("categories", "men_id", s(f, "men_id")).deepCopy();
                m.addProperty("men_level", "0");
            }
            JsonObject row = menuRow(m);
            row.addProperty("menu_favorite", "Y");
            row.addProperty("menu_favorite_use", "Y");
            row.addProperty("menu_favorite_order", s(f, "menu_favorite_order"));
            favorite.add(row);
        }
        answer.add("favorite", favorite);
        answer.add("banners", strings(banners));
        return answer;
    }

    /** A copy whose every leaf value is a JSON string, as InitJson casts them. */
    private static JsonElement stringsOf(JsonElement e) {
        if (e.isJsonObject()) return strings(e.getAsJsonObject());
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(stringsOf(x));
            return a;
        }
        return e.isJsonNull() ? e : new com.google.gson.JsonPrimitive(e.getAsString());
    }

    private static JsonObject strings(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) copy.add(e.getKey(), stringsOf(e.getValue()));
        return copy;
    }

    // ---- player library: info-url, lms-url, auth-url ----

    /** The info-url's data parameter: Base64 of {"con_id": "...", "user_id": "...", "type": "download"?}. */
    private static JsonObject decodeData(String data) {
        try {
            String decoded = new String(Base64.getDecoder().decode(data.replace(' ', '+')), StandardCharsets.UTF_8);
            return JsonParser.parseString(decoded).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private synchronized JsonObject playerInfo(Request req) {
        JsonObject data = decodeData(req.param("data"));
        if (data == null) return refusal("bad data");
        String userId = s(data, "user_id").isEmpty() ? "guest" : s(data, "user_id");
        List<JsonObject> items = rows("player");
        if (s(data, "type").equals("download")) {
            JsonObject answer = new JsonObject();
            JsonArray contents = new JsonArray();
            for (String conId : s(data, "con_id").split(",")) {
                JsonObject item = find("player", "con_id", conId.trim());
                if (item == null) return refusal("no content " + conId);
                JsonObject c = item.deepCopy();
                answer.addProperty("site-id", s(item, "site-id"));
                answer.addProperty("site-name", s(item, "site-name"));
                c.remove("con_id");
                c.remove("site-id");
                c.remove("site-name");
                c.remove("mrl");
                contents.add(c);
            }
            answer.addProperty("code", "1");
            answer.addProperty("user-id", userId);
            answer.add("contents", contents);
            return answer;
        }
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i);
            if (!s(item, "con_id").equals(s(data, "con_id"))) continue;
            JsonObject answer = item.deepCopy();
            answer.remove("con_id");
            answer.remove("site-name");
            answer.remove("file-name");
            answer.addProperty("code", "1");
            answer.addProperty("user-id", userId);
            // neighbours in the list, as the data parameter of their own info-url request
            if (i > 0) answer.addProperty("prev-data", dataParam(items.get(i - 1), userId));
            if (i < items.size() - 1) answer.addProperty("next-data", dataParam(items.get(i + 1), userId));
            JsonObject progress = find("lms", "key", s(item, "site-id") + "/" + userId + "/" + s(item, "ext-info"));
            if (progress != null) {
                answer.addProperty("play-cur-time", s(progress, "play-cur-time"));
                answer.addProperty("progress-time", s(progress, "progress-time"));
            }
            return answer;
        }
        return refusal("no content " + s(data, "con_id"));
    }

    private static String dataParam(JsonObject item, String userId) {
        JsonObject d = new JsonObject();
        d.addProperty("con_id", s(item, "con_id"));
        d.addProperty("user_id", userId);
        return Base64.getEncoder().encodeToString(d.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** LMS progress report: kept per site, user and ext-info; answers "1". */
    private synchronized String lms(Request req) {
        String extInfo = req.param("ext-info");
        try {
            extInfo = URLDecoder.decode(extInfo, "EUC-KR");
        } catch (IOException e) {
            // left as sent
        }
        String key = req.param("site-id") + "/" + req.param("user-id") + "/" + extInfo;
        JsonObject progress = find("lms", "key", key);
        if (progress == null) {
            progress = new JsonObject();
            progress.addProperty("key", key);
            rows("lms").add(progress);
        }
        for (String name : new String[] {"mode", "duration-time", "play-cur-time", "progress-time", "bookmark-list"}) {
            progress.addProperty(name, req.param(name));
        }
        return "1";
    }

    /** Connection check of a playing item: its auth-key must be one of the data's. */
    private synchronized JsonObject playerAuth(Request req) {
        if (req.param("user-id").isEmpty() || find("player", "auth-key", req.param("auth-key")) == null) {
            return refusal("authentication failed");
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("code", "1");
        return ok;
    }

    // ---- /api/joy_app and /api/app_proc/* (shapes: see the top of this file) ----

    private synchronized JsonObject lockScreenBanners() {
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject b : rows("lock_screen_banners")) list.add(strings(b));
        answer.addProperty("result", list.size() == 0 ? "NODATA" : "OK");
        answer.add("list", list);
        return answer;
    }

    private synchronized JsonObject appProc(String name, Request req) {
        switch (name) {
            case "app_start2": return appStart(req);
            case "full_subscribe": return fullSubscribe(req);
            case "img_ban_count": return bannerHit(req);
            case "app_login": return login(req);
            case "member_withdraw": return withdraw(req);
            case "app_alarm": return pushSetting(req);
            case "alarm": return subscriptionPush(req);
            case "subscribe_proc2": return subscribe(req);
            case "app_comment": return reply(req);
            case "post_block_proc": return block(req, true);
            case "post_block_cancle_proc": return block(req, false);
            case "goods_proc2": return like(req);
            case "hits_proc": return hit(req);
            case "medialist4": return aodContent(req);
            case "medialist2":
            case "mediaList3": return vodContents(req);
            case "get_live_url2": return live(req);
            case "get_live_channel2": return channel(req);
            case "get_schedule_content2": return scheduleContent(req);
            case "get_payment_check_new": return payment(req, false);
            case "get_payment_device_check_new": return payment(req, true);
            case "device_delete_act": return releaseDevice(req);
            default: return result("NOPATH");
        }
    }

    private static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    private static String now() {
        return LocalDateTime.now(ZoneId.of("Asia/Seoul")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private List<JsonObject> where(String table, String... keyValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= s(row, keyValues[i]).equals(keyValues[i + 1]);
            }
            if (match) found.add(row);
        }
        return found;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long num(JsonObject row, String key) {
        return number(s(row, key));
    }

    /** One page of rows, newest (largest id) first, after lastId when it is given; fills the list fields. */
    private static JsonObject page(List<JsonObject> all, String idKey, String lastId, String recordCount, JsonArray items) {
        List<JsonObject> sorted = new ArrayList<>(all);
        sorted.sort((a, b) -> Long.compare(num(b, idKey), num(a, idKey)));
        long size = number(recordCount) > 0 ? number(recordCount) : 30;
        int taken = 0;
        boolean more = false;
        for (JsonObject row : sorted) {
            if (number(lastId) > 0 && num(row, idKey) >= number(lastId)) continue;
            if (taken == size) {
                more = true;
                break;
            }
            items.add(row);
            taken++;
        }
        JsonObject answer = result(items.size() == 0 ? "NODATA" : "OK");
        answer.addProperty("total_count", String.valueOf(all.size()));
        answer.addProperty("last_page", more ? "NO" : "YES");
        return answer;
    }

    /** Devices and members share the member ids. */
    private String nextMemberId() {
        return String.valueOf(Math.max(number(nextId("devices", "mem_id")), number(nextId("members", "mem_id"))));
    }

    private JsonObject appStart(Request req) {
        String memId = req.param("mem_id");
        if (memId.isEmpty()) {
            memId = nextMemberId();
        }
        JsonObject device = find("devices", "mem_id", memId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("mem_id", memId);
            rows("devices").add(device);
        }
        for (String key : new String[] {"user_id", "device_id", "fcm_token", "fcm_YN", "device_kind"}) {
            device.addProperty(key, req.param(key));
        }
        JsonObject answer = result("OK");
        answer.addProperty("mem_id", memId);
        answer.add("aod_player_banner", strings(aodPlayerBanner));
        return answer;
    }

    private JsonObject fullSubscribe(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject sub : where("subscriptions", "mem_id", req.param("mem_id"))) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"sub_id", "men_id", "fcm_YN"}) item.addProperty(key, s(sub, key));
            list.add(item);
        }
        JsonObject answer = result(list.size() == 0 ? "NODATA" : "OK");
        answer.add("list", list);
        return answer;
    }

    private JsonObject bannerHit(Request req) {
        JsonObject hit = new JsonObject();
        hit.addProperty("device_id", req.param("device_id"));
        hit.addProperty("img_identity", req.param("img_identity"));
        hit.addProperty("reg_date", now());
        rows("banner_hits").add(hit);
        return result("OK");
    }

    private JsonObject member(String userId, String password) {
        List<JsonObject> found = where("members", "user_id", userId, "user_password", password);
        return userId.isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    private JsonObject login(Request req) {
        JsonObject member = member(req.param("user_id"), req.param("user_password"));
        JsonObject answer = result(member == null ? "FAIL" : "OK");
        answer.addProperty("mem_id", s(member, "mem_id"));
        answer.addProperty("user_id", s(member, "user_id"));
        return answer;
    }

    private JsonObject withdraw(Request req) {
        JsonObject member = member(req.param("mem_userid"), req.param("mem_password"));
        if (member == null) return result("NODATA");
        rows("members").remove(member);
        return result("OK");
    }

    private JsonObject pushSetting(Request req) {
        JsonObject device = find("devices", "mem_id", req.param("mem_id"));
        if (device == null || req.param("mem_id").isEmpty()) return result("FAIL");
        device.addProperty("fcm_YN", req.param("fcmYn"));
        JsonObject answer = result("OK");
        answer.addProperty("message", "");
        answer.addProperty("fcm_YN", s(device, "fcm_YN"));
        return answer;
    }

    private JsonObject subscriptionPush(Request req) {
        JsonObject sub = find("subscriptions", "sub_id", req.param("sub_id"));
        if (sub == null) return result("FAIL");
        sub.addProperty("fcm_YN", req.param("fcm_YN"));
        JsonObject answer = result("OK");
        answer.addProperty("message", "");
        answer.addProperty("fcm_YN", s(sub, "fcm_YN"));
        return answer;
    }

    private JsonObject subscription(String memId, String menId) {
        List<JsonObject> found = where("subscriptions", "mem_id", memId, "men_id", menId);
        return memId.isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    private JsonObject subscribe(Request req) {
        String memId = req.param("mem_id");
        String menId = req.param("men_id");
        if (req.param("mode").equals("WRITE")) {
            if (memId.isEmpty() || find("menus", "men_id", menId) == null) return result("FAIL");
            JsonObject sub = subscription(memId, menId);
            if (sub == null) {
                sub = new JsonObject();
                sub.addProperty("sub_id", nextId("subscriptions", "sub_id"));
                sub.addProperty("mem_id", memId);
                sub.addProperty("men_id", menId);
                sub.addProperty("fcm_YN", "Y");
                sub.addProperty("sub_regdate", now());
                rows("subscriptions").add(sub);
            }
            JsonObject answer = result("OK");
            answer.addProperty("sub_id", s(sub, "sub_id"));
            return answer;
        }
        if (req.param("mode").equals("DELETE")) {
            JsonObject sub = req.param("subscribe_id").isEmpty() ? subscription(memId, menId)
                    : find("subscriptions", "sub_id", req.param("subscribe_id"));
            if (sub == null) return result("FAIL");
            rows("subscriptions").remove(sub);
            JsonObject answer = result("OK");
            answer.addProperty("sub_id", "");
            return answer;
        }
        JsonArray list = new JsonArray();
        JsonObject answer = page(where("subscriptions", "mem_id", memId), "sub_id", req.param("last_subscribe_id"),
                req.param("record_count"), list);
        JsonArray items = new JsonArray();
        for (JsonElement e : list) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject menu = find("menus", "men_id", s(sub, "men_id"));
            JsonObject program = find("programs", "men_id", s(sub, "men_id"));
            JsonObject item = new JsonObject();
            item.addProperty("sub_id", s(sub, "sub_id"));
            item.addProperty("men_id", s(sub, "men_id"));
            item.addProperty("menu_name", s(menu, "menu_name"));
            item.addProperty("menu_thumnail", s(program, "menu_thumnail"));
            item.addProperty("menu_main_img", s(program, "menu_main_img"));
            item.addProperty("menu_type", s(menu, "menu_type"));
            item.addProperty("file_type", s(menu, "file_type"));
            item.addProperty("sub_regdate", s(sub, "sub_regdate"));
            item.addProperty("fcm_YN", s(sub, "fcm_YN"));
            item.addProperty("mem_id", s(sub, "mem_id"));
            items.add(item);
        }
        answer.add("list", items);
        return answer;
    }

    private JsonArray blockList(String memId) {
        JsonArray list = new JsonArray();
        for (JsonObject b : where("blocks", "write_mem_id", memId)) {
            JsonObject item = new JsonObject();
            item.addProperty("post_mem_id", s(b, "post_mem_id"));
            list.add(item);
        }
        return list;
    }

    private List<JsonObject> replies(String menId, String conId) {
        return conId.isEmpty() ? where("replies", "men_id", menId) : where("replies", "men_id", menId, "con_id", conId);
    }

    private JsonObject reply(Request req) {
        String mode = req.param("mode");
        String memId = req.param("mem_id");
        if (mode.equals("DELETE") || mode.equals("DELETE_MYREPLY")) {
            JsonObject r = find("replies", "reply_id", req.param("reply_id"));
            boolean own = r != null && (!memId.isEmpty() && s(r, "mem_id").equals(memId)
                    || !req.param("user_id").isEmpty() && s(r, "user_id").equals(req.param("user_id")));
            if (!own) return result("FAIL");
            rows("replies").remove(r);
            JsonObject answer = result("OK");
            int left = mode.equals("DELETE") ? replies(s(r, "men_id"), req.param("con_id")).size()
                    : where("replies", "mem_id", memId).size();
            answer.addProperty("total_count", String.valueOf(left));
            return answer;
        }
        String written = null;
        if (mode.equals("WRITE")) {
            if (req.param("user_id").isEmpty() || req.param("contents").isEmpty() || find("menus", "men_id", req.param("men_id")) == null) {
                written = "FAIL";
            } else {
                JsonObject r = new JsonObject();
                r.addProperty("reply_id", nextId("replies", "reply_id"));
                for (String key : new String[] {"men_id", "con_id", "user_id", "user_nickname", "contents"}) {
                    r.addProperty(key, req.param(key));
                }
                r.addProperty("reg_date", now());
                r.addProperty("mem_id", memId);
                rows("replies").add(r);
            }
        }
        List<JsonObject> all = mode.equals("MYREPLY") ? where("replies", "mem_id", memId)
                : replies(req.param("men_id"), req.param("con_id"));
        JsonArray list = new JsonArray();
        JsonObject answer = page(all, "reply_id", mode.equals("WRITE") ? "" : req.param("last_reply_id"),
                req.param("record_count"), list);
        if (written != null) answer.addProperty("result", written);
        answer.add("list", list);
        answer.add("block_list", blockList(memId));
        return answer;
    }

    private JsonObject block(Request req, boolean add) {
        String memId = req.param("write_mem_id");
        String postMemId = req.param("post_mem_id");
        if (memId.isEmpty() || postMemId.isEmpty()) return result("FAIL");
        List<JsonObject> existing = where("blocks", "write_mem_id", memId, "post_mem_id", postMemId);
        if (add && existing.isEmpty()) {
            JsonObject b = new JsonObject();
            b.addProperty("write_mem_id", memId);
            b.addProperty("post_mem_id", postMemId);
            b.addProperty("com_id", req.param("com_id"));
            rows("blocks").add(b);
        } else if (!add) {
            rows("blocks").removeAll(existing);
        }
        JsonObject answer = result("OK");
        answer.add("block_list", blockList(memId));
        return answer;
    }

    private JsonObject like(Request req) {
        String menId = req.param("men_id");
        String conId = req.param("con_id");
        List<JsonObject> mine = where("goods", "mem_id", req.param("mem_id"), "men_id", menId, "con_id", conId);
        if (req.param("mode").equals("WRITE") && mine.isEmpty() && !req.param("mem_id").isEmpty()) {
            JsonObject g = new JsonObject();
            g.addProperty("mem_id", req.param("mem_id"));
            g.addProperty("men_id", menId);
            g.addProperty("con_id", conId);
            rows("goods").add(g);
        } else if (req.param("mode").equals("DELETE")) {
            rows("goods").removeAll(mine);
        }
        JsonObject answer = result("OK");
        answer.addProperty("goods_count", String.valueOf(where("goods", "men_id", menId, "con_id", conId).size()));
        return answer;
    }

    private JsonObject hit(Request req) {
        JsonObject row = req.param("con_id").equals("0") ? find("programs", "men_id", req.param("men_id"))
                : find("contents", "con_id", req.param("con_id"));
        if (row == null) return result("NODATA");
        String key = req.param("con_id").equals("0") ? "menu_hit" : "con_hit";
        row.addProperty(key, String.valueOf(num(row, key) + 1));
        return result("OK");
    }

    private static final String[] SBANNER_KEYS = {"sbanner_use_yn", "sbanner_image", "sbanner_position",
            "sbanner_position_width", "sbanner_position_top", "sbanner_url", "sbanner_inout"};

    /** A program as medialist2/3/4 answer it: its menu and program rows, with counts of likes, replies and the member's subscription. */
    private JsonObject program(JsonObject menu, String memId, boolean sponsorBanner) {
        String menId = s(menu, "men_id");
        JsonObject program = find("programs", "men_id", menId);
        JsonObject p = new JsonObject();
        p.addProperty("men_id", menId);
        p.addProperty("menu_name", s(menu, "menu_name"));
        p.addProperty("menu_intro", s(program, "menu_intro"));
        p.addProperty("menu_thumnail", s(program, "menu_thumnail"));
        p.addProperty("menu_main_img", s(program, "menu_main_img"));
        p.addProperty("menu_board_comment", s(menu, "menu_board_comment"));
        p.addProperty("menu_goods", String.valueOf(where("goods", "men_id", menId, "con_id", "0").size()));
        p.addProperty("total_goods", String.valueOf(where("goods", "men_id", menId).size()));
        p.addProperty("menu_reply", String.valueOf(where("replies", "men_id", menId).size()));
        p.addProperty("menu_url", s(program, "menu_url"));
        p.addProperty("sub_id", s(subscription(memId, menId), "sub_id"));
        if (sponsorBanner) {
            for (String key : SBANNER_KEYS) p.addProperty(key, s(program, key));
        }
        return p;
    }

    private JsonObject contentItem(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"con_id", "con_title", "con_mc", "con_num", "con_img", "con_url", "con_explain", "con_hit"}) {
            item.addProperty(key, s(c, key));
        }
        item.addProperty("con_goods", String.valueOf(where("goods", "men_id", s(c, "men_id"), "con_id", s(c, "con_id")).size()));
        item.addProperty("con_reply", String.valueOf(where("replies", "men_id", s(c, "men_id"), "con_id", s(c, "con_id")).size()));
        return item;
    }

    private JsonObject aodContent(Request req) {
        JsonObject menu = find("menus", "men_id", req.param("men_id"));
        if (menu == null) return result("NOMENU");
        List<JsonObject> contents = where("contents", "men_id", req.param("men_id"));
        if (contents.isEmpty()) return result("NODATA");
        int n = contents.size();
        int i = 0;
        for (int k = 0; k < n; k++) {
            if (s(contents.get(k), "con_id").equals(req.param("now_con_id"))) i = k;
        }
        if (!req.param("now_con_id").isEmpty()) {
            switch (req.param("play_direction")) {
                case "NEXT": i = (i + 1) % n; break;
                case "BEFORE": i = (i + n - 1) % n; break;
                case "RANDOM": i = n == 1 ? i : (i + 1 + new Random().nextInt(n - 1)) % n; break;
                default: break;
            }
        }
        JsonObject item = contentItem(contents.get(i));
        item.addProperty("is_first", i == 0 ? "Y" : "N");
        item.addProperty("is_last", i == n - 1 ? "Y" : "N");
        JsonObject answer = result("OK");
        answer.add("program", program(menu, req.param("mem_id"), false));
        JsonArray list = new JsonArray();
        list.add(item);
        answer.add("list", list);
        return answer;
    }

    private JsonObject vodContents(Request req) {
        JsonObject menu = find("menus", "men_id", req.param("men_id"));
        if (menu == null) return result("NOMENU");
        List<JsonObject> contents = where("contents", "men_id", req.param("men_id"));
        if (contents.isEmpty()) return result("NODATA");
        JsonArray list = new JsonArray();
        for (JsonObject c : contents) list.add(contentItem(c));
        JsonObject answer = result("OK");
        answer.add("program", program(menu, req.param("mem_id"), true));
        answer.add("list", list);
        return answer;
    }

    private JsonObject live(Request req) {
        String menId = req.param("men_id");
        JsonObject live = find("live", "men_id", menId);
        JsonObject menu = find("menus", "men_id", menId);
        if (live == null || menu == null) return result("NODATA");
        JsonObject l = new JsonObject();
        l.addProperty("men_id", menId);
        l.addProperty("menu_name", s(menu, "menu_name"));
        l.addProperty("menu_img", s(live, "menu_img"));
        l.addProperty("url", s(live, "url"));
        l.addProperty("menu_board_comment", s(menu, "menu_board_comment"));
        l.addProperty("sub_id", s(subscription(req.param("mem_id"), menId), "sub_id"));
        l.addProperty("menu_goods", String.valueOf(where("goods", "men_id", menId, "con_id", "0").size()));
        l.addProperty("menu_reply", String.valueOf(where("replies", "men_id", menId).size()));
        for (String key : SBANNER_KEYS) l.addProperty(key, s(live, key));
        JsonObject answer = result("OK");
        answer.add("live", l);
        return answer;
    }

    private JsonObject channel(Request req) {
        JsonObject channel = find("channels", "men_id", req.param("men_id"));
        JsonObject menu = find("menus", "men_id", req.param("men_id"));
        if (channel == null || menu == null) return result("NOMENU");
        JsonObject c = new JsonObject();
        c.addProperty("men_id", s(menu, "men_id"));
        c.addProperty("menu_name", s(menu, "menu_name"));
        for (String key : new String[] {"menu_img", "url", "schedule_addr", "broad_no"}) c.addProperty(key, s(channel, key));
        JsonObject answer = result("OK");
        answer.add("channel", c);
        return answer;
    }

    /** The programme on air on channel broad_no at start_date start_time (a schedule row without broad_date airs daily). */
    private JsonObject scheduleContent(Request req) {
        String date = req.param("start_date");
        String time = req.param("start_time");
        for (JsonObject row : where("schedules", "broad_no", req.param("broad_no"))) {
            boolean onDate = s(row, "broad_date").isEmpty() || s(row, "broad_date").equals(date);
            if (!onDate || time.compareTo(s(row, "start_time")) < 0 || time.compareTo(s(row, "end_time")) >= 0) continue;
            String menId = s(row, "men_id");
            JsonObject menu = find("menus", "men_id", menId);
            String endDate = date;
            String endTime = s(row, "end_time");
            if (endTime.compareTo("24:00:00") >= 0) {
                endDate = LocalDate.parse(date).plusDays(1).toString();
                endTime = "00:00:00";
            }
            JsonObject c = new JsonObject();
            c.addProperty("men_id", menId);
            c.addProperty("con_id", s(row, "con_id"));
            c.addProperty("menu_name", s(menu, "menu_name"));
            c.addProperty("menu_main_img", s(find("programs", "men_id", menId), "menu_main_img"));
            c.addProperty("menu_board_comment", s(menu, "menu_board_comment"));
            c.addProperty("con_title", s(row, "con_title"));
            c.addProperty("con_img", s(row, "con_img"));
            c.addProperty("broad_date", endDate);
            c.addProperty("end_time", endTime);
            c.addProperty("sub_id", s(subscription(req.param("mem_id"), menId), "sub_id"));
            c.addProperty("con_goods", String.valueOf(where("goods", "men_id", menId, "con_id", s(row, "con_id")).size()));
            c.addProperty("menu_reply", String.valueOf(where("replies", "men_id", menId).size()));
            JsonObject answer = result("OK");
            answer.add("content", c);
            return answer;
        }
        return result("NO");
    }

    /** The billing stand-in: unpaid unless a test called setPaid; a paid member uses one registered device. */
    private JsonObject payment(Request req, boolean device) {
        JsonObject answer = result("OK");
        answer.addProperty("pay_yn", paid ? "Y" : "N");
        answer.addProperty("message", paid ? "" : s(billing, "message"));
        if (device) {
            String deviceYn = "N";
            if (paid) {
                JsonObject reg = find("registered_devices", "mem_id", req.param("mem_id"));
                if (reg == null) {
                    reg = new JsonObject();
                    reg.addProperty("mem_id", req.param("mem_id"));
                    reg.addProperty("device_id", req.param("device_id"));
                    rows("registered_devices").add(reg);
                }
                deviceYn = s(reg, "device_id").equals(req.param("device_id")) ? "Y" : "N";
                if (deviceYn.equals("N")) answer.addProperty("message", s(billing, "device_message"));
            }
            answer.addProperty("device_yn", deviceYn);
        }
        return answer;
    }

    private JsonObject releaseDevice(Request req) {
        rows("registered_devices").removeAll(where("registered_devices", "mem_id", req.param("mem_id")));
        return result("OK");
    }
}
