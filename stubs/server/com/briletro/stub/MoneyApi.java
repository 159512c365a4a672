/*
 * Part of the stub server (see StubServer): cash-out to WeChat and the gold and cash logs.
 * Each user's log and cash-out records (StubUser.goldLog, cashouts) are seeded on first use from
 * stubs/data/money.json, whose times are "DAYS HH:mm" (that many days before today).
 */
package com.briletro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

class MoneyApi {
    /** Gold per yuan (MeMoneyActivity.rate). */
    static final int RATE = 10000;
    /** The amounts that MeMoneyActivity offers; 10 yuan only once (crash10). */
    static final int[] AMOUNTS = {10, 20, 30, 50, 100, 500};
    /** The sign-in days that a cash-out needs (MeMoneyActivity.needSignDays). */
    static final int SIGN_DAYS = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(StubServer server) {
        // MeMoneyActivity.weChatCashOut: the gold goes, a pending (state 1) WeChat record comes.
        // The answer has no refusal: a refused request is an HTTP error.
        server.route("/News/transfer/audit", (request, state) -> {
            StubUser user = records(state, request.param("userId"));
            int money = request.intParam("money", 0);
            if (user == null || !offered(money) || user.wechat.isEmpty() || user.signDaysAll < SIGN_DAYS
                    || user.goldNumAll < money * RATE || (money == 10 && user.crash10 == 1)) {
                throw new IllegalStateException("cash-out refused");
            }
            String now = LocalDateTime.now().format(TIME);
            user.goldNumAll -= money * RATE;
            user.cashNumAll += money;
            user.crash10 |= money == 10 ? 1 : 0;
            user.goldLog.add(row(now, "提现", -money * RATE));
            JsonObject record = new JsonObject();
            record.addProperty("receiveTime", now);
            record.addProperty("auditTime", "");
            record.addProperty("cashOutMode", 1);
            record.addProperty("cashOutNum", money);
            record.addProperty("state", 1);
            user.cashouts.add(record);
            Map<String, Object> result = new HashMap<>();
            result.put("crash10", user.crash10);
            result.put("goldNumAll", user.goldNumAll);
            result.put("cashNumAll", user.cashNumAll);
            return StubServer.result(result);
        });
        // MeRecordActivity.getRecord, MeXinxiActivity.getCashAllList: the records, oldest first
        server.route("/News/transfer/cashoutRecord", (request, state) -> {
            StubUser user = records(state, request.param("userId"));
            return StubServer.result(user == null ? new JsonArray() : user.cashouts);
        });
        // MeXinxiActivity.getGoldAllList: the whole gold log, oldest first
        server.route("/News/information/leijilist", (request, state) -> {
            StubUser user = records(state, request.param("userId"));
            return StubServer.result(user == null ? new JsonArray() : user.goldLog);
        });
        // MeXinxiActivity.getGoldTodayList: today's rows of the log
        server.route("/News/information/list", (request, state) -> {
            StubUser user = records(state, request.param("id"));
            JsonArray today = new JsonArray();
            String day = LocalDate.now().toString();
            for (JsonElement row : user == null ? new JsonArray() : user.goldLog) {
                if (row.getAsJsonObject().get("time").getAsString().startsWith(day)) {
                    today.add(row);
                }
            }
            return StubServer.result(today);
        });
    }

    /**
     * The user with the log and records ready: seeded on first use, and with a row "任务奖励" for
     * the gold that other routes credited since the last look (the log then adds up to goldNumAll).
     */
    private static StubUser records(StubState state, String id) throws Exception {
        StubUser user = state.userById(id);
        if (user == null) {
            return null;
        }
        if (user.goldLog == null) {
            JsonObject seed = state.data("money").getAsJsonObject().getAsJsonObject(id);
            user.goldLog = new JsonArray();
            user.cashouts = new JsonArray();
            if (seed != null) {
                seed(seed.getAsJsonArray("gold"), user.goldLog, "time");
                seed(seed.getAsJsonArray("cashouts"), user.cashouts, "receiveTime", "auditTime");
            }
        }
        int logged = 0;
        for (JsonElement row : user.goldLog) {
            logged += row.getAsJsonObject().get("num").getAsInt();
        }
        if (logged != user.goldNumAll) {
            user.goldLog.add(row(LocalDateTime.now().format(TIME), "任务奖励", user.goldNumAll - logged));
        }
        return user;
    }

    /** Copies the seed rows, with their "DAYS HH:mm" times made dates. */
    private static void seed(JsonArray rows, JsonArray into, String... times) {
        for (JsonElement element : rows == null ? new JsonArray() : rows) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            for (String key : times) {
                String[] time = row.get(key).getAsString().split(" ");
                if (time.length == 2) {
                    row.addProperty(key, LocalDate.now().minusDays(Integer.parseInt(time[0])) + " " + time[1]);
                }
            }
            into.add(row);
        }
    }

    private static JsonObject row(String time, String dece, int num) {
        JsonObject row = new JsonObject();
        row.addProperty("dece", dece);
        row.addProperty("num", num);
        row.addProperty("time", time);
        return row;
    }

    private static boolean offered(int money) {
        for (int amount : AMOUNTS) {
            if (amount == money) {
                return true;
            }
        }
        return false;
    }
}
