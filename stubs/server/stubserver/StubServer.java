// Stands in for the app's REST server (and its SMS gateway): answers every request of model/* on 127.0.0.1 at the
// address of @string/server, keeping users, sessions, uploaded images and each user's records in memory.
package stubserver;

import cn.brarodex.brarodex.bean.Acupoint;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.DiagnoseLog;
import cn.brarodex.brarodex.bean.DiagnoseQaRecord;
import cn.brarodex.brarodex.bean.DoctorOrder;
import cn.brarodex.brarodex.bean.DoctorRecord;
import cn.brarodex.brarodex.bean.EyeDiagnoseRecord;
import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.bean.MeridianRecord;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.Project;
import cn.brarodex.brarodex.bean.ProjectOrder;
import cn.brarodex.brarodex.bean.ProjectRecord;
import cn.brarodex.brarodex.bean.RecommendArticle;
import cn.brarodex.brarodex.bean.TongueDiagnoseRecord;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.bean.UserFavArticle;
import cn.brarodex.brarodex.bean.UserUploadRecord;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Unlike the server it stands in for, nothing is persisted: users, sessions, pending codes,
 * uploaded images and each user's records live only in this process's maps, so they are lost when
 * the JVM exits.
 */
public class StubServer implements HttpHandler {
    /** 短信网关的发件箱：系统属性 stubserver.code.手机号 = 最后发出的验证码（代替收短信的手机）。
     *  Robolectric 的每个沙箱各自加载本类，同一JVM里共用先启动的服务器和这个发件箱 */
    private static final String OUTBOX = "stubserver.code.";
    private static StubServer instance;

    /** 个人信息里可修改的字段（UserModel.updateUserinfo 发送的） */
    private static final String[] INFO_FIELDS = {"name", "realName", "userGender", "avatarUrl", "userType", "userRoleId", "receivePush",
            "pushTimes", "userMarry", "birthday", "userHeight", "userWeight", "birthCity", "userIDNo", "userJob", "userSetCity", "pastMedicalHistory"};

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** 每个用户的记录，新的在前 */
    static class Records {
        final List<TongueDiagnoseRecord> tongue = new ArrayList<>();
        final List<EyeDiagnoseRecord> eye = new ArrayList<>();
        final List<DiagnoseLog> logs = new ArrayList<>();
        final List<UserFavArticle> favs = new ArrayList<>();
        final List<UserUploadRecord> histories = new ArrayList<>();
        final List<DoctorOrder> doctorOrders = new ArrayList<>();
        final List<ProjectOrder> projectOrders = new ArrayList<>();
        final Map<Long, RecommendArticle> recommended = new HashMap<>();	// 文章id -> 推荐
    }

    /** 一个请求：查询串、表单或multipart的参数，上传的文件，登录的用户 */
    static class Req {
        String method, path, token;
        Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName;
        User user;

        String need(String key, String message) {
            String v = p.get(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, message);
            return v;
        }

        long num(String key, String message) {
            try {
                return Long.parseLong(need(key, message));
            } catch (NumberFormatException e) {
                throw new Fail(400, message);
            }
        }

