/*
 * Part of the stub server (see StubServer): the start page and the ads, from stubs/data/ads.json.
 */
package com.briletro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AdApi {

    static void register(StubServer server) {
        // SplashActivity.OpenInfo: the start page of the app's version
        server.route("/News/img/queryStartPage.do", (request, state) -> {
            JsonObject pages = state.data("ads").getAsJsonObject().getAsJsonObject("startPage");
            JsonElement page = pages.get(request.param("version", ""));
            return page == null ? StubServer.message("1", new JsonObject()) : StubServer.message("0", page);
        });
        // AdUtil.getNativeAD: the native ads of the news list, in their order
        server.route("/News/ad/getadnative", (request, state) ->
                StubServer.msg("ok", state.data("ads").getAsJsonObject().get("native")));
        // AdUtil.getFloatAD (1), getSearchBannerAD (2), getSlideAD (3), getLuckyAD (4)
        server.route("/News/ad/getadcommon", (request, state) -> {
            JsonArray common = state.data("ads").getAsJsonObject().getAsJsonArray("common");
            String type = request.param("type", "");
            JsonArray slides = new JsonArray();
            for (JsonElement ad : common) {
                if (type.equals(ad.getAsJsonObject().get("type").getAsString())) {
                    if (!"3".equals(type)) {
                        return StubServer.msg("ok", ad);
                    }
                    slides.add(ad);
                }
            }
            return slides.size() > 0 ? StubServer.msg("ok", slides) : StubServer.msg("none", null);
        });
    }
}
