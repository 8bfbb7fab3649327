/*
 * Stand-in backend (see StandInServer): deposit and its payment.
 * Tables (data/deposit.json): deposit_settings (the amount due, the pay accounts), deposits (per
 * user: margin due, payed_margin, margin_status "1" paid, refund_status "1" under review / "-1"
 * refused with refusal), pay_orders (status "1" paid), deposit_refunds.
 * A deposit is paid only when the payment service reports the order paid at pay/notify, as
 * Alipay's and WeChat's servers do; nothing the app sends can mark it paid.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.okParam;

class DepositApi {

    static void register(StandInServer s) {
        s.signedRoute("deposit/info", c -> {
            JsonObject param = deposit(s, c.user).deepCopy();
            param.remove("user_id");
            return okParam(1, c, param);
        });
        s.signedRoute("deposit/pay", c -> {
            JsonObject deposit = deposit(s, c.user);
            if (deposit.get("margin_status").getAsString().equals("1")) {
                return fail(0, "保证金已缴纳");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", s.nextId("pay_orders"));
            order.addProperty("order_no", "BZJ" + System.currentTimeMillis() + order.get("id").getAsInt());
            order.add("user_id", c.user.get("id"));
            order.addProperty("model", "deposit");
            order.add("amount", deposit.get("margin"));
            order.addProperty("payment", "");
            order.addProperty("status", "0");
            s.table("pay_orders").add(order);
            JsonObject param = new JsonObject();
            param.add("model", order.get("model"));
            param.add("order", order.get("order_no"));
            return okParam(1, c, param);
        });
        s.signedRoute("pay/create", c -> {
            JsonObject order = s.find("pay_orders", "order_no", c.param("order"));
            if (order == null || !order.get("user_id").equals(c.user.get("id"))
                    || !order.get("model").getAsString().equals(c.param("model")) || order.get("status").getAsString().equals("1")) {
                return fail(0, "订单不存在或已支付");
            }
            JsonObject settings = s.table("deposit_settings").get(0).getAsJsonObject();
            order.addProperty("payment", c.param("payment"));
            if (c.param("payment").equals("1")) {
                // Alipay's order string, handed to PayTask.pay as it is
                String info = "app_id=" + settings.get("alipay_app_id").getAsString() + "&out_trade_no="
                        + order.get("order_no").getAsString() + "&total_amount=" + order.get("amount").getAsString() + "&subject=保证金";
                // Alipay's app order string holds out_trade_no, total_amount and subject inside a
                // biz_content JSON parameter, beside method, charset, sign_type, timestamp and
                // version, and is signed with the merchant's RSA2 key; here those fields stand
                // flat and the sign is an MD5 of the text.
                return okParam(1, c, info + "&sign=" + md5(info));
            }
            if (c.param("payment").equals("2")) {
                JsonObject req = new JsonObject();
                req.add("appid", settings.get("wx_appid"));
                req.add("partnerid", settings.get("wx_partnerid"));
                // WeChat issues real prepay ids from its unified order API; this one is made
                // locally from the order number.
                req.addProperty("prepayid", "wx" + order.get("order_no").getAsString());
                req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.addProperty("package", "Sign=WXPay");
                // WeChat's sign is an MD5 over the key=value pairs sorted by key and joined with
                // &, with the merchant API key appended; this one is an MD5 of the JSON text.
                req.addProperty("sign", md5(req.toString()));
                return okParam(1, c, req);
            }
            return fail(0, "请选择支付方式");
        });
        // The payment service's notice that an order was paid (the payment service calls it, not the app).
        s.route("pay/notify", c -> {
            JsonObject order = s.find("pay_orders", "order_no", c.param("out_trade_no"));
            if (order == null || order.get("payment").getAsString().isEmpty()) {
                return fail(0, "订单不存在");
            }
            if (!c.param("trade_status").equals("TRADE_SUCCESS")
                    || !order.get("amount").getAsString().equals(c.param("total_amount"))) {
                return fail(0, "支付未成功");
            }
            if (order.get("status").getAsString().equals("0")) {
                order.addProperty("status", "1");
                JsonObject user = s.find("users", "id", order.get("user_id").getAsString());
                JsonObject deposit = deposit(s, user);
                deposit.add("payed_margin", order.get("amount"));
                deposit.addProperty("margin_status", "1");
                deposit.addProperty("refund_status", "0");
                deposit.addProperty("refusal", "");
                user.addProperty("is_bond", "1");
            }
            return ok("success");
        });
        s.signedRoute("deposit/refund", c -> {
            JsonObject deposit = deposit(s, c.user);
            if (!deposit.get("margin_status").getAsString().equals("1")) {
                return fail(0, "保证金未缴纳，无法申请退还");
            }
            if (deposit.get("refund_status").getAsString().equals("1")) {
                return fail(0, "退还申请正在审核中");
            }
            JsonObject refund = new JsonObject();
            refund.addProperty("id", s.nextId("deposit_refunds"));
            refund.add("user_id", c.user.get("id"));
            refund.add("amount", deposit.get("payed_margin"));
            refund.addProperty("status", "1");
            refund.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            s.table("deposit_refunds").add(refund);
            deposit.addProperty("refund_status", "1");
            deposit.addProperty("refusal", "");
            c.user.addProperty("is_bond", "0");
            JsonObject reply = okParam(1, c, null);
            reply.addProperty("info", "退还申请已提交，请等待审核");
            return reply;
        });
    }

    /** The user's deposit, made unpaid with the amount due the first time. */
    private static JsonObject deposit(StandInServer s, JsonObject user) {
        for (JsonElement row : s.mine("deposits", user)) {
            return row.getAsJsonObject();
        }
        JsonObject deposit = new JsonObject();
        deposit.add("user_id", user.get("id"));
        deposit.add("margin", s.table("deposit_settings").get(0).getAsJsonObject().get("margin"));
        deposit.addProperty("payed_margin", "0.00");
        deposit.addProperty("margin_status", "0");
        deposit.addProperty("refund_status", "0");
        deposit.addProperty("refusal", "");
        s.table("deposits").add(deposit);
        return deposit;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
