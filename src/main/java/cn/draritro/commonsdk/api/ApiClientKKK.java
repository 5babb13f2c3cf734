/*
 * Builds the request parameters and sends them for the SDK's server calls: init, login checks,
 * role events, orders, error logs, phone binding and several status queries. Most request methods
 * first fill a map with common device, app and channel fields through getOtherParams. Role and
 * charge calls then add their own fields from the role or charge data object. Each call then hands
 * the map to ApiRequester with a URL taken from SdkConstants. The signed-in user's id, phone and
 * verification flags are read from the shared CommonBackLoginInfo singleton, so role events and
 * phone fields depend on login having filled it first.
 */
package cn.draritro.commonsdk.api;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.util.DeviceUtils;
import cn.welmefen.common.util.LogUtil;
import cn.welmefen.common.util.ToastUtil;
import cn.welmefen.control.api.ApiRequester;
import cn.welmefen.control.api.BaseApiClient;
import cn.welmefen.control.SdkConstants;
import cn.draritro.tools.MathUtils;
import cn.draritro.tools.StrUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.encryption.AesUtils;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.location.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of BaseApiClient that supplies the parameter maps and endpoints; encode and safeString
 * used below come from the base class.
 */
public class ApiClientKKK extends BaseApiClient {
	
	/**
	 * Context kept for the device, config and package lookups and for showing toasts.
	 */
	private Context context;
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static ApiClientKKK instance;
	
