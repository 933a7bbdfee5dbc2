/*
 * Replacement for the app's server, for local runs and tests: the in-memory store behind the API
 * server. Users, sessions, photos, posts, chats and the rest live here; every answer is built
 * from what earlier calls stored. The JSON views use the field names of the app's model classes.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

final class Store {

    /** Album ids are the ones of the app's Album.AlbumType: personal photos, feed photos, others. */
    static final long ALBUM_PERSONAL = 1, ALBUM_FEED = 3, ALBUM_NON_PERSONAL = 4;

    /** Base fields that, once set, may be changed only this many times. */
    static final String[] LIMITED_FIELDS = {"name", "surname", "sex", "birthDate"};
    static final int CHANGES_ALLOWED = 3;

    private final ApiServer mServer;
    private final AtomicLong mIds = new AtomicLong(1000);
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    final Map<Long, Blob> blobs = new HashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Long> chatFolders = new HashMap<>();
    final Map<String, Long> chatClearedTo = new HashMap<>();
    final Map<Long, Wish> wishes = new LinkedHashMap<>();
    final List<GiftSent> giftsSent = new ArrayList<>();
    final Map<Long, Long> transactions = new HashMap<>();
    final Map<Long, Set<String>> questSubscribers = new HashMap<>();
    final List<ObjectNode> complaints = new ArrayList<>();
    final List<ObjectNode> supportProblems = new ArrayList<>();
    final List<ObjectNode> stats = new ArrayList<>();
    final Seed seed = new Seed();

    Store(ApiServer server) {
        mServer = server;
        // Each gift's picture and each wish type's icon (a square in the type's colour) is a public photo of the
        // store, from the PNG files of the replacement's file folder (the one of the help pages): gifts/<gift id>.png,
        // wishes/<type id>.png. One with no file keeps storageId 0, no picture.
        java.io.File files = new java.io.File(System.getProperty("myfriends.api.file.dir", "stubs/apiserver/file"));
        for (JsonNode gift : seed.gifts) {
            long id = storePicture(new java.io.File(files, "gifts/" + gift.path("id").asText() + ".png"));
            if (id != 0) ((ObjectNode) gift).put("storageId", id);
        }
        for (JsonNode type : seed.wishTypes) {
            long id = storePicture(new java.io.File(files, "wishes/" + type.path("id").asText() + ".png"));
            if (id != 0) ((ObjectNode) type).put("storageId", Long.toString(id));
        }
    }

    /** Stores a picture file as a public photo: its storage id, or 0 when there is no such file. */
    private long storePicture(java.io.File png) {
        try {
            return storeBlob(java.nio.file.Files.readAllBytes(png.toPath()), "", false);
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    long nextId() {
        return mIds.incrementAndGet();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---- users and sessions ----

    static final class User {
        final String id;
        String login;
        String password;
        String type;
        String social;
        boolean validated;
        boolean termsAccepted;
        final ObjectNode base = ApiServer.JSON.createObjectNode();
        final ObjectNode advanced = ApiServer.JSON.createObjectNode();
        ArrayNode interests = ApiServer.JSON.createArrayNode();
        final Map<String, Long> followings = new LinkedHashMap<>();
        final Map<String, Long> followers = new LinkedHashMap<>();
        final Set<String> banned = new LinkedHashSet<>();
        final List<ObjectNode> notifications = new ArrayList<>();
        final Map<String, Guest> guests = new LinkedHashMap<>();
        final Map<String, Integer> counters = new HashMap<>();
        long balance;
        String vipState = "UNSUBSCRIBED";
        Long vipUntil;
        Double lat, lon;
        boolean pendingLoginChange;
        String newLogin;

        User(String id) {
            this.id = id;
        }
    }

    static final class Guest {
        final String userId;
        long time;
        boolean seen;

        Guest(String userId, long time) {
            this.userId = userId;
            this.time = time;
        }
    }

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User userBySession(String token) {
        return token == null ? null : user(mSessions.get(token));
    }

    String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, user.id);
        return token;
    }

    User userByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (User u : users.values()) {
            if (login.equalsIgnoreCase(u.login)) {
                return u;
            }
        }
        return null;
    }

    User userByNickname(String nickname) {
        for (User u : users.values()) {
            if (nickname != null && nickname.equalsIgnoreCase(u.base.path("nickname").asText(null))) {
                return u;
            }
        }
        return null;
    }

    User createUser(String login, String password, String type) {
        User u = new User(String.valueOf(nextId()));
        u.login = login;
        u.password = password;
        u.type = type;
        u.base.put("id", u.id);
        u.base.put("userState", "NEW");
        u.base.put("accountType", "ORDINAL");
        u.base.put("connectionType", "ANDROID");
        if ("PHONE".equals(type)) {
            u.base.put("phone", login);
        } else if ("EMAIL".equals(type)) {
            u.base.put("email", login);
        }
        u.base.set("properties", seed.defaultProperties());
        u.base.put("baseFieldsModified", false);
        ObjectNode changes = u.base.putObject("availableChanges");
        for (String field : LIMITED_FIELDS) {
            changes.putObject(field).put("available", CHANGES_ALLOWED);
        }
        users.put(u.id, u);
        return u;
    }

    /** Makes a new confirmation code for a login; it is "sent" by printing it. */
    String newCode(String login) {
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        mCodes.put(login.toLowerCase(), code);
        System.out.println("[apiserver] confirmation code for " + login + ": " + code);
        return code;
    }

    String lastCode(String login) {
        return login == null ? null : mCodes.get(login.toLowerCase());
    }

    boolean checkCode(String login, String code) {
        return code != null && login != null && code.equals(mCodes.get(login.toLowerCase()));
    }

    // ---- JSON views ----

    /** The app's User model: the answer of sign-up and sign-in. */
    ObjectNode userView(User u) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("userId", u.id);
        n.put("login", u.login);
        n.put("type", u.type);
        n.put("validated", u.validated);
        n.put("termsAccepted", u.termsAccepted);
        n.put("userState", u.base.path("userState").asText());
        copy(u.base, n, "name", "surname", "nickname", "sex", "birthDate", "residence");
        return n;
    }

    /** The app's Profile model, as lists and other objects embed it. */
    ObjectNode profile(User u) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        copy(u.base, n, "id", "name", "nickname", "sex", "residence", "currentCity",
                "avatarStorageId", "avatarCandidateStorageId", "accountType", "userState", "connectionType");
        n.put("surname", u.base.path("surname").asText(""));
        JsonNode city = seed.find(seed.cities, "id", u.base.path("residence").path("id").asLong());
        if (city != null) {
            n.put("socialZoneId", city.path("zone").asInt());
        }
        n.put("age", age(u));
        n.put("onlineState", mServer.comet() != null && mServer.comet().isOnline(u.id) ? "ONLINE" : "OFFLINE");
        return n;
    }

    ObjectNode profile(String userId) {
        User u = user(userId);
        return u == null ? null : profile(u);
    }

    /** The app's FullProfile: the profile plus the owner's own fields. */
    ObjectNode fullProfile(User u, boolean self) {
        ObjectNode n = profile(u);
        copy(u.base, n, "birthDate", "interfaceLanguage", "baseFieldsModified", "deletedAt", "willCompletelyDeletedAt");
        if (self) {
            copy(u.base, n, "email", "phone", "properties", "availableChanges");
        }
        return n;
    }

    /** The app's ProfileWrapper, as seen by the viewer. */
    ObjectNode profileWrapper(User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("userId", u.id);
        n.set("baseProfileInfo", fullProfile(u, self));
        n.set("advancedProfileInfo", u.advanced.deepCopy());
        ObjectNode sub = n.putObject("subscriptionProfileInfo");
        sub.put("followersCount", u.followers.size());
        sub.put("followingsCount", u.followings.size());
        sub.put("friendsCount", friends(u).size());
        sub.put("postsCount", ownPosts(u.id).size());
        sub.put("isFollow", viewer != null && viewer.followings.containsKey(u.id));
        ObjectNode vip = n.putObject("vipSettings");
        vip.put("state", u.vipState);
        if (u.vipUntil != null) {
            vip.put("validUntil", u.vipUntil);
        }
        n.set("interests", u.interests.deepCopy());
        ArrayNode wishList = n.putArray("wishes");
        for (Wish w : wishes.values()) {
            if (w.userId.equals(u.id)) {
                wishList.add(wishWrapper(w, viewer));
            }
        }
        n.put("bannedByCurrent", viewer != null && viewer.banned.contains(u.id));
        n.put("bannedCurrent", viewer != null && u.banned.contains(viewer.id));
        long avatar = u.base.path("avatarStorageId").asLong();
        if (avatar > 0) {
            ObjectNode a = n.putObject("avatar");
            a.put("storageId", avatar);
            a.put("id", avatar);
        }
        if (self) {
            n.put("balance", u.balance);
        }
        return n;
    }

    private int age(User u) {
        JsonNode date = u.base.path("birthDate");
        String birth = date.isNumber() // the app's dates are epoch milliseconds
                ? java.time.Instant.ofEpochMilli(date.asLong()).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString()
                : date.asText(null);
        if (birth == null || birth.length() < 10) {
            return 0;
        }
        try {
            return Period.between(LocalDate.parse(birth.substring(0, 10)), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    static void copy(ObjectNode from, ObjectNode to, String... names) {
        for (String name : names) {
            JsonNode v = from.get(name);
            if (v != null && !v.isNull()) {
                to.set(name, v.deepCopy());
            }
        }
    }

    // ---- follows ----

    Set<String> friends(User u) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : u.followings.keySet()) {
            if (u.followers.containsKey(id)) {
                out.add(id);
            }
        }
        return out;
    }

    ArrayNode subscribed(Map<String, Long> ids, Long from, int limit, String prefix) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(ids.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (Map.Entry<String, Long> e : list) {
            User u = user(e.getKey());
            if (u == null || (from != null && e.getValue() >= from) || !matchesPrefix(u, prefix)) {
                continue;
            }
            if (out.size() >= limit) {
                break;
            }
            ObjectNode item = out.addObject();
            item.set("user", profile(u));
            item.put("sortValue", e.getValue());
        }
        return out;
    }

    boolean matchesPrefix(User u, String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return true;
        }
        String p = prefix.toLowerCase();
        for (String f : new String[]{"name", "surname", "nickname"}) {
            if (u.base.path(f).asText("").toLowerCase().startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    void follow(User me, User target) {
        if (me.followings.containsKey(target.id) || me.id.equals(target.id)) {
            return;
        }
        long sort = nextId();
        me.followings.put(target.id, sort);
        target.followers.put(me.id, sort);
        subscriptionChanged(me, target, "FOLLOW", sort);
        ObjectNode message = ApiServer.JSON.createObjectNode();
        message.set("user", profile(me));
        notify(target, me, "FOLLOW", message);
    }

    void unfollow(User me, User target) {
        Long sort = me.followings.remove(target.id);
        target.followers.remove(me.id);
        if (sort != null) {
            subscriptionChanged(me, target, "UNFOLLOW", sort);
        }
    }

    /** SUBSCRIPTION_CHANGED to both sides, in the shape of the app's SubscriptionChangedMessage. */
    private void subscriptionChanged(User follower, User following, String type, long sort) {
        boolean mutual = follower.followers.containsKey(following.id) && follower.followings.containsKey(following.id);
        for (User recipient : new User[]{follower, following}) {
            User other = recipient == follower ? following : follower;
            ObjectNode m = ApiServer.JSON.createObjectNode();
            m.put("type", type);
            m.put("following", following.id);
            m.put("follower", follower.id);
            m.put("sortValue", sort);
            m.set("mutualUser", profile(other));
            m.put("mutualState", mutual);
            m.put("mutualSortValue", sort);
            push(recipient.id, "SUBSCRIPTION_CHANGED", m);
        }
    }

    // ---- notifications, counters, guests ----

    /** Stores a notification for the target and pushes it over the comet socket. */
    void notify(User target, User source, String type, ObjectNode message) {
        if (target.id.equals(source.id)) {
            return;
        }
        deliver(target, type, profile(source), message);
        if ("LIKE".equals(type)) {
            addCounter(target, "LIKES", 1);
        } else if ("COMMENT".equals(type)) {
            addCounter(target, "ACTIVITY_COMMENTS", 1);
        } else if ("FOLLOW".equals(type)) {
            addCounter(target, "FOLLOWINGS", 1);
        }
    }

    /** The service's own news (a contest's promo, say) to a user: a MARKETING notification with its picture. */
    void marketing(User target, String subject, String text, byte[] picture, String redirectLink) {
        ObjectNode message = ApiServer.JSON.createObjectNode();
        message.put("subject", subject);
        message.put("text", text);
        message.put("photoLink", mServer.getUrl() + "/storage/public/" + storeBlob(picture, "", false));
        message.put("redirectLink", redirectLink);
        // From the service's own info account: the app opens only notifications that have a sender.
        deliver(target, "MARKETING", ApiServer.JSON.createObjectNode().put("id", "info").put("name", "Info"), message);
    }

    /** Stores the notification for the target, newest first, and pushes it over the comet socket. */
    private void deliver(User target, String type, ObjectNode sender, ObjectNode message) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("type", type);
        n.put("id", String.valueOf(nextId()));
        n.put("created", now());
        n.put("seen", false);
        n.set("sourceUserProfileInfo", sender);
        n.set("message", message);
        target.notifications.add(0, n);
        push(target.id, "NOTIFICATION", n);
    }

    void addCounter(User u, String type, int delta) {
        u.counters.merge(type, delta, Integer::sum);
        pushCounters(u);
    }

    void pushCounters(User u) {
        push(u.id, "COUNTER_CHANGED", counters(u));
    }

    ArrayNode counters(User u) {
        ArrayNode out = ApiServer.JSON.createArrayNode();
        int unseenMessages = 0;
        Set<String> unseenChats = new LinkedHashSet<>();
        for (Message m : messages) {
            if (m.to.equals(u.id) && !"SEEN".equals(m.state) && !m.deletedFor.contains(u.id)) {
                unseenMessages++;
                unseenChats.add(m.from);
            }
        }
        u.counters.put("CHAT_MESSAGES", unseenMessages);
        u.counters.put("CHATS", unseenChats.size());
        int guests = 0;
        for (Guest g : u.guests.values()) {
            if (!g.seen) {
                guests++;
            }
        }
        u.counters.put("GUESTS", guests);
        for (Map.Entry<String, Integer> e : u.counters.entrySet()) {
            ObjectNode c = out.addObject();
            c.put("type", e.getKey());
            c.put("objectId", u.id);
            c.put("value", e.getValue());
        }
        return out;
    }

    void visit(User visitor, User owner) {
        if (visitor == null || visitor.id.equals(owner.id)) {
            return;
        }
        Guest g = owner.guests.remove(visitor.id);
        if (g == null) {
            g = new Guest(visitor.id, now());
        }
        g.time = now();
        g.seen = false;
        owner.guests.put(visitor.id, g);
        ObjectNode message = ApiServer.JSON.createObjectNode();
        message.set("user", profile(visitor));
        message.put("accessTime", g.time);
        message.put("seen", false);
        notify(owner, visitor, "GUEST", message);
    }

    void onlineChanged(User u, boolean online) {
        ObjectNode m = ApiServer.JSON.createObjectNode();
        m.set("profile", profile(u));
        Set<String> watchers = new LinkedHashSet<>(u.followers.keySet());
        for (Message msg : messages) {
            if (msg.from.equals(u.id)) {
                watchers.add(msg.to);
            } else if (msg.to.equals(u.id)) {
                watchers.add(msg.from);
            }
        }
        for (String w : watchers) {
            push(w, "ONLINE_CHANGED", m);
        }
    }

    void push(String recipient, String type, Object message) {
        if (mServer.comet() != null) {
            mServer.comet().push(recipient, type, message);
        }
    }

    // ---- photos (uploaded bytes) ----

    static final class Blob {
        final long storageId;
        final byte[] data;
        final String owner;
        final boolean isPrivate;
        int width, height;

        Blob(long storageId, byte[] data, String owner, boolean isPrivate) {
            this.storageId = storageId;
            this.data = data;
            this.owner = owner;
            this.isPrivate = isPrivate;
            try {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
            } catch (java.io.IOException e) {
                // Not a picture the JDK reads: its size stays unknown.
            }
        }
    }

    long storeBlob(byte[] data, String owner, boolean isPrivate) {
        long id = nextId();
        blobs.put(id, new Blob(id, data, owner, isPrivate));
        return id;
    }

    // ---- posts, comments, likes ----

    static final class Post {
        final long id;
        final String author;
        final long storageId;
        final String text;
        final long created;
        final boolean personal;
        final Set<String> likers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final Set<String> subscribers = new LinkedHashSet<>();
        final Set<String> hiddenFor = new LinkedHashSet<>();
        final Set<Long> albums = new LinkedHashSet<>();
        final Set<String> openedBy = new LinkedHashSet<>();
        Long contestId;

        Post(long id, String author, long storageId, String text, long created, boolean personal) {
            this.id = id;
            this.author = author;
            this.storageId = storageId;
            this.text = text;
            this.created = created;
            this.personal = personal;
        }
    }

    static final class Comment {
        final long id;
        final long postId;
        final String author;
        final String text;
        final long created;
        final Set<String> likers = new LinkedHashSet<>();

        Comment(long id, long postId, String author, String text, long created) {
            this.id = id;
            this.postId = postId;
            this.author = author;
            this.text = text;
            this.created = created;
        }
    }

    List<Post> ownPosts(String userId) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.author.equals(userId)) {
                out.add(p);
            }
        }
        return out;
    }

    Comment comment(long id) {
        for (Post p : posts.values()) {
            for (Comment c : p.comments) {
                if (c.id == id) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The app's Action (a post) as the viewer sees it. */
    ObjectNode action(Post p, User viewer, int lastComments) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("id", p.id);
        n.put("likeCount", p.likers.size());
        n.put("liked", viewer != null && p.likers.contains(viewer.id));
        n.set("user", profile(p.author));
        n.put("dateTime", p.created);
        ObjectNode payload = n.putObject("payload");
        payload.put("id", p.id);
        payload.put("storageId", p.storageId);
        if (p.text != null) {
            payload.put("userComment", p.text);
        }
        Blob blob = blobs.get(p.storageId);
        if (blob != null) {
            payload.put("width", blob.width);
            payload.put("height", blob.height);
        }
        ArrayNode albums = payload.putArray("albums");
        for (long a : p.albums) {
            albums.add(albumRef(a));
        }
        ObjectNode comments = n.putObject("comments");
        comments.put("total", p.comments.size());
        ArrayNode list = comments.putArray("list");
        int start = Math.max(0, p.comments.size() - lastComments);
        for (int i = start; i < p.comments.size(); i++) {
            list.add(commentView(p.comments.get(i), viewer));
        }
        ArrayNode contests = n.putArray("contests");
        if (p.contestId != null) {
            ObjectNode contest = seed.contest(p.contestId);
            if (contest != null) {
                contests.add(contest);
            }
        }
        return n;
    }

    /** The app's ActionWrapper around an action. */
    ObjectNode actionWrapper(Post p, User viewer) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("id", String.valueOf(p.id));
        n.set("activity", action(p, viewer, 3));
        n.put("banned", viewer != null && viewer.banned.contains(p.author));
        n.put("subscribed", viewer != null && p.subscribers.contains(viewer.id));
        n.put("followed", viewer != null && viewer.followings.containsKey(p.author));
        return n;
    }

    ObjectNode commentView(Comment c, User viewer) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("id", c.id);
        n.put("likeCount", c.likers.size());
        n.put("liked", viewer != null && c.likers.contains(viewer.id));
        n.put("activityId", c.postId);
        n.set("author", profile(c.author));
        n.put("commentText", c.text);
        n.put("creationDate", c.created);
        n.put("hidden", false);
        return n;
    }

    ObjectNode albumRef(long albumId) {
        ObjectNode a = ApiServer.JSON.createObjectNode();
        a.put("id", albumId);
        a.put("type", albumId == ALBUM_PERSONAL ? "PERSONAL_PHOTO" : albumId == ALBUM_FEED ? "FEED_PHOTO" : "NON_PERSONAL_FEED");
        // the personal album's system name, which the app shows under its own locale key
        a.put("name", albumId == ALBUM_PERSONAL ? "system.personal.photo" : albumId == ALBUM_FEED ? "Feed photos" : "Other photos");
        return a;
    }

    /** The app's Photo model for a post's picture; the photo's id is the post's id. */
    ObjectNode photo(Post p) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("activityId", p.id);
        n.put("id", p.id);
        n.put("storageId", p.storageId);
        if (p.text != null) {
            n.put("userComment", p.text);
        }
        n.put("photoState", "APPROVED");
        ArrayNode albums = n.putArray("albums");
        for (long a : p.albums) {
            albums.add(albumRef(a));
        }
        return n;
    }

    List<Post> albumPosts(String userId, Long albumId) {
        List<Post> out = new ArrayList<>();
        for (Post p : ownPosts(userId)) {
            if (albumId == null || p.albums.contains(albumId)) {
                out.add(p);
            }
        }
        return out;
    }

    ArrayNode albums(String userId) {
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (long id : new long[]{ALBUM_PERSONAL, ALBUM_FEED, ALBUM_NON_PERSONAL}) {
            List<Post> list = albumPosts(userId, id);
            ObjectNode a = albumRef(id);
            a.put("totalPhotosCount", list.size());
            if (!list.isEmpty()) {
                a.set("lastPhoto", photo(list.get(list.size() - 1)));
            }
            out.add(a);
        }
        return out;
    }

    /**
     * One page of items ordered by key: DESC (newest first) takes keys below from, ASC keys above.
     */
    static <T> List<T> page(Collection<T> items, ToLongFunction<T> key, Long from, int limit, boolean desc,
                            Predicate<T> filter) {
        List<T> list = new ArrayList<>();
        for (T t : items) {
            if (filter == null || filter.test(t)) {
                list.add(t);
            }
        }
        list.sort((a, b) -> desc ? Long.compare(key.applyAsLong(b), key.applyAsLong(a))
                : Long.compare(key.applyAsLong(a), key.applyAsLong(b)));
        List<T> out = new ArrayList<>();
        for (T t : list) {
            long k = key.applyAsLong(t);
            if (from != null && from > 0 && (desc ? k >= from : k <= from)) {
                continue;
            }
            if (limit > 0 && out.size() >= limit) {
                break;
            }
            out.add(t);
        }
        return out;
    }

    // ---- chats ----

    static final class Message {
        final long id;
        final String from;
        final String to;
        final String type;
        final String text;
        final ObjectNode payload;
        final String correlationId;
        final long created;
        String state = "SENT";
        final Set<String> deletedFor = new LinkedHashSet<>();

        Message(long id, String from, String to, String type, String text, ObjectNode payload,
                String correlationId, long created) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.text = text;
            this.payload = payload;
            this.correlationId = correlationId;
            this.created = created;
        }

        boolean between(String a, String b) {
            return (from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a));
        }
    }

    /** The chat id of a pair of users, the same on both sides. */
    static long chatId(String a, String b) {
        long x = Long.parseLong(a), y = Long.parseLong(b);
        return Math.min(x, y) * 1_000_000L + Math.max(x, y);
    }

    Message send(User from, User to, String type, String text, ObjectNode payload, String correlationId) {
        Message m = new Message(nextId(), from.id, to.id, type, text, payload, correlationId, now());
        messages.add(m);
        ObjectNode incoming = ApiServer.JSON.createObjectNode();
        incoming.set("payload", messageView(m));
        incoming.put("correlationId", correlationId);
        push(to.id, "CHAT_MESSAGE", incoming);
        push(from.id, "CHAT_MESSAGE", incoming);
        pushCounters(to);
        return m;
    }

    /** The app's ChatMessage, typed by messageType. */
    ObjectNode messageView(Message m) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("messageType", m.type);
        n.put("id", m.id);
        n.put("fromUserId", m.from);
        n.put("toUserId", m.to);
        if (m.text != null) {
            n.put("message", m.text);
        }
        n.put("creationDate", m.created);
        n.put("state", m.state);
        if (m.correlationId != null) {
            n.put("correlationId", m.correlationId);
        }
        if (m.payload != null) {
            n.set("messagePayload", m.payload.deepCopy());
        }
        return n;
    }

    List<Message> chatMessages(User me, String opponent) {
        long cleared = chatClearedTo.getOrDefault(me.id + "/" + opponent, 0L);
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.between(me.id, opponent) && !m.deletedFor.contains(me.id) && m.id > cleared) {
                out.add(m);
            }
        }
        return out;
    }

    /** The app's Chat with its opponent, as the viewer sees it. */
    ObjectNode chat(User me, User opponent, boolean withMessages) {
        List<Message> list = chatMessages(me, opponent.id);
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("id", chatId(me.id, opponent.id));
        n.set("opponent", profile(opponent));
        n.put("folderId", chatFolders.getOrDefault(me.id + "/" + opponent.id, 0L));
        int unseen = 0;
        for (Message m : list) {
            if (m.to.equals(me.id) && !"SEEN".equals(m.state)) {
                unseen++;
            }
        }
        n.put("unseen", unseen);
        n.put("banned", opponent.banned.contains(me.id));
        n.put("bannedByCurrent", me.banned.contains(opponent.id));
        n.put("updatedAt", list.isEmpty() ? 0 : list.get(list.size() - 1).created);
        ArrayNode msgs = n.putArray("messages");
        if (!list.isEmpty()) {
            if (withMessages) {
                for (Message m : list) {
                    msgs.add(messageView(m));
                }
            } else {
                msgs.add(messageView(list.get(list.size() - 1)));
            }
        }
        return n;
    }

    /** Every chat the user has, newest first. */
    List<ObjectNode> chats(User me) {
        Map<String, Long> last = new LinkedHashMap<>();
        for (Message m : messages) {
            if (m.deletedFor.contains(me.id)) {
                continue;
            }
            String other = m.from.equals(me.id) ? m.to : m.to.equals(me.id) ? m.from : null;
            if (other != null && m.id > chatClearedTo.getOrDefault(me.id + "/" + other, 0L)) {
                last.put(other, m.created);
            }
        }
        List<ObjectNode> out = new ArrayList<>();
        for (String other : last.keySet()) {
            User u = user(other);
            if (u != null) {
                out.add(chat(me, u, false));
            }
        }
        out.sort((a, b) -> Long.compare(b.path("updatedAt").asLong(), a.path("updatedAt").asLong()));
        return out;
    }

    // ---- wishes ----

    static final class Wish {
        final long id;
        final String userId;
        final int type;
        final int expirationType;
        final double lat, lon;
        final ObjectNode venue;
        final long created;
        final Set<String> joined = new LinkedHashSet<>();

        Wish(long id, String userId, int type, int expirationType, double lat, double lon, ObjectNode venue, long created) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.expirationType = expirationType;
            this.lat = lat;
            this.lon = lon;
            this.venue = venue;
            this.created = created;
        }
    }

    ObjectNode wish(Wish w) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.put("id", w.id);
        n.put("lat", w.lat);
        n.put("lon", w.lon);
        n.put("creationTime", w.created);
        n.put("wishType", w.type);
        n.put("wishExpirationType", w.expirationType);
        if (w.venue != null) {
            n.set("venue", w.venue.deepCopy());
        }
        n.set("user", profile(w.userId));
        return n;
    }

    ObjectNode wishWrapper(Wish w, User viewer) {
        ObjectNode n = ApiServer.JSON.createObjectNode();
        n.set("wish", wish(w));
        n.put("banned", viewer != null && viewer.banned.contains(w.userId));
        n.put("currentUserJoined", viewer != null && w.joined.contains(viewer.id));
        // from the viewer's stored location to the wish's place, in km as the app reads it
        n.put("distance", viewer == null || viewer.lat == null ? 0d : km(viewer.lat, viewer.lon, w.lat, w.lon));
        return n;
    }

    /** The distance between two points in km (equirectangular, close enough at a city's scale). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians(lat1));
        return 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    // ---- gifts ----

    static final class GiftSent {
        final long id;
        final long giftId;
        final String from;
        final String to;
        final String message;
        boolean anonymous;
        final long created;

        GiftSent(long id, long giftId, String from, String to, String message, boolean anonymous, long created) {
            this.id = id;
            this.giftId = giftId;
            this.from = from;
            this.to = to;
            this.message = message;
            this.anonymous = anonymous;
            this.created = created;
        }
    }
}
