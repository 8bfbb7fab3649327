/*
 * Stand-in backend (see StandInServer): profile, settings, gesture settings, score.
 * Areas are rows {id, pid, name} (provinces have pid "0"); a user's score is the sum of the
 * fractions in their score log.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.okParam;

class ProfileApi {

    static void register(StandInServer s) {
        s.signedRoute("My/getMemberInfo", c -> {
            JsonObject info = new JsonObject();
            info.addProperty("head_pic", text(c.user, "headPic"));
            for (String key : new String[]{"name", "tel", "nickname", "is_auth", "is_cert", "province", "city", "city_id", "district"}) {
                info.addProperty(key, text(c.user, key));
            }
            info.addProperty("sex", Integer.parseInt(text(c.user, "sex").isEmpty() ? "0" : text(c.user, "sex")));
            return okParam(200, c, info);
        });
        s.signedRoute("My/setSex", c -> {
            if (!c.param("sex").matches("[12]")) {
                return fail(0, "请选择性别");
            }
            c.user.addProperty("sex", c.param("sex"));
            return okParam(1, c, "修改成功");
        });
        s.signedRoute("My/setNickname", c -> {
            if (c.param("nickname").trim().isEmpty()) {
                return fail(0, "昵称不能为空");
            }
            c.user.addProperty("nickname", c.param("nickname").trim());
            return okParam(1, c, "修改成功");
        });
        s.signedRoute("My/setTel", c -> {
            JsonObject owner = s.find("users", "tel", c.param("tel"));
            if (owner != null && owner != c.user) {
                return fail(0, "该手机号已被绑定");
            }
            if (!s.checkCode(c.param("tel"), c.param("verify_code"))) {
                return fail(0, "验证码错误");
            }
            c.user.addProperty("tel", c.param("tel"));
            c.user.addProperty("loginName", c.param("tel"));
            return okParam(1, c, "修改成功");
        });
        s.signedRoute("My/setHeadPic", c -> setHeadPic(c.user, c.param("head_pic"))
                ? okParam(1, c, "修改成功") : fail(0, "请先上传头像"));
        s.signedRoute("drive/setHeadPic", c -> setHeadPic(c.user, c.param("fileName"))
                ? ok(c.param("fileName")) : fail(0, "请先上传头像"));
        s.signedRoute("My/setCity", c -> {
            // city_id is a district's id: its city and province are the rows above it
            JsonObject district = s.find("areas", "id", c.param("city_id"));
            JsonObject city = district == null ? null : s.find("areas", "id", district.get("pid").getAsString());
            JsonObject province = city == null ? null : s.find("areas", "id", city.get("pid").getAsString());
            if (province == null) {
                return fail(0, "请选择所在区县");
            }
            c.user.addProperty("province", province.get("name").getAsString());
            c.user.addProperty("city", city.get("name").getAsString());
            c.user.addProperty("district", district.get("name").getAsString());
            c.user.addProperty("city_id", district.get("id").getAsString());
            return okParam(1, c, "修改成功");
        });
        s.route("Config/getAreas", c -> {
            String pid = c.param("pid").isEmpty() ? "0" : c.param("pid");
            if (!pid.equals("0") && s.find("areas", "id", pid) == null) {
                return fail(0, "地区不存在");
            }
            JsonArray areas = new JsonArray();
            for (JsonElement row : s.table("areas")) {
                if (row.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                    JsonObject area = row.getAsJsonObject().deepCopy();
                    area.remove("pid");
                    areas.add(area);
                }
            }
            return okParam(1, c, areas);
        });
        s.signedRoute("My/showTrails", c -> {
            if (!c.param("is_show").matches("[01]")) {
                return fail(0, "参数错误");
            }
            c.user.addProperty("is_trajectory", c.param("is_show"));
            return okParam(1, c, "设置成功");
        });
        s.signedRoute("My/getMemberInformation", c -> {
            int score = 0;
            for (JsonElement row : s.mine("score_log", c.user)) {
                score += Integer.parseInt(row.getAsJsonObject().get("fraction").getAsString());
            }
            JsonObject info = new JsonObject();
            info.addProperty("score", score);
            return okParam(200, c, info);
        });
        s.signedRoute("My/getScoreLog", c -> {
            JsonArray rows = s.mine("score_log", c.user);
            JsonObject list = new JsonObject();
            list.add("lists", StandInServer.page(rows, c.param("p").isEmpty() ? 1 : Integer.parseInt(c.param("p")), 10));
            list.addProperty("totalPages", StandInServer.pages(rows, 10));
            return okParam(200, c, list);
        });
    }

    private static boolean setHeadPic(JsonObject user, String url) {
        if (url.isEmpty()) {
            return false;
        }
        user.addProperty("headPic", url);
        return true;
    }

    private static String text(JsonObject user, String key) {
        return user.has(key) && !user.get(key).isJsonNull() ? user.get(key).getAsString() : "";
    }
}
