/*
 * Part of the stub server (see StubServer): accounts, verification codes, login and logout, and
 * the binding of a WeChat account.
 * No SMS is sent: each code is kept in StubState.codes and printed on the server's console.
 */
package com.briletro.stub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the account routes; StubState.codes is shared with LegacyApi through codeMatches.
 */
class AccountApi {
    /**
     * Draws the six-digit verification codes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        // MeRegisterActivity.getCode (8083), RegisterNewsActivity/ForgetNewsActivity.getCode (8081)
        server.route("/News/user/getMessage.do", (request, state) -> {
            String tel = request.param("tel");
            // Only a number of exactly 11 digits gets a code; anything else, or no number, answers
            // "1" and stores nothing.
            if (tel == null || !tel.matches("\\d{11}")) {
                return StubServer.message("1", null);
            }
            // Zero-pads a draw from 0 to 999999, so 4217 becomes "004217" and every code has six
            // digits.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            // Replaces any earlier code for the number, so only the latest one sent will match.
            state.codes.put(tel, code);
            System.out.println("[stub] verification code for " + tel + ": " + code);
            return StubServer.message("0", null);
        });

        // MeRegisterActivity.Sign (8083) and RegisterNewsActivity.Sign (8081): the same statuses
        server.route("/News/user/registByTel", AccountApi::registByTel);
        // Both paths share registByTel; the path decides the new account's name.
        server.route("/News/user/registByTel.do", AccountApi::registByTel);

        // MeRegisterActivity.changePassWord
        server.route("/News/user/forgetPwd", (request, state) -> {
            String tel = request.param("tel");
            String pwd = request.param("pwd", "");
            StubUser user = state.userByTel(tel);
            // The code is checked before the account, so a wrong code is reported even for an
            // unknown number.
            if (!codeMatches(state, tel, request.param("inputCode"))) {
                return StubServer.message("验证码验证失败", null);
            }
            if (user == null) {
                return StubServer.message("用户不存在", null);
            }
            if (pwd.isEmpty()) {
                return StubServer.message("密码不能为空", null);
            }
            // The code is used up only on success; after a failed attempt the same code still
            // works.
            state.codes.remove(tel);
            user.pwd = pwd;
            return StubServer.message("密码修改成功", null);
        });

        // MeLoginActivity.Login, SplashActivity.loginByPhone
        server.route("/News/user/login", (request, state) -> {
            StubUser user = state.userByTel(request.param("tel"));
            // Statuses come in this order: unknown number "-1", wrong or missing password "1",
            // disabled "-2"; a disabled account is only reported once the password is right.
            if (user == null) {
                return StubServer.msg("-1", null);
            }
            if (!user.pwd.equals(request.param("pwd"))) {
                return StubServer.msg("1", null);
            }
            if (user.disabled) {
                return StubServer.msg("-2", null);
            }
            user.online = true;
            return StubServer.msg("0", user.toResult());
        });

        // MeLoginActivity.wechatLogin, SplashActivity.loginByWeChat: the first login makes the account
        server.route("/News/user/weixinlogin", (request, state) -> {
            String openId = request.param("openId");
            if (openId == null || openId.isEmpty()) {
                return StubServer.msg("登录失败", null);
            }
            StubUser user = state.userByOpenId(openId);
            // Only the first login copies the WeChat name, icon and gender; later logins leave the
            // account as it is.
            if (user == null) {
                user = state.addUser();
                user.wechat = openId;
                user.wechatName = request.param("wechatName", "");
                user.name = user.wechatName;
                user.iconUrl = request.param("iconUrl", "");
                user.male = request.param("male", "");
            }
            if (user.disabled) {
                return StubServer.msg("登录失败,账户被禁用", null);
            }
            user.online = true;
            return StubServer.msg("登录成功", user.toResult());
        });

        // MeSetAccountActivity.bindWechat: the WeChat account (openId, name) becomes the user's, for
        // cash-out and WeChat login; one WeChat account belongs to one user
        server.route("/News/user/bindWechat", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            String openId = request.param("openId", "");
            StubUser owner = state.userByOpenId(openId);
            if (user == null) {
                return StubServer.msg("用户不存在", null);
            }
            // An openId that is absent defaults to "" at the lookup above, and is refused here
            // before that lookup's result is used.
            if (openId.isEmpty()) {
                return StubServer.msg("绑定失败", null);
            }
            // Binding again the WeChat account the user already has passes; a different one
            // replaces the user's current binding.
            if (owner != null && owner != user) {
                return StubServer.msg("该微信已绑定其他账号", null);
            }
            user.wechat = openId;
            user.wechatName = request.param("wechatName", "");
            Map<String, Object> result = new HashMap<>();
            result.put("wechat", user.wechat);
            result.put("wechatName", user.wechatName);
            return StubServer.msg("ok", result);
        });

        // MainActivity.loginOut, MeSetActivity.loginOut
        server.route("/News/user/logout", (request, state) -> {
            StubUser user = state.userById(request.param("userId"));
            if (user == null) {
                return StubServer.msg("用户不存在", null);
            }
            // Only the online flag changes; the 8081 token is left as it was.
            user.online = false;
            return StubServer.msg("ok", null);
        });
    }

    private static Object registByTel(StubRequest request, StubState state) {
        String tel = request.param("tel");
        String pwd = request.param("pwd", "");
        // Statuses come in this order: number taken "-1", wrong code "2", empty password "1"; each
        // failure sends "" as its data.
        if (state.userByTel(tel) != null) {
            return StubServer.message("-1", "");
        }
        if (!codeMatches(state, tel, request.param("code"))) {
            return StubServer.message("2", "");
        }
        if (pwd.isEmpty()) {
            return StubServer.message("1", "");
        }
        // Like forgetPwd, the code is used up only once registration succeeds.
        state.codes.remove(tel);
        StubUser user = state.addUser();
        user.tel = tel;
        user.phone = tel;
        user.pwd = pwd;
        // the 8081 screens show the phone number until the user gives a nickname
        user.name = request.path.endsWith(".do") ? "" : "用户" + tel.substring(tel.length() - 4);
        return StubServer.message("0", user.id);
    }

    /** The code is the last one sent to that number. */
    static boolean codeMatches(StubState state, String tel, String code) {
        // Fails when no code was ever sent to the number, because equals(null) is false.
        return tel != null && code != null && code.equals(state.codes.get(tel));
    }
}
