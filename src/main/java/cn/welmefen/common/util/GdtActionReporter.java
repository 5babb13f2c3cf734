/*
 * Maps an integer event code to one GDTAction call. Code 1000 initialises GDTAction with the app
 * id and key taken from params. Each other known code logs a named action, some with a JSON
 * payload built from params or from UtmaUtils. An unknown code falls through to default and does
 * nothing.
 */
package cn.welmefen.common.util;

import android.content.Context;

import cn.draritro.tools.UtmaUtils;

import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数效上报
 */
public class GdtActionReporter {

	/**
	 * params is read only for codes 1000, 4000 and 5000; the other codes never touch it.
	 */
	public static void report(Context context, int what, HashMap<String, String> params) {
		JSONObject jsonObject = null;
		switch (what) {
		// gdt 数效sdk初始化
		case 1000:
			GDTAction.init(context, params.get("gdtAppid"), params.get("gdtAppkey"));
			break;

			// gdt 数效激活上报
		case 2000:

			LogUtil.logDebug(" ======> ysdk gdt action active");
			try {
				jsonObject = new JSONObject();
				// Codes 2000 and 6000 log the same START_APP action and differ only in their
				// payload: audience_type 0 here, length_of_stay 1 there.
				jsonObject.put("audience_type", 0);
				GDTAction.logAction("START_APP", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			// 注册数效上报
		case 3000:
			LogUtil.logDebug(" ======> ysdk gdt action register");
			GDTAction.logAction("REGISTER");
			break;
			// 下单数效上报
		case 4000:
			LogUtil.logDebug(" ======> ysdk gdt action create order");
			try {
				JSONObject userAction = new JSONObject();
				// The values go in as strings copied from params. A missing key gives null, and
				// org.json put with a null value removes the key, so that field is then left out.
				userAction.put("price", params.get("price"));
				userAction.put("order_id", params.get("orderId"));
				GDTAction.logAction("COMPLETE_ORDER", userAction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			// 支付成功数效上报
		case 5000: 
			LogUtil.logDebug(" ======> ysdk gdt action order success");
			try {
				JSONObject action = new JSONObject();
				action.put("order_id",params.get("orderId"));
				// outer_action_id is not taken from params; it comes from UtmaUtils for this
				// context.
				action.put("outer_action_id", UtmaUtils.getUtmaInfo(context));
				GDTAction.logAction("PURCHASE", action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			// 留存数效上报
		case 6000:
			try {
				LogUtil.logDebug(" ======> ysdk gdt action lifetime");
				jsonObject = new JSONObject();
				jsonObject.put("length_of_stay", 1);
				GDTAction.logAction("START_APP", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}
}
