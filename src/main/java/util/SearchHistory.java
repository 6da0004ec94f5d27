/*
 * load splits the stored string, add rewrites it with the keyword moved to the front, and clear
 * deletes the key so the next load is empty.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search keywords, newest first and each once, kept in SharedPreferences as one newline-joined
 * string.
 */
public class SearchHistory {
    static final String FILE = "search_history";
    static final String KEY = "keywords";

    public static List<String> load(Context context) {
        String joined = prefs(context).getString(KEY, "");
        List<String> list = new ArrayList<>();
        // Without this check, an empty string would split into one empty keyword.
        if (!joined.isEmpty()) {
            list.addAll(Arrays.asList(joined.split("\n")));
        }
        return list;
    }

    public static void add(Context context, String keyword) {
        List<String> list = load(context);
        // Removes an earlier copy first; for example, [a, b] plus b gives [b, a].
        list.remove(keyword);
        list.add(0, keyword);
        prefs(context).edit().putString(KEY, TextUtils.join("\n", list)).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
