/*
 * Part of the stub server (see StubServer): the daily tasks that earn gold.
 */
package com.briletro.stub;

import java.util.HashMap;
import java.util.Map;

class TaskApi {
    /** The reading task: ten news a day earn READ_GOLD at the tenth (NewActivity.task_newTime, newGold). */
    static final int READ_TASK = 10, READ_GOLD = 500;
    /** The share task: three shares a day earn DAY_SHARE_GOLD at the third (MeSignActivity.task_shareTime). */
    static final int SHARE_TASK = 3, DAY_SHARE_GOLD = 300;
    /** A new user's first share, and then the first share of each week. */
    static final int FIRST_SHARE_GOLD = 1000, WEEK_SHARE_GOLD = 500;

    static void register(StubServer server) {
        // NewActivity.updateNewTime: one more news read today
        server.route("/News/user/newsNum", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            if (user == null) {
                return StubServer.result(new HashMap<String, Object>());
            }
            user.startDay();
            if (user.newTime < READ_TASK && ++user.newTime == READ_TASK) {
                user.addGold(READ_GOLD);
            }
            return StubServer.result(gold(user, "newTime", user.newTime));
        });
        // JShareUtil.dailyShare: one more share today
        server.route("/News/user/getDayShareTimes", (request, state) -> {
            StubUser user = state.userById(request.param("id"));
            if (user == null) {
                return StubServer.result(new HashMap<String, Object>());
            }
            user.startDay();
            if (user.shareTime < SHARE_TASK && ++user.shareTime == SHARE_TASK) {
                user.addGold(DAY_SHARE_GOLD);
            }
            return StubServer.result(gold(user, "dayShareTimes", user.shareTime));
        });
        // JShareUtil.shareFromServer: a new user's first share, else the week's first share, earns gold
        server.route("/News/user/share", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            if (user == null) {
                return StubServer.message("用户不存在", null);
            }
            user.startDay();
            String message;
            if (user.isFirstShare == 0) {
                message = "新用户首次分享";
                user.isFirstShare = 1;
                user.addGold(FIRST_SHARE_GOLD);
            } else if (user.isShare == 0) {
                message = "每周分享";
                user.addGold(WEEK_SHARE_GOLD);
            } else {
                return StubServer.message("本周已分享", null);
            }
            user.isShare = 1;
            Map<String, Object> result = gold(user, "message", message);
            result.put("isFirstShare", user.isFirstShare);
            result.put("isShare", user.isShare);
            return StubServer.result(result);
        });
    }

    /** {key: value, "goldNumToday": …, "goldNumAll": …} */
    static Map<String, Object> gold(StubUser user, String key, Object value) {
        Map<String, Object> result = new HashMap<>();
        result.put(key, value);
        result.put("goldNumToday", user.goldNumToday);
        result.put("goldNumAll", user.goldNumAll);
        return result;
    }
}
