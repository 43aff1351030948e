// Stand-in for the app's REST back end, which cannot be had: the in-memory state of the
// replacement server (users, feeds, media, likes, favourites, comments, reports, devices, chat
// ids) and every answer it computes from the requests it is sent.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

class Store {

    static final int ALL = 0, MINE = 1, FAVOURITES = 2;

    static class User {
        String guid, name, email, mobile, password, signupType, socialId, profilePic = "";
        String deviceToken, platform, apiVersion, appVersion;
    }

    static class Feed {
        int id;
        String owner, type, title = "", content, location, latitude, longitude, thumbnail, source;
        long created, updated;
    }

    static class Media {
        int feedId;
        String owner, fileName, path, contentType, metadata;
        boolean video;
        byte[] data;
        long time;
    }

    static class Comment {
        int id, feedId;
        String author, text;
        long created;
        Set<String> likers = new HashSet<String>();
    }

    static class Event {
        long time;
        String title, description;

        Event(long time, String title, String description) {
            this.time = time;
            this.title = title;
            this.description = description;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<Integer, Feed> feeds = new LinkedHashMap<Integer, Feed>();
    /** Files by their path under /media/: "feedId/name" or "u/guid/name". */
    private final Map<String, Media> media = new LinkedHashMap<String, Media>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<Integer, Comment>();
    /** feed id to (guid to the time of the like / favourite). */
    private final Map<Integer, Map<String, Long>> likes = new LinkedHashMap<Integer, Map<String, Long>>();
    private final Map<Integer, Map<String, Long>> favourites = new LinkedHashMap<Integer, Map<String, Long>>();
    /** Chat ids handed out and not yet posted as a feed nor reset. */
    private final Set<Integer> pendingChats = new HashSet<Integer>();
    private final List<String[]> reports = new ArrayList<String[]>();
    private int lastId, lastCommentId;
    private long lastSecond;

    /** The current time in epoch seconds, moved on so that no two events share a second. */
    private long tick() {
        lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond + 1);
        return lastSecond;
    }

    private int nextId() {
        return ++lastId;
    }

    // ---------------------------------------------------------------- users

