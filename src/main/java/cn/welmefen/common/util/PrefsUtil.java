/*
 * Wraps the private "commonsdk" SharedPreferences and a few meta-data switches, together with
 * small helpers for showing notices once, opening URLs, building price text and checking
 * maintenance windows. Writes use apply, so they finish in the background.
 */
package cn.welmefen.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.welmefen.common.entry.AppUpdate;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkFlag;

/**
 * 融合sdk的本地记录(SharedPreferences "commonsdk")和几个开关
 */
public class PrefsUtil {

	/** 本进程是否已经申请过动态权限 */
	public static boolean permissionsRequested = false;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("commonsdk", Context.MODE_PRIVATE);
	}

	/** 是否开启MTA统计：meta-data 3KWAN_STAT */
	public static boolean shouldReportStat(Context context) {
		return MetaDataUtil.getBoolean(context, "3KWAN_STAT");
	}

	/** 是否开启数据统计sdk(同时决定是否弹弱更)：meta-data 3KWAN_DATA_SDK */
	public static boolean isEnabled(Context context) {
		return MetaDataUtil.getBoolean(context, "3KWAN_DATA_SDK");
	}

	/**
	 * Stores the update as JSON under app_update; loadAppUpdate parses it back.
	 */
	public static void saveAppUpdate(Activity activity, AppUpdate appUpdate) {
		prefs(activity).edit().putString("app_update", appUpdate.toJson(appUpdate)).apply();
	}

	/** 上次保存的更新信息，没有时为null */
	public static AppUpdate loadAppUpdate(Activity activity) {
		String text = prefs(activity).getString("app_update", "");
		return TextUtils.isEmpty(text) ? null : AppUpdate.fromJson(text);
	}

	/** 每种公告只弹一次：第一次问时记下并返回true，之后返回false */
	public static boolean isNoticeNeeded(Activity activity, String noticeType) {
		SharedPreferences sp = prefs(activity);
		String key = "notice_" + noticeType;
		if (sp.getBoolean(key, false)) {
			return false;
		}
		sp.edit().putBoolean(key, true).apply();
		return true;
	}

	/** urlType 1是外部浏览器；没有内置网页，其它类型同样交给浏览器打开 */
	public static void openExternalUrl(Activity activity, SdkFlag flag, String url, String urlType) {
		LogUtil.logDebug("openUrl " + flag + " type=" + urlType + " url=" + url);
		try {
			// Every urlType goes to ACTION_VIEW. When no app can handle the URL, only an error is
			// logged and nothing is shown to the user.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			LogUtil.logError("no browser for " + url);
		}
	}

	/** 商品描述，如 "6元60钻石"(金额单位为分) */
	public static String buildDescription(SdkChargeInfo info) {
		// Converts fen to yuan with BigDecimal, so no float rounding occurs. For example 600 →
		// 6.00 → "6", 650 → "6.5", and 1000 → 10.00 → 1E+1, which toPlainString prints as "10".
		String yuan = new BigDecimal(info.getAmount()).movePointLeft(2).stripTrailingZeros().toPlainString();
		return yuan + "元" + (info.getProductName() == null ? "" : info.getProductName());
	}

	/** 当前时间是否在停机维护时间段内，时间格式 yyyy-MM-dd HH:mm:ss */
	public static boolean isInMaintenance(String start, String end) {
		// Parsed in the device's time zone with Locale.CHINA. Both ends are inclusive, and an
		// unparseable bound gives false, meaning not in maintenance.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			long now = System.currentTimeMillis();
			return now >= format.parse(start).getTime() && now <= format.parse(end).getTime();
		} catch (ParseException e) {
			return false;
		}
	}

	/** 初始化记录 "次数标记||首次初始化日期"，没有时为"" */
	public static String getInitRecord(Activity activity) {
		return prefs(activity).getString("init_record", "");
	}

	public static void saveInitRecord(Activity activity, String record) {
		prefs(activity).edit().putString("init_record", record).apply();
	}
}
