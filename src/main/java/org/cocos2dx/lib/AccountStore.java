package org.cocos2dx.lib;

import com.bq4.sdk2.beans.MemberUserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Saved accounts for the login drop-down, newest first, as JSON in ConfigStore.
 */
public class AccountStore {
    private static final String KEY = "ACCOUNTS";

    public static ArrayList<MemberUserBean> getAccounts() {
        ArrayList<MemberUserBean> list = new Gson().fromJson(ConfigStore.getString(KEY, "[]"),
                new TypeToken<ArrayList<MemberUserBean>>() {}.getType());
        // Gson can return null, so callers always get a list, empty in that case.
        return list == null ? new ArrayList<>() : list;
    }

    /** remove true drops the name; false puts it first with this password. */
    public static void update(String name, String password, boolean remove) {
        ArrayList<MemberUserBean> list = getAccounts();
        // Walking backwards keeps removals from shifting unvisited indexes, so every entry with
        // the name goes.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getName().equals(name)) list.remove(i);
        }
        if (!remove) {
            MemberUserBean bean = new MemberUserBean();
            bean.setName(name);
            bean.setPassword(password);
            list.add(0, bean);
        }
        // Goes through ConfigStore.put(String), so it is committed synchronously.
        ConfigStore.put(KEY, new Gson().toJson(list));
    }
}
