/*
 * Part of the stub server (see StubServer): the daily sign-in, the invite code and its task,
 * and the search screens (hot words, the search task).
 */
package com.briletro.stub;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RewardApi {
    /** The search task: ten searches a day earn SEARCH_GOLD at the tenth (SearchActivity.task_searchTime, searchGold). */
    static final int SEARCH_TASK = 10, SEARCH_GOLD = 500;
    /** The gold for entering a friend's invite code. */
    static final int INVITE_GOLD = 1000;
    /** The invite task: "邀请好友满9人" (MeSignActivity). */
    static final int INVITE_TASK = 9;
    /** A week has seven sign-ins (MeSignActivity: signDays 0..7). */
    static final int WEEK_DAYS = 7;

    static void register(StubServer server) {
        // MeSignActivity.signUpload: today's sign-in credits the gold the client sends and moves signDays
        server.route("/News/information/infor", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            int gold = request.intParam("num", 0);
            if (user == null) {
                return StubServer.message("-1", null);
            }
            user.startDay();
            if (user.isSign == 1 || gold <= 0) {
                return StubServer.message("1", null);
            }
            user.isSign = 1;
            user.signDays = Math.min(user.signDays + 1, WEEK_DAYS);
            user.signDaysAll++;
            user.addGold(gold);
            Map<String, Object> result = TaskApi.gold(user, "message", "0");
            result.put("signDays", user.signDays);
            result.put("isSign", user.isSign);
            return StubServer.result(result);
        });

        // MeSignActivity.getInviteNew: whether the invite task (nine friends) is done
        server.route("/News/user/getInviteSucessOne", (request, state) -> {
            StubUser user = state.userById(request.param("id"));
            Map<String, Object> result = new HashMap<>();
            if (user != null) {
                result.put("inviteSucessOne", user.inviteNum >= INVITE_TASK ? 1 : 0);
            }
            return StubServer.result(result);
        });

        // MeInputCodeActivity.confirmCode: another user's code, once per user, credits gold and makes the
        // user the code owner's friend
        server.route("/News/user/checkInviteCode", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            String code = request.param("inviteCode", "").trim();
            StubUser inviter = null;
            for (StubUser other : state.users) {
                if (other != user && other.inviteCode.equalsIgnoreCase(code)) {
                    inviter = other;
                }
            }
            if (user == null) {
                return StubServer.message("用户不存在", null);
            }
            if (user.isInvited == 1) {
                return StubServer.message("已输入过邀请码", null);
            }
            if (inviter == null) {
                return StubServer.message("邀请码输入错误", null);
            }
            user.startDay();
            user.isInvited = 1;
            user.addGold(INVITE_GOLD);
            inviter.inviteNum++;
            SocialApi.addFriend(state, inviter, user);
            Map<String, Object> result = TaskApi.gold(user, "message", "邀请成功");
            result.put("isInvited", user.isInvited);
            return StubServer.result(result);
        });

        // SearchActivity.getHotWords: the hot keywords of stubs/data/reward.json
        server.route("/News/hotkeyword/hotk", (request, state) -> {
            List<Map<String, Object>> words = new ArrayList<>();
            for (JsonElement word : state.data("reward").getAsJsonObject().getAsJsonArray("hotWords")) {
                Map<String, Object> item = new HashMap<>();
                item.put("value", word.getAsString());
                words.add(item);
            }
            return StubServer.result(words);
        });

        // SearchBaiduActivity.updateSearchTime: one more search today
        server.route("/News/user/searchNum", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            if (user == null) {
                return StubServer.result(new HashMap<String, Object>());
            }
            user.startDay();
            if (user.searchTime < SEARCH_TASK && ++user.searchTime == SEARCH_TASK) {
                user.addGold(SEARCH_GOLD);
            }
            return StubServer.result(TaskApi.gold(user, "searchTime", user.searchTime));
        });
    }
}
