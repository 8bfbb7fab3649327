/*
 * Stand-in backend (see StandInServer): wallet, bank cards, withdrawals.
 * Tables (data/wallet.json): wallets (balance per user), money_records (pocket/detail; addition
 * "1" income, "0" expense), wallet_orders (settled "0" pending, "1" income), banks (card number
 * prefixes), bank_cards, withdraw_settings (the fee in percent), withdrawals. The pay password is
 * the user's pay_password; what the app sees of it is withdraw_password, "******" once set.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.okParam;

class WalletApi {

    static void register(StandInServer s) {
        s.signedRoute("pocket/info", c -> {
            JsonObject param = new JsonObject();
            param.addProperty("balance", wallet(s, c.user).get("balance").getAsString());
            param.addProperty("pending", sum(orders(s, c, "0"), "actual_amount"));
            param.addProperty("amount", sum(orders(s, c, "1"), "actual_amount"));
            return okParam(1, c, param);
        });
        s.signedRoute("pocket/detail", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : latest(s.mine("money_records", c.user))) {
                if (c.param("addition").isEmpty() || c.param("addition").equals(row.getAsJsonObject().get("addition").getAsString())) {
                    rows.add(row);
                }
            }
            JsonArray page = StandInServer.page(rows, number(c.param("page"), 1), number(c.param("limit"), 15));
            JsonObject param = new JsonObject();
            param.add("list", page);
            // the rows in this page: fewer than the limit tells the app that it was the last
            param.addProperty("total", page.size());
            return okParam(1, c, param);
        });
        StandInServer.Handler orderPage = c -> {
            JsonObject param = new JsonObject();
            param.add("list", StandInServer.page(orders(s, c, c.path.endsWith("pending") ? "0" : "1"),
                    number(c.param("page"), 1), number(c.param("limit"), 10)));
            return okParam(1, c, param);
        };
        s.signedRoute("pocket/pending", orderPage);
        s.signedRoute("pocket/income", orderPage);

        s.signedRoute("BankCard/getBankCards", c -> okParam(1, c, s.mine("bank_cards", c.user)));
        s.signedRoute("BankCard/getCardBank", c -> {
            JsonObject bank = bank(s, c.param("card_no"));
            if (bank == null) {
                return fail(0, "请输入正确的银行卡号");
            }
            JsonObject param = new JsonObject();
            param.add("bank", bank.get("bank"));
            param.add("code", bank.get("code"));
            return okParam(1, c, param);
        });
        s.signedRoute("BankCard/addBankCard", c -> {
            JsonObject bank = bank(s, c.param("card_number"));
            if (c.param("cardholder").trim().isEmpty()) {
                return fail(0, "请输入持卡人姓名");
            }
            if (bank == null || !c.param("code").isEmpty() && !c.param("code").equals(bank.get("code").getAsString())) {
                return fail(0, "请输入正确的银行卡号");
            }
            if (!s.checkCode(c.param("tel"), c.param("verify"))) {
                return fail(0, "验证码错误");
            }
            for (JsonElement card : s.mine("bank_cards", c.user)) {
                if (card.getAsJsonObject().get("card_number").getAsString().equals(c.param("card_number"))) {
                    return fail(0, "该银行卡已绑定");
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", s.nextId("bank_cards"));
            card.add("user_id", c.user.get("id"));
            card.add("bank", bank.get("bank"));
            card.add("code", bank.get("code"));
            card.addProperty("card_number", c.param("card_number"));
            card.addProperty("cardholder", c.param("cardholder"));
            card.addProperty("tel", c.param("tel"));
            card.add("color", bank.get("color"));
            card.addProperty("img", "");
            card.addProperty("card_name", "储蓄卡");
            s.table("bank_cards").add(card);
            return okParam(1, c, null);
        });
        s.signedRoute("BankCard/delCard", c -> {
            JsonObject card = card(s, c);
            if (card == null) {
                return fail(0, "银行卡不存在");
            }
            s.table("bank_cards").remove(card);
            return okParam(1, c, null);
        });

        s.signedRoute("Withdrawals/getWithdrawalsSetting", c -> okParam(1, c, s.table("withdraw_settings").get(0)));
        // a right password lets the next step through once: "withdraw" a withdrawal, "change" a new password
        s.signedRoute("Withdrawals/checkPayPassword", c -> checkPayPassword(s, c, "withdraw"));
        s.signedRoute("My/checkPaypassword", c -> checkPayPassword(s, c, "change"));
        s.signedRoute("Withdrawals/applyWithdrawals", c -> {
            JsonObject wallet = wallet(s, c.user);
            JsonElement checked = wallet.remove("pay_checked");
            if (checked == null || !checked.getAsString().equals("withdraw")) {
                return fail(0, "请先输入提现密码");
            }
            BigDecimal amount = money(c.param("amount"));
            if (amount == null || amount.signum() <= 0 || amount.scale() > 2) {
                return fail(0, "请输入正确的提现金额");
            }
            JsonObject card = card(s, c);
            if (card == null) {
                return fail(0, "请选择到账银行卡");
            }
            BigDecimal fee = amount.multiply(money(s.table("withdraw_settings").get(0).getAsJsonObject()
                    .get("withdrawals_fee").getAsString())).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            BigDecimal balance = money(wallet.get("balance").getAsString());
            if (amount.add(fee).compareTo(balance) > 0) {
                return fail(0, "余额不足（提现金额加手续费 " + fee.toPlainString() + " 元）");
            }
            wallet.addProperty("balance", balance.subtract(amount).subtract(fee).toPlainString());
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("id", s.nextId("withdrawals"));
            withdrawal.add("user_id", c.user.get("id"));
            withdrawal.add("bank_card", card.get("id"));
            withdrawal.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            withdrawal.addProperty("fee", fee.toPlainString());
            withdrawal.addProperty("status", "0");
            withdrawal.addProperty("time", time);
            s.table("withdrawals").add(withdrawal);
            JsonObject record = new JsonObject();
            record.addProperty("id", s.nextId("money_records"));
            record.add("user_id", c.user.get("id"));
            record.addProperty("addition", "0");
            record.addProperty("addition_name", "提现");
            record.addProperty("money", "-" + amount.add(fee).setScale(2, RoundingMode.HALF_UP).toPlainString());
            record.addProperty("remark", "提现 " + withdrawal.get("amount").getAsString() + "，手续费 " + fee.toPlainString());
            record.addProperty("time", time);
            s.table("money_records").add(record);
            return okParam(1, c, null);
        });
        s.signedRoute("My/setPaypassword", c -> {
            if (!c.param("pay_password").matches("\\d{6}")) {
                return fail(0, "提现密码为6位数字");
            }
            JsonElement checked = wallet(s, c.user).remove("pay_checked");
            boolean set = c.user.has("pay_password") && !c.user.get("pay_password").getAsString().isEmpty();
            // a set password changes after the old one was checked, or after an SMS code to the user's phone
            if (set && !(checked != null && checked.getAsString().equals("change"))
                    && !s.verified.remove(c.user.get("tel").getAsString())) {
                return fail(0, "请先验证原提现密码");
            }
            c.user.addProperty("pay_password", c.param("pay_password"));
            c.user.addProperty("withdraw_password", "******");
            return okParam(1, c, null);
        });
    }

    private static JsonObject checkPayPassword(StandInServer s, StandInServer.Call c, String next) {
        if (!c.user.has("pay_password") || c.user.get("pay_password").getAsString().isEmpty()) {
            return fail(0, "请先设置提现密码");
        }
        if (!c.user.get("pay_password").getAsString().equals(c.param("pay_password"))) {
            wallet(s, c.user).remove("pay_checked");
            return fail(0, "提现密码错误");
        }
        wallet(s, c.user).addProperty("pay_checked", next);
        return okParam(1, c, null);
    }

    /** The user's wallet row, made with a zero balance the first time. */
    private static JsonObject wallet(StandInServer s, JsonObject user) {
        JsonArray mine = s.mine("wallets", user);
        if (mine.size() > 0) {
            return mine.get(0).getAsJsonObject();
        }
        JsonObject wallet = new JsonObject();
        wallet.add("user_id", user.get("id"));
        wallet.addProperty("balance", "0.00");
        s.table("wallets").add(wallet);
        return wallet;
    }

    /** The user's orders that are pending ("0") or settled ("1"), latest first. */
    private static JsonArray orders(StandInServer s, StandInServer.Call c, String settled) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : latest(s.mine("wallet_orders", c.user))) {
            if (row.getAsJsonObject().get("settled").getAsString().equals(settled)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's card whose id the request names (id or bank_card), or null. */
    private static JsonObject card(StandInServer s, StandInServer.Call c) {
        String id = c.params.containsKey("id") ? c.param("id") : c.param("bank_card");
        for (JsonElement card : s.mine("bank_cards", c.user)) {
            if (card.getAsJsonObject().get("id").getAsString().equals(id)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /** The bank a card number of 16 to 19 digits belongs to, by its first six digits, or null. */
    private static JsonObject bank(StandInServer s, String cardNumber) {
        return cardNumber.matches("\\d{16,19}") ? s.find("banks", "bin", cardNumber.substring(0, 6)) : null;
    }

    private static JsonArray latest(JsonArray rows) {
        List<JsonElement> list = new ArrayList<>();
        rows.forEach(list::add);
        list.sort(Comparator.comparing((JsonElement row) -> Long.parseLong(row.getAsJsonObject().get("time").getAsString()))
                .thenComparing(row -> row.getAsJsonObject().get("id").getAsInt()).reversed());
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    private static String sum(JsonArray rows, String key) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonElement row : rows) {
            sum = sum.add(money(row.getAsJsonObject().get(key).getAsString()));
        }
        return sum.toPlainString();
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
