/*
 * Supplies extra parameters for a given type, either as a string map or as JSON.
 */
package cn.welmefen.common.api;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

public interface ExtraParamsProvider {
    HashMap<String, String> getExtParams(Activity activity, String type);

    JSONObject getExtJson(Activity activity, String type);
}