        int intOr(String key, int def) {
            String v = p.get(key);
            return v == null ? def : Integer.parseInt(v);
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final String base;
    private final Catalogue cat;
    private final HttpServer http;
    private final Map<String, String> pendingCodes = new HashMap<>();	// 手机号 -> 未用的验证码
    private final Map<String, User> users = new HashMap<>();	// 手机号 -> 用户
    private final Map<String, String> sessions = new HashMap<>();	// accessToken -> 手机号
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<Long, Records> records = new HashMap<>();
    private final Map<Long, Integer> readCounts = new HashMap<>();
    private long seq = 1;

    public static synchronized StubServer start() {
        if (instance == null && System.getProperty("stubserver.started") == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        start();
    }

    /** 短信网关发件箱里发给该手机号的最后一条验证码 */
    public static String lastCode(String mobile) {
        return System.getProperty(OUTBOX + mobile);
    }

    private StubServer() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"server\">([^<]+)</string>").matcher(xml);
        if (!m.find()) throw new IOException("no server string in strings.xml");
        base = m.group(1).endsWith("/") ? m.group(1) : m.group(1) + "/";
        cat = new Catalogue("stubs/seed", base);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        http.createContext("/", this);
        http.start();
        System.setProperty("stubserver.started", base);
        System.out.println("StubServer listening on " + base);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = parse(ex);
            Object result = r.method.equals("GET") && r.path.startsWith("images/") ? image(r.path.substring(7)) : route(r);
            if (result instanceof byte[]) {
                String guessed = URLConnection.guessContentTypeFromName(r.path);
                type = guessed == null ? "application/octet-stream" : guessed;
                out = (byte[]) result;
            } else if (result instanceof String) {
                type = "text/plain; charset=utf-8";
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.code;
            out = gson.toJson(Collections.singletonMap("message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = gson.toJson(Collections.singletonMap("message", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceFirst("^/(v1/)?", "");
        r.token = ex.getRequestHeaders().getFirst("Authorization");
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(buf.toByteArray(), ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), r);
        } else if (buf.size() > 0) {
            form(new String(buf.toByteArray(), StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data：字段进参数，带filename的部分是上传的文件 */
    private static void multipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);	// 一个字节一个字符，便于切分
        for (String part : s.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                r.fileName = file.group(1);
                r.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.find()) {
                r.p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** 上传的图片；种子数据的图片（seed/xxx）画一张按名字着色的小图 */
    private byte[] image(String name) throws IOException {
        if (images.containsKey(name)) return images.get(name);
        // Seed images here are not real pictures: any seed/ name gets a 64x64 PNG filled with one
        // colour taken from the low 24 bits of the name's hash, so the same name always gives the
        // same colour.
        if (!name.startsWith("seed/")) throw new Fail(404, "图片不存在");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    private Object route(Req r) throws IOException {
        String key = r.method + " " + r.path.replaceAll("/\\d+", "/{id}");
        if (!key.equals("POST tempPwds") && !key.equals("POST userSessions")) {
            String mobile = r.token == null ? null : sessions.get(r.token);
            if (mobile == null) throw new Fail(401, "请先登录");
            r.user = users.get(mobile);
            if (r.p.containsKey("userId") && r.num("userId", "用户不存在") != r.user.getId()) throw new Fail(403, "无权访问其他用户的数据");
        }
        Records rec = r.user == null ? null : records(r.user.getId());
        long now = System.currentTimeMillis();
        switch (key) {
            case "POST tempPwds": {
                String mobile = r.need("mobileNo", "请输入手机号");
                if (!mobile.matches("\\d{11}")) throw new Fail(400, "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                pendingCodes.put(mobile, code);
                // No text message is sent: the code goes only into a JVM-wide system property,
                // which lastCode reads back, and onto standard output.
                System.setProperty(OUTBOX + mobile, code);
                System.out.println("短信验证码 " + mobile + ": " + code);
                return Collections.singletonMap("mobileNo", mobile);
            }
            case "POST userSessions": {
                String mobile = r.need("mobileNo", "请输入手机号");
                String code = pendingCodes.get(mobile);
                if (code == null || !code.equals(r.p.get("pwd"))) throw new Fail(400, "验证码错误");
                pendingCodes.remove(mobile);
                User u = users.get(mobile);
                if (u == null) {	// 第一次登录即注册
                    u = new User();
                    u.setId(seq++);
                    u.setMobileNo(mobile);
                    u.setName("用户" + mobile.substring(7));
                    u.setUserCode("U" + u.getId());
                    u.setCreateTime(now);
                    u.setReceivePush(true);
                    u.setMobileCheckStatus(1);
                    users.put(mobile, u);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, mobile);
                return view(u, token);
            }
            case "DELETE mySession":
                sessions.remove(r.token);
                return Collections.emptyMap();
            case "POST images/upload": {
                if (r.file == null) throw new Fail(400, "没有上传图片");
                String name = "u" + (seq++) + (r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg");
                images.put(name, r.file);
                return base + "images/" + name;
            }
            case "PUT users/{id}/info": {
                if (!r.path.equals("users/" + r.user.getId() + "/info")) throw new Fail(403, "无权修改其他用户");
                JsonObject o = gson.toJsonTree(r.user).getAsJsonObject();
                for (String f : INFO_FIELDS) if (r.p.containsKey(f)) o.addProperty(f, r.p.get(f));
                User u = gson.fromJson(o, User.class);
                u.setUserGenderCharacter(u.getUserGender() == 1 ? "男" : u.getUserGender() == 2 ? "女" : null);
                if (u.getBirthday() != null && u.getBirthday().matches("\\d{4}-.*")) {
                    u.setAge(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.getBirthday().substring(0, 4)));
                }
                users.put(u.getMobileNo(), u);
                return view(u, r.token);
            }
            case "GET hotCities":
                return cat.cities.hotCities;
            case "GET areas":
                return cat.cities.areas;
            case "GET recommendArticles": {
                List<RecommendArticle> list = new ArrayList<>();
                for (Catalogue.SeedArticle a : cat.recommend(r.p.get("city"), r.intOr("age", 0), r.p.get("gender"),
                        split(r.p.get("bodyTags")), split(r.p.get("eyeTags")), r.p.get("season"))) {
                    RecommendArticle ra = rec.recommended.get(a.id);
                    if (ra == null) {	// 第一次推荐给该用户
                        ra = new RecommendArticle();
                        ra.setId(seq++);
                        ra.setCreateTime(now);
                        ra.setArticle(a.toArticle());
                        rec.recommended.put(a.id, ra);
                    }
                    list.add(ra);
                }
                return page(list, r);
            }
            case "GET articles/{id}":
            case "PUT articles/{id}/readCount": {
                Catalogue.SeedArticle a = cat.article(id(r.path, 1));
                int count = readCounts.containsKey(a.id) ? readCounts.get(a.id) : 0;
                if (r.method.equals("PUT")) readCounts.put(a.id, ++count);
                JsonObject o = gson.toJsonTree(a.toArticle()).getAsJsonObject();
                o.addProperty("collected", fav(rec, a.id) != null);
                o.addProperty("readCount", count);
                return o;
            }
            case "POST favArticles": {
                Catalogue.SeedArticle a = cat.article(r.num("articleId", "文章不存在"));
                if (fav(rec, a.id) != null) throw new Fail(400, "该文章已收藏");
                UserFavArticle f = new UserFavArticle();
                f.setId(seq++);
                f.setArticleId(a.id);
                f.setArticleTitle(a.title);
                f.setIntro(a.intro);
                f.setLogoUrl(a.logoUrl);
                f.setCreateTime(now);
                rec.favs.add(0, f);
                return page(rec.favs, r);
            }
            case "GET favArticles":
                return page(rec.favs, r);
            case "GET favArticles/{id}":
                return fav(rec, id(r.path, 1));
            case "GET bodyTags":
                return cat.bodyTags;
            case "GET tongueDiagnoseRecords/latest":
                return rec.tongue.isEmpty() ? null : rec.tongue.get(0);
            case "POST tongueDiagnoseRecords":
                return createTongueRecord(r, rec, now);
            case "GET eyePositions":
                return cat.eyePositions;
            case "GET eyeDiagnoseRecords/latest":
                return rec.eye.isEmpty() ? null : rec.eye.get(0);
            case "POST eyeDiagnoseRecords": {
                List<EyePosition> chosen = cat.eyePositions("left", r.p.get("leftPositions"));
                chosen.addAll(cat.eyePositions("right", r.p.get("rightPositions")));
                if (chosen.isEmpty()) throw new Fail(400, "请选择眼睛的位置");
                EyeDiagnoseRecord e = new EyeDiagnoseRecord();
                e.setId(seq++);
                e.setCreateTime(now);
                e.setEyePositions(chosen);
                rec.eye.add(0, e);
                DiagnoseLog log = log(r.user, "eyeDiagnose", now);
                log.setVisceras(join(organs(e)));
                rec.logs.add(0, log);
                return e;
            }
            case "GET meridians":
                return cat.meridians;
            case "POST meridianRecords": {
                Acupoint a = cat.acupoint(r.num("meridianId", "经络不存在"), r.num("acupointId", "穴位不存在"));
                int level = (int) r.num("painLevel", "请选择痛感");
                if (level < 1 || level > 4) throw new Fail(400, "请选择痛感");
                MeridianRecord m = new MeridianRecord();
                m.setId(seq++);
                m.setUserId(r.user.getId());
                m.setMeridianId(a.getMeridianId());
                m.setAcupointId(a.getId());
                m.setPainLevel(level);
                m.setCreateTime(now);
                DiagnoseLog log = log(r.user, "meridian", now);
                log.setAcupoint(a.getName());
                log.setPainLevel(level);
                rec.logs.add(0, log);
                return m;
            }
            case "GET diagnoseLogs":
                return page(rec.logs, r);
            case "GET medicalHistories":
                return page(rec.histories, r);
            case "POST medicalHistories": {
                UserUploadRecord h = new UserUploadRecord();
                h.setUserName(r.need("userName", "姓名不能为空"));
                h.setHospital(r.need("hospital", "就诊医院不能为空"));
                h.setDiagnoseTime(r.num("diagnoseTime", "日期不能为空"));
                h.setId(seq++);
                h.setUserId(r.user.getId());
                h.setRemark(r.p.get("remark"));
                h.setMedicalRecordImageUrls(r.p.get("medicalRecordImageUrls"));
                h.setPrescriptionImageUrls(r.p.get("prescriptionImageUrls"));
                h.setConclusionImageUrls(r.p.get("conclusionImageUrls"));
                h.setOtherImageUrls(r.p.get("otherImageUrls"));
                rec.histories.add(0, h);
                return h;
            }
            case "GET doctors/{id}":
                return cat.doctor(id(r.path, 1));
            case "POST doctorOrders": {
                DoctorOrder o = new DoctorOrder();
                o.setDoctorId(cat.doctor(r.num("doctorId", "医生不存在")).getId());
                o.setPatientName(r.need("patientName", "请输入就诊人姓名"));
                o.setPatientPhone(r.need("patientPhone", "请输入就诊人电话"));
                o.setPatientAge(r.need("patientAge", "请输入就诊人年龄"));
                o.setPatientGender(gender(r));
                o.setOrderDate(r.num("orderDate", "请选择就诊日期"));
                o.setHalfDay(r.need("halfDay", "请选择就诊时间"));
                o.setId(seq++);
                o.setUserId(r.user.getId());
                o.setCreateTime(now);
                rec.doctorOrders.add(0, o);
                return o;
            }
            case "GET doctorOrders":
                return rec.doctorOrders;
            case "GET projects/{id}":
                return cat.project(id(r.path, 1));
            case "POST projectOrders": {
                Project pr = cat.project(r.num("projectId", "项目不存在"));
                if (pr.getOrganization().getId() != r.num("orgId", "机构不存在")) throw new Fail(400, "该机构没有这个项目");
                ProjectOrder o = new ProjectOrder();
                o.setProjectId(pr.getId());
                o.setOrgId(pr.getOrganization().getId());
                o.setPatientName(r.need("patientName", "请输入就诊人姓名"));
                o.setPatientPhone(r.need("patientPhone", "请输入就诊人电话"));
                o.setPatientAge(r.need("patientAge", "请输入就诊人年龄"));
                o.setPatientGender(gender(r));
                o.setOrderTime(r.num("orderTime", "请选择预约时间"));
                if (o.getOrderTime() < now) throw new Fail(400, "请选择正确日期");
                o.setId(seq++);
                o.setUserId(r.user.getId());
                o.setCreateTime(now);
                rec.projectOrders.add(0, o);
                return o;
            }
            case "GET projectOrders":
                return rec.projectOrders;
            case "GET doctorRecords": {
                // Unlike the clinics' systems, these records are fixed seed data keyed by mobile
                // number, so orders placed through this stub never add to them.
                List<DoctorRecord> list = cat.doctorRecords.get(r.user.getMobileNo());
                return list == null ? Collections.emptyList() : list;
            }
            case "GET projectRecords": {
                List<ProjectRecord> list = cat.projectRecords.get(r.user.getMobileNo());
                return list == null ? Collections.emptyList() : list;
            }
            default:
                throw new Fail(404, "没有这个接口: " + r.method + " " + r.path);
        }
    }

    /** 舌诊单：所选标签（平和在前），每个标签一条问答记录（回答“是”的问题），和一条舌诊日志 */
    private TongueDiagnoseRecord createTongueRecord(Req r, Records rec, long now) {
        String imgUrl = r.need("userTongueImageUrl", "请先拍摄舌头照片");
        List<BodyTag> tags = new ArrayList<>();
        if ("true".equals(r.p.get("havePingHe"))) tags.add(cat.bodyTag("平和"));
        String ids = r.p.get("bodyTagIds");
        if (ids != null && !ids.isEmpty()) for (String id : ids.split(",")) tags.add(cat.bodyTag(Long.parseLong(id.trim())));
        if (tags.isEmpty()) throw new Fail(400, "您还未选择符合自己的舌象");
        // 各标签回答“是”的问题，标签间用“,”分隔，问题间用“;;”分隔，“无”表示没有；平和没有问题
        String answers = r.p.get("userSelectQuestions");
        List<String> groups = answers == null ? new ArrayList<String>() : Arrays.asList(answers.split(","));
        List<DiagnoseQaRecord> qas = new ArrayList<>();
        int g = 0;
        for (BodyTag t : tags) {
            List<String> yes = new ArrayList<>();
            if (t.getBodyTagQuestions() != null && !t.getBodyTagQuestions().isEmpty() && g < groups.size()) {
                List<String> questions = Arrays.asList(t.getBodyTagQuestions().split(";;"));
                for (String q : groups.get(g++).split(";;")) if (questions.contains(q)) yes.add(q);
            }
            DiagnoseQaRecord qa = gson.fromJson(gson.toJson(t), DiagnoseQaRecord.class);
            qa.setBodyTagId(t.getId());
            qa.setUserSelectQuestions(join(yes, ";;"));
            qa.setUserSelectQuestionsCount(yes.size());
            qas.add(qa);
        }
        List<String> names = new ArrayList<>();
        for (BodyTag t : tags) names.add(t.getName());
        TongueDiagnoseRecord t = new TongueDiagnoseRecord();
        t.setId(seq++);
        t.setUserId(r.user.getId());
        t.setCreateTime(now);
        t.setLastUpdateTime(now);
        t.setUserTongueImageUrl(imgUrl);
        t.setBodyTags(tags);
        t.setDiagnoseQaRecords(qas);
        t.setDiagnoseQaRecordsJson(gson.toJson(qas));
        t.setTongueDiagnoseResult(join(names));
        rec.tongue.add(0, t);
        DiagnoseLog log = log(r.user, "tongueDiagnose", now);
        log.setTongueUrl(imgUrl);
        log.setBodyTagNames(join(names));
        rec.logs.add(0, log);
        return t;
    }

    /** 返回给app的用户：带上accessToken，以及最近舌诊的体质标签和眼诊的脏腑 */
    private User view(User u, String token) {
        User v = gson.fromJson(gson.toJson(u), User.class);
        v.setAccessToken(token);
        Records rec = records(u.getId());
        if (!rec.tongue.isEmpty()) v.setBodyTagNames(rec.tongue.get(0).getTongueDiagnoseResult());
        if (!rec.eye.isEmpty()) v.setEyeTagNames(join(organs(rec.eye.get(0))));
        return v;
    }

    private Records records(long userId) {
        if (!records.containsKey(userId)) records.put(userId, new Records());
        return records.get(userId);
    }

    private DiagnoseLog log(User u, String type, long now) {
        DiagnoseLog log = new DiagnoseLog();
        log.setId(seq++);
        log.setUserId(u.getId());
        log.setCreateTime(now);
        log.setDiagnoseType(type);
        return log;
    }

    private static UserFavArticle fav(Records rec, long articleId) {
        for (UserFavArticle f : rec.favs) if (f.getArticleId() == articleId) return f;
        return null;
    }

    private static int gender(Req r) {
        int gender = (int) r.num("patientGender", "请选择就诊人性别");
        if (gender != 1 && gender != 2) throw new Fail(400, "请选择就诊人性别");
        return gender;
    }

    private static Set<String> organs(EyeDiagnoseRecord e) {
        Set<String> organs = new LinkedHashSet<>();
        for (EyePosition p : e.getEyePositions()) organs.add(p.getOrgan());
        return organs;
    }

    private static long id(String path, int segment) {
        return Long.parseLong(path.split("/")[segment]);
    }

    private static List<String> split(String s) {
        return s == null || s.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(s.split(","));
    }

    private static String join(Iterable<String> parts) {
        return join(parts, ",");
    }

    private static String join(Iterable<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) sb.append(sb.length() == 0 ? "" : separator).append(s);
        return sb.toString();
    }

    private static <T> Page<T> page(List<T> all, Req r) {
        int size = r.intOr("pageSize", 15);
        int from = Math.min((r.intOr("pageNo", 1) - 1) * size, all.size());
        Page<T> page = new Page<>();
        page.setItems(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        page.setTotalCount(all.size());
        return page;
    }
}
