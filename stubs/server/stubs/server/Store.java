/*
 * Stand-in for the app's school server, for runs and tests here. Not part of the app.
 * The in-memory store behind SchoolServer: seeded once from stubs/server/seed.json, answering each
 * WebService.asmx call by name from its data, and changing that data on each write.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class Store {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** Calls answered without a signed-in user. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("Login"));

    private final String url;
    private final JsonObject app, settings;
    private final JsonArray users, offices, students, categories, products, orders, lessons, updateTypes,
            faqCategories, faqs, teacherTimes, files, messages;
    private final JsonArray logs = new JsonArray(), feedback = new JsonArray();
    private final Map<String, Object[]> stored = Collections.synchronizedMap(new LinkedHashMap<String, Object[]>());
    private final Map<String, JsonObject> last = new LinkedHashMap<>();
    private int nextId = 5000;

    Store(File seed, String url) throws IOException {
        this.url = url;
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8).replace("{server}", url);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        app = root.getAsJsonObject("app");
        settings = root.getAsJsonObject("settings");
        users = root.getAsJsonArray("users");
        offices = root.getAsJsonArray("offices");
        students = root.getAsJsonArray("students");
        categories = root.getAsJsonArray("product_categories");
        products = root.getAsJsonArray("products");
        orders = root.getAsJsonArray("orders");
        lessons = root.getAsJsonArray("lessons");
        updateTypes = root.getAsJsonArray("update_types");
        faqCategories = root.getAsJsonArray("faq_categories");
        faqs = root.getAsJsonArray("faqs");
        teacherTimes = root.getAsJsonArray("teacher_times");
        files = root.getAsJsonArray("files");
        messages = root.getAsJsonArray("messages");
        for (JsonObject l : each(lessons)) {
            LocalDateTime start = day(s(l, "day"), l.get("offset").getAsInt()).atTime(LocalTime.parse(s(l, "time")));
            l.addProperty("start", TIME.format(start));
            int i = 0;
            for (JsonObject st : each(l.getAsJsonArray("students"))) {
                studentDefaults(l, st, ++i);
                if (!s(st, "clock_type").isEmpty()) st.addProperty("clock_time", TIME.format(start.plusMinutes(2)));
                if (!s(st, "evaluate_content").isEmpty()) st.addProperty("evaluate_time", TIME.format(end(l)));
            }
            if ("2".equals(s(l, "lesson_status"))) checkInTeacher(l, start.minusMinutes(5));
        }
    }

    private static LocalDate day(String anchor, int offset) {
        LocalDate today = LocalDate.now();
        LocalDate base;
        switch (anchor) {
            case "week_start": base = today.with(DayOfWeek.MONDAY); break;
            case "month_start": base = today.withDayOfMonth(1); break;
            case "last_month_start": base = today.withDayOfMonth(1).minusMonths(1); break;
            default: base = today;
        }
        return base.plusDays(offset);
    }

    private void studentDefaults(JsonObject lesson, JsonObject st, int index) {
        for (String k : new String[]{"leave_status", "clock_type", "clock_time", "clock_remarks", "clock_img_url",
                "face_img", "evaluate_content", "evaluate_time", "leave_remarks", "user_sub_id"}) {
            if (!st.has(k)) st.addProperty(k, k.equals("leave_status") ? "0" : "");
        }
        for (String k : new String[]{"clock_imgs", "evaluate_imgs", "evaluate_videos"}) {
            if (!st.has(k)) st.add(k, new JsonArray());
        }
        if (!st.has("lesson_details_id")) st.addProperty("lesson_details_id", s(lesson, "id") + String.format("%02d", index));
    }

    // ---- the calls ----

    /** The request_content of the last call of that name, as received. */
    public synchronized JsonObject last(String name) {
        return last.get(name);
    }

    public synchronized JsonObject call(String name, JsonObject req) {
        last.put(name, req.deepCopy());
        JsonObject me = null;
        String uid = s(req, "user_id");
        if (!OPEN.contains(name) || !uid.isEmpty()) {
            if (uid.isEmpty()) return fail("请先登录");
            me = find(users, "id", uid);
            if (me == null) return fail("用户不存在，请重新登录");
            if (req.has("token") && !s(req, "token").equals(s(me, "token"))) return fail("登录已失效，请重新登录");
        }
        switch (name) {
            case "Login": return login(req);
            case "UserInfo": return ok(userInfo(me));
            case "UserUpdate": return userUpdate(me, req);
            case "OfficeList": return officeList(req);
            case "PushIdUpdate":
                if (s(req, "registration_id").isEmpty()) return fail("推送ID不能为空");
                me.addProperty("registration_id", s(req, "registration_id"));
                return done("操作成功");
            case "PushCount": return ok(obj("unread_count", String.valueOf(where(messages, "user_id", s(me, "id"), "is_read", "0").size())));
            case "UpdateInfo": return ok(app.deepCopy());
            case "GetUploadSignature": return ok(new JsonPrimitive(Base64.getEncoder().encodeToString(
                    ("sign:" + s(me, "id") + ":" + System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8))));
            case "UserLogAdd": req.remove("token"); req.addProperty("log_time", now()); logs.add(req); return done("操作成功");
            case "TeacherIndex": return ok(teacherIndex(me));
            case "LessonList": return lessonList(me, req);
            case "LessonDetails": return lessonDetails(req);
            case "CheckIn": return checkIn(req);
            case "LessonClose": return lessonClose(req);
            case "LessonTimeUpdate": return lessonTimeUpdate(me, req);
            case "UpdateTypeList": return list(updateTypes.deepCopy());
            case "LessonLeave": return leave(req, "1");
            case "LessonTruant": return leave(req, "2");
            case "LessonNewLeave": return newLeave(req);
            case "UserLessonAdd": return userLessonAdd(me, req);
            case "LessonPortfolio": return portfolio(req, false);
            case "LessonPortfolioNew": return portfolio(req, true);
            case "PublishAdd": return publishAdd(me, req);
            case "ImageAdd": return imageAdd(req);
            case "UserDetails": return userDetails(me, req);
            case "FAQList": return faqList(req);
            case "CategoryList": return list(faqCategories.deepCopy());
            case "UserOrderList": return userOrderList(me, req);
            case "OrderDetails": return orderDetails(req);
            case "UserNeedMoney": return userNeedMoney(me, req);
            case "SalaryList": return salaryList(me);
            case "SalaryRecordList": return salaryRecordList(me);
            case "ProductList": return productList(me, req);
            case "TeacherTime": return teacherTime(me, req);
            case "TeacherTimeUpdate": return teacherTimeUpdate(me, req);
            case "StudentLessonLeft": return studentLessonLeft(me, req);
            case "FileList": return fileList(me, req);
            case "TeacherInfo": return ok(teacherInfo(me));
            default: return fail("接口不存在：" + name);
        }
    }

    private JsonObject login(JsonObject req) {
        String phone = s(req, "user_phone");
        if (phone.isEmpty()) return fail("请输入手机号");
        if (s(req, "password").isEmpty()) return fail("请输入密码");
        JsonObject u = find(users, "user_phone", phone);
        if (u == null) return fail("该手机号未注册");
        if (!s(u, "password").equals(s(req, "password"))) return fail("密码错误");
        JsonObject info = userInfo(u);
        for (String k : new String[]{"share_code", "user_status", "registration_id", "expiry_time"}) info.addProperty(k, s(u, k));
        return ok(info);
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject office = find(offices, "office_id", s(u, "office_id"));
        return obj("id", s(u, "id"), "token", s(u, "token"), "user_name", s(u, "user_name"), "user_avatar", s(u, "user_avatar"),
                "user_phone", s(u, "user_phone"), "user_type", s(u, "user_type"), "office_id", s(u, "office_id"),
                "office_name", office == null ? "" : s(office, "office_name"));
    }

    private JsonObject userUpdate(JsonObject me, JsonObject req) {
        String office = s(req, "office_id");
        if (!office.isEmpty() && find(offices, "office_id", office) == null) return fail("所选校区不存在");
        String phone = s(req, "user_phone");
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        JsonObject other = phone.isEmpty() ? null : find(users, "user_phone", phone);
        if (other != null && other != me) return fail("该手机号已被使用");
        for (String k : new String[]{"user_name", "user_avatar", "user_phone", "office_id"}) {
            if (!s(req, k).isEmpty()) me.addProperty(k, s(req, k));
        }
        return done("修改成功");
    }

    private JsonObject officeList(JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject o : each(offices)) {
            if (!s(req, "keywords").isEmpty() && !s(o, "office_name").contains(s(req, "keywords"))) continue;
            JsonObject row = o.deepCopy();
            row.addProperty("id", s(o, "office_id"));
            out.add(row);
        }
        return page(out, req);
    }

    private JsonObject teacherInfo(JsonObject me) {
        JsonObject info = userInfo(me);
        info.remove("token");
        String check = s(me, "check_status");
        info.addProperty("check_status", check);
        info.addProperty("check_status_name", "1".equals(check) ? "已认证" : "2".equals(check) ? "审核中" : "未认证");
        for (String k : new String[]{"user_sex", "teacher_intro", "teacher_level", "teacher_major", "certificate_img_url"}) {
            info.addProperty(k, s(me, k));
        }
        return info;
    }

    // ---- home counts ----

    private JsonObject teacherIndex(JsonObject me) {
        LocalDate today = LocalDate.now();
        JsonObject h = new JsonObject();
        List<JsonObject> mine = teacherLessons(s(me, "id"));
        Set<String> kids = new HashSet<>();
        Set<String> prods = new HashSet<>();
        int on = 0, off = 0;
        for (JsonObject l : mine) {
            for (JsonObject st : each(l.getAsJsonArray("students"))) kids.add(s(st, "user_id"));
            if (finished(l)) on++; else off++;
        }
        for (JsonObject p : each(products)) if (s(p, "teacher_id").equals(s(me, "id"))) prods.add(s(p, "product_id"));
        h.addProperty("product_count", String.valueOf(prods.size()));
        h.addProperty("student_count", String.valueOf(kids.size()));
        h.addProperty("visit_count", String.valueOf(where(logs, "user_id", s(me, "id")).size()));
        h.addProperty("lesson_count", String.valueOf(mine.size()));
        h.addProperty("lesson_on", String.valueOf(on));
        h.addProperty("lesson_off", String.valueOf(off));
        LocalDate weekStart = today.with(DayOfWeek.MONDAY), monthStart = today.withDayOfMonth(1);
        LocalDate lastStart = monthStart.minusMonths(1), yearStart = today.withDayOfYear(1);
        h.addProperty("lesson_today", String.valueOf(count(mine, today, today, "", false)));
        h.addProperty("lesson_week", String.valueOf(count(mine, weekStart, weekStart.plusDays(6), "", false)));
        h.addProperty("lesson_month", String.valueOf(count(mine, monthStart, monthStart.plusMonths(1).minusDays(1), "", false)));
        h.addProperty("lesson_month_finish", String.valueOf(count(mine, monthStart, monthStart.plusMonths(1).minusDays(1), "", true)));
        Object[][] periods = {
                {"day", today, today}, {"yesterday", today.minusDays(1), today.minusDays(1)},
                {"week", weekStart, weekStart.plusDays(6)}, {"month", monthStart, monthStart.plusMonths(1).minusDays(1)},
                {"last_month", lastStart, monthStart.minusDays(1)}, {"year", yearStart, yearStart.plusYears(1).minusDays(1)}};
        String[][] types = {{"main", "1"}, {"training", "2"}, {"try", "9"}};
        for (Object[] p : periods) {
            for (String[] t : types) {
                String key = p[0] + "_" + t[0];
                h.addProperty(key, String.valueOf(count(mine, (LocalDate) p[1], (LocalDate) p[2], t[1], false)));
                h.addProperty(key + "_finish", String.valueOf(count(mine, (LocalDate) p[1], (LocalDate) p[2], t[1], true)));
            }
        }
        double all = 0, payed = 0;
        for (JsonObject o : teacherOrders(s(me, "id"))) {
            double m = orderMoney(o);
            all += m;
            if ("1".equals(s(o, "order_status"))) payed += m;
        }
        h.addProperty("money_all", money(all));
        h.addProperty("money_payed", money(payed));
        h.addProperty("money_pay", money(all - payed));
        h.addProperty("yuntuvideo", s(settings, "yuntuvideo"));
        h.addProperty("sdkappld", s(settings, "sdkappid"));
        h.addProperty("user_trtc_id", s(me, "id"));
        h.addProperty("user_trtc_sig", sig(s(me, "id")));
        h.addProperty("room_number", "1" + s(me, "id"));
        String stamp = now();
        for (String k : new String[]{"day", "week", "month", "year"}) h.addProperty(k + "_update_time", stamp);
        return h;
    }

    private int count(List<JsonObject> ls, LocalDate from, LocalDate to, String type, boolean onlyFinished) {
        int n = 0;
        for (JsonObject l : ls) {
            LocalDate d = start(l).toLocalDate();
            if (d.isBefore(from) || d.isAfter(to)) continue;
            if (!type.isEmpty() && !type.equals(s(l, "lesson_type"))) continue;
            if (onlyFinished && !finished(l)) continue;
            n++;
        }
        return n;
    }

    // ---- lessons ----

    private JsonObject lessonList(JsonObject me, JsonObject req) {
        LocalDate from = parseDay(s(req, "start_date")), to = parseDay(s(req, "end_date"));
        String status = s(req, "lesson_status"), online = s(req, "online"), type = s(req, "lesson_type");
        JsonArray out = new JsonArray();
        for (JsonObject l : teacherLessons(s(me, "id"))) {
            LocalDate d = start(l).toLocalDate();
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            if (!status.isEmpty() && !status.equals(s(l, "lesson_status"))) continue;
            if (("1".equals(online) || "2".equals(online)) && !online.equals(s(l, "lesson_online"))) continue;
            if (!type.isEmpty() && !type.equals(s(l, "lesson_type"))) continue;
            out.add(studyRow(l, out.size() + 1));
        }
        return page(out, req);
    }

    private JsonObject studyRow(JsonObject l, int row) {
        JsonObject p = product(l);
        List<String> names = new ArrayList<>();
        JsonObject first = null;
        boolean evaluated = true;
        for (JsonObject st : each(l.getAsJsonArray("students"))) {
            JsonObject kid = find(students, "id", s(st, "user_id"));
            if (first == null) first = kid;
            names.add(s(kid, "user_name"));
            if ("0".equals(s(st, "leave_status")) && s(st, "evaluate_content").isEmpty()) evaluated = false;
        }
        JsonObject firstSt = each(l.getAsJsonArray("students")).get(0);
        return obj("id", s(l, "id"), "lesson_id", s(l, "id"), "is_evaluate", evaluated ? "1" : "0",
                "lesson_start", SLASH.format(start(l)), "lesson_end", SLASH.format(end(l)),
                "lesson_name", s(p, "product_name"), "lesson_status", s(l, "lesson_status"), "lesson_status_name", statusName(l),
                "lesson_time", lessonTime(l), "lesson_times", "第" + lessonNo(l, firstSt) + "课时",
                "product_id", s(l, "product_id"), "product_name", s(p, "product_name"), "rownumber", String.valueOf(row),
                "teacher_id", l.getAsJsonArray("teachers").get(0).getAsString(), "user_avatar", s(first, "user_avatar"),
                "user_id", s(first, "id"), "user_name", String.join("、", names), "lesson_type", s(l, "lesson_type"),
                "lesson_type_name", typeName(s(l, "lesson_type")), "lesson_online", s(l, "lesson_online"),
                "lesson_online_name", onlineName(l));
    }

    private JsonObject lessonDetails(JsonObject req) {
        JsonObject l = find(lessons, "id", s(req, "lesson_id"));
        if (l == null) return fail("课程不存在");
        JsonObject p = product(l);
        JsonObject d = obj("id", s(l, "id"), "appid", "", "student_tips", "请提前5分钟进入教室，准备好乐谱和文具。",
                "teacher_tips", "请提前" + s(settings, "lead_time") + "分钟进入教室并完成签到。",
                "course_duration", s(l, "minutes"), "lead_time", s(settings, "lead_time"),
                "lesson_start", SLASH.format(start(l)), "lesson_end", SLASH.format(end(l)),
                "lesson_online", s(l, "lesson_online"), "lesson_online_name", onlineName(l),
                "lesson_status", s(l, "lesson_status"), "lesson_status_name", statusName(l), "lesson_time", lessonTime(l),
                "lesson_type", s(l, "lesson_type"), "lesson_type_name", typeName(s(l, "lesson_type")),
                "product_id", s(l, "product_id"), "product_img_url", s(p, "product_img_url"), "product_name", s(p, "product_name"),
                "room_number", s(l, "id"), "room_type", "1", "sdkappld", s(settings, "sdkappid"),
                "share_title", s(p, "product_name"), "share_content", lessonTime(l), "share_img_url", s(p, "product_img_url"),
                "share_url", url + "/share/lesson?id=" + s(l, "id"), "window_count", "2", "yuntuvideo", s(settings, "yuntuvideo"),
                "video_time", s(settings, "video_time"), "ev_show", "1");
        for (String k : new String[]{"c_show", "c_type", "c_type_name", "c_time", "c_img_url", "c_address", "c_remarks"}) {
            d.addProperty(k, s(l, k).isEmpty() && k.equals("c_show") ? "0" : s(l, k));
        }
        for (String k : new String[]{"daka", "qingjia", "kuangke", "tiaoke", "dangan", "quanxuan", "fanxuan", "checkbox"}) {
            d.addProperty("jtk_" + k + "_show", "1");
        }
        JsonArray details = new JsonArray(), studentUser = new JsonArray(), teacherUser = new JsonArray();
        for (JsonObject st : each(l.getAsJsonArray("students"))) {
            details.add(detailRow(l, st));
            JsonObject kid = find(students, "id", s(st, "user_id"));
            JsonArray pair = new JsonArray();
            pair.add(obj("user_id", s(kid, "id"), "user_name", s(kid, "user_name"), "user_img_url", s(kid, "user_avatar"), "user_sig", sig(s(kid, "id"))));
            pair.add(obj("user_id", s(kid, "id") + "_2", "user_name", s(kid, "user_name") + "（副机位）", "user_img_url", s(kid, "user_avatar"), "user_sig", sig(s(kid, "id") + "_2")));
            studentUser.add(obj("user", pair));
        }
        for (JsonElement t : l.getAsJsonArray("teachers")) {
            JsonObject u = find(users, "id", t.getAsString());
            teacherUser.add(obj("user_id", s(u, "id"), "user_name", s(u, "user_name"), "user_img_url", s(u, "user_avatar"), "user_sig", sig(s(u, "id"))));
        }
        d.add("lesson_details", details);
        d.add("student_user", studentUser);
        d.add("teacher_user", teacherUser);
        return ok(d);
    }

    private JsonObject detailRow(JsonObject l, JsonObject st) {
        JsonObject kid = find(students, "id", s(st, "user_id"));
        JsonObject order = find(orders, "order_id", s(st, "order_id"));
        int[] c = usage(s(st, "user_id"), s(l, "product_id"));
        String sum = String.valueOf(lessonSum(order, s(l, "product_id")));
        String clock = s(st, "clock_type"), leaveStatus = s(st, "leave_status");
        JsonArray videos = st.getAsJsonArray("evaluate_videos");
        JsonObject r = obj("lesson_details_id", s(st, "lesson_details_id"), "user_id", s(kid, "id"), "user_name", s(kid, "user_name"),
                "user_img_url", s(kid, "user_avatar"), "user_sub_id", s(st, "user_sub_id"),
                "face_img", s(st, "face_img"), "clock_address", "", "clock_remarks", s(st, "clock_remarks"),
                "clock_time", s(st, "clock_time"), "clock_img_url", s(st, "clock_img_url"), "clock_type", clock,
                "clock_type_name", "1".equals(clock) ? "人脸打卡" : "2".equals(clock) ? "手动打卡" : "未打卡",
                "leave_status", leaveStatus, "leave_status_name", "1".equals(leaveStatus) ? "请假" : "2".equals(leaveStatus) ? "旷课" : "正常",
                "evaluate_content", s(st, "evaluate_content"),
                "evaluate_status_name", s(st, "evaluate_content").isEmpty() ? "未点评" : "已点评",
                "evaluate_video_url", videos.size() > 0 ? s(videos.get(0).getAsJsonObject(), "video_url") : "",
                "lesson_length", s(l, "minutes") + "分钟", "lesson_no", String.valueOf(lessonNo(l, st)), "lesson_sum", sum,
                "coment_points", s(st, "evaluate_content").isEmpty() ? "" : "5", "comment_content", s(st, "evaluate_content"),
                "comment_time", s(st, "evaluate_time"), "lesson_off", String.valueOf(c[0]), "lesson_used", String.valueOf(c[1]),
                "lesson_on", String.valueOf(Math.max(0, lessonSum(order, s(l, "product_id")) - c[1])),
                "expiration_date", s(order, "expiration_date"), "archives_show", "1", "clock_show", "1", "isSelected", true);
        r.add("clock_imgs", st.getAsJsonArray("clock_imgs").deepCopy());
        r.add("evaluate_imgs", st.getAsJsonArray("evaluate_imgs").deepCopy());
        r.add("evaluate_videos", videos.deepCopy());
        return r;
    }

    private JsonObject checkIn(JsonObject req) {
        JsonObject l = find(lessons, "id", s(req, "lesson_id"));
        if (l == null) return fail("课程不存在");
        if (finished(l)) return fail("课程已结课，不能签到");
        checkInTeacher(l, LocalDateTime.now());
        return ok(new JsonPrimitive("签到成功"));
    }

    private void checkInTeacher(JsonObject l, LocalDateTime at) {
        l.addProperty("c_show", "1");
        l.addProperty("c_type", "1");
        l.addProperty("c_type_name", "扫码签到");
        l.addProperty("c_time", TIME.format(at));
    }

    private JsonObject lessonClose(JsonObject req) {
        JsonObject l = find(lessons, "id", s(req, "lesson_id"));
        if (l == null) return fail("课程不存在");
        if (finished(l)) return fail("课程已结课");
        l.addProperty("lesson_status", "2");
        return done("下课成功");
    }

    private JsonObject lessonTimeUpdate(JsonObject me, JsonObject req) {
        JsonObject l = find(lessons, "id", s(req, "id"));
        if (l == null) return fail("课程不存在");
        if (finished(l)) return fail("课程已结课，不能修改时间");
        if (find(updateTypes, "type_id", s(req, "update_type")) == null) return fail("请选择修改原因");
        LocalDateTime start = parseTime(s(req, "lesson_start"));
        if (start == null) return fail("请选择上课时间");
        Set<String> ids = idSet(s(req, "student_id"));
        JsonArray sts = l.getAsJsonArray("students");
        JsonObject target = l;
        if (!ids.isEmpty() && ids.size() < sts.size()) {
            target = l.deepCopy();
            target.addProperty("id", String.valueOf(++nextId));
            JsonArray moved = new JsonArray(), kept = new JsonArray();
            for (JsonObject st : each(sts)) (ids.contains(s(st, "user_id")) ? moved : kept).add(st);
            if (moved.size() != ids.size()) return fail("学员不在本课程中");
            target.add("students", moved);
            l.add("students", kept);
            int i = 0;
            for (JsonObject st : each(moved)) {
                st.remove("lesson_details_id");
                studentDefaults(target, st, ++i);
            }
            for (String k : new String[]{"c_show", "c_type", "c_type_name", "c_time"}) target.remove(k);
            lessons.add(target);
        }
        target.addProperty("start", TIME.format(start));
        target.addProperty("update_type", s(req, "update_type"));
        target.addProperty("update_remarks", s(req, "update_remarks"));
        return done("修改成功");
    }

    private JsonObject leave(JsonObject req, String status) {
        JsonObject l = find(lessons, "id", s(req, "id"));
        if (l == null) return fail("课程不存在");
        Set<String> ids = idSet(s(req, "student_id"));
        if (ids.isEmpty()) return fail("请选择学生");
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject st : each(l.getAsJsonArray("students"))) if (ids.contains(s(st, "user_id"))) hit.add(st);
        if (hit.size() != ids.size()) return fail("学员不在本课程中");
        for (JsonObject st : hit) {
            st.addProperty("leave_status", status);
            st.addProperty("leave_remarks", s(req, "leave_remarks"));
        }
        return done("操作成功");
    }

    private JsonObject newLeave(JsonObject req) {
        Set<String> ids = idSet(s(req, "lesson_details_id"));
        if (ids.isEmpty()) return fail("参数错误");
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject l : each(lessons)) {
            for (JsonObject st : each(l.getAsJsonArray("students"))) if (ids.contains(s(st, "lesson_details_id"))) hit.add(st);
        }
        if (hit.size() != ids.size()) return fail("上课记录不存在");
        for (JsonObject st : hit) {
            st.addProperty("leave_status", "1");
            st.addProperty("leave_remarks", s(req, "leave_remarks"));
        }
        return done("操作成功");
    }

    private JsonObject userLessonAdd(JsonObject me, JsonObject req) {
        JsonObject order = find(orders, "order_id", s(req, "order_id"));
        if (order == null) return fail("订单不存在");
        if (!s(order, "student_id").equals(s(req, "student_id"))) return fail("学员与订单不符");
        LocalDateTime start = parseTime(s(req, "lesson_time"));
        if (start == null) return fail("请选择补课时间");
        JsonObject p = null;
        for (JsonObject op : each(order.getAsJsonArray("products"))) {
            JsonObject cand = find(products, "product_id", s(op, "product_id"));
            if (p == null || s(cand, "teacher_id").equals(s(me, "id"))) p = cand;
        }
        if (p == null) return fail("订单没有课程");
        JsonObject st = obj("user_id", s(req, "student_id"), "order_id", s(order, "order_id"));
        JsonArray sts = new JsonArray();
        sts.add(st);
        JsonArray teachers = new JsonArray();
        teachers.add(s(me, "id"));
        JsonObject l = obj("id", String.valueOf(++nextId), "product_id", s(p, "product_id"), "lesson_type", s(p, "lesson_type"),
                "lesson_online", "2", "lesson_status", "1", "start", TIME.format(start), "minutes", s(p, "lesson_length"),
                "update_remarks", s(req, "update_remarks"), "teachers", teachers, "students", sts);
        studentDefaults(l, st, 1);
        lessons.add(l);
        return done("补课已添加");
    }

    // ---- portfolio, check-in, images ----

    private JsonObject portfolio(JsonObject req, boolean many) {
        JsonObject l = find(lessons, "id", s(req, "lesson_id"));
        if (l == null) return fail("课程不存在");
        JsonObject p = product(l);
        List<JsonObject> sts = new ArrayList<>();
        Set<String> ids = idSet(s(req, "student_id"));
        for (JsonObject st : each(l.getAsJsonArray("students"))) {
            if (ids.isEmpty() ? (many && "0".equals(s(st, "leave_status"))) : ids.contains(s(st, "user_id"))) sts.add(st);
        }
        if (sts.isEmpty()) return fail(many ? "本课程没有可写档案的学员" : "学员不在本课程中");
        List<String> names = new ArrayList<>();
        Set<String> contents = new HashSet<>();
        for (JsonObject st : sts) {
            names.add(s(find(students, "id", s(st, "user_id")), "user_name"));
            contents.add(s(st, "evaluate_content"));
        }
        JsonObject first = sts.get(0);
        boolean same = contents.size() == 1;
        JsonObject r = obj("lesson_id", s(l, "id"), "student_id", sts.size() == 1 ? s(first, "user_id") : "",
                "product_name", s(p, "product_name"), "user_name", String.join("、", names),
                "evaluate_content", same ? s(first, "evaluate_content") : "");
        r.add("evaluate_imgs", same ? first.getAsJsonArray("evaluate_imgs").deepCopy() : new JsonArray());
        r.add("evaluate_videos", same ? first.getAsJsonArray("evaluate_videos").deepCopy() : new JsonArray());
        return ok(r);
    }

    private JsonObject publishAdd(JsonObject me, JsonObject req) {
        String category = s(req, "category_id");
        JsonArray imgs = new JsonArray(), videos = new JsonArray();
        for (JsonObject i : each(arr(req, "publish_imgs"))) if (!s(i, "img_url").isEmpty()) imgs.add(obj("img_url", s(i, "img_url")));
        for (JsonObject v : each(arr(req, "publish_videos"))) {
            if (!s(v, "video_url").isEmpty()) videos.add(obj("video_img_url", s(v, "video_img_url"), "video_url", s(v, "video_url")));
        }
        if ("20".equals(category) || "30".equals(category)) {
            JsonObject l = find(lessons, "id", s(req, "lesson_id"));
            if (l == null) return fail("课程不存在");
            Set<String> ids = idSet(s(req, "student_id"));
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject st : each(l.getAsJsonArray("students"))) {
                if (ids.isEmpty() ? "0".equals(s(st, "leave_status")) : ids.contains(s(st, "user_id"))) hit.add(st);
            }
            if (hit.isEmpty() || !ids.isEmpty() && hit.size() != ids.size()) return fail("学员不在本课程中");
            if ("20".equals(category)) {
                if (s(req, "publish_info").isEmpty()) return fail("请填写本节课课堂学习内容");
                for (JsonObject st : hit) {
                    st.addProperty("evaluate_content", s(req, "publish_info"));
                    st.add("evaluate_imgs", imgs.deepCopy());
                    st.add("evaluate_videos", videos.deepCopy());
                    st.addProperty("evaluate_time", now());
                }
                return done("档案已保存");
            }
            if (imgs.size() == 0) return fail("请上传照片");
            for (JsonObject st : hit) {
                st.addProperty("clock_type", "2");
                st.addProperty("clock_time", now());
                st.addProperty("clock_remarks", s(req, "publish_info"));
                st.add("clock_imgs", imgs.deepCopy());
                st.addProperty("clock_img_url", s(imgs.get(0).getAsJsonObject(), "img_url"));
            }
            return done("打卡成功");
        }
        if (s(req, "publish_info").isEmpty()) return fail("请填写内容");
        JsonObject f = obj("user_id", s(me, "id"), "category_id", category, "publish_info", s(req, "publish_info"),
                "user_phone", s(req, "user_phone"), "publish_time", now());
        f.add("publish_imgs", imgs);
        f.add("publish_videos", videos);
        feedback.add(f);
        return done("提交成功");
    }

    private JsonObject imageAdd(JsonObject req) {
        String image = s(req, "image");
        if (image.contains("base64,")) image = image.substring(image.indexOf("base64,") + 7);
        if (image.isEmpty()) return fail("图片不能为空");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            return fail("图片格式错误");
        }
        String type = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "image/png" : "image/jpeg";
        String link = save(bytes, type.equals("image/png") ? "image.png" : "image.jpg", type);
        if (!s(req, "lesson_id").isEmpty() && !s(req, "student_id").isEmpty()) {
            JsonObject l = find(lessons, "id", s(req, "lesson_id"));
            if (l == null) return fail("课程不存在");
            JsonObject st = null;
            for (JsonObject x : each(l.getAsJsonArray("students"))) if (s(x, "user_id").equals(s(req, "student_id"))) st = x;
            if (st == null) return fail("学员不在本课程中");
            st.addProperty("clock_type", "1");
            st.addProperty("clock_time", now());
            st.addProperty("face_img", link);
            st.addProperty("clock_img_url", link);
            st.addProperty("user_sub_id", s(req, "user_sub_id"));
        }
        return ok(new JsonPrimitive(link));
    }

    // ---- students, FAQ, orders, money ----

    private JsonObject userDetails(JsonObject me, JsonObject req) {
        String sid = s(req, "student_id"), tid = s(req, "teacher_id").isEmpty() ? s(me, "id") : s(req, "teacher_id");
        String type = s(req, "lesson_type"), cat = s(req, "category_id"), pid = s(req, "product_id"), oid = s(req, "order_id");
        JsonObject kid = sid.isEmpty() ? null : find(students, "id", sid);
        if (!sid.isEmpty() && kid == null) return fail("学员不存在");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : teacherLessons(tid)) {
            if (kid != null && stOf(l, sid) == null) continue;
            if (!pid.isEmpty() && !pid.equals(s(l, "product_id"))) continue;
            if (!oid.isEmpty() && (kid == null || !oid.equals(s(stOf(l, sid), "order_id")))) continue;
            mine.add(l);
        }
        Collections.reverse(mine);
        Map<String, JsonObject> cats = new LinkedHashMap<>();
        JsonArray list = new JsonArray();
        int main = 0, sparring = 0, done = 0;
        for (JsonObject l : mine) {
            JsonObject p = product(l);
            JsonObject c = find(categories, "category_id", s(p, "category_id"));
            if (c != null) cats.put(s(c, "category_id"), c);
            if (!finished(l)) continue;
            done++;
            if ("1".equals(s(l, "lesson_type"))) main++; else sparring++;
            if (!type.isEmpty() && !type.equals(s(l, "lesson_type"))) continue;
            if (!cat.isEmpty() && !cat.equals(s(p, "category_id"))) continue;
            JsonObject st = kid != null ? stOf(l, sid) : null;
            String evaluate = st != null ? s(st, "evaluate_content") : "";
            if (st == null) {
                List<String> parts = new ArrayList<>();
                for (JsonObject x : each(l.getAsJsonArray("students"))) {
                    if (!s(x, "evaluate_content").isEmpty()) parts.add(s(find(students, "id", s(x, "user_id")), "user_name") + "：" + s(x, "evaluate_content"));
                }
                evaluate = String.join("\n", parts);
            }
            list.add(obj("lesson_id", s(l, "id"), "lesson_time", lessonTime(l), "lesson_type", s(l, "lesson_type"),
                    "lesson_type_name", typeName(s(l, "lesson_type")), "lesson_evaluate", evaluate,
                    "product_name", s(p, "product_name"), "teacher_name", s(find(users, "id", l.getAsJsonArray("teachers").get(0).getAsString()), "user_name")));
        }
        String begin = "", recent = "";
        for (JsonObject l : mine) {
            if (!finished(l)) continue;
            String d = DAY.format(start(l));
            if (begin.isEmpty() || d.compareTo(begin) < 0) begin = d;
            if (recent.isEmpty() || d.compareTo(recent) > 0) recent = d;
        }
        JsonObject who = kid != null ? kid : find(users, "id", tid);
        JsonObject firstP = mine.isEmpty() ? null : product(mine.get(0));
        int fewer = 0, others = 0;
        for (JsonObject o : each(kid != null ? students : users)) {
            if (o == who) continue;
            others++;
            if (finishedCount(s(o, "id"), kid != null) < done) fewer++;
        }
        JsonObject r = obj("student_id", kid != null ? sid : "", "student_name", s(who, "user_name"), "student_img_url", s(who, "user_avatar"),
                "student_plan", kid != null ? s(kid, "student_plan") : "", "product_name", pid.isEmpty() ? s(firstP, "product_name") : s(find(products, "product_id", pid), "product_name"),
                "lesson_sum", String.valueOf(done), "lesson_main", String.valueOf(main), "lesson_sparring", String.valueOf(sparring),
                "date_reg", s(who, "date_reg"), "date_begin", begin, "date_recent", recent,
                "exceed_percent", "超过了" + (others == 0 ? 0 : fewer * 100 / others) + (kid != null ? "%的学员" : "%的老师"));
        r.add("lesson_list", list);
        JsonArray catList = new JsonArray();
        for (JsonObject c : cats.values()) catList.add(c.deepCopy());
        r.add("category_list", catList);
        return ok(r);
    }

    private JsonObject faqList(JsonObject req) {
        String cat = s(req, "category_id"), kw = s(req, "keywords");
        JsonArray out = new JsonArray();
        for (JsonObject f : each(faqs)) {
            if (!cat.isEmpty() && !cat.equals(s(f, "category_id"))) continue;
            if (!kw.isEmpty() && !(s(f, "faq_title") + s(f, "faq_content")).contains(kw)) continue;
            if ("1".equals(s(req, "is_common")) && !"1".equals(s(f, "is_common"))) continue;
            JsonObject row = f.deepCopy();
            row.addProperty("category_name", s(find(faqCategories, "category_id", s(f, "category_id")), "category_name"));
            out.add(row);
        }
        return page(out, req);
    }

    private JsonObject userOrderList(JsonObject me, JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject o : teacherOrders(s(me, "id"))) {
            if (!s(req, "student_id").isEmpty() && !s(req, "student_id").equals(s(o, "student_id"))) continue;
            out.add(orderRow(o));
        }
        return page(out, req);
    }

    private JsonObject orderDetails(JsonObject req) {
        JsonObject o = find(orders, "order_id", s(req, "order_id"));
        return o == null ? fail("订单不存在") : ok(orderRow(o));
    }

    private JsonObject orderRow(JsonObject o) {
        JsonObject kid = find(students, "id", s(o, "student_id"));
        JsonArray ps = new JsonArray();
        int sum = 0;
        for (JsonObject op : each(o.getAsJsonArray("products"))) {
            JsonObject p = find(products, "product_id", s(op, "product_id"));
            JsonObject row = productRow(p);
            row.addProperty("product_price", s(op, "product_price"));
            row.addProperty("lesson_sum", s(op, "lesson_sum"));
            row.addProperty("product_count", s(op, "lesson_sum"));
            ps.add(row);
            sum += Integer.parseInt(s(op, "lesson_sum"));
        }
        JsonObject r = obj("id", s(o, "order_id"), "order_id", s(o, "order_id"), "order_no", s(o, "order_no"),
                "order_status", s(o, "order_status"), "order_status_name", s(o, "order_status_name"),
                "order_money", money(orderMoney(o)), "order_total", money(orderMoney(o)), "order_time", s(o, "create_time"),
                "pay_time", s(o, "pay_time"), "expiration_date", s(o, "expiration_date"), "lesson_sum", String.valueOf(sum),
                "student_id", s(o, "student_id"), "student_name", s(kid, "user_name"), "student_img_url", s(kid, "user_avatar"),
                "user_phone", s(kid, "user_phone"));
        r.add("product_list", ps);
        return r;
    }

    private JsonObject productRow(JsonObject p) {
        return obj("id", s(p, "product_id"), "product_id", s(p, "product_id"), "product_name", s(p, "product_name"),
                "product_img_url", s(p, "product_img_url"), "product_price", s(p, "product_price"), "product_type", s(p, "product_type"),
                "lesson_type", s(p, "lesson_type"), "lesson_type_name", typeName(s(p, "lesson_type")),
                "category_id", s(p, "category_id"), "category_name", s(find(categories, "category_id", s(p, "category_id")), "category_name"),
                "course_level", s(p, "course_level"), "product_info", s(p, "product_info"),
                "teacher_id", s(p, "teacher_id"), "teacher_name", s(find(users, "id", s(p, "teacher_id")), "user_name"));
    }

    private JsonObject userNeedMoney(JsonObject me, JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject o : teacherOrders(s(me, "id"))) {
            JsonObject kid = find(students, "id", s(o, "student_id"));
            for (JsonObject op : each(o.getAsJsonArray("products"))) {
                JsonObject p = find(products, "product_id", s(op, "product_id"));
                if (!s(p, "teacher_id").equals(s(me, "id"))) continue;
                int sum = Integer.parseInt(s(op, "lesson_sum")), used = usage(s(o, "student_id"), s(p, "product_id"))[1];
                if ("1".equals(s(o, "order_status")) && sum - used > 0) continue;
                out.add(obj("id", s(o, "order_id") + "-" + s(p, "product_id"), "order_id", s(o, "order_id"), "student_id", s(kid, "id"),
                        "student_name", s(kid, "user_name"), "user_phone", s(kid, "user_phone"), "product_id", s(p, "product_id"),
                        "product_name", s(p, "product_name"), "lesson_sum", String.valueOf(sum), "lesson_used", String.valueOf(used),
                        "lesson_left", String.valueOf(sum - used), "order_status", s(o, "order_status"), "order_status_name", s(o, "order_status_name")));
            }
        }
        return page(out, req);
    }

    /** One record per finished lesson and attending (or truant) student: the teacher's fee for it. */
    private List<JsonObject> salaryRecords(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> mine = teacherLessons(s(me, "id"));
        Collections.reverse(mine);
        for (JsonObject l : mine) {
            if (!finished(l)) continue;
            JsonObject p = product(l);
            for (JsonObject st : each(l.getAsJsonArray("students"))) {
                if ("1".equals(s(st, "leave_status"))) continue;
                out.add(obj("id", s(st, "lesson_details_id"), "record_time", TIME.format(end(l)), "record_money", s(p, "teacher_fee"),
                        "record_remarks", typeName(s(l, "lesson_type")) + "课时费", "product_name", s(p, "product_name"),
                        "student_name", s(find(students, "id", s(st, "user_id")), "user_name"), "lesson_id", s(l, "id")));
            }
        }
        return out;
    }

    private JsonObject salaryRecordList(JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject r : salaryRecords(me)) out.add(r);
        return list(out);
    }

    private JsonObject salaryList(JsonObject me) {
        Map<String, double[]> months = new LinkedHashMap<>();
        for (JsonObject r : salaryRecords(me)) {
            String m = s(r, "record_time").substring(0, 7);
            if (!months.containsKey(m)) months.put(m, new double[2]);
            months.get(m)[0] += Double.parseDouble(s(r, "record_money"));
            months.get(m)[1]++;
        }
        String current = DAY.format(LocalDate.now()).substring(0, 7);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, double[]> e : months.entrySet()) {
            boolean paid = e.getKey().compareTo(current) < 0;
            out.add(obj("id", e.getKey().replace("-", ""), "salary_month", e.getKey(), "salary_money", money(e.getValue()[0]),
                    "salary_status", paid ? "1" : "0", "salary_status_name", paid ? "已发放" : "待结算",
                    "salary_remarks", "课时" + (int) e.getValue()[1] + "节", "lesson_count", String.valueOf((int) e.getValue()[1])));
        }
        return list(out);
    }

    private JsonObject productList(JsonObject me, JsonObject req) {
        String tid = s(req, "teacher_id").isEmpty() ? s(me, "id") : s(req, "teacher_id");
        JsonArray out = new JsonArray();
        for (JsonObject p : each(products)) {
            if (!tid.equals(s(p, "teacher_id"))) continue;
            if (!s(req, "category_id").isEmpty() && !s(req, "category_id").equals(s(p, "category_id"))) continue;
            if (!s(req, "course_level").isEmpty() && !s(req, "course_level").equals(s(p, "course_level"))) continue;
            if (!s(req, "lesson_type").isEmpty() && !s(req, "lesson_type").equals(s(p, "lesson_type"))) continue;
            if (!s(req, "keywords").isEmpty() && !s(p, "product_name").contains(s(req, "keywords"))) continue;
            if (!s(req, "student_id").isEmpty() && usage(s(req, "student_id"), s(p, "product_id"))[2] == 0) continue;
            out.add(productRow(p));
        }
        return page(out, req);
    }

    private JsonObject teacherTime(JsonObject me, JsonObject req) {
        String type = s(req, "lesson_type").isEmpty() ? "1" : s(req, "lesson_type");
        JsonArray weeks = new JsonArray();
        for (int w = 1; w <= 7; w++) {
            List<JsonObject> rows = where(teacherTimes, "user_id", s(me, "id"), "lesson_type", type, "week", String.valueOf(w));
            JsonObject t = rows.isEmpty() ? null : rows.get(0);
            weeks.add(obj("week", String.valueOf(w), "week_name", WEEK[w - 1], "type", t == null ? "" : s(t, "type"),
                    "txt", t == null ? "" : s(t, "txt"), "status", t == null ? "0" : s(t, "status")));
        }
        JsonObject r = obj("lesson_type", type);
        r.add("week_list", weeks);
        return ok(r);
    }

    private JsonObject teacherTimeUpdate(JsonObject me, JsonObject req) {
        String type = s(req, "lesson_type"), week = s(req, "week");
        if (type.isEmpty()) return fail("请选择课程类型");
        if (!week.matches("[1-7]")) return fail("请选择星期");
        if (!"0".equals(s(req, "status")) && !"1".equals(s(req, "status"))) return fail("参数错误");
        List<JsonObject> rows = where(teacherTimes, "user_id", s(me, "id"), "lesson_type", type, "week", week);
        JsonObject t = rows.isEmpty() ? null : rows.get(0);
        if (t == null) {
            t = obj("user_id", s(me, "id"), "lesson_type", type, "week", week);
            teacherTimes.add(t);
        }
        t.addProperty("type", s(req, "type"));
        t.addProperty("txt", s(req, "txt"));
        t.addProperty("status", s(req, "status"));
        return done("设置成功");
    }

    private JsonObject studentLessonLeft(JsonObject me, JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject o : teacherOrders(s(me, "id"))) {
            JsonObject kid = find(students, "id", s(o, "student_id"));
            for (JsonObject op : each(o.getAsJsonArray("products"))) {
                JsonObject p = find(products, "product_id", s(op, "product_id"));
                if (!s(p, "teacher_id").equals(s(me, "id"))) continue;
                int sum = Integer.parseInt(s(op, "lesson_sum")), used = usage(s(kid, "id"), s(p, "product_id"))[1];
                out.add(obj("student_id", s(kid, "id"), "student_name", s(kid, "user_name"), "student_img_url", s(kid, "user_avatar"),
                        "product_id", s(p, "product_id"), "product_name", s(p, "product_name"), "order_id", s(o, "order_id"),
                        "lesson_sum", String.valueOf(sum), "lesson_used", String.valueOf(used), "lesson_left", String.valueOf(Math.max(0, sum - used))));
            }
        }
        return page(out, req);
    }

    private JsonObject fileList(JsonObject me, JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject f : each(files)) {
            if (!s(f, "user_id").equals(s(me, "id"))) continue;
            if (!s(req, "lesson_id").isEmpty() && !s(req, "lesson_id").equals(s(f, "lesson_id"))) continue;
            out.add(f.deepCopy());
        }
        return page(out, req);
    }

    // ---- the file API ----

    /** multipart "file" parts: each is stored; the first one is the video, with a still for its picture. */
    public synchronized JsonObject uploadVideo(List<Object[]> parts) {
        if (parts.isEmpty()) return fail("请选择视频文件");
        Object[] f = parts.get(0);
        String video = save((byte[]) f[0], (String) f[1], typeOf((String) f[1], "video/mp4"));
        for (int i = 1; i < parts.size(); i++) save((byte[]) parts.get(i)[0], (String) parts.get(i)[1], typeOf((String) parts.get(i)[1], "video/mp4"));
        String still = save(png(((String) f[1]).hashCode()), "cover.png", "image/png");
        return ok(obj("video_img_url", still, "video_url", video));
    }

    /** multipart "file" plus the fields user_id, token and type: stores the file and answers its URL. */
    public synchronized JsonObject uploadFile(Map<String, String> fields, List<Object[]> parts) {
        JsonObject u = find(users, "id", fields.containsKey("user_id") ? fields.get("user_id") : "");
        if (u == null) return fail("请先登录");
        if (fields.containsKey("token") && !fields.get("token").equals(s(u, "token"))) return fail("登录已失效，请重新登录");
        if (parts.isEmpty()) return fail("请选择文件");
        Object[] f = parts.get(0);
        return ok(new JsonPrimitive(save((byte[]) f[0], (String) f[1], typeOf((String) f[1], (String) f[2]))));
    }

    /** {bytes, content type} for a stored file or a seeded /static/ placeholder, else null. */
    public Object[] file(String path) {
        Object[] f = stored.get(path);
        if (f != null) return f;
        if (path.startsWith("/static/")) {
            String name = path.substring(8);
            if (name.endsWith(".pdf")) return new Object[]{pdf(name), "application/pdf"};
            if (name.endsWith(".png") || name.endsWith(".jpg")) return new Object[]{png(name.hashCode()), "image/png"};
            return new Object[]{name.getBytes(StandardCharsets.UTF_8), "application/octet-stream"};
        }
        return null;
    }

    private String save(byte[] bytes, String name, String type) {
        String clean = name.replaceAll("[^A-Za-z0-9._-]", "");
        String path = "/files/" + (++nextId) + "/" + (clean.isEmpty() ? "file" : clean);
        stored.put(path, new Object[]{bytes, type});
        return url + path;
    }

    private static String typeOf(String name, String fallback) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        return fallback == null || fallback.isEmpty() ? "application/octet-stream" : fallback;
    }

    private static byte[] png(int seed) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((seed & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 60 760 Td (" + title.replaceAll("[^A-Za-z0-9._ -]", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) b.append(String.format("%010d 00000 n \n", a));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- lesson helpers ----

    private List<JsonObject> teacherLessons(String teacherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : each(lessons)) {
            for (JsonElement t : l.getAsJsonArray("teachers")) if (t.getAsString().equals(teacherId)) out.add(l);
        }
        out.sort(Comparator.comparing(l -> s(l, "start")));
        return out;
    }

    private List<JsonObject> teacherOrders(String teacherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : each(orders)) {
            for (JsonObject op : each(o.getAsJsonArray("products"))) {
                if (s(find(products, "product_id", s(op, "product_id")), "teacher_id").equals(teacherId)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    private static double orderMoney(JsonObject o) {
        double m = 0;
        for (JsonObject op : each(o.getAsJsonArray("products"))) {
            m += Double.parseDouble(s(op, "product_price")) * Integer.parseInt(s(op, "lesson_sum"));
        }
        return m;
    }

    private static int lessonSum(JsonObject order, String productId) {
        if (order == null) return 0;
        for (JsonObject op : each(order.getAsJsonArray("products"))) {
            if (s(op, "product_id").equals(productId)) return Integer.parseInt(s(op, "lesson_sum"));
        }
        return 0;
    }

    /** {attended, used (attended or truant), all lessons} of a student in a product's finished lessons. */
    private int[] usage(String studentId, String productId) {
        int[] c = new int[3];
        for (JsonObject l : each(lessons)) {
            if (!s(l, "product_id").equals(productId)) continue;
            JsonObject st = stOf(l, studentId);
            if (st == null) continue;
            c[2]++;
            if (!finished(l)) continue;
            if ("0".equals(s(st, "leave_status"))) c[0]++;
            if (!"1".equals(s(st, "leave_status"))) c[1]++;
        }
        return c;
    }

    /** Finished lessons a student attended (or a teacher taught). */
    private int finishedCount(String id, boolean student) {
        int n = 0;
        for (JsonObject l : each(lessons)) {
            if (!finished(l)) continue;
            if (student ? stOf(l, id) != null && "0".equals(s(stOf(l, id), "leave_status"))
                    : l.getAsJsonArray("teachers").contains(new JsonPrimitive(id))) n++;
        }
        return n;
    }

    /** The place of this lesson among the student's lessons of the same product, by start time. */
    private int lessonNo(JsonObject lesson, JsonObject st) {
        int n = 1;
        for (JsonObject l : each(lessons)) {
            if (l != lesson && s(l, "product_id").equals(s(lesson, "product_id")) && stOf(l, s(st, "user_id")) != null
                    && s(l, "start").compareTo(s(lesson, "start")) < 0) n++;
        }
        return n;
    }

    private static JsonObject stOf(JsonObject l, String studentId) {
        for (JsonObject st : each(l.getAsJsonArray("students"))) if (s(st, "user_id").equals(studentId)) return st;
        return null;
    }

    private JsonObject product(JsonObject l) {
        return find(products, "product_id", s(l, "product_id"));
    }

    private static boolean finished(JsonObject l) {
        return "2".equals(s(l, "lesson_status"));
    }

    private static LocalDateTime start(JsonObject l) {
        return LocalDateTime.parse(s(l, "start"), TIME);
    }

    private static LocalDateTime end(JsonObject l) {
        return start(l).plusMinutes(Long.parseLong(s(l, "minutes")));
    }

    private static String lessonTime(JsonObject l) {
        LocalDateTime st = start(l);
        return DAY.format(st) + " " + WEEK[st.getDayOfWeek().getValue() - 1] + " " + HM.format(st) + "-" + HM.format(end(l));
    }

    private static String statusName(JsonObject l) {
        return finished(l) ? "已结课" : "未结课";
    }

    private static String onlineName(JsonObject l) {
        return "1".equals(s(l, "lesson_online")) ? "线上课" : "线下课";
    }

    private static String typeName(String type) {
        return "1".equals(type) ? "正课" : "2".equals(type) ? "陪练课" : "9".equals(type) ? "试听课" : "";
    }

    private static String sig(String id) {
        return Base64.getEncoder().encodeToString(("usersig:" + id).getBytes(StandardCharsets.UTF_8));
    }

    private static LocalDate parseDay(String s) {
        try {
            return s.isEmpty() ? null : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDateTime parseTime(String s) {
        String t = s.trim().replace('/', '-');
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d HH:mm:ss", "yyyy-M-d HH:mm"}) {
            try {
                return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(p));
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }

    private static Set<String> idSet(String joined) {
        Set<String> ids = new LinkedHashSet<>();
        for (String p : joined.split("[#,]")) if (!p.trim().isEmpty()) ids.add(p.trim());
        return ids;
    }

    private static String now() {
        return TIME.format(LocalDateTime.now());
    }

    private static String money(double m) {
        return String.format("%.2f", m);
    }

    // ---- JSON helpers and the answer wrappers ----

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ignored) {
                return new JsonArray();
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> each(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (value.isEmpty()) return null;
        for (JsonObject o : each(a)) if (value.equals(s(o, key))) return o;
        return null;
    }

    private static List<JsonObject> where(JsonArray a, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonObject o : each(a)) {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(s(o, kv[i]))) continue next;
            out.add(o);
        }
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = obj("code", "0", "msg", "成功");
        o.add("data", data);
        return o;
    }

    /** PureEmptyResponse / EmptyResponse: code, msg and an empty data string. */
    static JsonObject done(String msg) {
        return obj("code", "0", "msg", msg, "data", "");
    }

    /** BaseOnlyListBean / BaseListNoPageBean / ReasonListBean: data is the list, count its size. */
    static JsonObject list(JsonArray data) {
        JsonObject o = ok(data);
        o.addProperty("count", data.size());
        return o;
    }

    static JsonObject fail(String msg) {
        return obj("code", "1", "msg", msg);
    }

    /** One page (page from 1, limit rows) of the whole list; count is the size of the whole list. */
    private static JsonObject page(JsonArray all, JsonObject req) {
        int pageNo = Math.max(1, toInt(s(req, "page"), 1)), limit = toInt(s(req, "limit"), 0);
        if (limit <= 0) return list(all);
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * limit; i < Math.min(all.size(), pageNo * limit); i++) out.add(all.get(i));
        JsonObject o = ok(out);
        o.addProperty("count", all.size());
        return o;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
