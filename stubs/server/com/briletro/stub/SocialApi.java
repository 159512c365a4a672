/*
 * Part of the stub server (see StubServer): friends and their recall, system messages, the
 * version check with its update package, the profile and the feedback, from stubs/data/social.json.
 */
package com.briletro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SocialApi {

    static void register(StubServer server) {
        // MeFriendsActivity.getFriendList: the friends the user invited, with their gold (a user's current gold)
        server.route("/News/user/friendlist", (request, state) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement item : friends(state, request.param("id"))) {
                JsonObject friend = item.getAsJsonObject();
                StubUser user = state.userById(friend.get("friendId").getAsString());
                Map<String, Object> row = new HashMap<>();
                row.put("name", friend.get("name").getAsString());
                row.put("goldAmount", user == null ? friend.get("goldAmount").getAsInt() : user.goldNumAll);
                row.put("goldContribution", friend.get("goldContribution").getAsInt());
                list.add(row);
            }
            return StubServer.result(list);
        });
        // CallBackActivity.applyCallBack: the friends with their days away and whether they were recalled
        server.route("/News/user/recallList", (request, state) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement item : friends(state, request.param("id"))) {
                JsonObject friend = item.getAsJsonObject();
                Map<String, Object> row = new HashMap<>();
                row.put("friendId", friend.get("friendId").getAsString());
                row.put("name", friend.get("name").getAsString());
                row.put("day", friend.get("day").getAsInt());
                row.put("sate", friend.get("sate").getAsInt());
                list.add(row);
            }
            return StubServer.result(list);
        });
        // CallBackActivity.callBack: the friend (id) is recalled, and leaves the recall list; the
        // user who recalled them has the recall task done (isCallBack)
        server.route("/News/user/recall", (request, state) -> {
            boolean found = false;
            for (Map.Entry<String, JsonElement> user : social(state).getAsJsonObject("friends").entrySet()) {
                for (JsonElement friend : user.getValue().getAsJsonArray()) {
                    if (friend.getAsJsonObject().get("friendId").getAsString().equals(request.param("id"))) {
                        friend.getAsJsonObject().addProperty("sate", 1);
                        StubUser recaller = state.userById(user.getKey());
                        if (recaller != null) {
                            recaller.isCallBack = 1;
                        }
                        found = true;
                    }
                }
            }
            return StubServer.msg(found ? "ok" : "好友不存在", null);
        });
        // MeMessageActivity.getMessage
        server.route("/News/systemMessage/systemMessageList", (request, state) ->
                StubServer.result(social(state).get("messages")));
        // MeSetActivity.CheckVersion: versionID is "<versionCode>.<versionName>"
        server.route("/News/version/queryNewVersion", (request, state) -> {
            JsonObject latest = social(state).getAsJsonObject("version");
            String code = request.param("versionID", "").split("\\.")[0];
            boolean old = !code.matches("\\d+") || Integer.parseInt(code) < latest.get("versionCode").getAsInt();
            return old ? StubServer.message("1", latest.get("size").getAsString()) : StubServer.message("0", null);
        });
        // ApkUtils.downLoadApk from MeSetActivity: a stand-in package of the size that the version check gives
        server.route("/News/CZX.apk", (request, state) -> {
            JsonObject latest = social(state).getAsJsonObject("version");
            String size = latest.get("size").getAsString();
            int bytes = (int) (Double.parseDouble(size.substring(0, size.indexOf('M'))) * 1024 * 1024);
            StringBuilder apk = new StringBuilder("CZX " + latest.get("versionName").getAsString() + "\n");
            while (apk.length() < bytes) {
                apk.append('.');
            }
            return apk.substring(0, bytes);
        });
        // MeSetInforActivity.update: name, age, gender and (when a picture is sent) the avatar, kept at files/icon/ID-NAME
        server.route("/News/user/uploadFile", (request, state) -> {
            StubUser user = state.userById(request.param("id"));
            Map<String, Object> result = new HashMap<>();
            if (user != null) {
                String icon = state.keep(request, "file", "icon/" + user.id + "-" + request.param("file"));
                if (icon != null) {
                    user.iconUrl = icon;
                }
                user.name = request.param("name", user.name);
                user.age = request.intParam("age", user.age);
                if ("男".equals(request.param("male")) || "女".equals(request.param("male"))) {
                    user.male = request.param("male");
                }
                result.put("iconUrl", user.iconUrl);
                result.put("name", user.name);
                result.put("age", user.age);
                result.put("male", user.male);
            }
            return StubServer.result(result);
        });
        // MeSetAdviseActivity.submit: kept in the run's "feedback" list with the names of its pictures,
        // which are kept at files/advise/USERID-NAME
        server.route("/News/advise/add", (request, state) -> {
            if (state.userById(request.param("userId")) == null) {
                return StubServer.msg("用户不存在", null);
            }
            if (request.param("coment", "").trim().isEmpty()) {
                return StubServer.msg("反馈内容为空", null);
            }
            JsonObject advice = new JsonObject();
            advice.addProperty("userId", request.param("userId"));
            advice.addProperty("coment", request.param("coment"));
            advice.addProperty("adviseType", request.param("adviseType", ""));
            JsonArray files = new JsonArray();
            for (int i = 0; request.param("file[" + i + "]") != null; i++) {
                String name = request.param("file[" + i + "]");
                files.add(name);
                state.keep(request, "file[" + i + "]", "advise/" + request.param("userId") + "-" + name);
            }
            advice.add("files", files);
            if (!social(state).has("feedback")) {
                social(state).add("feedback", new JsonArray());
            }
            social(state).getAsJsonArray("feedback").add(advice);
            return StubServer.msg("上传成功", null);
        });
    }

    private static JsonObject social(StubState state) throws Exception {
        return state.data("social").getAsJsonObject();
    }

    /** Makes the user (friend) one of the inviter's friends: 0 days away, not recalled. */
    static void addFriend(StubState state, StubUser inviter, StubUser friend) throws Exception {
        JsonObject all = social(state).getAsJsonObject("friends");
        String id = String.valueOf(inviter.id);
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        JsonObject row = new JsonObject();
        row.addProperty("friendId", String.valueOf(friend.id));
        row.addProperty("name", friend.name);
        row.addProperty("goldAmount", friend.goldNumAll);
        row.addProperty("goldContribution", 0);
        row.addProperty("day", 0);
        row.addProperty("sate", 0);
        all.getAsJsonArray(id).add(row);
    }

    /** The friends of the user (id): social.json's, and those who entered the user's invite code. */
    private static JsonArray friends(StubState state, String id) throws Exception {
        JsonElement friends = social(state).getAsJsonObject("friends").get(String.valueOf(id));
        return friends == null ? new JsonArray() : friends.getAsJsonArray();
    }
}
