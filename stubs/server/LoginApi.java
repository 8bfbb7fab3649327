/*
 * Stand-in backend (see StandInServer): accounts, SMS codes, logins and the unlock gesture.
 */
package server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.okParam;

class LoginApi {

    /** Fields that stay on the server: never sent with a user. */
    private static final String[] SECRET = {"password", "gesture", "pay_password", "sign", "time"};

    static void register(StandInServer s) {
        // phones whose SMS code was checked for a password reset
        Set<String> verified = new HashSet<>();

        s.route("drive/login", c -> {
            JsonObject user = s.find("users", "tel", c.param("loginName"));
            if (user == null || !user.get("password").getAsString().equals(c.param("password"))) {
                return fail(0, "账号或密码错误");
            }
            JsonObject data = s.login(user);
            data.add("user", userView(user));
            return ok(data);
        });
        StandInServer.Handler sendCode = c -> {
            if (!c.param("mobile").matches("\\d{11}")) {
                return fail(0, "手机号格式不正确");
            }
            s.sendCode(c.param("mobile"));
            // a signed isFindPwd=1 request (phone or bank card change) reads status 1
            return okParam(c.user != null && c.param("isFindPwd").equals("1") ? 1 : 200, c, "验证码已发送");
        };
        s.route("drive/getVerify", sendCode);
        s.route("Login/getVerify", sendCode);
        s.route("Login/checkCode", c -> {
            if (!s.checkCode(c.param("mobile"), c.param("code"))) {
                return fail(0, "验证码错误");
            }
            verified.add(c.param("mobile"));
            // a signed request (forgotten gesture or withdraw password) reads status 1
            return okParam(c.user != null ? 1 : 200, c, "验证成功");
        });
        s.route("Login/resetPassword", c -> {
            JsonObject user = s.find("users", "tel", c.param("mobile"));
            if (user == null || !verified.contains(c.param("mobile"))) {
                return fail(0, "请先验证手机号");
            }
            if (c.param("newPwd").length() < 6 || !c.param("newPwd").equals(c.param("reNewPwd"))) {
                return fail(0, "两次输入的密码不一致");
            }
            verified.remove(c.param("mobile"));
            user.addProperty("password", c.param("newPwd"));
            return okParam(200, c, "密码修改成功");
        });
        s.route("Login/login", c -> {
            JsonObject user = s.find("users", "tel", c.param("mobile"));
            if (user == null) {
                return fail(0, "该手机号未注册");
            }
            if (!s.checkCode(c.param("mobile"), c.param("verify"))) {
                return fail(0, "验证码错误");
            }
            s.login(user);
            c.user = user;
            return okParam(200, c, userView(user));
        });
        s.route("Login/register", c -> {
            if (s.find("users", "tel", c.param("mobile")) != null) {
                return fail(0, "该手机号已注册");
            }
            if (!s.checkCode(c.param("mobile"), c.param("verify"))) {
                return fail(0, "验证码错误");
            }
            JsonObject user = newUser(s, c.param("mobile"));
            user.addProperty("password", c.param("password"));
            return okParam(200, c, "注册成功");
        });
        s.route("Login/bind", c -> {
            if (!s.checkCode(c.param("mobile"), c.param("verify"))) {
                return fail(0, "验证码错误");
            }
            JsonObject user = s.find("users", "tel", c.param("mobile"));
            if (user == null) {
                user = newUser(s, c.param("mobile"));
            }
            for (Map.Entry<String, String> param : c.params.entrySet()) {
                if (!param.getKey().equals("mobile") && !param.getKey().equals("verify")) {
                    user.addProperty("bind_" + param.getKey(), param.getValue());
                }
            }
            s.login(user);
            c.user = user;
            return okParam(200, c, userView(user));
        });
        s.route("Login/gesture_login", c -> {
            JsonObject user = s.find("users", "tel", c.param("mobile"));
            if (user == null || !user.has("gesture") || !user.get("gesture").getAsString().equals(c.param("gesture"))) {
                return fail(0, "手势密码错误");
            }
            return okParam(200, c, "验证成功");
        });
        s.signedRoute("My/setGesture", c -> {
            if (c.param("gesture").length() < 4) {
                return fail(0, "至少连接4个点");
            }
            c.user.addProperty("gesture", c.param("gesture"));
            c.user.addProperty("is_password", "1");
            return okParam(1, c, "设置成功");
        });
    }

    static JsonObject newUser(StandInServer s, String tel) {
        JsonObject user = new JsonObject();
        user.addProperty("id", s.nextId("users"));
        user.addProperty("tel", tel);
        user.addProperty("loginName", tel);
        user.addProperty("nickname", tel);
        user.addProperty("name", "");
        user.addProperty("sex", "0");
        user.addProperty("is_password", "0");
        user.addProperty("is_trajectory", "1");
        user.addProperty("locked_times", "20");
        user.addProperty("is_bond", "0");
        s.table("users").add(user);
        return user;
    }

    /** What the app may see of a user: LoginUserBean's fields, with mid. */
    static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        for (String key : SECRET) {
            view.remove(key);
        }
        view.remove("id");
        view.addProperty("mid", user.get("id").getAsString());
        return view;
    }
}
