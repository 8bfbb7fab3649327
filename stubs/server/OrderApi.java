/*
 * Stand-in backend (see StandInServer): the order hall, my orders and each order's life.
 * An order's order_status: below 25 open to grab (user_id 0), 25 assigned to a driver, 30 accepted,
 * 40 in progress, 50 completed (money to confirm), 100 settled; is_cancel marks a cancellation
 * under review. order/orderChange moves it only along these steps.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

class OrderApi {

    /** Rows of one page of my orders (the app sends no limit there). */
    static final int PAGE = 10;

    static void register(StandInServer s) {
        s.route("order/orderFilter", c -> {
            JsonObject cities = new JsonObject();
            cities.add("provinces", s.table("provinces"));
            cities.add("cities", s.table("cities"));
            JsonObject data = new JsonObject();
            data.add("classType", s.table("car_models"));
            data.add("cities", cities);
            return ok(data);
        });
        s.route("order/ads", c -> {
            JsonArray ads = new JsonArray();
            for (JsonElement ad : s.table("ads")) {
                JsonObject row = new JsonObject();
                row.addProperty("image", "http://127.0.0.1:" + s.port() + "/img/" + ad.getAsJsonObject().get("image").getAsString());
                ads.add(row);
            }
            return ok(ads);
        });
        s.route("order/broadcast", c -> ok(s.table("broadcasts")));
        s.route("order/getPriceDetail", c -> {
            for (JsonElement row : s.table("car_prices")) {
                JsonObject price = row.getAsJsonObject();
                if (price.get("car_id").getAsString().equals(c.param("carId"))
                        && price.get("city").getAsString().equals(c.param("cityName"))) {
                    return ok(price);
                }
            }
            return fail(0, "该城市暂无此车型的计价规则");
        });
        s.signedRoute("order/orderList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : s.table("orders")) {
                JsonObject order = row.getAsJsonObject();
                if (isOpen(order) && (c.param("modelId").isEmpty() || c.param("modelId").equals(text(order, "expect_car")))
                        && (c.param("city").isEmpty() || c.param("city").equals(text(order, "city")))
                        && inRange(km(c, order), c.param("distance"))) {
                    rows.add(order);
                }
            }
            String sort = c.param("sort");
            if (sort.equals("1") || sort.equals("2")) {
                rows.sort(Comparator.comparing((JsonObject o) -> text(o, "start_time")));
            } else if (sort.equals("3") || sort.equals("4")) {
                rows.sort(Comparator.comparingDouble((JsonObject o) -> km(c, o)));
            }
            if (sort.equals("1") || sort.equals("4")) {
                java.util.Collections.reverse(rows);
            }
            JsonArray all = new JsonArray();
            rows.forEach(all::add);
            JsonObject data = new JsonObject();
            data.add("orders", c.param("page").isEmpty() ? all
                    : StandInServer.page(all, number(c, "page", 1), number(c, "limit", PAGE)));
            return ok(data);
        });
        s.signedRoute("order/myOrderList", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.mine("orders", c.user)) {
                int status = row.getAsJsonObject().get("order_status").getAsInt();
                boolean cancel = row.getAsJsonObject().get("is_cancel").getAsBoolean();
                String act = c.param("act");
                if (act.equals("all") || act.equals("ok") && status >= 50 || act.equals("cancel") && cancel
                        || act.equals("start") && !cancel && (status == 30 || status == 40)) {
                    rows.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", rows.size());
            data.add("orders", StandInServer.page(rows, number(c, "page", 1), PAGE));
            return ok(data);
        });
        s.signedRoute("order/orderDetails", c -> {
            JsonObject order = s.find("orders", "id", c.param("orderId"));
            if (order == null || !isOpen(order) && !isMine(order, c.user)) {
                return fail(0, "订单不存在");
            }
            // The app reads the same fields in camel case, with the vehicle model inside.
            JsonObject data = new JsonObject();
            for (Map.Entry<String, JsonElement> field : order.entrySet()) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("_([a-z])").matcher(field.getKey());
                StringBuffer key = new StringBuffer();
                while (m.find()) {
                    m.appendReplacement(key, m.group(1).toUpperCase());
                }
                data.add(m.appendTail(key).toString(), field.getValue());
            }
            data.add("carModel", s.find("car_models", "id", text(order, "expect_car")));
            // a work order (WorkApi's data) also carries its site and type
            JsonObject work = s.find("work_orders", "order_no", text(order, "order_no"));
            if (work != null) {
                data.add("siteId", work.get("site_id"));
                data.add("type", work.get("type"));
            }
            return ok(data);
        });
        s.signedRoute("order/orderChange", c -> {
            JsonObject order = s.find("orders", "order_no", c.param("orderNo"));
            if (order == null) {
                return fail(0, "订单不存在");
            }
            int status = order.get("order_status").getAsInt();
            boolean mine = isMine(order, c.user);
            if (mine && order.get("is_cancel").getAsBoolean()) {
                return fail(0, "订单取消审核中");
            }
            switch (c.param("type")) {
                case "1":   // grab an open order, or accept one assigned to me
                    if (!isOpen(order) && !(mine && status == 25)) {
                        return fail(0, "该订单已被接走，请选择其他订单");
                    }
                    order.add("user_id", c.user.get("id"));
                    return change(order, 30);
                case "4":   // refuse an assigned order: it goes back to the hall
                    if (!mine || status != 25) {
                        return fail(0, "只有待接收的订单才能拒接");
                    }
                    order.addProperty("user_id", 0);
                    return change(order, 10);
                case "2":
                    return mine && status == 30 ? change(order, 40) : fail(0, "只有已接单的订单才能开始处理");
                case "3":
                    if (!mine || status != 40) {
                        return fail(0, "只有处理中的订单才能完成");
                    }
                    JsonObject line = new JsonObject();
                    line.add("name", c.user.get("name"));
                    line.add("total_fee", order.get("total_fee"));
                    s.table("broadcasts").add(line);
                    return change(order, "1".equals(text(order, "pay_type")) ? 100 : 50);
                case "5":
                    return mine && status == 50 ? change(order, 100) : fail(0, "只有已完成的订单才能确认收款");
                case "6":
                    if (!mine || status != 30 && status != 40) {
                        return fail(0, "只有已接单或处理中的订单才能取消");
                    }
                    if (c.param("cancelReason").trim().isEmpty()) {
                        return fail(0, "请填写原因");
                    }
                    order.addProperty("is_cancel", true);
                    order.addProperty("cancel_reason", c.param("cancelReason"));
                    return ok(null);
                default:
                    return fail(0, "未知操作");
            }
        });
    }

    static JsonObject change(JsonObject order, int status) {
        order.addProperty("order_status", status);
        return ok(null);
    }

    static boolean isOpen(JsonObject order) {
        return order.get("order_status").getAsInt() < 25 && order.get("user_id").getAsInt() == 0;
    }

    static boolean isMine(JsonObject order, JsonObject user) {
        return order.get("user_id").getAsInt() == user.get("id").getAsInt();
    }

    static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static int number(StandInServer.Call c, String name, int otherwise) {
        return c.param(name).matches("\\d+") ? Integer.parseInt(c.param(name)) : otherwise;
    }

    /** Km from the driver (the request's lat/lng) to the order's start; 0 without a position. */
    static double km(StandInServer.Call c, JsonObject order) {
        if (c.param("lat").isEmpty() || c.param("lng").isEmpty()) {
            return 0;
        }
        double lat1 = Math.toRadians(Double.parseDouble(c.param("lat")));
        double lat2 = Math.toRadians(Double.parseDouble(text(order, "start_lat")));
        double dLng = Math.toRadians(Double.parseDouble(text(order, "start_lng")) - Double.parseDouble(c.param("lng")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The app's distance options: 1 within 5 km, 2 5-15 km, 3 15-30 km, 4 beyond 30 km; else any. */
    static boolean inRange(double km, String range) {
        switch (range) {
            case "1":
                return km <= 5;
            case "2":
                return km > 5 && km <= 15;
            case "3":
                return km > 15 && km <= 30;
            case "4":
                return km > 30;
            default:
                return true;
        }
    }
}
