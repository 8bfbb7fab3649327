/*
 * Stand-in backend (see StandInServer): the main shell: duty, version, push id.
 * The duty counts read the orders table (OrderApi): my orders with order_status 30/40 (not under
 * cancellation) are in progress, 50 and up are done, counted today by their complete_time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.okParam;

class ShellApi {

    static void register(StandInServer s) {
        s.signedRoute("drive/setJpushRegistrationId", c -> {
            if (c.param("registrationId").isEmpty()) {
                return fail(0, "推送ID不能为空");
            }
            c.user.addProperty("jpush_id", c.param("registrationId"));
            return okParam(200, c, "设置成功");
        });
        // MainActivity asks with type=android and reads data.{version,forced,url,info}; About Us
        // sends its own version and reads data.param.{update,url,info}. The last row is the
        // current version; its APK would be under /img/ (this stand-in hosts none).
        s.route("drive/getSystemVersion", c -> {
            JsonArray versions = s.table("app_versions");
            JsonObject latest = versions.get(versions.size() - 1).getAsJsonObject().deepCopy();
            latest.addProperty("url", "http://127.0.0.1:" + s.port() + "/img/" + latest.remove("apk").getAsString());
            if (c.param("version").isEmpty()) {
                return ok(latest);
            }
            latest.addProperty("update", c.param("version").matches("\\d+")
                    && Integer.parseInt(c.param("version")) < latest.get("version").getAsInt());
            return okParam(200, c, latest);
        });
        s.signedRoute("drive/getDriveOrderCase", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("orver", count(s, c.user, true));
            data.addProperty("begin", count(s, c.user, false));
            return ok(data);
        });
        s.signedRoute("order/working", c -> {
            if (!c.param("is_working").matches("[01]")) {
                return fail(0, "参数错误");
            }
            if (c.param("is_working").equals("0") && count(s, c.user, false) > 0) {
                return fail(0, "您还有正在处理的工单，暂不能下班");
            }
            c.user.addProperty("is_working", c.param("is_working"));
            return okParam(1, c, c.param("is_working"));
        });
    }

    /** My orders done today (done) or in progress (!done). */
    static int count(StandInServer s, JsonObject user, boolean done) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int n = 0;
        for (JsonElement row : s.mine("orders", user)) {
            JsonObject order = row.getAsJsonObject();
            int status = order.get("order_status").getAsInt();
            boolean cancel = order.has("is_cancel") && order.get("is_cancel").getAsBoolean();
            String completed = order.has("complete_time") ? order.get("complete_time").getAsString() : "";
            if (done ? status >= 50 && completed.startsWith(today) : (status == 30 || status == 40) && !cancel) {
                n++;
            }
        }
        return n;
    }
}
