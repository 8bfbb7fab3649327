/*
 * Stand-in backend (see StandInServer): certification, real-name authentication, levels.
 * A user's audit state is users.is_cert: "0" (or none) not submitted, "3" submitted and waiting,
 * "2" failed (the reason is on the user's auths row), "1" certified. Nothing here decides an
 * audit: it is decided in the data (is_cert and the reason), as the auditors' side would.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static server.StandInServer.fail;
import static server.StandInServer.okParam;

class AuthApi {

    static void register(StandInServer s) {
        s.route("Auth/getCertType", c -> okParam(1, c, s.table("cert_types")));
        s.signedRoute("Auth/realnameAuth", c -> {
            if ("1".equals(str(c.user, "is_cert", "0"))) {
                return fail(0, "您已完成认证");
            }
            JsonObject auth = identity(c, null);
            String refused = identityError(c.user, auth);
            if (refused != null) {
                return fail(0, refused);
            }
            submit(s, c.user, auth, null);
            return okParam(1, c, "提交成功");
        });
        s.signedRoute("Auth/electricalAuth", c -> {
            // a certified user sending new certificates keeps the identity on file and stays certified
            JsonObject auth = identity(c, "1".equals(str(c.user, "is_cert", "0")) ? authOf(s, c.user) : null);
            String refused = identityError(c.user, auth);
            if (refused == null && auth.get("card_valid").getAsString().isEmpty()) {
                refused = "请选择身份证有效期";
            }
            String[] types = c.param("type_id").split(",");
            String[] dates = c.param("electric_valid").split(",");
            JsonArray certificates = new JsonArray();
            for (int i = 0; refused == null && i < types.length; i++) {
                JsonObject type = s.find("cert_types", "id", types[i]);
                if (type == null || types.length != dates.length || !dates[i].matches("\\d{4}-\\d{2}-\\d{2}")) {
                    refused = "请选择证书类别及发证日期";
                    break;
                }
                JsonObject certificate = new JsonObject();
                certificate.addProperty("user_id", c.user.get("id").getAsInt());
                certificate.addProperty("type_id", type.get("id").getAsInt());
                certificate.add("name", type.get("name"));
                certificate.addProperty("date", dates[i]);
                certificates.add(certificate);
            }
            JsonArray images = c.param("image_list").isEmpty() ? new JsonArray()
                    : new JsonParser().parse(c.param("image_list")).getAsJsonArray();
            if (refused == null && (images.size() == 0 || images.size() > 4 || images.contains(JsonNull.INSTANCE))) {
                refused = images.size() > 4 ? "最多上传4张证书照片" : "请上传证书照片";
            }
            if (refused != null) {
                return fail(0, refused);
            }
            auth.add("image_list", images);
            auth.addProperty("desc", c.param("desc"));
            submit(s, c.user, auth, certificates);
            return okParam(1, c, "提交成功");
        });
        s.signedRoute("Auth/getAuthInfo", c -> {
            JsonObject auth = authOf(s, c.user);
            if (auth == null) {
                return fail(0, "您还没有提交认证资料");
            }
            JsonObject info = new JsonObject();
            info.add("reason", auth.get("reason"));
            return okParam(1, c, info);
        });
        s.signedRoute("Auth/getRealInfo", c -> {
            JsonObject auth = authOf(s, c.user);
            if (auth == null) {
                return fail(0, "您还没有提交认证资料");
            }
            JsonObject info = new JsonObject();
            info.add("name", auth.get("name"));
            info.add("idcard", auth.get("idcard"));
            info.addProperty("level", str(c.user, "level", "0"));
            info.addProperty("level_apply", str(c.user, "level_apply", "0"));
            info.addProperty("is_new", str(c.user, "is_new", "1"));
            info.addProperty("online_score", str(c.user, "online_score", ""));
            info.addProperty("offline_score", str(c.user, "offline_score", ""));
            info.addProperty("technical_phone", str(c.user, "technical_phone", ""));
            return okParam(1, c, info);
        });
        s.signedRoute("Auth/getCertificateInfo", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : s.mine("certificates", c.user)) {
                JsonObject certificate = new JsonObject();
                certificate.add("id", row.getAsJsonObject().get("type_id"));
                certificate.add("name", row.getAsJsonObject().get("name"));
                certificate.add("date", row.getAsJsonObject().get("date"));
                list.add(certificate);
            }
            return okParam(1, c, list);
        });
        s.signedRoute("My/levelApply", c -> {
            if (!"1".equals(str(c.user, "is_cert", "0"))) {
                return fail(0, "请先完成电工认证");
            }
            if (!"0".equals(str(c.user, "level_apply", "0"))) {
                return fail(0, "您已申请过等级，请等待考核结果");
            }
            int level = Integer.parseInt(str(c.user, "level", "0"));
            // level 0 is a junior whose audit is complete once is_new is "0"
            int next = level == 0 && "0".equals(str(c.user, "is_new", "1")) ? 2 : level + 1;
            if (next > 3) {
                return fail(0, "您已是最高等级");
            }
            if (!c.param("level_apply").equals(String.valueOf(next))) {
                return fail(0, "只能申请下一等级");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("id", s.nextId("level_applies"));
            apply.addProperty("user_id", c.user.get("id").getAsInt());
            apply.addProperty("level", String.valueOf(next));
            s.table("level_applies").add(apply);
            c.user.addProperty("level_apply", String.valueOf(next));
            return okParam(1, c, "申请成功");
        });
        s.signedRoute("My/getMyTestInfo", c -> {
            if (!"1".equals(str(c.user, "is_cert", "0"))) {
                return fail(0, "请先完成电工认证");
            }
            JsonArray exams = s.mine("exams", c.user);
            JsonObject exam = exams.size() > 0 ? exams.get(0).getAsJsonObject() : new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("online_score", str(c.user, "online_score", ""));
            info.addProperty("offline_score", str(c.user, "offline_score", ""));
            info.addProperty("order_number", str(exam, "order_number", ""));
            info.addProperty("beOperator_score", str(exam, "beOperator_score", ""));
            return okParam(200, c, info);
        });
    }

    /** The identity a submission sends; with a record, what it leaves empty is kept from it. */
    private static JsonObject identity(StandInServer.Call c, JsonObject record) {
        JsonObject auth = new JsonObject();
        String[][] fields = {{"name", "name"}, {"idcard", "number"}, {"card_front", "card_front"},
                {"card_back", "card_back"}, {"card_valid", "card_valid"}};
        for (String[] field : fields) {
            String value = c.param(field[1]).trim();
            auth.addProperty(field[0], value.isEmpty() && record != null ? str(record, field[0], "") : value);
        }
        return auth;
    }

    private static String identityError(JsonObject user, JsonObject auth) {
        if ("3".equals(str(user, "is_cert", "0"))) {
            return "资料正在审核中，请耐心等待";
        }
        if (auth.get("name").getAsString().isEmpty()) {
            return "请输入姓名";
        }
        // Only the shape of the number is checked here: the GB 11643 check digit (ISO 7064 MOD
        // 11-2) and the birth date inside the number are not.
        if (!auth.get("idcard").getAsString().matches("\\d{17}[\\dXx]")) {
            return "请输入正确的身份证号码";
        }
        if (auth.get("card_front").getAsString().isEmpty() || auth.get("card_back").getAsString().isEmpty()) {
            return "请上传身份证照片";
        }
        return null;
    }

    /** Keeps the submission (and the certificates, when it has them) in place of the user's last, to be audited. */
    private static void submit(StandInServer s, JsonObject user, JsonObject auth, JsonArray certificates) {
        int id = user.get("id").getAsInt();
        auth.addProperty("id", s.nextId("auths"));
        auth.addProperty("user_id", id);
        auth.addProperty("reason", "");
        s.table("auths").remove(authOf(s, user));
        s.table("auths").add(auth);
        if (certificates != null) {
            for (JsonElement row : s.mine("certificates", user)) {
                s.table("certificates").remove(row);
            }
            s.table("certificates").addAll(certificates);
        }
        if (!"1".equals(str(user, "is_cert", "0"))) {
            user.addProperty("is_cert", "3");
        }
    }

    private static JsonObject authOf(StandInServer s, JsonObject user) {
        return s.find("auths", "user_id", user.get("id").getAsString());
    }

    private static String str(JsonObject row, String key, String otherwise) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : otherwise;
    }
}
