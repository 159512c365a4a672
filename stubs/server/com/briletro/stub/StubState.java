/*
 * Part of the stub server (see StubServer): what the server keeps for one run. The users are
 * seeded from stubs/data/users.json; the other data files are read on first use.
 */
package com.briletro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubState {
    /** The folder of the data files: the system property stub.data, or stubs/data. */
    static final Path DATA = Paths.get(System.getProperty("stub.data", "stubs/data"));

    public final List<StubUser> users;
    /** The last verification code sent to each phone number. */
    public final Map<String, String> codes = new HashMap<>();
    /** The files uploaded in this run, by their path under /files/ (StubServer serves them there). */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonElement> files = new HashMap<>();

    private StubState(List<StubUser> users) {
        this.users = users;
    }

    static StubState load() throws IOException {
        List<StubUser> users = new Gson().fromJson(read("users"), new TypeToken<List<StubUser>>() {
        }.getType());
        return new StubState(users == null ? new ArrayList<StubUser>() : users);
    }

    /** The parsed content of stubs/data/NAME.json. */
    public JsonElement data(String name) throws IOException {
        JsonElement element = files.get(name);
        if (element == null) {
            element = JsonParser.parseString(read(name));
            files.put(name, element);
        }
        return element;
    }

    public StubUser userById(String id) {
        for (StubUser user : users) {
            if (String.valueOf(user.id).equals(id)) {
                return user;
            }
        }
        return null;
    }

    public StubUser userByTel(String tel) {
        for (StubUser user : users) {
            if (tel != null && tel.equals(user.tel)) {
                return user;
            }
        }
        return null;
    }

    public StubUser userByOpenId(String openId) {
        for (StubUser user : users) {
            if (openId != null && openId.equals(user.wechat)) {
                return user;
            }
        }
        return null;
    }

    /** Keeps the request's file (key) at files/PATH; its address, or null when no file was sent. */
    public String keep(StubRequest request, String key, String path) {
        byte[] bytes = request.file(key);
        if (bytes == null) {
            return null;
        }
        uploads.put(path, bytes);
        return "{server}/files/" + path;
    }

    /** Adds a user with the next free id. */
    public StubUser addUser() {
        StubUser user = new StubUser();
        for (StubUser other : users) {
            user.id = Math.max(user.id, other.id);
        }
        user.id++;
        user.inviteCode = "BN" + (1000 + user.id);
        users.add(user);
        return user;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name + ".json")), StandardCharsets.UTF_8);
    }
}
