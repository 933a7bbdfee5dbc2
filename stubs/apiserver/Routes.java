/*
 * Replacement for the app's server, for local runs and tests: the endpoints of the app's Retrofit
 * services (api/network/service), each doing its work on the in-memory Store.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Raw;
import apiserver.ApiServer.Session;
import apiserver.Store.Message;
import apiserver.Store.Post;
import apiserver.Store.User;

final class Routes {

    private static final boolean AUTH = true, OPEN = false;

    private Routes() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        common(s, st);
        auth(s, st);
        profile(s, st);
        feed(s, st);
        chats(s, st);
        social(s, st);
        shop(s, st);
        wishes(s, st);
        misc(s, st);
    }

    private static Map<String, String> detail(String field, String value) {
        return Collections.singletonMap(field, value);
    }

    private static User other(Store st, String id) throws ApiError {
        User u = st.user(id);
        if (u == null) {
            throw new ApiError("userNotFoundError", 404);
        }
        return u;
    }

    private static Post post(Store st, long id) throws ApiError {
        Post p = st.posts.get(id);
        if (p == null) {
            throw new ApiError("activityNotFoundError", 404);
        }
        return p;
    }

    private static String resolveSelf(Call c, String id) {
        return "self".equals(id) ? c.me() : id;
    }

    // ---- metadata, localization, uploads and stored photos, batch, comet ----

    private static void common(ApiServer s, Store st) {
        Localizations localizations = new Localizations();
        s.route("GET", "/metadata", OPEN, c -> {
            String base = s.getUrl();
            String lang = localizations.supported(c.header("Accept-Language"));
            ObjectNode m = ApiServer.JSON.createObjectNode();
            m.put("upload.url", base + "/upload/photo");
            m.put("mdfs.private.url", base + "/storage/private");
            m.put("mdfs.public.url", base + "/storage/public");
            ObjectNode regional = m.putObject("regionalSettings");
            regional.putArray("socialTypes").add("FACEBOOK").add("GOOGLE").add("VK").add("ODNOKLASSNIKI").add("INSTAGRAM");
            regional.putArray("registrationTypes").add("EMAIL").add("PHONE");
            ObjectNode age = m.putObject("presets.age");
            age.put("min", 18);
            age.put("max", 99);
            m.set("wishTypes", st.seed.wishTypes.deepCopy());
            ObjectNode tz = m.putObject("timeZoneInfo");
            tz.put("userTimeZoneOffset", 0);
            tz.put("serverTime", Store.now());
            m.set("wishExpirationTypes", st.seed.wishExpirations.deepCopy());
            m.put("localization.language", lang);
            m.put("localization.version", localizations.version(lang));
            m.put("comment.editable.time.seconds", 600);
            m.set("locale.languages", st.seed.languages.deepCopy());
            m.put("gift.rotation.period.in.seconds", 60);
            m.put("gift.rotation.count", 3);
            m.putObject("contests").put("teaserInFeed", true);
            m.putArray("bonus.configuration");
            ObjectNode giphy = m.putObject("giphy");
            giphy.put("url", base);
            giphy.put("apiKey", "local");
            m.put("comet.client.history.period.seconds", 60);
            m.put("chat.message.max.photo.count", 10);
            m.put("push.in.app.enabled", true);
            m.put("push.in.app.delay.ms", 3000);
            m.put("post.maximum.length", 2000);
            m.put("comment.maximum.length", 500);
            m.put("upload.photo.min.size", 1);
            m.put("promote.post.to.recommended.price", 50);
            m.put("verification.request.price", "100");
            m.putArray("client.statistics.gateways.list").add(base + "/collector");
            m.put("comet.ping.interval.milliseconds", "5000");
            m.put("comet.ping.timeout.milliseconds", "15000");
            return m;
        });
        s.route("GET", "/localization/version", OPEN, c -> {
            String lang = c.query("lang");
            if (!localizations.has(lang)) {
                throw new ApiError("localeLanguageNotSupportedError", 400);
            }
            return localizations.version(lang);
        });
        s.route("GET", "/localization/android/{lang}/{version}", OPEN, c -> {
            String lang = c.path("lang");
            if (!localizations.has(lang)) {
                throw new ApiError("localeLanguageNotSupportedError", 400);
            }
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.putObject("result").set("messages", ApiServer.JSON.valueToTree(localizations.messages(lang)));
            return new Raw(200, "application/json; charset=UTF-8", ApiServer.JSON.writeValueAsBytes(out));
        });
        // Help pages and documents (faq, help, terms, privacy): the HTML files of the folder that the system
        // property "myfriends.api.file.dir" names (default stubs/apiserver/file); a language with none gets "en"'s.
        java.io.File files = new java.io.File(System.getProperty("myfriends.api.file.dir", "stubs/apiserver/file"));
        s.route("GET", "/file/{lang}/{name}", OPEN, c -> {
            java.io.File page = new java.io.File(files, c.path("lang") + "/" + c.path("name"));
            if (!page.isFile()) {
                page = new java.io.File(files, "en/" + c.path("name"));
            }
            if (!page.isFile()) {
                return new Raw(404, "text/plain", new byte[0]);
            }
            return new Raw(200, "text/html; charset=UTF-8", java.nio.file.Files.readAllBytes(page.toPath()));
        });
        // Photo uploads: a multipart part named "file"; the answer is the stored picture's id.
        for (String kind : new String[]{"public", "private"}) {
            s.route("POST", kind.equals("public") ? "/upload/photo" : "/upload/photo/private", AUTH, c -> {
                Multipart form = Multipart.parse(c.header("Content-Type"), c.body);
                byte[] file = form.files.get("file");
                if (file == null) {
                    throw new ApiError("fileIsRequiredError", 400);
                }
                ObjectNode id = ApiServer.JSON.createObjectNode();
                id.put("id", st.storeBlob(file, c.me(), kind.equals("private")));
                return id;
            });
            s.route("GET", "/storage/" + kind + "/{storageId}/{size}", OPEN, c -> {
                Store.Blob blob = st.blobs.get(c.pathLong("storageId"));
                if (blob == null) {
                    return new Raw(404, "text/plain", new byte[0]);
                }
                return new Raw(200, "image/jpeg", blob.data);
            });
        }
        s.route("POST", "/batch", AUTH, c -> {
            ObjectNode out = ApiServer.JSON.createObjectNode();
            JsonNode tasks = c.json();
            for (java.util.Iterator<Map.Entry<String, JsonNode>> it = tasks.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> task = it.next();
                String url = task.getValue().asText();
                int q = url.indexOf('?');
                Call sub = new Call("GET", ApiServer.parseQuery(q < 0 ? null : url.substring(q + 1)), c.headers, new byte[0]);
                Object answer = s.dispatch("GET", q < 0 ? url : url.substring(0, q), sub, null);
                if (answer instanceof JsonNode) {
                    out.set(task.getKey(), (JsonNode) answer);
                }
            }
            return new Raw(200, "application/json; charset=UTF-8", ApiServer.JSON.writeValueAsBytes(out));
        });
        s.route("GET", "/comet/{id}", AUTH, c -> {
            ObjectNode server = ApiServer.JSON.createObjectNode();
            server.put("address", s.getCometAddress());
            return server;
        });
        s.route("POST", "/collector/logs", OPEN, c -> {
            for (String line : new String(c.body, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    st.stats.add(ApiServer.JSON.createObjectNode().put("event", line));
                }
            }
            return true;
        });
    }

    // ---- sign-up, sign-in, confirmation, password recovery ----

    private static void auth(ApiServer s, Store st) {
        s.route("POST", "/auth/register", OPEN, c -> {
            JsonNode b = c.json();
            String login = b.path("login").asText("").trim();
            String password = b.path("password").asText("");
            if (login.isEmpty()) {
                throw new ApiError("registrationError", 303, detail("login", "fieldIsRequired"));
            }
            if (password.length() < 6) {
                throw new ApiError("registrationError", 303, detail("password", "invalidFieldValue"));
            }
            if (st.userByLogin(login) != null) {
                throw new ApiError("registrationError", 303, detail("login", "alreadyExists"));
            }
            String type = login.contains("@") ? "EMAIL" : "PHONE";
            User u = st.createUser(login, password, type);
            st.newCode(login);
            return new Session(st.openSession(u), st.userView(u));
        });
        s.route("POST", "/auth/login", OPEN, c -> {
            JsonNode b = c.json();
            User u = st.userByLogin(b.path("login").asText(null));
            if (u == null) {
                throw new ApiError("authError", 301, detail("login", "notFound"));
            }
            if (!u.password.equals(b.path("password").asText(null))) {
                throw new ApiError("authError", 301, detail("password", "userNotAuthenticated"));
            }
            return new Session(st.openSession(u), st.userView(u));
        });
        s.route("POST", "/v2/auth/{network}/mobile", OPEN, c -> {
            String token = c.json().path("accessToken").asText("");
            if (token.isEmpty()) {
                throw new ApiError("authError", 301, detail("accessToken", "fieldIsRequired"));
            }
            String key = c.path("network").toUpperCase() + ":" + token;
            User u = null;
            for (User x : st.users.values()) {
                if (key.equals(x.social)) {
                    u = x;
                }
            }
            if (u == null) {
                u = st.createUser(null, "", "SOCIAL");
                u.social = key;
                u.validated = true;
            }
            return new Session(st.openSession(u), st.userView(u));
        });
        s.route("POST", "/profiles/social/{network}/mobile", OPEN, c -> ApiServer.JSON.createObjectNode());
        s.route("GET", "/auth/token", AUTH, c -> {
            ObjectNode t = ApiServer.JSON.createObjectNode();
            t.put("result", st.openSession(c.user));
            return t;
        });
        // Phone confirmation through the verification service (stubs/verifyserver): a token signed
        // for the app's customer, then the service's verdict on the run made with that token.
        s.route("GET", "/auth/prirovel/jwt", AUTH, c -> verifyserver.VerifyServer.issueJwt(
                verifyserver.VerifyServer.DEFAULT_CUSTOMER, verifyserver.VerifyServer.DEFAULT_SECRET, 600));
        s.route("GET", "/auth/prirovel/confirm", AUTH, c -> {
            JsonNode status = verifyserver.VerifyClient.status(c.query("jwt"));
            boolean verified = status != null && status.path("verified").asBoolean();
            if (verified) {
                c.user.validated = true;
            }
            ObjectNode answer = ApiServer.JSON.createObjectNode();
            answer.put("description", verified ? "Success" : status != null ? status.path("state").asText() : "Unknown");
            answer.put("code", verified ? 0 : 1);
            return answer;
        });
        s.route("POST", "/auth/validation", OPEN, c -> {
            JsonNode b = c.json();
            User u = other(st, b.path("userId").asText());
            String login = u.pendingLoginChange ? u.newLogin : u.login;
            if (!st.checkCode(login, b.path("check").asText(null))) {
                throw new ApiError("validationError", 302, detail("check", "invalidFieldValue"));
            }
            if (u.pendingLoginChange) {
                u.login = u.newLogin;
                u.base.put(login.contains("@") ? "email" : "phone", login);
                u.pendingLoginChange = false;
            }
            u.validated = true;
            u.base.put("userState", "ACTIVE");
            return true;
        });
        s.route("POST", "/v2/auth/validation/resend", OPEN, c -> {
            JsonNode b = c.json();
            User u = other(st, b.path("userId").asText());
            st.newCode(u.pendingLoginChange ? u.newLogin : u.login);
            return true;
        });
        s.route("POST", "/v2/auth/validation/change", OPEN, c -> {
            JsonNode b = c.json();
            User u = c.user != null ? c.user : other(st, b.path("userId").asText());
            String login = b.path("login").asText("").trim();
            User holder = st.userByLogin(login);
            if (login.isEmpty() || (holder != null && holder != u)) {
                throw new ApiError("registrationError", 303, detail("login", login.isEmpty() ? "fieldIsRequired" : "alreadyExists"));
            }
            u.newLogin = login;
            u.pendingLoginChange = true;
            st.newCode(login);
            return true;
        });
        s.route("PUT", "/auth/password/recover", OPEN, c -> {
            String login = c.json().path("login").asText(null);
            if (st.userByLogin(login) == null) {
                throw new ApiError("passwordRecoveryError", 304, detail("login", "notFound"));
            }
            st.newCode(login);
            return true;
        });
        s.route("PUT", "/auth/password/{login}/validate", OPEN, c -> {
            if (!st.checkCode(c.path("login"), c.json().path("code").asText(null))) {
                throw new ApiError("passwordRecoveryError", 304, detail("code", "invalidFieldValue"));
            }
            return true;
        });
        s.route("PUT", "/auth/password/{login}/change", OPEN, c -> {
            JsonNode b = c.json();
            User u = st.userByLogin(c.path("login"));
            if (u == null || !st.checkCode(c.path("login"), b.path("code").asText(null))) {
                throw new ApiError("passwordRecoveryError", 304, detail("code", "invalidFieldValue"));
            }
            String password = b.path("newPassword").asText("");
            if (password.length() < 6) {
                throw new ApiError("passwordRecoveryError", 304, detail("newPassword", "invalidFieldValue"));
            }
            if (!password.equals(b.path("confirmPassword").asText(null))) {
                throw new ApiError("passwordRecoveryError", 304, detail("confirmPassword", "doesNotMatch"));
            }
            u.password = password;
            return true;
        });
    }

    // ---- profiles, photos, albums, people search ----

    private static void profile(ApiServer s, Store st) {
        s.route("GET", "/profiles/{id}", AUTH, c -> {
            User u = other(st, resolveSelf(c, c.path("id")));
            st.visit(c.user, u);
            return st.profileWrapper(u, c.user);
        });
        s.route("GET", "/profiles/base", AUTH, c -> st.fullProfile(c.user, true));
        s.route("GET", "/profiles/advancedOptions", AUTH, c -> st.seed.advancedOptions.deepCopy());
        ApiServer.Handler update = c -> {
            JsonNode b = c.json();
            ObjectNode base = c.user.base;
            String nickname = b.path("nickname").asText(null);
            User holder = st.userByNickname(nickname);
            if (holder != null && holder != c.user) {
                throw new ApiError("profileError", 305, detail("nickname", "belongsToOtherUser"));
            }
            ObjectNode city = b.hasNonNull("residenceId") ? st.seed.city(b.get("residenceId").asInt()) : null;
            if (b.hasNonNull("residenceId") && city == null) {
                throw new ApiError("profileError", 305, detail("residenceId", "invalidFieldValue"));
            }
            // The first value is free; each later change uses up one of the allowed changes.
            for (String f : Store.LIMITED_FIELDS) {
                if (b.hasNonNull(f) && base.hasNonNull(f) && !b.get(f).equals(base.get(f))
                        && base.path("availableChanges").path(f).path("available").asInt() <= 0) {
                    throw new ApiError("profileError", 305, detail(f, "changeLimitExceeded"));
                }
            }
            for (String f : Store.LIMITED_FIELDS) {
                if (!b.hasNonNull(f) || b.get(f).equals(base.get(f))) {
                    continue;
                }
                if (base.hasNonNull(f)) {
                    ObjectNode change = (ObjectNode) base.path("availableChanges").path(f);
                    change.put("available", change.path("available").asInt() - 1);
                    change.put("updated", Store.now());
                    base.put("baseFieldsModified", true);
                }
                base.set(f, b.get(f));
            }
            if (nickname != null) {
                base.put("nickname", nickname);
            }
            if (city != null) {
                base.set("residence", city);
                base.set("currentCity", city.deepCopy());
            }
            if (b.hasNonNull("interfaceLanguageId")) {
                base.set("interfaceLanguage", st.seed.language(b.get("interfaceLanguageId").asInt()));
            }
            if (b.hasNonNull("validated")) {
                c.user.validated = c.user.validated || b.get("validated").asBoolean();
            }
            if (b.hasNonNull("termsAccepted")) {
                c.user.termsAccepted = b.get("termsAccepted").asBoolean();
            }
            if ("NEW".equals(base.path("userState").asText()) && base.hasNonNull("name")) {
                base.put("userState", "ACTIVE");
            }
            return true;
        };
        s.route("PUT", "/v2/profiles", AUTH, update::handle);
        s.route("POST", "/profiles/base", AUTH, update::handle);
        s.route("POST", "/profiles/advanced", AUTH, c -> {
            JsonNode b = c.json();
            for (java.util.Iterator<Map.Entry<String, JsonNode>> it = b.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getKey().equals("interests")) {
                    c.user.interests = e.getValue().isArray() ? (ArrayNode) e.getValue() : ApiServer.JSON.createArrayNode();
                } else if (e.getValue().isNull()) {
                    c.user.advanced.remove(e.getKey());
                } else {
                    c.user.advanced.set(e.getKey(), e.getValue());
                }
            }
            return true;
        });
        s.route("PUT", "/profiles/properties", AUTH, c -> {
            JsonNode props = c.json().path("properties");
            ObjectNode stored = (ObjectNode) c.user.base.get("properties");
            if (props.isObject()) {
                stored.setAll((ObjectNode) props);
            }
            return true;
        });
        s.route("PUT", "/profiles/password", AUTH, c -> {
            JsonNode b = c.json();
            if (!c.user.password.equals(b.path("currentPassword").asText(null))) {
                throw new ApiError("passwordError", 306, detail("currentPassword", "invalidFieldValue"));
            }
            String password = b.path("newPassword").asText("");
            if (password.length() < 6) {
                throw new ApiError("passwordError", 306, detail("newPassword", "invalidFieldValue"));
            }
            if (b.hasNonNull("confirmPassword") && !password.equals(b.get("confirmPassword").asText())) {
                throw new ApiError("passwordError", 306, detail("confirmPassword", "doesNotMatch"));
            }
            c.user.password = password;
            return true;
        });
        s.route("PUT", "/profiles/self/delete", AUTH, c -> {
            JsonNode b = c.json();
            c.user.base.put("userState", "DELETED");
            c.user.base.put("deletedAt", java.time.Instant.now().toString());
            c.user.base.put("willCompletelyDeletedAt", java.time.Instant.now().plus(java.time.Duration.ofDays(30)).toString());
            c.user.base.set("deleteReason", b);
            return st.fullProfile(c.user, true);
        });
        s.route("PUT", "/profiles/self/recover", AUTH, c -> {
            c.user.base.put("userState", "ACTIVE");
            c.user.base.remove("deletedAt");
            c.user.base.remove("willCompletelyDeletedAt");
            c.user.base.remove("deleteReason");
            return st.fullProfile(c.user, true);
        });
        for (String path : new String[]{"/profiles/device", "/profiles/device/subscribe", "/profiles/device/unsubscribe"}) {
            s.route(path.equals("/profiles/device") ? "POST" : "PUT", path, AUTH, c -> {
                c.user.base.put("device." + (path.endsWith("unsubscribe") ? "subscribed" : "registered"), !path.endsWith("unsubscribe"));
                return true;
            });
        }
        s.route("GET", "/search/searchByName", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (User u : st.users.values()) {
                if (st.matchesPrefix(u, c.query("prefix")) && !u.id.equals(c.me())) {
                    out.add(st.profile(u));
                }
            }
            return out;
        });
        s.route("GET", "/search/searchByNickname", AUTH, c -> {
            User u = st.userByNickname(c.query("nickname"));
            return st.profile(other(st, u == null ? null : u.id));
        });
        s.route("GET", "/v2/users/check", AUTH, c -> {
            String nickname = c.query("nickname");
            User holder = st.userByNickname(nickname);
            ObjectNode out = ApiServer.JSON.createObjectNode();
            boolean available = nickname != null && !nickname.isEmpty() && (holder == null || holder == c.user);
            out.put("isAvailable", available);
            ArrayNode suggestions = out.putArray("suggestions");
            if (!available && nickname != null) {
                for (int i = 1; suggestions.size() < 3; i++) {
                    if (st.userByNickname(nickname + i) == null) {
                        suggestions.add(nickname + i);
                    }
                }
            }
            return out;
        });
        s.route("GET", "/searchByZone", AUTH, c -> {
            Integer ageFrom = c.query("ageFrom") == null ? null : Integer.valueOf(c.query("ageFrom"));
            Integer ageTo = c.query("ageTo") == null ? null : Integer.valueOf(c.query("ageTo"));
            String sex = c.query("sex");
            String city = c.query("cityId");
            String country = c.query("countryId");
            // The WORLD zone answers the users outside the asked city (none when the city zone
            // answered every city), with the other filters kept.
            boolean world = "world".equalsIgnoreCase(c.query("zone"));
            List<User> found = new ArrayList<>();
            for (User u : st.users.values()) {
                ObjectNode p = st.profile(u);
                int age = p.path("age").asInt();
                if (u.id.equals(c.me()) || !p.hasNonNull("name")
                        || (ageFrom != null && age < ageFrom) || (ageTo != null && age > ageTo)
                        || (sex != null && !sex.equalsIgnoreCase(p.path("sex").asText()))
                        || (city != null && world == city.equals(p.path("residence").path("id").asText()))
                        || (city == null && world)
                        || (country != null && !world && !country.equals(p.path("residence").path("country").path("id").asText()))) {
                    continue;
                }
                found.add(u);
            }
            int from = c.queryInt("from", 0);
            int limit = c.queryInt("limit", 30);
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.put("snapshotId", c.query("snapshotId") == null ? st.nextId() : Long.parseLong(c.query("snapshotId")));
            out.put("lastPage", from + limit >= found.size());
            out.put("zone", c.query("zone"));
            ArrayNode items = out.putArray("items");
            for (int i = from; i < Math.min(found.size(), from + limit); i++) {
                ObjectNode item = items.addObject();
                item.set("profileInfo", st.profile(found.get(i)));
                item.set("advancedProfileInfo", found.get(i).advanced.deepCopy());
                item.put("photosCount", st.ownPosts(found.get(i).id).size());
            }
            return out;
        });
        // Photos are the pictures of the user's posts; albums are the app's fixed album types.
        s.route("GET", "/users/{id}/albums", AUTH, c -> st.albums(resolveSelf(c, c.path("id"))));
        s.route("GET", "/users/{id}/photos", AUTH, c -> photos(st, c, resolveSelf(c, c.path("id")), null));
        s.route("GET", "/users/{id}/photosCount", AUTH, c -> st.ownPosts(resolveSelf(c, c.path("id"))).size());
        s.route("GET", "/users/{id}/albums/{albumId}/photos", AUTH,
                c -> photos(st, c, resolveSelf(c, c.path("id")), c.pathLong("albumId")));
        s.route("GET", "/users/{id}/albums/{albumId}/photosCount", AUTH,
                c -> st.albumPosts(resolveSelf(c, c.path("id")), c.pathLong("albumId")).size());
        s.route("GET", "/photos/{photoId}/albums", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (long a : post(st, c.pathLong("photoId")).albums) {
                out.add(st.albumRef(a));
            }
            return out;
        });
        s.route("DELETE", "/photos/{photoId}", AUTH, c -> deletePost(st, c, c.pathLong("photoId")));
        s.route("POST", "/photos/{id}/avatar", AUTH, c -> {
            Post p = post(st, c.pathLong("id"));
            if (!p.author.equals(c.me())) {
                throw new ApiError("accessDeniedError", 403);
            }
            c.user.base.put("avatarStorageId", p.storageId);
            return true;
        });
        for (String op : new String[]{"add", "delete"}) {
            s.route("PUT", "/albums/{albumId}/" + op, AUTH, c -> {
                long album = c.pathLong("albumId");
                for (JsonNode id : c.json().path("photos")) {
                    Post p = post(st, id.asLong());
                    if (p.author.equals(c.me())) {
                        if (op.equals("add")) {
                            p.albums.add(album);
                        } else {
                            p.albums.remove(album);
                        }
                    }
                }
                return true;
            });
        }
    }

    private static ArrayNode photos(Store st, Call c, String userId, Long album) {
        boolean desc = !"ASC".equals(c.query("order"));
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (Post p : Store.page(st.albumPosts(userId, album), x -> x.id, c.queryLong("from"), c.queryInt("limit", 30), desc, null)) {
            out.add(st.photo(p));
        }
        return out;
    }

    private static boolean deletePost(Store st, Call c, long id) throws ApiError {
        Post p = post(st, id);
        if (!p.author.equals(c.me())) {
            throw new ApiError("accessDeniedError", 403);
        }
        st.posts.remove(id);
        if (c.user.base.path("avatarStorageId").asLong() == p.storageId) {
            c.user.base.put("avatarStorageId", 0);
        }
        ObjectNode m = ApiServer.JSON.createObjectNode();
        m.put("actionId", id);
        for (String follower : c.user.followers.keySet()) {
            st.push(follower, "ACTIVITY_DELETE", m);
        }
        return true;
    }

    // ---- posts, feeds, comments, likes, tags ----

    private static void feed(ApiServer s, Store st) {
        s.route("POST", "/activities", AUTH, c -> {
            JsonNode b = c.json();
            long storageId = b.path("storageId").asLong();
            Store.Blob blob = st.blobs.get(storageId);
            if (blob == null || !blob.owner.equals(c.me())) {
                throw new ApiError("activityError", 307, detail("storageId", "invalidFieldValue"));
            }
            boolean personal = b.path("personalPhoto").asBoolean(false);
            Post p = new Post(st.nextId(), c.me(), storageId, b.path("userComment").asText(null), Store.now(), personal);
            p.albums.add(Store.ALBUM_FEED);
            p.albums.add(personal ? Store.ALBUM_PERSONAL : Store.ALBUM_NON_PERSONAL);
            String text = p.text == null ? "" : p.text.toLowerCase();
            for (JsonNode contest : st.seed.contests) {
                if (text.contains("#" + contest.path("tag").asText())) {
                    p.contestId = contest.path("id").asLong();
                }
            }
            st.posts.put(p.id, p);
            ObjectNode added = ApiServer.JSON.createObjectNode();
            added.set("action", st.action(p, null, 0));
            for (String follower : c.user.followers.keySet()) {
                st.push(follower, "ACTIVITY_ADD", added);
            }
            return st.actionWrapper(p, c.user);
        });
        s.route("DELETE", "/activities/{activityId}", AUTH, c -> deletePost(st, c, c.pathLong("activityId")));
        s.route("GET", "/v2/activities/{activityId}", AUTH, c -> {
            Post p = post(st, c.pathLong("activityId"));
            ObjectNode w = st.actionWrapper(p, c.user);
            w.set("activity", st.action(p, c.user, c.queryInt("lastComments", 3)));
            return w;
        });
        s.route("GET", "/v2/feed/posts", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (String id : c.query("ids") == null ? new String[0] : c.query("ids").split(",")) {
                Post p = id.trim().isEmpty() ? null : st.posts.get(Long.parseLong(id.trim()));
                if (p != null) {
                    out.add(st.actionWrapper(p, c.user));
                }
            }
            return out;
        });
        s.route("GET", "/v2/users/self/feed", AUTH, c -> feedOf(st, c, c.user, c.queryInt("count", 30)));
        s.route("GET", "/v2/users/{userId}/feed", AUTH,
                c -> feedOf(st, c, other(st, resolveSelf(c, c.path("userId"))), c.queryInt("count", 30)));
        s.route("GET", "/v2/users/{userId}/ownFeed", AUTH, c -> {
            String id = resolveSelf(c, c.path("userId"));
            return wrappers(st, c, Store.page(st.posts.values(), p -> p.id, c.queryLong("from"), c.queryInt("limit", 30),
                    !"ASC".equals(c.query("order")), p -> p.author.equals(id)));
        });
        s.route("GET", "/users/{userId}/ownFeedCount", AUTH, c -> st.ownPosts(resolveSelf(c, c.path("userId"))).size());
        s.route("GET", "/v2/recommendedFeed", AUTH, c -> {
            List<Post> all = Store.page(st.posts.values(), p -> p.id, null, 0, true,
                    p -> !p.hiddenFor.contains(c.me()) && !p.author.equals(c.me()));
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.put("snapshot", c.query("snapshot") != null ? c.query("snapshot") : String.valueOf(st.nextId()));
            ArrayNode ids = out.putArray("ids");
            for (Post p : all) {
                ids.add(p.id);
            }
            int limit = c.query("limit") == null ? 30 : Integer.parseInt(c.query("limit"));
            out.set("posts", wrappers(st, c, all.subList(0, Math.min(limit, all.size()))));
            return out;
        });
        s.route("GET", "/tags/{tag}/activities", AUTH, c -> {
            String tag = "#" + c.path("tag").toLowerCase();
            return wrappers(st, c, Store.page(st.posts.values(), p -> p.id, c.queryLong("from"),
                    c.queryInt("limit", 30), true, p -> p.text != null && p.text.toLowerCase().contains(tag)));
        });
        s.route("GET", "/v2/tags", AUTH, c -> {
            String prefix = c.query("prefix") == null ? "" : c.query("prefix").toLowerCase();
            java.util.Set<String> tags = new java.util.LinkedHashSet<>();
            for (Post p : st.posts.values()) {
                if (p.text != null) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("#(\\w+)").matcher(p.text.toLowerCase());
                    while (m.find()) {
                        if (m.group(1).startsWith(prefix)) {
                            tags.add(m.group(1));
                        }
                    }
                }
            }
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (String t : tags) {
                if (out.size() < c.queryInt("limit", 30)) {
                    ObjectNode tag = out.addObject();
                    tag.put("tag", t);
                    for (JsonNode contest : st.seed.contests) {
                        if (contest.path("tag").asText().equals(t)) {
                            tag.set("contest", contest.deepCopy());
                        }
                    }
                }
            }
            return out;
        });
        s.route("POST", "/activities/{activityId}/hide", AUTH, c -> post(st, c.pathLong("activityId")).hiddenFor.add(c.me()) || true);
        s.route("PUT", "/activities/{activityId}/subscription", AUTH,
                c -> post(st, c.pathLong("activityId")).subscribers.add(c.me()) || true);
        s.route("DELETE", "/activities/{activityId}/subscription", AUTH,
                c -> post(st, c.pathLong("activityId")).subscribers.remove(c.me()) || true);
        s.route("GET", "/v3/activities/{activityId}/comments", AUTH, c -> {
            Post p = post(st, c.pathLong("activityId"));
            List<Store.Comment> page = Store.page(p.comments, x -> x.id, c.queryLong("from"), c.queryInt("limit", 30), true, null);
            Collections.reverse(page);
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.put("total", p.comments.size());
            ArrayNode list = out.putArray("list");
            for (Store.Comment cm : page) {
                list.add(st.commentView(cm, c.user));
            }
            return out;
        });
        s.route("GET", "/activities/{activityId}/comments/count", AUTH, c -> post(st, c.pathLong("activityId")).comments.size());
        s.route("POST", "/v3/activities/{activityId}/comments", AUTH, c -> {
            Post p = post(st, c.pathLong("activityId"));
            String text = c.json().path("commentText").asText("").trim();
            if (text.isEmpty()) {
                throw new ApiError("commentError", 308, detail("commentText", "fieldIsRequired"));
            }
            Store.Comment cm = new Store.Comment(st.nextId(), p.id, c.me(), text, Store.now());
            p.comments.add(cm);
            p.subscribers.add(c.me());
            ObjectNode message = ApiServer.JSON.createObjectNode();
            message.set("comment", st.commentView(cm, null));
            message.set("action", st.action(p, null, 0));
            st.notify(other(st, p.author), c.user, "COMMENT", message);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("@(\\w+)").matcher(text);
            while (m.find()) {
                User mentioned = st.userByNickname(m.group(1));
                if (mentioned != null && !mentioned.id.equals(p.author)) {
                    st.notify(mentioned, c.user, "COMMENT_REPLY", message.deepCopy());
                }
            }
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.set("comment", st.commentView(cm, c.user));
            out.put("subscribed", p.subscribers.contains(c.me()));
            return out;
        });
        s.route("DELETE", "/activities/{activityId}/comments/{commentId}", AUTH, c -> {
            Post p = post(st, c.pathLong("activityId"));
            Store.Comment cm = st.comment(c.pathLong("commentId"));
            if (cm == null || (!cm.author.equals(c.me()) && !p.author.equals(c.me()))) {
                throw new ApiError("accessDeniedError", 403);
            }
            return p.comments.remove(cm);
        });
        for (String method : new String[]{"PUT", "DELETE"}) {
            s.route(method, "/{endpoint}/{objectId}/like", AUTH, c -> {
                long id = c.pathLong("objectId");
                boolean like = method.equals("PUT");
                if (c.path("endpoint").startsWith("comment")) {
                    Store.Comment cm = st.comment(id);
                    if (cm == null) {
                        throw new ApiError("commentNotFoundError", 404);
                    }
                    if (like ? cm.likers.add(c.me()) : cm.likers.remove(c.me())) {
                        if (like) {
                            ObjectNode payload = ApiServer.JSON.createObjectNode();
                            payload.set("comment", st.commentView(cm, null));
                            payload.set("action", st.action(post(st, cm.postId), null, 0));
                            likeNotification(st, c, other(st, cm.author), "COMMENT", payload);
                        }
                    }
                    return true;
                }
                Post p = post(st, id);
                if (like ? p.likers.add(c.me()) : p.likers.remove(c.me())) {
                    if (like) {
                        likeNotification(st, c, other(st, p.author), "POSTS", st.action(p, null, 0));
                    }
                }
                return true;
            });
        }
    }

    private static void likeNotification(Store st, Call c, User target, String type, ObjectNode payload) {
        ObjectNode message = ApiServer.JSON.createObjectNode();
        message.set("payload", payload);
        message.put("created", Store.now());
        message.put("type", type);
        st.notify(target, c.user, "LIKE", message);
    }

    private static ArrayNode feedOf(Store st, Call c, User owner, int count) {
        return wrappers(st, c, Store.page(st.posts.values(), p -> p.id, c.queryLong("from"), count,
                !"ASC".equals(c.query("order")),
                p -> (p.author.equals(owner.id) || owner.followings.containsKey(p.author)) && !p.hiddenFor.contains(c.me())));
    }

    private static ArrayNode wrappers(Store st, Call c, List<Post> posts) {
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (Post p : posts) {
            out.add(st.actionWrapper(p, c.user));
        }
        return out;
    }

    // ---- chats ----

    private static void chats(ApiServer s, Store st) {
        s.route("GET", "/chats", AUTH, c -> chatList(st, c, null, false));
        s.route("GET", "/chats/unseen", AUTH, c -> chatList(st, c, null, true));
        s.route("GET", "/chats/folders/{folderId}", AUTH, c -> chatList(st, c, c.pathLong("folderId"), false));
        s.route("GET", "/chats/new", AUTH, c -> {
            long from = c.queryLong("from") == null ? 0 : c.queryLong("from");
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (ObjectNode chat : st.chats(c.user)) {
                if (chat.path("updatedAt").asLong() > from) {
                    out.add(chat);
                }
            }
            return out;
        });
        s.route("GET", "/chats/new-messages", AUTH, c -> {
            long from = c.queryLong("from") == null ? 0 : c.queryLong("from");
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (Message m : st.messages) {
                if ((m.to.equals(c.me()) || m.from.equals(c.me())) && m.created > from && !m.deletedFor.contains(c.me())) {
                    out.add(st.messageView(m));
                }
            }
            return out;
        });
        s.route("GET", "/chats/folders", AUTH, c -> folders(st, c));
        s.route("PUT", "/chats/folders/{folderId}", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (JsonNode opponent : c.json().path("opponents")) {
                st.chatFolders.put(c.me() + "/" + opponent.asText(), c.pathLong("folderId"));
                ObjectNode r = out.addObject();
                r.put("recipientId", opponent.asText());
                r.put("success", true);
            }
            return out;
        });
        s.route("POST", "/chats/folders/delete", AUTH, c -> {
            for (JsonNode opponent : c.json().path("opponents")) {
                st.chatFolders.remove(c.me() + "/" + opponent.asText());
            }
            return folders(st, c);
        });
        s.route("GET", "/chats/{opponentId}", AUTH, c -> st.chat(c.user, other(st, c.path("opponentId")), true));
        s.route("GET", "/chats/{opponentId}/recent", AUTH, c -> {
            String types = c.query("types");
            List<Message> list = Store.page(st.chatMessages(c.user, c.path("opponentId")), m -> m.id, c.queryLong("from"),
                    c.queryInt("limit", 30), true, m -> types == null || types.isEmpty() || types.contains(m.type));
            Collections.reverse(list);
            return views(st, list);
        });
        s.route("GET", "/chats/{opponentId}/new", AUTH, c -> {
            long from = c.queryLong("from") == null ? 0 : c.queryLong("from");
            List<Message> out = new ArrayList<>();
            // "from" is the last message id the chat holds (ChatBaseFragmentPresenter.requestMissedMessages)
            for (Message m : st.chatMessages(c.user, c.path("opponentId"))) {
                if (m.id > from) {
                    out.add(m);
                }
            }
            return views(st, out);
        });
        s.route("POST", "/chats/{opponentId}/message", AUTH, c -> {
            JsonNode b = c.json();
            String text = b.path("message").asText("");
            if (text.trim().isEmpty()) {
                throw new ApiError("chatError", 309, detail("message", "fieldIsRequired"));
            }
            return send(st, c, "COMMON", text, null, b.path("correlationId").asText(null));
        });
        s.route("POST", "/chats/{opponentId}/photo", AUTH, c -> {
            JsonNode b = c.json();
            Store.Blob blob = st.blobs.get(b.path("storageId").asLong());
            if (blob == null || !blob.owner.equals(c.me())) {
                throw new ApiError("chatError", 309, detail("storageId", "invalidFieldValue"));
            }
            ObjectNode payload = ApiServer.JSON.createObjectNode();
            payload.put("storageId", blob.storageId);
            payload.put("width", blob.width);
            payload.put("height", blob.height);
            return send(st, c, "PHOTO", null, payload, b.path("correlationId").asText(null));
        });
        s.route("POST", "/chats/{opponentId}/giphy", AUTH, c -> {
            JsonNode b = c.json();
            if (!b.path("payload").isObject()) {
                throw new ApiError("chatError", 309, detail("payload", "fieldIsRequired"));
            }
            return send(st, c, "GIPHY", null, (ObjectNode) b.get("payload"), b.path("correlationId").asText(null));
        });
        s.route("POST", "/chats/seen", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (JsonNode seen : c.json().path("messages")) {
                String opponent = seen.path("opponentId").asText();
                long to = seen.path("toMessageId").asLong();
                for (Message m : st.messages) {
                    if (m.from.equals(opponent) && m.to.equals(c.me()) && m.id <= to) {
                        m.state = "SEEN";
                    }
                }
                ObjectNode message = ApiServer.JSON.createObjectNode();
                message.put("opponentId", c.me());
                message.put("toMessageId", to);
                st.push(opponent, "CHAT_MESSAGE_SEEN", message);
                ObjectNode r = out.addObject();
                r.put("recipientId", opponent);
                r.put("success", true);
            }
            st.pushCounters(c.user);
            return out;
        });
        s.route("POST", "/chats/delivered", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (JsonNode d : c.json().path("messages")) {
                String opponent = d.path("opponentId").asText();
                for (Message m : st.messages) {
                    if (m.from.equals(opponent) && m.to.equals(c.me()) && m.id >= d.path("fromMessageId").asLong()
                            && m.id <= d.path("toMessageId").asLong() && "SENT".equals(m.state)) {
                        m.state = "DELIVERED";
                    }
                }
                ObjectNode message = ApiServer.JSON.createObjectNode();
                message.put("opponentId", c.me());
                message.put("fromMessageId", d.path("fromMessageId").asLong());
                message.put("toMessageId", d.path("toMessageId").asLong());
                st.push(opponent, "CHAT_MESSAGE_DELIVERED", message);
                ObjectNode r = out.addObject();
                r.put("opponentId", opponent);
                r.put("success", true);
            }
            return out;
        });
        s.route("POST", "/chats/message-statuses", AUTH, c -> {
            Map<String, String> out = new LinkedHashMap<>();
            for (JsonNode id : c.json().path("messageIds")) {
                for (Message m : st.messages) {
                    if (m.id == id.asLong() && (m.from.equals(c.me()) || m.to.equals(c.me()))) {
                        out.put(String.valueOf(m.id), m.state);
                    }
                }
            }
            return out;
        });
        s.route("POST", "/chats/writing", AUTH, c -> {
            ObjectNode message = ApiServer.JSON.createObjectNode();
            message.put("opponentId", c.me());
            st.push(c.json().path("opponentId").asText(), "CHAT_MESSAGE_WRITING", message);
            return true;
        });
        s.route("POST", "/chats/history/delete", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (JsonNode opponent : c.json().path("opponents")) {
                long last = 0;
                for (Message m : st.chatMessages(c.user, opponent.asText())) {
                    last = Math.max(last, m.id);
                }
                st.chatClearedTo.put(c.me() + "/" + opponent.asText(), last);
                ObjectNode r = out.addObject();
                r.put("recipientId", opponent.asText());
                r.put("success", true);
            }
            return out;
        });
        s.route("DELETE", "/chats/{messageId}", AUTH, c -> deleteMessages(st, c, Collections.singletonList(c.pathLong("messageId"))));
        s.route("POST", "/chats/{opponentId}/messages/delete", AUTH, c -> {
            List<Long> ids = new ArrayList<>();
            for (JsonNode id : c.json().path("messages")) {
                ids.add(id.asLong());
            }
            return deleteMessages(st, c, ids);
        });
        // GIF search for the chat: the GIFs are the ones the users have sent so far.
        s.route("GET", "/v1/gifs/trending", OPEN, c -> gifs(st, null, 0, 25));
        // Unlike Giphy's search, which looks through Giphy's own catalog, this stub only finds
        // GIFs that users have already sent in chats, matching the query as a case-insensitive
        // substring of each GIF's whole payload JSON, so a word in any field matches; the api_key
        // parameter that Giphy requires is never read.
        s.route("GET", "/v1/gifs/search", OPEN, c -> gifs(st, c.query("q"), c.queryInt("offset", 0), c.queryInt("limit", 25)));
    }

    /**
     * The trending route always passes offset 0 and limit 25, whatever the request asks for, while
     * Giphy's trending endpoint honors its own limit and offset parameters; trending here is also
     * just the first 25 distinct GIFs sent, not Giphy's trending list.
     */
    private static Raw gifs(Store st, String query, int offset, int limit) throws Exception {
        Map<String, JsonNode> found = new LinkedHashMap<>();
        for (Message m : st.messages) {
            if ("GIPHY".equals(m.type) && m.payload != null) {
                String text = m.payload.toString().toLowerCase();
                if (query == null || text.contains(query.toLowerCase())) {
                    found.put(m.payload.path("id").asText(), m.payload);
                }
            }
        }
        ObjectNode out = ApiServer.JSON.createObjectNode();
        ArrayNode data = out.putArray("data");
        List<JsonNode> list = new ArrayList<>(found.values());
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) {
            data.add(list.get(i));
        }
        // Giphy's answers also carry a meta object beside data and pagination; this stub sends
        // only data and pagination.
        ObjectNode pagination = out.putObject("pagination");
        pagination.put("total_count", list.size());
        pagination.put("count", data.size());
        pagination.put("offset", offset);
        return new Raw(200, "application/json; charset=UTF-8", ApiServer.JSON.writeValueAsBytes(out));
    }

    private static long send(Store st, Call c, String type, String text, ObjectNode payload, String correlationId) throws ApiError {
        User to = other(st, c.path("opponentId"));
        if (to.banned.contains(c.me()) || c.user.banned.contains(to.id)) {
            throw new ApiError("userIsBannedError", 310);
        }
        return st.send(c.user, to, type, text, payload, correlationId).id;
    }

    private static boolean deleteMessages(Store st, Call c, List<Long> ids) {
        for (Message m : st.messages) {
            if (ids.contains(m.id) && (m.from.equals(c.me()) || m.to.equals(c.me()))) {
                m.deletedFor.add(c.me());
            }
        }
        return true;
    }

    private static ArrayNode views(Store st, List<Message> list) {
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (Message m : list) {
            out.add(st.messageView(m));
        }
        return out;
    }

    private static ArrayNode folders(Store st, Call c) {
        ArrayNode out = ApiServer.JSON.createArrayNode();
        String[][] folders = {{"0", "dialogs", "ALL"}, {"4", "unread", "UNREAD"}, {"2", "favorites", "FAVORITES"}, {"1", "ignores", "IGNORE"}};
        for (String[] f : folders) {
            ObjectNode folder = out.addObject();
            folder.put("folderId", Long.parseLong(f[0]));
            folder.put("folderName", f[1]);
            folder.put("folderType", f[2]);
            folder.put("chatCount", chatsIn(st, c, Long.parseLong(f[0])).size());
        }
        return out;
    }

    private static List<ObjectNode> chatsIn(Store st, Call c, Long folder) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode chat : st.chats(c.user)) {
            long f = chat.path("folderId").asLong();
            if (folder == null || folder == 0 ? f != 1 : folder == 4 ? chat.path("unseen").asInt() > 0 : f == folder) {
                out.add(chat);
            }
        }
        return out;
    }

    private static ArrayNode chatList(Store st, Call c, Long folder, boolean unseenOnly) {
        Boolean online = c.query("online") == null ? null : Boolean.valueOf(c.query("online"));
        Long from = c.queryLong("from");
        int limit = c.queryInt("limit", 30);
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (ObjectNode chat : chatsIn(st, c, folder)) {
            User opponent = st.user(chat.path("opponent").path("id").asText());
            if ((from != null && from > 0 && chat.path("updatedAt").asLong() >= from)
                    || (unseenOnly && chat.path("unseen").asInt() == 0)
                    || (online != null && online && !"ONLINE".equals(chat.path("opponent").path("onlineState").asText()))
                    || !st.matchesPrefix(opponent, c.query("prefix"))) {
                continue;
            }
            if (out.size() < limit) {
                out.add(chat);
            }
        }
        return out;
    }

    // ---- follows, notifications, guests, counters, online statuses, bans, location ----

    private static void social(ApiServer s, Store st) {
        s.route("GET", "/users/{id}/friends", AUTH, c -> {
            User u = other(st, resolveSelf(c, c.path("id")));
            Map<String, Long> friends = new LinkedHashMap<>();
            for (String id : st.friends(u)) {
                friends.put(id, Math.max(u.followings.get(id), u.followers.get(id)));
            }
            return st.subscribed(friends, c.queryLong("from"), c.queryInt("limit", 30), c.query("prefix"));
        });
        s.route("GET", "/users/{id}/followers", AUTH, c -> {
            User u = other(st, resolveSelf(c, c.path("id")));
            return st.subscribed(u.followers, c.queryLong("from"), c.queryInt("limit", 30), c.query("prefix"));
        });
        s.route("GET", "/users/{id}/followings", AUTH, c -> {
            User u = other(st, resolveSelf(c, c.path("id")));
            return st.subscribed(u.followings, c.queryLong("from"), c.queryInt("limit", 30), c.query("prefix"));
        });
        s.route("PUT", "/users/{id}/follow", AUTH, c -> {
            User target = other(st, c.path("id"));
            if (target.banned.contains(c.me())) {
                throw new ApiError("userIsBannedError", 310);
            }
            st.follow(c.user, target);
            return true;
        });
        s.route("PUT", "/users/{id}/unfollow", AUTH, c -> {
            st.unfollow(c.user, other(st, c.path("id")));
            return true;
        });
        s.route("GET", "/notifications", AUTH, c -> {
            String from = c.query("from");
            int count = c.queryInt("count", 30);
            ArrayNode out = ApiServer.JSON.createArrayNode();
            boolean started = from == null;
            for (ObjectNode n : c.user.notifications) {
                if (started && out.size() < count && !"GUEST".equals(n.path("type").asText())) {
                    out.add(n);
                }
                started = started || n.path("id").asText().equals(from);
            }
            return out;
        });
        s.route("PUT", "/notifications", AUTH, c -> {
            List<String> ids = new ArrayList<>();
            for (JsonNode id : c.json().path("notificationIds")) {
                ids.add(id.asText());
            }
            for (ObjectNode n : c.user.notifications) {
                if (ids.contains(n.path("id").asText())) {
                    n.put("seen", true);
                }
            }
            return true;
        });
        s.route("PUT", "/notifications/all", AUTH, c -> {
            for (ObjectNode n : c.user.notifications) {
                n.put("seen", true);
            }
            for (String counter : new String[]{"LIKES", "ACTIVITY_COMMENTS", "ACTIVITY_REPLIES", "FOLLOWINGS", "SYSTEM"}) {
                c.user.counters.put(counter, 0);
            }
            st.pushCounters(c.user);
            return true;
        });
        s.route("GET", "/guests", AUTH, c -> {
            Long from = c.query("from") == null ? null : org.joda.time.DateTime.parse(c.query("from")).getMillis();
            List<Store.Guest> page = Store.page(c.user.guests.values(), g -> g.time, from, c.queryInt("count", 30), true, null);
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (Store.Guest g : page) {
                ObjectNode n = out.addObject();
                n.put("accessTime", g.time);
                n.set("user", st.profile(g.userId));
                n.put("seen", g.seen);
                n.put("hidden", false);
            }
            return out;
        });
        s.route("PUT", "/guests", AUTH, c -> {
            for (JsonNode id : c.json().path("guestIds")) {
                Store.Guest g = c.user.guests.get(id.asText());
                if (g != null) {
                    g.seen = true;
                }
            }
            st.pushCounters(c.user);
            return true;
        });
        s.route("PUT", "/guests/all", AUTH, c -> {
            for (Store.Guest g : c.user.guests.values()) {
                g.seen = true;
            }
            st.pushCounters(c.user);
            return true;
        });
        s.route("GET", "/counters", AUTH, c -> st.counters(c.user));
        s.route("PUT", "/counters", AUTH, c -> {
            for (JsonNode type : c.json().path("counters")) {
                c.user.counters.put(type.asText(), 0);
            }
            st.pushCounters(c.user);
            return true;
        });
        s.route("POST", "/users/online-statuses", AUTH, c -> {
            Map<String, String> out = new LinkedHashMap<>();
            for (JsonNode id : c.json().path("userIds")) {
                User u = st.user(id.asText());
                if (u != null) {
                    out.put(u.id, st.profile(u).path("onlineState").asText());
                }
            }
            return out;
        });
        s.route("PUT", "/users/{userId}/ban", AUTH, c -> {
            User u = other(st, c.path("userId"));
            c.user.banned.add(u.id);
            st.unfollow(u, c.user);
            // the chat with a blocked user moves to the IGNORE folder (id 1), as the app moves it
            st.chatFolders.put(c.me() + "/" + u.id, 1L);
            return true;
        });
        s.route("DELETE", "/users/{userId}/ban", AUTH, c -> {
            if (!c.user.banned.remove(c.path("userId"))) {
                throw new ApiError("userIsNotBlocked", 311);
            }
            st.chatFolders.remove(c.me() + "/" + c.path("userId"), 1L);
            return true;
        });
        s.route("GET", "/users/block", AUTH, c -> {
            if (!"BLOCKED".equals(c.user.base.path("userState").asText())) {
                return null;
            }
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.set("started", c.user.base.get("blockedStarted"));
            out.set("finished", c.user.base.get("blockedFinished"));
            out.put("type", "ADMIN");
            return out;
        });
        s.route("GET", "/users/self/ping", AUTH, c -> {
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.put("userTimeZoneOffset", 0);
            out.put("serverTime", Store.now());
            return out;
        });
        s.route("PUT", "/users/self/location", AUTH, c -> {
            JsonNode b = c.json();
            if (b.hasNonNull("lat") && b.hasNonNull("lon")) {
                c.user.lat = b.get("lat").asDouble();
                c.user.lon = b.get("lon").asDouble();
                ObjectNode city = nearest(st, c.user.lat, c.user.lon);
                if (city != null) {
                    c.user.base.set("currentCity", city);
                }
            }
            return true;
        });
        s.route("GET", "/users/self/location", AUTH, c -> {
            if (c.user.lat == null) {
                throw new ApiError("locationNotFoundError", 404);
            }
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.put("lat", c.user.lat);
            out.put("lon", c.user.lon);
            return out;
        });
        s.route("GET", "/locations/countries", AUTH, c -> st.seed.countries.deepCopy());
        s.route("GET", "/locations/countries/{country}/cities", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (JsonNode city : st.seed.cities) {
                if (city.path("country").path("id").asText().equals(c.path("country"))) {
                    out.add(st.seed.city(city.path("id").asInt()));
                }
            }
            return out;
        });
        s.route("GET", "/locations/cities", AUTH, c -> {
            String prefix = c.query("prefix") == null ? "" : c.query("prefix").toLowerCase();
            ArrayNode out = ApiServer.JSON.createArrayNode();
            int from = c.queryInt("from", 0);
            int skipped = 0;
            for (JsonNode city : st.seed.cities) {
                if (city.path("name").asText().toLowerCase().startsWith(prefix)) {
                    if (skipped++ >= from && out.size() < c.queryInt("limit", 30)) {
                        out.add(st.seed.city(city.path("id").asInt()));
                    }
                }
            }
            return out;
        });
        s.route("GET", "/locations/cities/{city}", AUTH, c -> st.seed.city(Integer.parseInt(c.path("city"))));
        s.route("GET", "/locations/nearestCity", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            if (c.query("lat") != null && c.query("lon") != null) {
                ObjectNode city = nearest(st, Double.parseDouble(c.query("lat")), Double.parseDouble(c.query("lon")));
                if (city != null) {
                    out.add(city);
                }
            }
            return out;
        });
        s.route("GET", "/locations/boundCity", AUTH, c -> c.query("lat") == null || c.query("lon") == null ? null
                : nearest(st, Double.parseDouble(c.query("lat")), Double.parseDouble(c.query("lon"))));
    }

    private static ObjectNode nearest(Store st, double lat, double lon) {
        JsonNode best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonNode city : st.seed.cities) {
            double d = Math.pow(city.path("lat").asDouble() - lat, 2) + Math.pow(city.path("lon").asDouble() - lon, 2);
            if (d < bestDistance) {
                best = city;
                bestDistance = d;
            }
        }
        return best == null ? null : st.seed.city(best.path("id").asInt());
    }

    // ---- gifts, balance, gold packs and VIP ----

    private static void shop(ApiServer s, Store st) {
        s.route("GET", "/gifts/categories", AUTH, c -> st.seed.giftCategories.deepCopy());
        s.route("GET", "/gifts/categories/{categoryId}", AUTH, c -> {
            List<JsonNode> gifts = new ArrayList<>();
            for (JsonNode g : st.seed.gifts) {
                if (g.path("categoryId").asText().equals(c.path("categoryId"))) {
                    gifts.add(g);
                }
            }
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (JsonNode g : Store.page(gifts, g -> g.path("sortValue").asLong(), c.queryLong("from"), c.queryInt("limit", 30), false, null)) {
                out.add(g.deepCopy());
            }
            return out;
        });
        s.route("GET", "/users/{userId}/gifts", AUTH, c -> {
            String to = resolveSelf(c, c.path("userId"));
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (Store.GiftSent g : Store.page(st.giftsSent, x -> x.id, c.queryLong("from"), c.queryInt("limit", 30), true,
                    x -> x.to.equals(to))) {
                ObjectNode n = out.addObject();
                n.put("id", g.id);
                n.set("gift", st.seed.find(st.seed.gifts, "id", g.giftId).deepCopy());
                if (!g.anonymous || g.to.equals(c.me()) || g.from.equals(c.me())) {
                    n.set("giver", st.profile(g.from));
                }
                n.put("message", g.message);
                n.put("gifted", g.created);
                n.put("anonymous", g.anonymous);
            }
            return out;
        });
        s.route("POST", "/users/{recipientId}/gifts", AUTH, c -> {
            JsonNode b = c.json();
            User to = other(st, c.path("recipientId"));
            JsonNode gift = st.seed.find(st.seed.gifts, "id", b.path("giftTypeId").asLong());
            if (gift == null) {
                throw new ApiError("giftError", 312, detail("giftTypeId", "invalidFieldValue"));
            }
            int price = gift.path("price").asInt();
            if (c.user.balance < price) {
                throw new ApiError("insufficientMoneyError", 313);
            }
            c.user.balance -= price;
            Store.GiftSent g = new Store.GiftSent(st.nextId(), gift.path("id").asLong(), c.me(), to.id,
                    b.path("message").asText(null), b.path("anonymous").asBoolean(false), Store.now());
            st.giftsSent.add(g);
            ObjectNode payload = ApiServer.JSON.createObjectNode();
            payload.set("giftType", gift.deepCopy());
            payload.put("message", g.message);
            st.send(c.user, to, "GIFT", g.message, payload, null);
            return true;
        });
        s.route("PUT", "/gifts/{giftId}/anonymous", AUTH, c -> {
            for (Store.GiftSent g : st.giftsSent) {
                if (g.id == c.pathLong("giftId") && (g.to.equals(c.me()) || g.from.equals(c.me()))) {
                    g.anonymous = true;
                    return true;
                }
            }
            throw new ApiError("giftNotFoundError", 404);
        });
        s.route("GET", "/users/self/balance", AUTH, c -> c.user.balance);
        s.route("GET", "/gold/packs", AUTH, c -> st.seed.goldPacks.deepCopy());
        s.route("POST", "/android/users/self/balance", AUTH, c -> {
            JsonNode pack = st.seed.find(st.seed.goldPacks, "id", c.json().path("packId").asLong());
            if (pack == null) {
                throw new ApiError("paymentError", 314, detail("packId", "invalidFieldValue"));
            }
            long transaction = st.nextId();
            st.transactions.put(transaction, pack.path("id").asLong());
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.put("transactionId", transaction);
            return out;
        });
        // The store's receipt is taken as the app's billing sends it; only a successful purchase of a
        // started transaction, with a receipt and no error, credits the pack.
        s.route("POST", "/payments/transactions/{transactionId}/complete", AUTH, c -> {
            JsonNode b = c.json();
            Long packId = st.transactions.remove(c.pathLong("transactionId"));
            if (packId == null) {
                throw new ApiError("paymentError", 314, detail("transactionId", "invalidFieldValue"));
            }
            JsonNode receipt = b.path("transactionData");
            if (b.path("success").asBoolean(false) && !receipt.path("receipt").asText("").isEmpty() && !receipt.hasNonNull("error")) {
                c.user.balance += st.seed.find(st.seed.goldPacks, "id", packId).path("amount").asLong();
                return true;
            }
            return false;
        });
        s.route("GET", "/android/vip/subscriptionTypes", AUTH, c -> st.seed.subscriptionTypes.deepCopy());
        s.route("POST", "/android/users/self/vip/subscriptions/recharge", AUTH, c -> {
            JsonNode b = c.json();
            String receipt = b.path("receipt").asText("");
            if (receipt.isEmpty() || b.hasNonNull("error")) {
                return false;
            }
            receipt = new String(java.util.Base64.getDecoder().decode(receipt), StandardCharsets.UTF_8);
            int months = 1;
            for (JsonNode type : st.seed.subscriptionTypes) {
                if (receipt.contains(type.path("externalId").asText())) {
                    months = type.path("months").asInt();
                }
            }
            c.user.vipState = "SUBSCRIBED";
            c.user.vipUntil = java.time.ZonedDateTime.now().plusMonths(months).toInstant().toEpochMilli();
            c.user.base.put("accountType", "VIP");
            return true;
        });
        s.route("GET", "/bonuses/{bonusId}", AUTH, c -> {
            throw new ApiError("bonusNotFoundError", 404);
        });
    }

    // ---- wishes and places ----

    private static void wishes(ApiServer s, Store st) {
        s.route("GET", "/v2/wishes/types", AUTH, c -> st.seed.wishTypes.deepCopy());
        s.route("GET", "/wishes/creationAvailable", AUTH, c -> wishAvailable(st, c));
        s.route("POST", "/v2/wishes", AUTH, c -> {
            JsonNode b = c.json();
            if (!wishAvailable(st, c)) {
                throw new ApiError("wishCreationNotAvailableError", 315);
            }
            if (st.seed.find(st.seed.wishTypes, "id", b.path("wishType").asLong()) == null) {
                throw new ApiError("wishError", 315, detail("wishType", "invalidFieldValue"));
            }
            ObjectNode venue = null;
            if (b.hasNonNull("venueId")) {
                for (JsonNode v : st.seed.venues) {
                    if (v.path("id").asText().equals(b.get("venueId").asText())) {
                        venue = (ObjectNode) v.deepCopy();
                        venue.put("webUrl", s.getUrl() + "/venues/" + v.path("id").asText());
                    }
                }
            }
            Store.Wish w = new Store.Wish(st.nextId(), c.me(), b.path("wishType").asInt(), b.path("wishExpirationType").asInt(),
                    b.path("lat").asDouble(), b.path("lon").asDouble(), venue, Store.now());
            st.wishes.put(w.id, w);
            for (String follower : c.user.followers.keySet()) {
                st.push(follower, "WISH_UPDATE", st.wishWrapper(w, st.user(follower)));
            }
            return st.wish(w);
        });
        s.route("GET", "/wishes", AUTH, c -> {
            // The app's "all" page asks for expiration type 0.
            Integer expiration = c.query("expirationType") == null || "0".equals(c.query("expirationType")) ? null
                    : Integer.valueOf(c.query("expirationType"));
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (Store.Wish w : Store.page(st.wishes.values(), x -> x.id, c.queryLong("from"), c.queryInt("itemCount", 30), true,
                    x -> (expiration == null || x.expirationType == expiration) && !c.user.banned.contains(x.userId))) {
                out.add(st.wishWrapper(w, c.user));
            }
            return out;
        });
        s.route("DELETE", "/wishes/{wishId}", AUTH, c -> {
            Store.Wish w = st.wishes.get(c.pathLong("wishId"));
            if (w == null || !w.userId.equals(c.me())) {
                throw new ApiError("wishNotFoundError", 404);
            }
            st.wishes.remove(w.id);
            ObjectNode m = ApiServer.JSON.createObjectNode();
            m.put("wishId", w.id);
            // GET /wishes lists every user's wishes, so any user's Wishes list, the owner's too, may hold it.
            for (Store.User u : st.users.values()) {
                st.push(u.id, "WISH_DELETE", m);
            }
            return true;
        });
        s.route("POST", "/wishes/{wishId}/reply", AUTH, c -> {
            Store.Wish w = st.wishes.get(c.pathLong("wishId"));
            if (w == null) {
                throw new ApiError("wishNotFoundError", 404);
            }
            w.joined.add(c.me());
            st.send(c.user, other(st, w.userId), "WISH", null, st.wish(w), null);
            return true;
        });
        s.route("GET", "/v2/locations/venues", AUTH, c -> {
            String query = c.query("query") == null ? "" : c.query("query").toLowerCase();
            String city = c.query("cityId");
            ArrayNode list = ApiServer.JSON.createArrayNode();
            for (JsonNode v : st.seed.venues) {
                if ((city == null || city.equals(v.path("cityId").asText())) && v.path("name").asText().toLowerCase().contains(query)
                        && list.size() < c.queryInt("limit", 30)) {
                    ObjectNode venue = (ObjectNode) v.deepCopy();
                    venue.put("webUrl", s.getUrl() + "/venues/" + v.path("id").asText());
                    // Each place's distance from the asked point, in km as the app reads it.
                    if (c.query("lat") != null && c.query("lon") != null) {
                        ((ObjectNode) venue.get("location")).put("distance", Store.km(Double.parseDouble(c.query("lat")),
                                Double.parseDouble(c.query("lon")), v.path("location").path("latitude").asDouble(),
                                v.path("location").path("longitude").asDouble()));
                    }
                    list.add(venue);
                }
            }
            ObjectNode out = ApiServer.JSON.createObjectNode();
            out.set("venues", list);
            return out;
        });
        s.route("GET", "/venues/{venueId}", OPEN, c -> {
            for (JsonNode v : st.seed.venues) {
                if (v.path("id").asText().equals(c.path("venueId"))) {
                    String html = "<html><body><h1>" + v.path("name").asText() + "</h1><p>"
                            + v.path("location").path("address").asText() + "</p></body></html>";
                    return new Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
            return new Raw(404, "text/plain", new byte[0]);
        });
    }

    /** An ordinary account holds one wish at a time; a VIP account any number. */
    private static boolean wishAvailable(Store st, Call c) {
        if ("VIP".equals(c.user.base.path("accountType").asText())) {
            return true;
        }
        for (Store.Wish w : st.wishes.values()) {
            if (w.userId.equals(c.me())) {
                return false;
            }
        }
        return true;
    }

    // ---- quests, complaints, support, statistics ----

    private static void misc(ApiServer s, Store st) {
        s.route("GET", "/contest", AUTH, c -> {
            ArrayNode out = ApiServer.JSON.createArrayNode();
            for (JsonNode contest : st.seed.contests) {
                out.add(quest(st, c, contest.path("id").asLong()));
            }
            return out;
        });
        s.route("GET", "/contest/{contestId}", AUTH, c -> {
            if (st.seed.contest(c.pathLong("contestId")) == null) {
                throw new ApiError("contestNotFoundError", 404);
            }
            return quest(st, c, c.pathLong("contestId"));
        });
        s.route("PUT", "/contest/{contestId}/subscribe", AUTH,
                c -> st.questSubscribers.computeIfAbsent(c.pathLong("contestId"), k -> new java.util.LinkedHashSet<>()).add(c.me()) || true);
        s.route("DELETE", "/contest/{contestId}/unsubscribe", AUTH,
                c -> st.questSubscribers.computeIfAbsent(c.pathLong("contestId"), k -> new java.util.LinkedHashSet<>()).remove(c.me()) || true);
        s.route("GET", "/contest/{contestId}/participants", AUTH, c -> {
            List<ObjectNode> ranking = ranking(st, c.pathLong("contestId"));
            ArrayNode out = ApiServer.JSON.createArrayNode();
            Long from = c.queryLong("from");
            for (ObjectNode p : ranking) {
                if ((from == null || p.path("place").asLong() > from) && out.size() < c.queryInt("limit", 30)) {
                    out.add(p);
                }
            }
            return out;
        });
        s.route("GET", "/contest/{contestId}/activities", AUTH, c -> {
            long contest = c.pathLong("contestId");
            return wrappers(st, c, Store.page(st.posts.values(), p -> p.id, c.queryLong("from"), c.queryInt("limit", 30), true,
                    p -> p.contestId != null && p.contestId == contest));
        });
        s.route("POST", "/{type}/{id}/complaint", AUTH, c -> {
            ObjectNode complaint = (ObjectNode) c.json();
            complaint.put("type", c.path("type"));
            complaint.put("objectId", c.path("id"));
            complaint.put("from", c.me());
            st.complaints.add(complaint);
            return true;
        });
        s.route("GET", "/support/problems", AUTH, c -> st.seed.supportProblems.deepCopy());
        s.route("POST", "/support", AUTH, c -> {
            JsonNode b = c.json();
            if (b.path("problemText").asText("").trim().isEmpty()) {
                throw new ApiError("supportError", 316, detail("problemText", "fieldIsRequired"));
            }
            st.supportProblems.add((ObjectNode) b);
            return true;
        });
        for (String stat : new String[]{"open", "seen"}) {
            s.route("POST", "/statistics/activities/" + stat, AUTH, c -> {
                ObjectNode b = (ObjectNode) c.json();
                b.put("stat", stat);
                b.put("context", c.header("X-UI-Context"));
                st.stats.add(b);
                if (stat.equals("open") && st.posts.containsKey(b.path("activityId").asLong())) {
                    st.posts.get(b.path("activityId").asLong()).openedBy.add(c.me());
                }
                return true;
            });
        }
    }

    /** Contest points: a like on a contest post is a point for its author. */
    private static List<ObjectNode> ranking(Store st, long contest) {
        Map<String, Long> points = new LinkedHashMap<>();
        for (Post p : st.posts.values()) {
            if (p.contestId != null && p.contestId == contest) {
                points.merge(p.author, (long) p.likers.size(), Long::sum);
            }
        }
        List<Map.Entry<String, Long>> list = new ArrayList<>(points.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<ObjectNode> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : list) {
            ObjectNode p = ApiServer.JSON.createObjectNode();
            p.put("points", e.getValue());
            p.put("place", out.size() + 1);
            p.put("contestId", contest);
            p.set("user", st.profile(e.getKey()));
            out.add(p);
        }
        return out;
    }

    private static ObjectNode quest(Store st, Call c, long id) {
        ObjectNode contest = st.seed.contest(id);
        long now = Store.now();
        ObjectNode q = ApiServer.JSON.createObjectNode();
        q.put("contestLifetimeType", now < contest.path("start").asLong() ? "FUTURE" : now > contest.path("finish").asLong() ? "PAST" : "ACTIVE");
        q.put("subscribed", st.questSubscribers.getOrDefault(id, Collections.<String>emptySet()).contains(c.me()));
        q.set("contest", contest);
        List<ObjectNode> ranking = ranking(st, id);
        if (!ranking.isEmpty()) {
            q.set("leader", ranking.get(0));
        }
        for (ObjectNode p : ranking) {
            if (p.path("user").path("id").asText().equals(c.me())) {
                q.set("current", p);
            }
        }
        return q;
    }
}
