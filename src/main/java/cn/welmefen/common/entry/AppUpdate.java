/*
 * Update descriptor whose public fields are named after their JSON keys. toJson writes all eight
 * fields, and fromJson reads them back into a new instance.
 */
package cn.welmefen.common.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信息
 */
public class AppUpdate {
    public int is_update;
    public String update_url;
    public int is_auto_cfg;
    public int update_type;
    public int task_id;
    public String title;
    public String content;
    public String last_app_version;

    /**
     * Reads its fields from the update argument, not from this instance.
     */
    public String toJson(AppUpdate update) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_update", update.is_update);
            // A null string value removes the key instead of writing it, so fromJson later reads
            // that field as "".
            json.put("update_url", update.update_url);
            json.put("is_auto_cfg", update.is_auto_cfg);
            json.put("update_type", update.update_type);
            json.put("task_id", update.task_id);
            json.put("title", update.title);
            json.put("content", update.content);
            json.put("last_app_version", update.last_app_version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static AppUpdate fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            AppUpdate update = new AppUpdate();
            // The opt getters fill in defaults for missing keys: 0 for ints and "" for strings.
            update.is_update = json.optInt("is_update");
            update.update_url = json.optString("update_url");
            update.is_auto_cfg = json.optInt("is_auto_cfg");
            update.update_type = json.optInt("update_type");
            update.task_id = json.optInt("task_id");
            update.title = json.optString("title");
            update.content = json.optString("content");
            update.last_app_version = json.optString("last_app_version");
            return update;
        } catch (JSONException e) {
            // Text that is not a JSON object returns null instead of throwing.
            return null;
        }
    }
}