    synchronized JsonObject signUp(Map<String, JsonElement> b, boolean signIn) {
        String email = str(b, "email").trim(), type = str(b, "signup_type"), social = str(b, "social_id");
        if (type.isEmpty()) type = "CJApp";
        User user = null;
        for (User u : users.values()) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) user = u;
        }
        if (!"CJApp".equalsIgnoreCase(type)) {
            if (social.isEmpty()) return fail("The " + type + " account id is missing");
            for (User u : users.values()) {
                if (u.signupType.equalsIgnoreCase(type) && u.socialId.equals(social)) user = u;
            }
            if (user == null) {
                if (email.isEmpty()) return fail("An email address is needed to sign up");
                user = newUser(b, email, type, social, "");
            }
            JsonObject r = ok(signIn ? "Signed in successfully" : "Registered successfully");
            r.add("user", userJson(user));
            return r;
        }
        if (email.isEmpty()) return fail("Please enter your email address");
        String password = str(b, "password");
        if (signIn) {
            if (user == null) return fail("No account is registered with " + email);
            if (user.password.isEmpty()) return fail("This account signs in with " + user.signupType);
            if (!user.password.equals(password)) return fail("The password is incorrect");
            JsonObject r = ok("Signed in successfully");
            r.add("user", userJson(user));
            return r;
        }
        if (user != null) return fail("An account with " + email + " already exists");
        if (password.isEmpty()) return fail("Please enter a password");
        JsonObject r = ok("Registered successfully");
        r.add("user", userJson(newUser(b, email, "CJApp", "", password)));
        return r;
    }

    private User newUser(Map<String, JsonElement> b, String email, String type, String social, String password) {
        User u = new User();
        u.guid = UUID.randomUUID().toString();
        u.name = str(b, "name").trim();
        if (u.name.isEmpty()) u.name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        u.email = email;
        u.mobile = str(b, "mobile");
        u.password = password;
        u.signupType = type;
        u.socialId = social;
        u.profilePic = str(b, "profile_pic");
        users.put(u.guid, u);
        return u;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", u.guid);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("mobile", u.mobile);
        o.addProperty("signup_type", u.signupType);
        o.addProperty("profile_pic", u.profilePic);
        o.addProperty("social_id", u.socialId);
        return o;
    }

    synchronized JsonObject forgotPassword(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                if (u.password.isEmpty()) return fail("This account signs in with " + u.signupType + " and has no password");
                // No message is sent in this stub; only the reply text says that instructions went
                // out.
                return ok("Instructions to reset your password have been sent to " + u.email);
            }
        }
        return fail("No account is registered with " + email);
    }

    synchronized JsonObject changePassword(String guid, Map<String, JsonElement> b) {
        User u = users.get(guid);
        if (u == null) return fail("Please login");
        if (u.password.isEmpty()) return fail("This account signs in with " + u.signupType + " and has no password");
        String current = str(b, "current_password"), next = str(b, "new_password");
        if (!u.password.equals(current)) return fail("The current password is incorrect");
        if (next.isEmpty()) return fail("Please enter a new password");
        if (!next.equals(str(b, "confirm_password"))) return fail("The new passwords do not match");
        u.password = next;
        return ok("Your password has been changed");
    }

    synchronized JsonObject editProfile(String guid, Map<String, JsonElement> b) {
        User u = users.get(guid);
        if (u == null) return fail("Please login");
        String name = str(b, "user_name").trim();
        if (name.isEmpty()) return fail("Please enter your name");
        u.name = name;
        u.mobile = str(b, "phone_number");
        return ok("Your profile has been updated");
    }

    synchronized JsonObject profilePicture(String guid, List<ReplacementServer.Part> parts, String base) {
        User u = users.get(guid);
        if (u == null) return fail("Please login");
        if (parts.isEmpty()) return fail("No picture was sent");
        ReplacementServer.Part p = parts.get(0);
        Media m = store(0, guid, "u/" + guid + "/", p);
        u.profilePic = base + "/media/" + m.path;
        JsonObject r = upload("Your profile picture has been updated", 0, m.fileName);
        r.getAsJsonArray("media_files").add(fileJson(m, base));
        return r;
    }

    synchronized JsonObject register(Map<String, JsonElement> b) {
        User u = users.get(str(b, "UserGUID"));
        if (u == null) return fail("Unknown user");
        if (str(b, "Device_Token").isEmpty()) return fail("The device token is missing");
        // The token is only recorded here, and this stub sends no push notifications to it.
        u.deviceToken = str(b, "Device_Token");
        u.platform = str(b, "Platform");
        u.apiVersion = str(b, "WIONApi_Version");
        u.appVersion = str(b, "Platform_Version");
        return ok("Device registered");
    }

    synchronized String deviceToken(String guid) {
        User u = users.get(guid);
        return u == null ? null : u.deviceToken;
    }

    // ---------------------------------------------------------------- feeds and media

    synchronized JsonObject chatId(Map<String, JsonElement> b) {
        String op = str(b, "operationtype");
        if (op.equalsIgnoreCase("reset")) {
            int old = num(b, "chatid");
            if (pendingChats.remove(old)) {
                for (java.util.Iterator<Media> it = media.values().iterator(); it.hasNext(); ) {
                    if (it.next().feedId == old) it.remove();
                }
            }
        } else if (!op.equalsIgnoreCase("new")) {
            return fail("Unknown operation " + op);
        }
        int id = nextId();
        pendingChats.add(id);
        JsonObject r = ok("");
        r.addProperty("feed_id", id);
        return r;
    }

    synchronized JsonObject addFeed(String guid, Map<String, JsonElement> b) {
        User u = users.get(guid);
        if (u == null) return fail("Please login");
        int id = num(b, "feed_id");
        Feed f = id > 0 ? feeds.get(id) : null;
        if (f != null && !f.owner.equals(guid)) return fail("This story belongs to another user");
        String type = str(b, "feed_type");
        if (f == null && type.isEmpty()) return fail("The story type is missing");
        long now = tick();
        if (f == null) {
            f = new Feed();
            f.id = id > 0 ? id : nextId();
            lastId = Math.max(lastId, f.id);
            f.owner = guid;
            f.created = now;
            feeds.put(f.id, f);
            pendingChats.remove(f.id);
        }
        f.updated = now;
        if (!type.isEmpty()) f.type = type;
        if (b.containsKey(key("content"))) f.content = str(b, "content");
        if (b.containsKey(key("posted_location"))) f.location = str(b, "posted_location");
        if (b.containsKey(key("latitude"))) f.latitude = str(b, "latitude");
        if (b.containsKey(key("longitude"))) f.longitude = str(b, "longitude");
        if (b.containsKey(key("thumbnail_url"))) f.thumbnail = str(b, "thumbnail_url");
        if (b.containsKey(key("source"))) f.source = str(b, "source");
        JsonObject r = ok("Your story has been posted");
        r.addProperty("feed_id", f.id);
        return r;
    }

    synchronized JsonObject uploadMedia(String guid, String feedHeader, String mediaPath, String metadata,
                                        List<ReplacementServer.Part> parts, String base) {
        int feedId = toInt(feedHeader);
        if (feedId <= 0) return fail("The feed id is missing");
        if (parts.isEmpty()) return fail("No file was sent");
        lastId = Math.max(lastId, feedId);
        List<Media> stored = new ArrayList<Media>();
        for (ReplacementServer.Part p : parts) {
            Media m = store(feedId, guid, feedId + "/", p);
            m.metadata = metadata;
            stored.add(m);
        }
        String first = mediaPath == null || mediaPath.isEmpty() ? stored.get(0).fileName : mediaPath;
        JsonObject r = upload("Uploaded " + stored.size() + " file(s)", feedId, first.substring(first.lastIndexOf('/') + 1));
        for (Media m : stored) r.getAsJsonArray("media_files").add(fileJson(m, base));
        return r;
    }

    private Media store(int feedId, String guid, String dir, ReplacementServer.Part p) {
        String name = p.fileName == null || p.fileName.isEmpty() ? "file" : p.fileName;
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String lower = name.toLowerCase(Locale.US);
        Media m = new Media();
        m.feedId = feedId;
        m.owner = guid;
        m.fileName = name;
        m.path = dir + name;
        m.video = "video".equalsIgnoreCase(p.name) || (!"image".equalsIgnoreCase(p.name)
                && (lower.matches(".*\\.(mp4|3gp|mov|mkv|webm)$") || String.valueOf(p.contentType).startsWith("video/")));
        m.contentType = ReplacementServer.contentType(name, p.contentType, m.video);
        m.data = p.data;
        m.time = tick();
        if (dir.startsWith("u/")) {
            for (java.util.Iterator<Media> it = media.values().iterator(); it.hasNext(); ) {
                if (it.next().path.startsWith(dir)) it.remove();
            }
        }
        media.put(m.path, m);
        return m;
    }

    private JsonObject upload(String message, int feedId, String mediaPath) {
        JsonObject r = ok(message);
        r.addProperty("feed_id", feedId);
        r.addProperty("media_path", mediaPath);
        r.add("media_files", new JsonArray());
        return r;
    }

    private JsonObject fileJson(Media m, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("filename", m.fileName);
        o.addProperty("url", url(base, m));
        o.addProperty("content_type", m.contentType);
        return o;
    }

    private static String url(String base, Media m) {
        StringBuilder sb = new StringBuilder(base).append("/media");
        for (String seg : m.path.split("/")) {
            try {
                sb.append('/').append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * The stored file at this path under /media/, or a rendition of one: "name-c.mp4" is the video
     * stored as "name.ext", "name-500x200.jpg" the image stored as "name.ext".
     */
    synchronized Media file(String path) {
        Media m = media.get(path);
        if (m != null) return m;
        boolean video = path.endsWith("-c.mp4");
        // A rendition URL gets the stored bytes unchanged, with the stored file's content type,
        // because this stub does no resizing or transcoding.
        String stem = video ? cut(path, "-c.mp4") : path.endsWith("-500x200.jpg") ? cut(path, "-500x200.jpg") : null;
        if (stem == null) return null;
        for (Media c : media.values()) {
            if (c.video == video && stem.equals(c.path.substring(0, Math.max(c.path.lastIndexOf('.'), 0)))) return c;
        }
        return null;
    }

    private static String cut(String s, String end) {
        return s.substring(0, s.length() - end.length());
    }

    synchronized JsonObject feeds(String guid, int kind, int page, int size, String base) {
        if (kind != ALL && !users.containsKey(guid)) return fail("Please login");
        List<Feed> list = new ArrayList<Feed>();
        for (Feed f : feeds.values()) {
            if (kind == ALL || (kind == MINE && f.owner.equals(guid)) || (kind == FAVOURITES && has(favourites, f.id, guid))) list.add(f);
        }
        Collections.sort(list, new Comparator<Feed>() {
            public int compare(Feed a, Feed b) {
                return a.updated != b.updated ? Long.compare(b.updated, a.updated) : b.id - a.id;
            }
        });
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            arr.add(feedJson(list.get(i), guid, base));
        }
        JsonObject r = ok(arr.size() == 0 && page == 1 ? "No stories yet" : "");
        r.add("feeds", arr);
        return r;
    }

    private JsonObject feedJson(Feed f, String guid, String base) {
        JsonArray images = new JsonArray(), videos = new JsonArray();
        String thumb = f.thumbnail == null ? "" : f.thumbnail;
        for (Media m : media.values()) {
            if (m.feedId != f.id || m.path.startsWith("u/")) continue;
            (m.video ? videos : images).add(url(base, m));
            if (thumb.isEmpty() && !m.video && m.fileName.lastIndexOf('.') > 0) {
                String u = url(base, m);
                thumb = u.substring(0, u.lastIndexOf('.')) + "-500x200.jpg";
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("feed_id", f.id);
        o.addProperty("feed_type", f.type);
        o.addProperty("title", f.title);
        o.addProperty("content", nz(f.content));
        o.addProperty("thumbnail_url", thumb);
        o.addProperty("posted_by", users.get(f.owner).name);
        o.addProperty("postdate", format("dd MMM yyyy, hh:mm a", f.created));
        o.addProperty("updateddate", format("yyyy-MM-dd HH:mm:ss", f.updated));
        o.addProperty("posted_location", nz(f.location));
        o.addProperty("latitude", nz(f.latitude));
        o.addProperty("longitude", nz(f.longitude));
        o.addProperty("is_favourite", has(favourites, f.id, guid));
        o.addProperty("is_liked", has(likes, f.id, guid));
        o.addProperty("like_count", count(likes, f.id));
        o.addProperty("feed_status", "Published");
        o.addProperty("share_url", base + "/s/" + f.id);
        o.add("image_list", images);
        o.add("video_list", videos);
        return o;
    }

    /** A small HTML view of a feed for its share_url, or null for an unknown id. */
    synchronized String sharePage(String id, String base) {
        Feed f = feeds.get(toInt(id));
        if (f == null) return null;
        StringBuilder sb = new StringBuilder("<html><body><p><b>").append(html(users.get(f.owner).name))
                .append("</b> ").append(html(nz(f.location))).append("</p><p>").append(html(nz(f.content))).append("</p>");
        for (Media m : media.values()) {
            if (m.feedId == f.id && !m.path.startsWith("u/")) {
                sb.append(m.video ? "<video controls src=\"" : "<img src=\"").append(url(base, m)).append(m.video ? "\"></video>" : "\">");
            }
        }
        return sb.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- likes, favourites, reports

    synchronized JsonObject like(String guid, String id, boolean on) {
        Feed f = feeds.get(toInt(id));
        if (!users.containsKey(guid)) return fail("Please login");
        if (f == null) return fail("This story is no longer available");
        toggle(likes, f.id, guid, on);
        return ok(on ? "You liked this story" : "You unliked this story");
    }

    synchronized JsonObject favourite(String guid, String id, boolean on) {
        Feed f = feeds.get(toInt(id));
        if (!users.containsKey(guid)) return fail("Please login");
        if (f == null) return fail("This story is no longer available");
        toggle(favourites, f.id, guid, on);
        return ok(on ? "Added to your favourites" : "Removed from your favourites");
    }

    private void toggle(Map<Integer, Map<String, Long>> map, int feedId, String guid, boolean on) {
        Map<String, Long> m = map.get(feedId);
        if (m == null) map.put(feedId, m = new LinkedHashMap<String, Long>());
        if (!on) m.remove(guid);
        else if (!m.containsKey(guid)) m.put(guid, tick());
    }

    private static boolean has(Map<Integer, Map<String, Long>> map, int feedId, String guid) {
        return guid != null && map.containsKey(feedId) && map.get(feedId).containsKey(guid);
    }

    private static int count(Map<Integer, Map<String, Long>> map, int feedId) {
        return map.containsKey(feedId) ? map.get(feedId).size() : 0;
    }

    synchronized JsonObject report(String guid, Map<String, JsonElement> b) {
        if (!users.containsKey(guid)) return fail("Please login");
        Feed f = feeds.get(num(b, "feed_id"));
        if (f == null) return fail("This story is no longer available");
        String category = str(b, "abuse_category");
        if (category.isEmpty()) return fail("Please choose a reason");
        reports.add(new String[]{guid, String.valueOf(f.id), category, String.valueOf(tick())});
        return ok("Thank you. Your report about this story has been recorded");
    }

    synchronized int reportCount(int feedId) {
        int n = 0;
        for (String[] r : reports) if (r[1].equals(String.valueOf(feedId))) n++;
        return n;
    }

    // ---------------------------------------------------------------- comments

    synchronized JsonObject comments(String guid, String id, int page, int size, String base) {
        Feed f = feeds.get(toInt(id));
        if (f == null) return fail("This story is no longer available");
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments.values()) if (c.feedId == f.id) list.add(0, c);
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            arr.add(commentJson(list.get(i), guid));
        }
        JsonObject r = ok("");
        r.addProperty("likes_count", count(likes, f.id));
        r.add("feed_comments", arr);
        return r;
    }

    synchronized JsonObject addComment(String guid, Map<String, JsonElement> b) {
        if (!users.containsKey(guid)) return fail("Please login");
        Feed f = feeds.get(num(b, "feed_id"));
        if (f == null) return fail("This story is no longer available");
        String text = str(b, "comment");
        if (text.trim().isEmpty()) return fail("Please write a comment");
        Comment c = new Comment();
        c.id = ++lastCommentId;
        c.feedId = f.id;
        c.author = guid;
        c.text = text;
        c.created = tick();
        comments.put(c.id, c);
        return ok("Your comment has been added");
    }

    synchronized JsonObject likeComment(String guid, String id, boolean on) {
        Comment c = comments.get(toInt(id));
        if (!users.containsKey(guid)) return fail("Please login");
        if (c == null) return fail("This comment is no longer available");
        if (on) c.likers.add(guid);
        else c.likers.remove(guid);
        JsonObject r = ok("");
        r.addProperty("likes_count", count(likes, c.feedId));
        JsonArray arr = new JsonArray();
        arr.add(commentJson(c, guid));
        r.add("feed_comments", arr);
        return r;
    }

    private JsonObject commentJson(Comment c, String guid) {
        User u = users.get(c.author);
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        o.addProperty("feed_id", c.feedId);
        o.addProperty("comment", c.text);
        o.addProperty("username", u.name);
        o.addProperty("likes_count", c.likers.size());
        o.addProperty("liked", guid != null && c.likers.contains(guid));
        o.addProperty("created_date", format("yyyy-MM-dd HH:mm:ss", c.created));
        o.addProperty("modified_date", format("yyyy-MM-dd HH:mm:ss", c.created));
        o.addProperty("profile_url", nz(u.profilePic));
        return o;
    }

    // ---------------------------------------------------------------- timeline

    /** The user's posts, likes, favourites and comments, grouped by day, newest first. */
    synchronized JsonObject timeline(String guid) {
        if (!users.containsKey(guid)) return fail("Please login");
        List<Event> events = new ArrayList<Event>();
        for (Feed f : feeds.values()) {
            if (f.owner.equals(guid)) events.add(new Event(f.created, "Media_Upload", "You posted " + kind(f, true)));
            Long t = likes.containsKey(f.id) ? likes.get(f.id).get(guid) : null;
            if (t != null) events.add(new Event(t, "Like", "You liked " + whose(f, guid) + " " + kind(f, false)));
            t = favourites.containsKey(f.id) ? favourites.get(f.id).get(guid) : null;
            if (t != null) events.add(new Event(t, "Favourite", "You added " + whose(f, guid) + " " + kind(f, false) + " to your favourites"));
        }
        for (Comment c : comments.values()) {
            if (c.author.equals(guid)) {
                Feed f = feeds.get(c.feedId);
                events.add(new Event(c.created, "Comment", "You commented on " + whose(f, guid) + " " + kind(f, false) + ": " + html(c.text)));
            }
        }
        Collections.sort(events, new Comparator<Event>() {
            public int compare(Event a, Event b) {
                return Long.compare(b.time, a.time);
            }
        });
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (Event e : events) {
            String date = format("dd MMM yyyy", e.time);
            if (day == null || !day.get("event_date").getAsString().equals(date)) {
                day = new JsonObject();
                day.addProperty("event_day", format("EEEE", e.time));
                day.addProperty("event_date", date);
                day.add("day_activities", new JsonArray());
                days.add(day);
            }
            JsonObject a = new JsonObject();
            a.addProperty("event_title", e.title);
            a.addProperty("event_time", format("hh:mm a", e.time));
            a.addProperty("description", e.description);
            day.getAsJsonArray("day_activities").add(a);
        }
        JsonObject r = ok(events.isEmpty() ? "No activity yet" : "");
        r.add("activities", days);
        return r;
    }

    private String whose(Feed f, String guid) {
        return f.owner.equals(guid) ? "your" : "<b>" + html(users.get(f.owner).name) + "</b>'s";
    }

    /** "<b>photo story</b>" for an Image feed, with "a " / "an " before it when asked. */
    private static String kind(Feed f, boolean article) {
        String t = nz(f.type).toLowerCase(Locale.US);
        t = t.equals("image") ? "photo story" : t.startsWith("video") ? "video story" : t.equals("story") ? "story" : t + " story";
        return (article ? ("aeiou".indexOf(t.charAt(0)) >= 0 ? "an " : "a ") : "") + "<b>" + t + "</b>";
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = ok(message);
        o.addProperty("status", false);
        return o;
    }

    /** Body keys are looked up lower-cased without underscores, so feed_type, feedType and FeedType match. */
    static String key(String k) {
        return k.replace("_", "").toLowerCase(Locale.US);
    }

    static String str(Map<String, JsonElement> b, String k) {
        JsonElement e = b.get(key(k));
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(Map<String, JsonElement> b, String k) {
        return toInt(str(b, k));
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Dates are India time (the app appends " IST" to comment dates). */
    private static String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return f.format(new Date(seconds * 1000));
    }
}
