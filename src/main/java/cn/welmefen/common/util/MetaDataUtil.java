/*
 * Reads the application's manifest meta-data and turns each raw value into a string, boolean, int
 * or pipe-split array. Every public getter maps to one 3KWAN_ key through the private get, so a
 * missing key always comes back as "", false, 0 or null rather than as an exception. getBoolean is
 * package-visible so that PrefsUtil can read its own switches.
 */
package cn.welmefen.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.welmefen.common.entry.SdkFlag;

/**
 * 读取AndroidManifest.xml中application的meta-data。
 * aapt会把纯数字的值存成数字，所以统一按字符串取出。
 */
public class MetaDataUtil {
	private final SdkFlag sdkFlag;

	public MetaDataUtil(SdkFlag sdkFlag) {
		this.sdkFlag = sdkFlag;
	}

	/**
	 * Asks PackageManager for the application's meta-data Bundle on every call. A missing bundle,
	 * a missing key or a NameNotFoundException all give "". Any other value is stringified, so an
	 * integer 1001 stored by aapt becomes "1001".
	 */
	private static String get(Context context, String key) {
		Object value = null;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			value = metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value == null ? "" : String.valueOf(value);
	}

	/** 布尔开关，没有配置时为false */
	static boolean getBoolean(Context context, String key) {
		String value = get(context, key);
		return value.equals("true") || value.equals("1");
	}

	/**
	 * A missing key gives "", which fails to parse and so returns 0, as does any non-numeric text.
	 * Callers cannot tell an unset value from a configured 0.
	 */
	private int getInt(Context context, String key) {
		try {
			return Integer.parseInt(get(context, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 多个值用 | 分隔，没有配置时返回null */
	private String[] getArray(Context context, String key, int size) {
		String[] values = get(context, key).split("\\|", -1);
		return values.length < size ? null : values;
	}

	public boolean isOverrideHost(Context context) {
		return getBoolean(context, "3KWAN_MAJIA");
	}

	public boolean isH5Game(Context context) {
		return getBoolean(context, "3KWAN_IS_H5");
	}

	public int getChannelId(Context context) {
		return getInt(context, "3KWAN_CHANNELID");
	}

	public String getGameId(Context context) {
		return get(context, "3KWAN_GAMEID");
	}

	public String getPackageId(Context context) {
		return get(context, "3KWAN_PackageID");
	}

	public String getFromId(Context context) {
		return get(context, "3KWAN_FROMID");
	}

	public String getGameName(Context context) {
		return get(context, "3KWAN_GAMENAME");
	}

	public boolean hasConfiguredChannel(Context context) {
		return !TextUtils.isEmpty(getConfiguredChannel(context));
	}

	public String getConfiguredChannel(Context context) {
		return get(context, "3KWAN_CONFIGID");
	}

	public String getAppId(Context context) {
		return get(context, "3KWAN_APPID");
	}

	public String getAppKey(Context context) {
		return get(context, "3KWAN_APPKEY");
	}

	public String getOrderPrefix(Context context) {
		return get(context, "3KWAN_ORDER_PREFIX");
	}

	public boolean hasWelcomeAnimation(Context context) {
		return getBoolean(context, "3KWAN_WELCOME_ANIM");
	}

	/** UC: gameId|serverId */
	public String[] getGameAndServerIds(Context context) {
		String[] ids = getArray(context, "3KWAN_UC_IDS", 2);
		// Also treats a blank first part as unconfigured. For example "|9" gives null, and "123|9"
		// gives both ids.
		return ids == null || TextUtils.isEmpty(ids[0]) ? null : ids;
	}

	public int getCpId(Context context) {
		return getInt(context, "3KWAN_CPID");
	}

	public String getServerId(Context context) {
		// Index 1 is safe here because getArray already demanded at least 2 parts.
		String[] ids = getGameAndServerIds(context);
		return ids == null ? "" : ids[1];
	}

	public String getPayKey(Context context) {
		return get(context, "3KWAN_PAYKEY");
	}

	public String getChannelCpId(Context context) {
		return get(context, "3KWAN_CHANNEL_CPID");
	}

	/** 头条: appName|aid|channel|enabled */
	public String[] getToutiaoParams(Context context) {
		return getArray(context, "3KWAN_TOUTIAO", 4);
	}

	public boolean isKkkEnabled(Context context) {
		return getBoolean(context, "3KWAN_KKK_PAY");
	}

	public String getZoneId(Context context) {
		return get(context, "3KWAN_ZONEID");
	}

	/** 广点通: enabled|appId|appKey */
	public String[] getGdtParams(Context context) {
		return getArray(context, "3KWAN_GDT", 3);
	}

	/** 微信: appId|appSecret|offerId|appKey */
	public String[] getWxParams(Context context) {
		return getArray(context, "3KWAN_WX", 4);
	}

	public String getStoreId(Context context) {
		return get(context, "3KWAN_STOREID");
	}

	public String getGameKey(Context context) {
		return get(context, "3KWAN_GAMEKEY");
	}

	public String getGameChannelId(Context context) {
		return get(context, "3KWAN_GAME_CHANNELID");
	}
}
