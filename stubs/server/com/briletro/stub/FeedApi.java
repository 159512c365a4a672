/*
 * Part of the stub server (see StubServer): the news and video feed (api.viaweb.cn), from
 * stubs/data/feed.json (the items of each category, in their order).
 */
package com.briletro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class FeedApi {
    /** The items of one answer. */
    static final int PAGE_SIZE = 8;

    static void register(StubServer server) {
        // NewsListFragment.requestData (category: the channel) and VideoFragment.requestData (no
        // category: every item). The feed has no end: an answer starts after the item whose offset
        // is sent (at page * PAGE_SIZE when none is) and goes round the category's items.
        // {} for a category the feed does not have, [] for one that has no items.
        server.route("/bd/news/list", (request, state) -> {
            JsonObject feed = state.data("feed").getAsJsonObject();
            String category = request.param("category", "");
            JsonArray items = new JsonArray();
            boolean found = false;
            for (Map.Entry<String, JsonElement> entry : feed.entrySet()) {
                if (category.isEmpty() || category.equals(entry.getKey())) {
                    found = true;
                    JsonArray list = entry.getValue().getAsJsonArray();
                    for (int i = 0; i < list.size(); i++) {
                        JsonObject item = list.get(i).getAsJsonObject().deepCopy();
                        item.addProperty("offset", entry.getKey() + i);
                        items.add(item);
                    }
                }
            }
            if (!found) {
                return "{}";
            }
            String offset = request.param("offset", "");
            int start = request.intParam("page", 0) * PAGE_SIZE;
            for (int i = 0; i < items.size(); i++) {
                if (offset.equals(items.get(i).getAsJsonObject().get("offset").getAsString())) {
                    start = i + 1;
                }
            }
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(PAGE_SIZE, items.size()); i++) {
                page.add(items.get((start + i) % items.size()));
            }
            return page;
        });
    }
}
