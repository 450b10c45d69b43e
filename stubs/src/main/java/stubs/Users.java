/*
 * Stand-in store for the user profiles that the account backend and the content server share on the
 * real service: one in-memory table, keyed by user id and by mobile number. Each profile is a map with
 * the field names the servers answer (id, user_name, user_sex, user_birthday, user_address,
 * user_mobilePhone, user_img, user_state).
 */
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Users {
    private static final Map<Integer, Map<String, Object>> byId = new LinkedHashMap<>();

    private Users() {
    }

    /** The profile of that number; with create, a new one (user_state "0") when there is none. */
    public static synchronized Map<String, Object> byMobile(String mobile, boolean create) {
        for (Map<String, Object> user : byId.values()) {
            if (mobile != null && mobile.equals(user.get("user_mobilePhone"))) {
                return user;
            }
        }
        if (!create) {
            return null;
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", byId.size() + 1);
        user.put("user_mobilePhone", mobile);
        user.put("user_state", "0");
        byId.put(byId.size() + 1, user);
        return user;
    }

    public static synchronized Map<String, Object> byId(int id) {
        return byId.get(id);
    }
}
