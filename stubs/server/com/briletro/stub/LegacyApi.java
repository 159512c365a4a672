/*
 * Part of the stub server (see StubServer): the older 8081 server's ".do" routes of the legacy
 * screens (login, register, password reset, profile, feedback, activities, version, ads). Its
 * accounts are StubState.users (the same phone and password as the 8083 login), but its session is
 * its own: user/login.do hands out a token (StubUser.legacyToken) that the other routes check with
 * the phone ("3" when they don't match). Seed data: stubs/data/legacy.json.
 */
package com.briletro.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class LegacyApi {

    static void register(StubServer server) {
        // LoginNewsActivity.Login: a new token for each login; data is sent on every status
        server.route("/News/user/login.do", (request, state) -> {
            StubUser user = state.userByTel(request.param("tel"));
            if (user == null) {
                return StubServer.message("-1", "");
            }
            if (!user.pwd.equals(request.param("pwd"))) {
                return StubServer.message("1", "");
            }
            if (user.disabled) {
                return StubServer.message("2", "");
            }
            user.legacyToken = UUID.randomUUID().toString();
            return StubServer.message("0", user.legacyToken);
        });

        // ForgetNewsActivity.Sign
        server.route("/News/user/resetPwd.do", (request, state) -> {
            String tel = request.param("tel");
            String pwd = request.param("newPwd", "");
            StubUser user = state.userByTel(tel);
            if (!AccountApi.codeMatches(state, tel, request.param("code"))) {
                return StubServer.message("2", "");
            }
            if (user == null) {
                return StubServer.message("-1", "");
            }
            if (pwd.isEmpty()) {
                return StubServer.message("1", "");
            }
            state.codes.remove(tel);
            user.pwd = pwd;
            return StubServer.message("0", "");
        });

        // Me1fragment/OtherNewsActivity.SelectInfo, PersonalNewsActivity.SelectAllInfo
        server.route("/News/user/queryUserInfo.do", (request, state) -> {
            StubUser user = session(request, state);
            if (user == null) {
                return StubServer.message("3", "");
            }
            JsonObject data = new JsonObject();
            // no nickname yet: JSON null, which the screens show as the phone number; no photo: JSON null too
            data.addProperty("nick", user.name.isEmpty() ? null : user.name);
            data.addProperty("headPhoto", user.iconUrl.isEmpty() ? null : user.iconUrl);
            data.addProperty("sex", "男".equals(user.male) ? "1" : "2");
            data.addProperty("age", String.valueOf(user.age));
            data.addProperty("email", user.email);
            data.addProperty("intro", user.intro);
            return new GsonBuilder().serializeNulls().create().toJson(StubServer.message("0", data));
        });

        // PersonalNewsActivity.updateAllInfo, with a new head picture (kept at files/head/ID-NAME) or without one
        StubServer.Route addInfo = (request, state) -> {
            StubUser user = session(request, state);
            if (user == null) {
                return StubServer.message("3", null);
            }
            String nick = request.param("nick", "");
            int age = request.intParam("age", -1);
            String file = request.param("file");
            boolean withImage = request.path.endsWith("addUserInfo.do");
            if (nick.isEmpty() || age < 0 || (withImage && request.file("file") == null)) {
                return StubServer.message("-1", null);
            }
            user.name = nick;
            user.age = age;
            user.male = "1".equals(request.param("sex")) ? "男" : "女";
            user.email = request.param("email", "");
            user.intro = request.param("intro", "");
            if (withImage) {
                user.iconUrl = state.keep(request, "file", "head/" + user.id + "-" + file);
            }
            return StubServer.message("0", null);
        };
        server.route("/News/user/addUserInfo.do", addInfo);
        server.route("/News/user/addUerInfoNoImg.do", addInfo);

        // FeedBackNewsActivity.feedBack: kept with the user
        server.route("/News/suggestion/add.do", (request, state) -> {
            StubUser user = session(request, state);
            if (user == null) {
                return StubServer.message("3", null);
            }
            if (request.param("content", "").isEmpty()) {
                return StubServer.message("1", null);
            }
            Map<String, String> suggestion = new HashMap<>();
            for (String key : new String[]{"type", "content", "email", "contact"}) {
                suggestion.put(key, request.param(key, ""));
            }
            user.suggestions.add(suggestion);
            return StubServer.message("0", null);
        });

        // ActionNewsActivity.getAction
        server.route("/News/activity/queryActivities.do", (request, state) -> session(request, state) == null
                ? StubServer.message("3", null)
                : StubServer.message("0", legacy(state).get("activities")));

        // SettingsNewsActivity.CheckVersion: versionID is "<versionCode>.<versionName>"
        server.route("/News/version/queryNewVersion.do", (request, state) -> {
            if (session(request, state) == null) {
                return StubServer.message("3", null);
            }
            JsonObject latest = legacy(state).getAsJsonObject("version");
            String versionID = request.param("versionID", "");
            int code;
            try {
                code = Integer.parseInt(versionID.substring(0, versionID.indexOf('.')));
            } catch (RuntimeException e) {
                return StubServer.message("2", null);
            }
            return code < latest.get("versionCode").getAsInt()
                    ? StubServer.message("1", latest.get("size").getAsString())
                    : StubServer.message("0", null);
        });

        // SettingsNewsActivity.showUpdataDialog → ApkUtils: the update package (a placeholder: the stub has no APK)
        server.route("/News/CZX.APK", (request, state) -> {
            JsonObject latest = legacy(state).getAsJsonObject("version");
            return "CZX " + latest.get("versionName").getAsString() + " (" + latest.get("versionCode") + ")\n";
        });

        // AdUtils.ADTopInfo and AdUtils.ADInfo: "1" when the data file has no such ad
        server.route("/News/titleAdv/queryFluorAdv.do", (request, state) -> ad(state, "titleAdv"));
        server.route("/News/img/queryAdv1.do", (request, state) -> ad(state, "adv1"));
    }

    private static JsonObject legacy(StubState state) throws Exception {
        return state.data("legacy").getAsJsonObject();
    }

    private static Object ad(StubState state, String name) throws Exception {
        JsonElement ad = legacy(state).get(name);
        return ad == null ? StubServer.message("1", null) : StubServer.message("0", ad);
    }

    /** The user whose phone and 8081 token the request sends, or null. */
    private static StubUser session(StubRequest request, StubState state) {
        StubUser user = state.userByTel(request.param("tel"));
        String token = request.param("token");
        return user != null && token != null && token.equals(user.legacyToken) ? user : null;
    }
}