	public ApiClientKKK(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Lazy singleton: the first caller's context is the one stored, and later calls get that same
	 * instance whatever context they pass.
	 */
	public static ApiClientKKK getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClientKKK(context);
		}
		return instance;
	}

	/**
	 * 公参获得
	 * 
	 * @param map
	 * @param constants
	 * @return
	 */
	public HashMap<String, String> getOtherParams(HashMap<String, String> map, SdkConstants constants) {
		// A null map is replaced by a new one, so callers may pass null and must use the returned
		// map. Caller entries for channel, phone, is_bind_phone and is_realname survive; most
		// other keys written below overwrite anything the caller put there.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// The mere presence of an "ac" key, whatever its value, decides whether these three values
		// go through encode or are sent unchanged.
		if (map.containsKey("ac")) {
			// 包含ac时需要编码; 否则 game_name，model和mac 都是原值
			map.put("game_name", encode(constants.config.getGameName(this.context)));
			map.put("model", encode(DeviceInfoUtils.getModel()));
			map.put("mac", encode(DeviceInfoUtils.getMacAddress(this.context)));
		} else {
			map.put("game_name", constants.config.getGameName(this.context));
			map.put("model", DeviceInfoUtils.getModel());
			map.put("mac", DeviceInfoUtils.getMacAddress(this.context));
		}
		// channel
		if (!map.containsKey("channel")) {
			// Only filled when the caller did not supply a channel, so a caller-set channel wins
			// over constants.channel.
			map.put("channel", constants.channel);
			LogUtil.logDebug("channel : " + constants.channel);
		}
		// from_id
		if (constants.fromId > 0) {
			// A positive fromId in the constants takes priority; for example, fromId 0 or -1 falls
			// back to the value from config.
			map.put("from_id", constants.fromId + "");
		} else {
			map.put("from_id", constants.config.getFromId(this.context));
		}
		// package_id
		map.put("package_id", constants.config.getPackageId(this.context));
		// game_id
		map.put("game_id", constants.config.getGameId(this.context));
		// game_version
		map.put("game_version", DeviceUtils.getVersionName(this.context));
		// platform_version
		map.put("platform_version", constants.platformVersion);
		LogUtil.logDebug("platform_version : " + constants.platformVersion);
		// version
		map.put("version", constants.version);
		// os
		map.put("os", "1");
		// screen
		map.put("screen", DeviceUtils.getResolution(this.context));
		// os_version
		map.put("os_version", android.os.Build.VERSION.RELEASE);
		// net
		map.put("net", DeviceInfoUtils.getNet(this.context));
		// simOperator
		map.put("operators", DeviceInfoUtils.getSimOperator(this.context));
		// location
		map.put("location", LocationUtils.getLocations(this.context));

		// Blank defaults first, so the four address keys are always present even when lookup fails
		// or returns null.
		map.put("lprovince", "");
		map.put("lcity", "");
		map.put("larea", "");
		map.put("laddr", "");
		// 省市区和地址
		try {
			// If the array has fewer than four entries, the index error is caught below after the
			// earlier keys were set. For example, a two-element array fills lprovince and lcity,
			// and larea and laddr keep their blank defaults.
			String[] locationAddressArr = LocationUtils.getLocationAddressArr(this.context);
			if (locationAddressArr != null) {
				map.put("lprovince", locationAddressArr[0]);
				map.put("lcity", locationAddressArr[1]);
				map.put("larea", locationAddressArr[2]);
				map.put("laddr", locationAddressArr[3]);
			}
		} catch (Exception e) {
			// 异常
			e.printStackTrace();
		}

		// imei
		try {
			// If the lookup throws, a fixed error text is sent in place of the IMEI, so the key is
			// never missing.
			map.put("imei", DeviceInfoUtils.getImei(this.context));
		} catch (Exception e) {
			map.put("imei", "imei获取异常");
			e.printStackTrace();
		}
		// 包名
		map.put("package_name", context.getPackageName());
		// channel_id 通过配置id来判断;有配置id取配置id 没，取原渠道
		if (constants.config.hasConfiguredChannel(context)) {
			LogUtil.logDebug("有配配置id，取配置id");
			// A configured channel takes priority over the channel id from config; the channel id
			// is turned into a string by concatenation.
			map.put("channel_id", constants.config.getConfiguredChannel(context));
		} else {
			LogUtil.logDebug("无配置id，取渠道号");
			map.put("channel_id", constants.config.getChannelId(context) + "");
		}
		
		// utma
		if(DeviceUtils.isDebugBuild(context)){
			// utma log输出控制
			UtmaUtils.setPrint(true,"commonsdk");
			// uuid log输出控制
			UUIDUtils.setPrint(true,"commonsdk");
		}
		// In debug builds, logging for the utma and uuid helpers is switched on just before their
		// values are read.
		map.put("utma", UtmaUtils.getUtmaInfo(this.context));
		// uuid
		map.put("device_uuid", UUIDUtils.getUUID(this.context));
		// simulator
		if (DeviceInfoUtils.isEmulator(this.context)) {
			map.put("simulator", "1");
		} else {
			map.put("simulator", "0");
		}
		// isroot
		if (DeviceInfoUtils.isRooted()) {
			map.put("isroot", "1");
		} else {
			map.put("isroot", "0");
		}
		// serial_number
		map.put("serial_number", DeviceInfoUtils.getSerialNumber());
		// imsi
		map.put("imsi", DeviceInfoUtils.getImsi(context));
		// android_id
		map.put("android_id", DeviceInfoUtils.getAndroidDeviceId(context));
		// server_version
		map.put("server_version", HostKKK.SERVER_VERSION);
		// 一些初始化后保存的参数
		if (!map.containsKey("imei")) {
			map.put("imei", "imei获取失败");
		}
		if (!map.containsKey("phone")) {
			// Phone comes from the login singleton when non-empty, else an empty string; a
			// caller-supplied phone is left as is.
			if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)) {
				map.put("phone", CommonBackLoginInfo.getInstance().phone);
			} else {
				map.put("phone", "");
			}
		}
		if (!map.containsKey("is_bind_phone")) {
			map.put("is_bind_phone", CommonBackLoginInfo.getInstance().is_bind_phone + "");
		}
		if (!map.containsKey("is_realname")) {
			map.put("is_realname", CommonBackLoginInfo.getInstance().is_realname + "");
		}
		// Written unconditionally, so any caller value for ext_ad is replaced.
		map.put("ext_ad", constants.extAd);
		// 增加h5 sdk 是否标志位
		if(constants.config.isH5Game(context)){
			LogUtil.logDebug("is h5 game , add is_h5_sdk param to map");
			// Added only for H5 games; in other cases the key is absent rather than "0".
			map.put("is_h5_sdk","1");
		}
		return map;
	}

	/**
	 * @Title getOtherParamsWithoutDeviceInfo
	 * @Description 公参获得 imei、utma、device_uuid 不取真实值，固定传0
	 */
	public HashMap<String, String> getOtherParamsWithoutDeviceInfo(HashMap<String, String> map,
			SdkConstants constants) {
		// Same parameter set and override rules as getOtherParams, except that imei, utma and
		// device_uuid are the literal "0". Other device fields such as mac, imsi, serial_number
		// and android_id are still read from the device.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		if (map.containsKey("ac")) {
			// 包含ac时需要编码; 否则 game_name，model和mac 都是原值
			map.put("game_name", encode(constants.config.getGameName(this.context)));
			map.put("model", encode(DeviceInfoUtils.getModel()));
			map.put("mac", encode(DeviceInfoUtils.getMacAddress(this.context)));
		} else {
			map.put("game_name", constants.config.getGameName(this.context));
			map.put("model", DeviceInfoUtils.getModel());
			map.put("mac", DeviceInfoUtils.getMacAddress(this.context));
		}
		// channel
		if (!map.containsKey("channel")) {
			map.put("channel", constants.channel);
			LogUtil.logDebug("channel : " + constants.channel);
		}
		// from_id
		if (constants.fromId > 0) {
			map.put("from_id", constants.fromId + "");
		} else {
			map.put("from_id", constants.config.getFromId(this.context));
		}
		// package_id
		map.put("package_id", constants.config.getPackageId(this.context));
		// game_id
		map.put("game_id", constants.config.getGameId(this.context));
		// game_version
		map.put("game_version", DeviceUtils.getVersionName(this.context));
		// platform_version
		map.put("platform_version", constants.platformVersion);
		LogUtil.logDebug("platform_version : " + constants.platformVersion);
		// version
		map.put("version", constants.version);
		// os
		map.put("os", "1");
		// screen
		map.put("screen", DeviceUtils.getResolution(this.context));
		// os_version
		map.put("os_version", android.os.Build.VERSION.RELEASE);
		// net
		map.put("net", DeviceInfoUtils.getNet(this.context));
		// simOperator
		map.put("operators", DeviceInfoUtils.getSimOperator(this.context));
		// location
		map.put("location", LocationUtils.getLocations(this.context));

		map.put("lprovince", "");
		map.put("lcity", "");
		map.put("larea", "");
		map.put("laddr", "");
		// 省市区和地址
		try {
			String[] locationAddressArr = LocationUtils.getLocationAddressArr(this.context);
			if (locationAddressArr != null) {
				map.put("lprovince", locationAddressArr[0]);
				map.put("lcity", locationAddressArr[1]);
				map.put("larea", locationAddressArr[2]);
				map.put("laddr", locationAddressArr[3]);
			}
		} catch (Exception e) {
			// 异常
			e.printStackTrace();
		}

		// imei
		try {
			// Fixed value instead of the device IMEI.
			map.put("imei", "0");
		} catch (Exception e) {
			map.put("imei", "imei获取异常");
			e.printStackTrace();
		}
		// 包名
		map.put("package_name", context.getPackageName());
		// channel_id 通过配置id来判断;有配置id取配置id 没，取原渠道
		if (constants.config.hasConfiguredChannel(context)) {
			LogUtil.logDebug("有配配置id，取配置id");
			map.put("channel_id", constants.config.getConfiguredChannel(context));
		} else {
			LogUtil.logDebug("无配置id，取渠道号");
			map.put("channel_id", constants.config.getChannelId(context) + "");
		}

		// utma
		if(DeviceUtils.isDebugBuild(context)){
			// utma log输出控制
			UtmaUtils.setPrint(true,"commonsdk");
			// uuid log输出控制
			UUIDUtils.setPrint(true,"commonsdk");
		}
		// utma and device_uuid are fixed to "0", although debug logging for their helpers is still
		// switched on above.
		map.put("utma", "0");
		// uuid
		map.put("device_uuid", "0");
		// simulator
		if (DeviceInfoUtils.isEmulator(this.context)) {
			map.put("simulator", "1");
		} else {
			map.put("simulator", "0");
		}
		// isroot
		if (DeviceInfoUtils.isRooted()) {
			map.put("isroot", "1");
		} else {
			map.put("isroot", "0");
		}
		// serial_number
		map.put("serial_number", DeviceInfoUtils.getSerialNumber());
		// imsi
		map.put("imsi", DeviceInfoUtils.getImsi(context));
		// android_id
		map.put("android_id", DeviceInfoUtils.getAndroidDeviceId(context));
		// server_version
		map.put("server_version", HostKKK.SERVER_VERSION);
		// 一些初始化后保存的参数
		if (!map.containsKey("imei")) {
			map.put("imei", "imei获取失败");
		}
		if (!map.containsKey("phone")) {
			if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)) {
				map.put("phone", CommonBackLoginInfo.getInstance().phone);
			} else {
				map.put("phone", "");
			}
		}
		if (!map.containsKey("is_bind_phone")) {
			map.put("is_bind_phone", CommonBackLoginInfo.getInstance().is_bind_phone + "");
		}
		if (!map.containsKey("is_realname")) {
			map.put("is_realname", CommonBackLoginInfo.getInstance().is_realname + "");
		}
		map.put("ext_ad", constants.extAd);
		// 增加h5 sdk 是否标志位
		if(constants.config.isH5Game(context)){
			LogUtil.logDebug("is h5 game , add is_h5_sdk param to map");
			map.put("is_h5_sdk","1");
		}
		return map;
	}

	/**
	 * 购买参数获得
	 * 
	 * @param map
	 * @param chargeInfo
	 * @return
	 */
	@Override
	protected HashMap<String, String> getChargeParams(HashMap<String, String> map, SdkChargeInfo chargeInfo) {
		// Called after getOtherParams in orderCreate, so these role and server fields overwrite
		// any common field with the same key.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// Only user_id passes through safeString; the other charge fields are put exactly as the
		// getters return them.
		map.put("user_id", safeString(chargeInfo.getUid()));
		map.put("server_id", chargeInfo.getServerId());
		map.put("server_name", chargeInfo.getServerName());
		map.put("role_id", chargeInfo.getRoleId());
		map.put("role_name", chargeInfo.getRoleName());
		map.put("role_level", chargeInfo.getRoleLevel());
		map.put("guild_level", chargeInfo.getSociatylevel());
		map.put("fort_level", chargeInfo.getFortlevel());
		map.put("pet_level", chargeInfo.getPetlevel());

		// Optional fields: cp_sign and role_channel_id are only sent when non-empty, so the server
		// sees them as absent, not blank.
		if (!TextUtils.isEmpty(chargeInfo.getCpSign())) {
			map.put("cp_sign", chargeInfo.getCpSign());
		}

		if (!TextUtils.isEmpty(chargeInfo.getCpRoleChannelId())) {
			map.put("role_channel_id", chargeInfo.getCpRoleChannelId());
		}

		// Amount is turned into text by concatenation; for example, an amount of 6 is sent as "6".
		map.put("amount", chargeInfo.getAmount() + "");
		map.put("notify_url", chargeInfo.getCallbackURL());
		map.put("callback_info", chargeInfo.getCallBackInfoCP());

		// Product id is sent under new_cp_product_id only when non-null and non-empty, and is also
		// logged.
		if (null != chargeInfo.getProductIdCp() && !chargeInfo.getProductIdCp().isEmpty()) {
			map.put("new_cp_product_id", chargeInfo.getProductIdCp());
			android.util.Log.d("commonsdk", "cp_product_id = " + chargeInfo.getProductIdCp());
		}
		return map;
	}

	/**
	 * 角色参数获得
	 * 
	 * @param map
	 * @param extendData
	 * @return
	 */
	@Override
	protected HashMap<String, String> getRoleParams(HashMap<String, String> map, SdkExtendData extendData) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// uid
		map.put("user_id", CommonBackLoginInfo.getInstance().userId);
		map.put("role_id", safeString(extendData.getRoleId()));
		map.put("role_name", safeString(extendData.getRoleName()));
		map.put("role_level", safeString(extendData.getRoleLevel()));
		map.put("vip_level", safeString(extendData.getVipLevel()));
		map.put("balance", safeString(extendData.getUserMoney()));
		map.put("server_id", safeString(extendData.getServceId()));
		map.put("server_name", safeString(extendData.getServceName()));
		map.put("guild_name", safeString(extendData.getPartyname()));
		map.put("guild_id", safeString(extendData.getPartyid()));
		map.put("guild_level", safeString(extendData.getPartylevel()));
		map.put("fort_level", safeString(extendData.getFortlevel()));
		map.put("pet_level", safeString(extendData.getPetlevel()));
		// Power is concatenated to a string before safeString, so a null value becomes the text
		// "null" rather than being caught by safeString.
		map.put("fighting", safeString(extendData.getPower() + ""));
		// 一些初始化后保存的参数
		if (!map.containsKey("phone")) {
			if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)) {
				map.put("phone", CommonBackLoginInfo.getInstance().phone);
			} else {
				map.put("phone", "");
			}
		}
		if (!map.containsKey("is_bind_phone")) {
			map.put("is_bind_phone", CommonBackLoginInfo.getInstance().is_bind_phone + "");
		}
		if (!map.containsKey("is_realname")) {
			map.put("is_realname", CommonBackLoginInfo.getInstance().is_realname + "");
		}
		return map;
	}

	// --------------------------------API REQUEST-------------------------------

	/**
	 * 时间同步
	 * 
	 * @param constants
	 * @return
	 */
	@Override
	public String downTime(SdkConstants constants) {
		// Time sync sends no parameter map at all, not even the common fields.
		return ApiRequester.requestString(constants.downTimeUrl, null);
	}

	/**
	 * 通知服务器初始化
	 * 
	 * @param constants
	 * @param map
	 * @return
	 */
	@Override
	public ResultInfo sdkInit(SdkConstants constants, HashMap<String, String> map) {
		// Common fields are merged into the caller's map before the init request, and the full map
		// is logged.
		map = getOtherParams(map, constants);
		LogUtil.logDebug("sdkInit = " + map.toString());
		return ApiRequester.request(constants.initUrl, null, map);
	}

	/**
	 * 刷新token
	 * 
	 * @param constants
	 * @param map
	 */
	@Override
	public void refreshToken(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("refreshToken");
		map = getOtherParams(map, constants);
		// The result is dropped; callers get no sign of success or failure.
		ApiRequester.request(constants.refreshTokenUrl, null, map);
	}

	/**
	 * @Title postQuXuanSvipState
	 * @Description 查询SVIP状态
	 */
	@Override
	public String postQuXuanSvipState(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("postQuXuanSvipState");
		// The QuXuan status queries send the caller's map as is, without common fields, and return
		// the raw response text.
		return ApiRequester.postStateString(constants.quXuanSvipStateUrl, map);
	}

	/**
	 * @Title postQuXuanWeChatState
	 * @Description 查询微信状态
	 */
	@Override
	public String postQuXuanWeChatState(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("postQuXuanWeChatState");
		return ApiRequester.postStateString(constants.quXuanWeChatStateUrl, map);
	}
	
	/**
	 * @Title postQuXuanQRCodeState
	 * @Description 查询二维码状态
	 */
	@Override
	public String postQuXuanQRCodeState(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("postQuXuanQRCodeState");
		return ApiRequester.postStateString(constants.quXuanQRCodeStateUrl, map);
	}
	
	/**
	 * @Title postQuXuanInviteState
	 * @Description 查询邀请状态
	 */
	@Override
	public String postQuXuanInviteState(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("postQuXuanInviteState");
		return ApiRequester.postStateString(constants.quXuanInviteStateUrl, map);
	}
	
	/**
	 * @Title postQuXuanInviteFunc
	 * @Description 邀请功能请求
	 */
	@Override
	public String postQuXuanInviteFunc(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("postQuXuanInviteFunc");
		// Uses postString rather than postStateString, unlike the status queries above.
		return ApiRequester.postString(constants.quXuanInviteFuncUrl, map);
	}

	/**
	 * 登录验证
	 * 
	 * @param constants
	 * @param map
	 * @return
	 */
	@Override
	public ResultInfo userLoginVerify(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("user_login_verify");
		// Login verification sends the caller's login fields together with the common fields.
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.userLoginVerifyUrl, null, map);
	}

	/**
	 * 角色登陆通知后台
	 * 
	 * @param constants
	 * @param extendData
	 * @param map
	 */
	@Override
	public void roleLogin(SdkConstants constants, SdkExtendData extendData, HashMap<String, String> map) {
		// Role events are sent only after login has stored a user id; before that the call does
		// nothing and reports nothing.
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			LogUtil.logDebug("role_login");
			// Common fields go first and role fields second, so role keys such as user_id and
			// server_id win on conflict.
			map = getOtherParams(map, constants);
			map = getRoleParams(map, extendData);
			ApiRequester.request(constants.roleLoginUrl, null, map);
		}
	}

	/**
	 * 角色创建
	 * 
	 * @param constants
	 * @param extendData
	 * @param map
	 */
	@Override
	public void roleCreate(SdkConstants constants, SdkExtendData extendData, HashMap<String, String> map) {
		// Same guard and merge order as roleLogin, posted to the role-create endpoint.
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			LogUtil.logDebug("role_create");
			map = getOtherParams(map, constants);
			map = getRoleParams(map, extendData);
			ApiRequester.request(constants.roleCreateUrl, null, map);
		}
	}

	/**
	 * 角色升级
	 * 
	 * @param constants
	 * @param extendData
	 * @param map
	 */
	@Override
	public void roleLevelUpdate(SdkConstants constants, SdkExtendData extendData, HashMap<String, String> map) {
		// Same guard and merge order as roleLogin, posted to the level-update endpoint.
		if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			LogUtil.logDebug("role_level_update");
			map = getOtherParams(map, constants);
			map = getRoleParams(map, extendData);
			ApiRequester.request(constants.roleLevelUpdateUrl, null, map);
		}
	}

	@Override
	public ResultInfo sendErrorLog(SdkConstants constants, String data) {
		// A fresh map with no "ac" key, so game_name, model and mac are sent unencoded.
		HashMap<String, String> map = new HashMap<String, String>();
		Log.e("commonsdk", "send_error_log");
		// 公参
		map = getOtherParams(map, constants);
		// Error text is added after the common fields, so it cannot be overwritten by them.
		map.put("data", data);// 错误信息

		// The utma value is logged at error level, so it appears in the log outside debug builds
		// too.
		Log.e("commonsdk", "utma=" + map.get("utma"));
		return ApiRequester.request(constants.sendErrorLogUrl, null, map);
	}

	/**
	 * 获得支付渠道
	 * 
	 * @param constants
	 * @param map
	 * @return
	 */
	@Override
	public ResultInfo getPayMethod(SdkConstants constants, HashMap<String, String> map) {
		LogUtil.logDebug("get_pay_method");
		// Pay-method lookup sends the caller's map plus common fields.
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.payMethodUrl, null, map);
	}

	/**
	 * 订单创建
	 * 
	 * @param constants
	 * @param chargeInfo
	 * @return
	 */
	@Override
	public ResultInfo orderCreate(SdkConstants constants, SdkChargeInfo chargeInfo, JSONObject jsonExt) {
		// Starts from null; getOtherParams creates the map, and charge fields are layered over the
		// common ones.
		HashMap<String, String> map = null;
		map = getOtherParams(map, constants);
		map = getChargeParams(map, chargeInfo);
		if (jsonExt != null) {
			// The extra JSON is sent as a single string field named ext, and only when it is
			// provided.
			map.put("ext", jsonExt.toString());
		}
		return ApiRequester.request(constants.orderCreateUrl, null, map);
	}

	/**
	 * 支付通知
	 * 
	 * @param constants
	 * @param channel
	 * @param map
	 * @return
	 */
	@Override
	public ResultInfo orderNotice(SdkConstants constants, String channel, HashMap<String, String> map) {
		ResultInfo resultInfo = null;
		// Common fields are added before the channel check, even when no request ends up being
		// sent.
		map = getOtherParams(map, constants);
		
		String orderUrl = null;
		
		// Only these five channel names map to the order-notice URL; any other channel leaves
		// orderUrl null.
		if (channel.equals("yaowanqq")
				|| channel.equals("chmsdk")
				|| channel.equals("qq3k")
				|| channel.equals("yyb3k")
				|| channel.equals("qq")) {
			orderUrl = constants.orderNoticeUrl;
		}

		// With no URL the method returns null and only logs and toasts, so callers must handle a
		// null result.
		if (orderUrl == null) {
			Log.e("commonsdk", "orderNotice url is null");
			// The toast is shown from a new thread that prepares its own Looper, because
			// Looper.prepare is required before ToastUtil.show on a non-main thread.
			new  Thread (new Runnable(){
				@Override
				public void run() {
					Looper.prepare();
					ToastUtil.show(context, "支付通知url为空");
					Looper.myLooper().quitSafely(); // toast已交给主线程，线程随之结束
					Looper.loop();
				}				
			}).start();
		} else {
			resultInfo = ApiRequester.request(orderUrl, null, map);
		}
		
		return resultInfo;
	}

	/**
	 * 获取媒体SDK配置
	 * 
	 * @param constants
	 * @param map
	 * @return
	 */
	@Override
	public ResultInfo getMediaSdkCfg(SdkConstants constants, HashMap<String, String> map) {
		// 使用 getOtherParamsWithoutDeviceInfo 的公参
		map = getOtherParamsWithoutDeviceInfo(map, constants);
		LogUtil.logDebug("getMediaSdkCfg");
		// Media SDK config is requested with the common fields from
		// getOtherParamsWithoutDeviceInfo, where imei, utma and device_uuid are "0".
		return ApiRequester.request(constants.mediaSdkCfgUrl, null, map);
	}

	/**
	 * 检查是否绑定手机
	 * 
	 * @param constants
	 * @param map
	 * @return
	 */
	public ResultInfo checkBindPhone(SdkConstants constants, String channel, HashMap<String, String> map) {
		// Phone-binding check sends common fields merged into the caller's map.
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.checkBindPhoneUrl, null, map);
	}

	/**
	 * 获取绑定手机链接
	 * 
	 * @param constants
	 * @param channel
	 * @param map
	 * @return
	 */
	public String getBindPhoneUrl(SdkConstants constants, String channel, HashMap<String, String> map) {
		// Instead of making a request, this builds a link: all parameters are packed into JSON,
		// AES-encrypted and appended to bindPhoneUrl.
		map = getOtherParams(map, constants);
		String url = constants.bindPhoneUrl;
		JSONObject json = new JSONObject();

		// Each map entry becomes a JSON string field; JSONObject.put only throws here for a null
		// key, and that entry is skipped.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// 加密key
		String ts = System.currentTimeMillis() + "";
		// Time in milliseconds plus a random number is the seed; ts_encrypt is the MD5 of that
		// concatenation.
		String random = "" + MathUtils.ranNumber();
		String str = ts + random;
		String ts_encrypt = Md5Utils.encodeByMD5(str);
		// The key depends only on ts_encrypt, which is sent as ts, so a receiver holding ts can
		// hash it again to rebuild the key.
		String encrypt_key = Md5Utils.encodeByMD5(ts_encrypt);
		// 摘要自身拼接后取偶数位作为密钥
		encrypt_key = encrypt_key + encrypt_key;
		// If the digest is a 32-character hex string, doubling gives 64 characters and taking
		// every other one gives 32 again.
		encrypt_key = StrUtils.getEvenStr(encrypt_key);
		// 需要加密的内容；
		String encrypt = json.toString();
		// The whole JSON text, common fields included, is encrypted with the derived key and sent
		// as p.
		String p = AesUtils.encrypt(encrypt, encrypt_key);

		LogUtil.logDebug("json=" + json.toString());

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p", p));
		nameValuePairs.add(new BasicNameValuePair("ts", ts_encrypt));

		StringBuffer buffer = new StringBuffer("");
		// The appended part starts with "&", so bindPhoneUrl is expected to already contain a
		// query string; p and ts are appended as they are.
		buffer.append("&p=" + p);
		buffer.append("&ts=" + ts_encrypt);

		LogUtil.logDebug("url=" + url + buffer.toString());
		url = url + buffer.toString();
		return url;
	}

	/**
	 * Order-state query sends common fields merged into the caller's map.
	 */
	public ResultInfo getOrderState(SdkConstants constants, String channel, HashMap<String, String> map) {
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.orderStateUrl, null, map);
	}

	/**
	 * Download statistics are reported with the common fields added.
	 */
	public ResultInfo downloadStatistics(SdkConstants constants, HashMap<String, String> map) {
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.downloadStatisticsUrl, null, map);
	}

	/**
	 * @Title getGMUrl
	 * @Description 获取GM后台地址
	 * @param constants
	 * @param map
	 * @return
	 */
	public ResultInfo getGMUrl(SdkConstants constants, HashMap<String, String> map) {
		// GM address lookup sends common fields to constants.gmUrl.
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.gmUrl, null, map);
	}

	/**
	 * @Title getGameServerId
	 * @Description 获取游戏区服
	 * @param constants
	 * @param map
	 * @return
	 */
	public ResultInfo getGameServerId(SdkConstants constants, HashMap<String, String> map) {
		// Game-server lookup sends common fields to constants.gameServerIdUrl.
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.gameServerIdUrl, null, map);
	}
	
	/**
	 * @Title checkImei
	 * @Description 检查Imei唯一性
	 * @param constants
	 * @param map
	 * @return
	 */
	public ResultInfo checkImei(SdkConstants constants, HashMap<String, String> map) {
		// The IMEI check relies on getOtherParams filling imei, which carries the fixed error text
		// when the lookup throws.
		map = getOtherParams(map, constants);
		return ApiRequester.request(constants.checkImeiUrl, null, map);
	}
}
