package com.bridetra.platform.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text of one statistics record from the values given. The uplink and downlink
 * keys follow StatisticsReporter's public reportUplink(act, uid) and reportDownlink(act, errcode,
 * channel).
 */
public class StatisticsBuilder {

    private static final StatisticsBuilder instance = new StatisticsBuilder();

    private StatisticsBuilder() {
    }

    public static StatisticsBuilder getInstance() {
        return instance;
    }

    public String buildStatistic(String statisticId) {
        return build("statisticsid", statisticId);
    }

    public String buildEvent(String type, String act, String params) {
        return build("type", type, "act", act, "params", params);
    }

    public String buildUplink(String id, String act, String uid) {
        return build("id", id, "act", act, "uid", uid);
    }

    public String buildDownlink(String id, String act, String errcode, String channel) {
        return build("id", id, "act", act, "errcode", errcode, "channel", channel);
    }

    /** keysAndValues alternates key, value; a null value leaves its key out. */
    private String build(String... keysAndValues) {
        JSONObject record = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                record.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record.toString();
    }
}
