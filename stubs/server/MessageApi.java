/*
 * Stand-in backend (see StandInServer): messages, smart helper, help, feedback, favorites, pages.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static server.StandInServer.fail;
import static server.StandInServer.html;
import static server.StandInServer.ok;
import static server.StandInServer.okParam;

class MessageApi {

    static final int PAGE = 5;
    static final List<String> TYPES = Arrays.asList("order", "account", "ordinary");

    static void register(StandInServer s) {
        // unread count, newest text and time per type
        s.signedRoute("order/getMessageNums", c -> ok(counts(s, c.user)));
        s.signedRoute("DriveOrder/getMessageNums", c -> okParam(200, c, counts(s, c.user)));
        s.signedRoute("order/allMessageRead", c -> okParam(200, c, markRead(s, c.user, "all")));
        s.signedRoute("Message/isRead", c -> {
            if (!c.param("type").equals("all") && !TYPES.contains(c.param("type"))) {
                return fail(0, "消息类型错误");
            }
            return okParam(200, c, markRead(s, c.user, c.param("type")));
        });
        // newest first; "page" is the number of pages; the messages listed are read from then on
        s.signedRoute("order/myMessageList", c -> {
            if (!TYPES.contains(c.param("type"))) {
                return fail(0, "消息类型错误");
            }
            JsonArray rows = newestFirst(ofType(s.mine("messages", c.user), c.param("type")));
            JsonArray list = StandInServer.page(rows, number(c.param("page")), PAGE);
            for (JsonElement row : list) {
                row.getAsJsonObject().addProperty("read", 1);
            }
            JsonObject data = new JsonObject();
            data.add("messages", list);
            data.addProperty("page", StandInServer.pages(rows, PAGE));
            return ok(data);
        });
        s.signedRoute("DriveOrder/messageInfo", c -> {
            JsonObject message = s.find("messages", "id", c.param("id"));
            if (message == null || message.get("user_id").getAsInt() != c.user.get("id").getAsInt()) {
                return fail(0, "消息不存在");
            }
            message.addProperty("read", 1);
            JsonObject param = new JsonObject();
            param.add("messageInfo", message);
            return okParam(200, c, param);
        });

        // smart helper: articles for the given models (all when none given) whose text has the keyword
        s.signedRoute("Support/index", c -> {
            List<String> models = Arrays.asList(c.param("model_id").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement row : s.table("articles")) {
                JsonObject article = row.getAsJsonObject();
                if ((c.param("model_id").isEmpty() || models.contains(article.get("model_id").getAsString()))
                        && (article.get("title").getAsString() + article.get("intro").getAsString()
                        + article.get("content").getAsString()).contains(c.param("keyword"))) {
                    list.add(article);
                }
            }
            JsonObject param = new JsonObject();
            param.addProperty("keyword", c.param("keyword"));
            param.add("list", list);
            return okParam(1, c, param);
        });
        s.signedRoute("Support/info", c -> {
            JsonObject article = s.find("articles", "id", c.param("id"));
            return article == null ? fail(0, "文章不存在") : okParam(1, c, article);
        });

        // help and feedback
        s.signedRoute("Feedback/index", c -> okParam(200, c, listPage(s.table("help"), c.param("p"))));
        s.signedRoute("Feedback/problemInfo", c -> {
            JsonObject entry = s.find("help", "id", c.param("id"));
            return entry == null ? fail(0, "问题不存在") : okParam(200, c, entry);
        });
        s.signedRoute("drive/subFeedback", c -> {
            if (c.param("phone").trim().isEmpty()) {
                return fail(0, "联系方式不能为空");
            }
            if (c.param("content").trim().isEmpty()) {
                return fail(0, "反馈内容不能为空");
            }
            JsonArray pictures = c.param("picture").isEmpty() ? new JsonArray()
                    : new JsonParser().parse(c.param("picture")).getAsJsonArray();
            if (pictures.size() > 4) {
                return fail(0, "最多上传4张图片");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", s.nextId("feedback"));
            feedback.add("user_id", c.user.get("id"));
            feedback.addProperty("phone", c.param("phone"));
            feedback.addProperty("content", c.param("content"));
            feedback.add("picture", pictures);
            feedback.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            s.table("feedback").add(feedback);
            return okParam(200, c, "提交成功");
        });

        // favorites: the user's saved articles, by article id
        s.signedRoute("My/getCollect", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : s.mine("favorites", c.user)) {
                JsonObject article = s.find("articles", "id", row.getAsJsonObject().get("id").getAsString());
                JsonObject item = row.getAsJsonObject().deepCopy();
                item.add("title", article.get("title"));
                item.addProperty("image", article.has("image") ? article.get("image").getAsString() : "");
                list.add(item);
            }
            JsonObject param = new JsonObject();
            param.add("list", StandInServer.page(list, number(c.param("p")), PAGE));
            param.addProperty("totalPages", StandInServer.pages(list, PAGE));
            return okParam(1, c, param);
        });
        s.signedRoute("My/deleteCollect", c -> {
            for (JsonElement row : s.mine("favorites", c.user)) {
                if (row.getAsJsonObject().get("id").getAsString().equals(c.param("id"))) {
                    s.table("favorites").remove(row);
                    JsonObject reply = okParam(1, c, null);
                    reply.addProperty("info", "删除成功");
                    return reply;
                }
            }
            return fail(0, "收藏不存在");
        });

        // pages: as data for CommonContentActivity, and as web pages for the web view
        s.route("Config/getPage", c -> {
            JsonObject page = s.find("pages", "id", c.param("page_id"));
            return page == null ? fail(0, "页面不存在") : okParam(1, c, page);
        });
        s.route("Article/page/page_id/", c -> webPage(s.find("pages", "id", lastSegment(c))));
        s.route("Support/info/id/", c -> webPage(s.find("articles", "id", lastSegment(c))));
        s.route("Feedback/problemInfo/id/", c -> webPage(s.find("help", "id", lastSegment(c))));
    }

    /** {order, account, ordinary}: each {count (unread), content, time (of the newest)}. */
    static JsonObject counts(StandInServer s, JsonObject user) {
        JsonObject counts = new JsonObject();
        for (String type : TYPES) {
            JsonArray rows = newestFirst(ofType(s.mine("messages", user), type));
            JsonObject item = new JsonObject();
            int unread = 0;
            for (JsonElement row : rows) {
                unread += row.getAsJsonObject().get("read").getAsInt() == 0 ? 1 : 0;
            }
            item.addProperty("count", unread);
            item.add("content", rows.size() == 0 ? null : rows.get(0).getAsJsonObject().get("content"));
            item.add("time", rows.size() == 0 ? null : rows.get(0).getAsJsonObject().get("time"));
            counts.add(type, item);
        }
        return counts;
    }

    static String markRead(StandInServer s, JsonObject user, String type) {
        for (JsonElement row : ofType(s.mine("messages", user), type)) {
            row.getAsJsonObject().addProperty("read", 1);
        }
        return "已全部设为已读";
    }

    /** The rows of one type ("all": every row). */
    static JsonArray ofType(JsonArray rows, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            if (type.equals("all") || row.getAsJsonObject().get("type").getAsString().equals(type)) {
                out.add(row);
            }
        }
        return out;
    }

    static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** {lists, totalPages}: the list shape SimpleListCallBack reads. */
    static JsonObject listPage(JsonArray rows, String page) {
        JsonObject param = new JsonObject();
        param.add("lists", StandInServer.page(rows, number(page), PAGE));
        param.addProperty("totalPages", StandInServer.pages(rows, PAGE));
        return param;
    }

    static int number(String value) {
        return value.matches("\\d{1,6}") ? Integer.parseInt(value) : 1;
    }

    static String lastSegment(StandInServer.Call c) {
        return c.path.substring(c.path.lastIndexOf('/') + 1);
    }

    static JsonObject webPage(JsonObject row) {
        String title = row == null ? "页面不存在" : row.get("title").getAsString();
        String content = row == null ? "" : row.get("content").getAsString();
        return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                + " content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + content + "</p></body></html>");
    }
}
