package util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an event, with the platform and the url it concerns, to Umeng's analytics.
 */
public class EventTracker {

    public static void track(Context context, int platformId, String url, String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("platformId", String.valueOf(platformId));
        map.put("url", url);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
