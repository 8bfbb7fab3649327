/*
 * Stand-in backend (see StandInServer): image uploads, kept by the server and served back under
 * the URL it returns.
 */
package server;

import com.google.gson.JsonObject;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.okParam;

class CommonApi {

    static void register(StandInServer s) {
        s.signedRoute("Upload/uploadImage", c -> {
            String url = s.store(c, "file");
            if (url == null) {
                return fail(0, "请选择图片");
            }
            JsonObject info = new JsonObject();
            info.addProperty("url", url);
            JsonObject param = new JsonObject();
            param.add("info", info);
            return okParam(1, c, param);
        });
        s.signedRoute("drive/upload", c -> {
            String url = s.store(c, "attach");
            if (url == null) {
                return fail(0, "请选择图片");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return ok(data);
        });
    }
}
