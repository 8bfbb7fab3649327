/*
 * Stand-in backend (see StandInServer): work orders on site. Each work order (by order_no) has a
 * site, a type and a state ("service" until it is finished or given up); its equipment carries a
 * status ("0" open, "1" its form submitted) with the submitted form and photos, and the site's
 * parts; other faults and follow-up applications are kept in their own tables.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.okParam;

class WorkApi {

    private static final List<String> TYPES = Arrays.asList("1010", "2010", "2020", "3010", "3020");

    static void register(StandInServer s) {
        s.signedRoute("order/equipment", c -> {
            if (workOrder(s, c) == null) {
                return fail(0, "工单不存在");
            }
            return okParam(1, c, rows(s, "equipment", "order_no", c.param("order_no")));
        });
        s.signedRoute("order/equipment_form", c -> {
            if (workOrder(s, c) == null) {
                return fail(0, "工单不存在");
            }
            return okParam(1, c, rows(s, "form_items", "model_id", c.param("model_id")));
        });
        s.signedRoute("order/equipment_form_submit", c -> {
            JsonObject order = inService(s, c);
            JsonObject eq = order == null ? null : find(rows(s, "equipment", "order_no", c.param("order_no")), "id", c.param("eq_id"));
            if (eq == null) {
                return fail(0, order == null ? "工单不在服务中" : "设备不存在");
            }
            if (!"0".equals(eq.get("status").getAsString())) {
                return fail(0, "该设备表单已提交");
            }
            JsonObject forms = object(c.param("forms"));
            for (JsonElement item : rows(s, "form_items", "model_id", eq.get("model_id").getAsString())) {
                if (forms == null || !forms.has(item.getAsJsonObject().get("id").getAsString())) {
                    return fail(0, "请完成所有选项");
                }
            }
            if (urls(c.param("imgs_form")) == null) {
                return fail(0, "请上传图片");
            }
            eq.addProperty("status", "1");
            eq.addProperty("form_text", c.param("forms"));
            eq.addProperty("form_img", c.param("imgs_form"));
            return okParam(1, c, eq);
        });
        s.signedRoute("order/fault", c -> {
            if (find(s.mine("work_orders", c.user), "site_id", c.param("site_id")) == null) {
                return fail(0, "站点不存在");
            }
            return okParam(1, c, rows(s, "equipment", "site_id", c.param("site_id")));
        });
        s.signedRoute("order/fault_sumbit", c -> {
            JsonObject order = workOrder(s, c);
            if (order == null) {
                return fail(0, "工单不存在");
            }
            JsonArray site = rows(s, "equipment", "site_id", order.get("site_id").getAsString());
            for (String modelId : c.param("s_eq_id").split(",")) {
                if (!modelId.isEmpty() && find(site, "model_id", modelId) == null) {
                    return fail(0, "设备不存在");
                }
            }
            if (c.param("remark").trim().isEmpty()) {
                return fail(0, "请输入问题描述");
            }
            if (urls(c.param("images")) == null) {
                return fail(0, "请选择图片");
            }
            JsonObject fault = new JsonObject();
            fault.addProperty("id", s.nextId("faults"));
            fault.addProperty("user_id", c.user.get("id").getAsInt());
            fault.addProperty("order_no", c.param("order_no"));
            fault.addProperty("model_ids", c.param("s_eq_id"));
            fault.addProperty("remark", c.param("remark"));
            fault.addProperty("money", c.param("money"));
            fault.add("images", urls(c.param("images")));
            s.table("faults").add(fault);
            return okParam(1, c, fault);
        });
        s.signedRoute("order/additional", c -> {
            JsonObject order = inService(s, c);
            if (order == null) {
                return fail(0, "工单不在服务中");
            }
            JsonArray site = rows(s, "equipment", "site_id", order.get("site_id").getAsString());
            JsonArray parts = array(c.param("s_part_id"));
            if (parts == null || parts.size() == 0) {
                return fail(0, "请至少选择一个设备");
            }
            for (JsonElement entry : parts) {
                for (String eqId : entry.getAsJsonObject().keySet()) {
                    JsonObject eq = find(site, "id", eqId);
                    for (JsonElement partId : entry.getAsJsonObject().getAsJsonArray(eqId)) {
                        if (eq == null || find(eq.getAsJsonArray("part"), "part_id", partId.getAsString()) == null) {
                            return fail(0, "设备部件不存在");
                        }
                    }
                }
            }
            if (!TYPES.contains(c.param("sub_order_type"))) {
                return fail(0, "请选择类型");
            }
            if (!c.param("amount").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(c.param("amount")) <= 0) {
                return fail(0, "请输入正确的追单金额");
            }
            if (c.param("desc").trim().isEmpty()) {
                return fail(0, "请输入原因");
            }
            if (urls(c.param("images")) == null) {
                return fail(0, "请选择图片");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("id", s.nextId("additionals"));
            apply.addProperty("user_id", c.user.get("id").getAsInt());
            apply.addProperty("order_no", c.param("order_no"));
            apply.addProperty("sub_order_type", c.param("sub_order_type"));
            apply.addProperty("amount", c.param("amount"));
            apply.addProperty("desc", c.param("desc"));
            apply.add("images", urls(c.param("images")));
            apply.add("parts", parts);
            apply.addProperty("status", "0");
            s.table("additionals").add(apply);
            return okParam(1, c, apply);
        });
        s.signedRoute("order/update", c -> {
            JsonObject order = inService(s, c);
            if (order == null) {
                return fail(0, "工单不在服务中");
            }
            if ("check".equals(c.param("act"))) {
                if (find(rows(s, "equipment", "order_no", c.param("order_no")), "status", "0") != null) {
                    return fail(0, "还有设备未完成，不能完成工单");
                }
                order.addProperty("state", "finished");
            } else if ("failed".equals(c.param("act"))) {
                if (c.param("reason").trim().isEmpty()) {
                    return fail(0, "请输入原因");
                }
                if (urls(c.param("images")) == null) {
                    return fail(0, "请选择图片");
                }
                order.addProperty("state", "failed");
                order.addProperty("reason", c.param("reason"));
                order.add("images", urls(c.param("images")));
            } else {
                return fail(0, "不支持的操作");
            }
            return okParam(1, c, order);
        });
    }

    /** The caller's work order named by the order_no param, or null. */
    private static JsonObject workOrder(StandInServer s, StandInServer.Call c) {
        return find(s.mine("work_orders", c.user), "order_no", c.param("order_no"));
    }

    /** The caller's work order if it is still being served on site, or null. */
    private static JsonObject inService(StandInServer s, StandInServer.Call c) {
        JsonObject order = workOrder(s, c);
        return order != null && "service".equals(order.get("state").getAsString()) ? order : null;
    }

    private static JsonArray rows(StandInServer s, String table, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement row : s.table(table)) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement parse(String json) {
        try {
            return new JsonParser().parse(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(String json) {
        JsonElement e = parse(json);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray array(String json) {
        JsonElement e = parse(json);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** The uploaded images' URLs as sent (a JSON array), or null when there are none or one failed. */
    private static JsonArray urls(String json) {
        JsonArray urls = array(json);
        if (urls == null || urls.size() == 0) {
            return null;
        }
        for (JsonElement url : urls) {
            if (url.isJsonNull() || url.getAsString().isEmpty()) {
                return null;
            }
        }
        return urls;
    }
}
