// Part of the stand-in for the app's API server (see ApiServer): the state the HTTP side shares, in memory.
// Users (a user is the JSON object the app parses into com.zenraro.model.User, plus a password), the signed-in
// uids, ids, SMS codes (written to the log, kept for tests) and stored files (uploads and placeholder art) with
// their times. Areas keep their own state in their *Paths objects.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {
    /** A user: its entries are the User fields the app reads; password and chat password stay server-side. */
    public static class Account extends LinkedHashMap<String, Object> {
        public String password;
        public final String chatPassword;

        Account(String uid, String chatPassword) {
            put("uid", uid);
            this.chatPassword = chatPassword;
        }

        public String uid() {
            return (String) get("uid");
        }

        public String str(String key) {
            Object v = get(key);
            return v == null ? null : String.valueOf(v);
        }
    }

    private final Map<String, Account> users = new LinkedHashMap<String, Account>();
    private final Set<String> signedIn = new HashSet<String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, Long> fileTimes = new HashMap<String, Long>();
    /** The head_image_url new users get until they set their own (UserPaths stores the picture). */
    public volatile String defaultAvatar;
    private final Random random = new Random();
    private int lastId = 10000;

    /** A new number, unique in this server's life (uids, room ids, order numbers, keys). */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** A random string of digits, for passwords and codes. */
    public synchronized String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    /** Registers a user with a mobile number (may be null for third-party sign-in) and a password. */
    public synchronized Account register(String mobile, String password, String nick, String sex) {
        Account a = new Account(nextId(), digits(12));
        a.password = password;
        a.put("mobile", mobile);
        a.put("nick", nick);
        a.put("sex", sex);
        a.put("head_image_url", defaultAvatar);
        a.put("xmpp_username", a.uid());
        a.put("coin", "0");
        a.put("coupon", "0");
        for (String platform : new String[]{"qq", "weixin", "weibo"}) {
            a.put("bind_" + platform, "0");
        }
        a.put("user_level_name", "LV1");
        a.put("verified_anchor", ProfilePaths.NOT_APPLIED);
        users.put(a.uid(), a);
        return a;
    }

    public synchronized Account user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized Account byMobile(String mobile) {
        for (Account a : users.values()) {
            if (mobile != null && mobile.equals(a.get("mobile"))) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> users() {
        return new ArrayList<Account>(users.values());
    }

    public synchronized void signIn(String uid) {
        signedIn.add(uid);
    }

    public synchronized void signOut(String uid) {
        signedIn.remove(uid);
    }

    public synchronized boolean isSignedIn(String uid) {
        return signedIn.contains(uid);
    }

    /** "Sends" a new 4-digit code (RegisteSMSCodeActivity takes 4 digits) to the mobile: it goes to the log and is kept for check and tests. */
    public synchronized String sendSms(String mobile) {
        String code = digits(4);
        smsCodes.put(mobile, code);
        System.out.println("[stand-in server] SMS to " + mobile + ": code " + code);
        return code;
    }

    /** The last code sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when the code is the one last sent to the mobile; a matched code is used up. */
    public synchronized boolean useSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    public synchronized void putFile(String key, byte[] data) {
        files.put(key, data);
        fileTimes.put(key, System.currentTimeMillis() / 1000 * 1000);
    }

    /** When the file was stored (ms, whole seconds), as its Last-Modified; 0 when there is none. */
    public synchronized long fileTime(String key) {
        Long t = fileTimes.get(key);
        return t == null ? 0 : t;
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }
}
