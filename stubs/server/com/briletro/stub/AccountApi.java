/*
 * Part of the stub server (see StubServer): accounts, login and logout.
 */
package com.briletro.stub;

class AccountApi {

    static void register(StubServer server) {
        // MainActivity.loginOut, MeSetActivity.loginOut
        server.route("/News/user/logout", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            if (user == null) {
                return StubServer.msg("用户不存在", null);
            }
            user.online = false;
            return StubServer.msg("ok", null);
        });
    }
}
