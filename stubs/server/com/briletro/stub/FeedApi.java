/*
 * Part of the stub server (see StubServer): the news and video feed (api.viaweb.cn), from
 * stubs/data/feed.json.
 */
package com.briletro.stub;

class FeedApi {

    static void register(StubServer server) {
    }
}
