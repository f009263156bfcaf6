// Part of the stand-in API server (see ApiServer): uploads in place of Qiniu's cloud. /upload/get_*_token hands
// out an upload token and the address pieces the app joins as http://<domain_prefix>.<domain>/<key>; the qiniu
// stand-in (stubs/com/qiniu/android/storage/UploadManager, system property qiniu.upload_host = uploadUrl()) posts
// token, key and file to /qiniu/upload, which keeps the file under its key and answers {"key", "hash"}; the file
// is then served at /qiniu.files/<key> (as is any file in the Store), with Last-Modified and If-Modified-Since.
package server;

import java.io.IOException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Set;

public class UploadPaths {
    private final ApiServer api;
    private final Set<String> tokens = new HashSet<String>();

    public UploadPaths(final ApiServer api) {
        this.api = api;
        api.on("/upload/get_img_token", this::token);
        api.on("/upload/get_video_token", this::token);
        api.raw("/qiniu/upload", this::upload);
        api.raw("/qiniu.files/", c -> {
            String key = c.exchange.getRequestURI().getPath().substring("/qiniu.files/".length());
            byte[] data = api.store.file(key);
            String type = URLConnection.guessContentTypeFromName(key);
            type = type != null ? type : "application/octet-stream";
            if (data == null) {
                c.reply(404, "text/plain", ("no file " + key).getBytes("UTF-8"));
                return;
            }
            // Served like a CDN: Last-Modified, and 304 to an If-Modified-Since not older than it.
            long time = api.store.fileTime(key);
            String since = c.exchange.getRequestHeaders().getFirst("If-Modified-Since");
            c.exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                    Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC)));
            try {
                if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= time) {
                    c.reply(304, type, new byte[0]);
                    return;
                }
            } catch (DateTimeParseException e) {
                // not a date: the whole file
            }
            c.reply(200, type, data);
        });
    }

    /** Where the qiniu stand-in posts (its qiniu.upload_host). */
    public String uploadUrl() {
        return api.url() + "/qiniu/upload";
    }

    private Object token(ApiServer.Call c) throws ApiServer.Failure {
        c.caller();
        String token = api.store.digits(16);
        synchronized (this) {
            tokens.add(token);
        }
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("domain_prefix", c.hostPort() + "/qiniu");
        t.put("domain", "files");
        t.put("up_token", token);
        return t;
    }

    private void upload(ApiServer.Call c) throws IOException {
        ApiServer.Upload file = c.files.get("file");
        boolean known;
        synchronized (this) {
            known = tokens.contains(c.get("token"));
        }
        if (!known || file == null) {
            c.reply(401, "application/json", ("{\"error\":\"" + (known ? "no file" : "bad token") + "\"}").getBytes("UTF-8"));
            return;
        }
        String hash;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(file.data)) {
                hex.append(String.format("%02x", b));
            }
            hash = hex.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
        String key = c.get("key") != null ? c.get("key") : hash;
        api.store.putFile(key, file.data);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("key", key);
        answer.put("hash", hash);
        c.reply(200, "application/json", ApiServer.GSON.toJson(answer).getBytes("UTF-8"));
    }
}
