/*
 * Runs one CountDownTimer per order to query its payment status at set points. The points fall at
 * minutes 1, 3 and 7 through onTick and at minute 15 through onFinish, when the timeout is 15
 * minutes and the interval is one minute. Before each query the step is written to the order and
 * saved with OrderStore. The query itself runs on a new thread through the caller's
 * PollingCallback. A status of 2 cancels the timer, drops the order from pendingTimers and
 * OrderStore, and reports code 5000 to GdtActionReporter.
 */
package cn.welmefen.common.util;

import android.content.Context;
import android.os.CountDownTimer;

import cn.welmefen.common.api.PollingCallback;
import cn.welmefen.common.entry.YSDKOrderInfo;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPollingManager {
	/**
	 * Used only to turn lastQueryTime, in minutes, into milliseconds; tick spacing comes from the
	 * intervalMs argument.
	 */
	private int pollIntervalMs = 60000; // 1分钟的毫秒数
	private static OrderPollingManager instance;
	// 查询线程移除、主线程遍历，所以用ConcurrentHashMap
	private ConcurrentHashMap<String, CountDownTimer> pendingTimers = new ConcurrentHashMap<>();

	private OrderPollingManager() {}

	/**
	 * Created on the first call and then shared, so pendingTimers is shared by every caller.
	 */
	public static OrderPollingManager getInstance() {

		if (instance == null) {
			instance = new OrderPollingManager();
		}
		return instance;
	}

	public void startPolling(final Context context, int timeoutMs, final int intervalMs,
			final YSDKOrderInfo orderInfo,final PollingCallback callback) {
		LogUtil.logDebug("executePolling");

		// The duration subtracts the minutes already polled. With timeoutMs 900000 and
		// lastQueryTime 3 the timer runs 900000 - 180000 = 720000 ms.
		CountDownTimer countDownTimer = new CountDownTimer(timeoutMs - (orderInfo.getLastQueryTime() * pollIntervalMs), intervalMs) {

			@Override
			public void onTick(long millisUntilFinished) {
				LogUtil.logDebug(" executePolling onTick");
				// Maps ticks by how many intervals remain, rounded because a tick arrives a few ms
				// late. Over 15 minutes at 60000 ms, 14 remain at minute 1, 12 at minute 3 and 8 at
				// minute 7. A shortened, resumed timer keeps the same mapping because its end does
				// not move.
				switch ((int) ((millisUntilFinished + intervalMs / 2) / intervalMs)) {
				case 14: // 1分钟轮询
					LogUtil.logDebug("第 1 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
					// queryCount and lastQueryTime are saved before the query starts, so the
					// stored order records this step as taken even while its query is still
					// pending.
					orderInfo.setQueryCount(1);
					orderInfo.setLastQueryTime(1);
					OrderStore.saveOrder(context, orderInfo);
					checkOrderStatus(context, 1, orderInfo, this, callback);
					break;
				case 12: // 3分钟轮询
					LogUtil.logDebug("第 3 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
					orderInfo.setQueryCount(2);
					orderInfo.setLastQueryTime(3);
					OrderStore.saveOrder(context, orderInfo);
					checkOrderStatus(context, 3, orderInfo, this, callback);
					break;
				case 8: // 7分钟轮询
					LogUtil.logDebug("第 7 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
					orderInfo.setQueryCount(3);
					orderInfo.setLastQueryTime(7);
					OrderStore.saveOrder(context, orderInfo);
					checkOrderStatus(context, 7, orderInfo, this, callback);
					break;
				default:
					break;
				}

			}


			@Override
			public void onFinish() {
				LogUtil.logDebug("第 15 分钟轮询,轮询的订单 : " + orderInfo.getOrderId());
				orderInfo.setQueryCount(4);
				orderInfo.setLastQueryTime(15);
				OrderStore.saveOrder(context, orderInfo);
				// onFinish leaves the timer in pendingTimers; the stored order is removed only
				// when this last query answers 0, 1 or 2.
				checkOrderStatus(context, 15, orderInfo, this, callback);
			}
		};
		countDownTimer.start();
		// Kept by order id so that stopAllPolling can cancel the timer and a paid order's entry
		// can be removed.
		pendingTimers.put(orderInfo.getOrderId(), countDownTimer);
	}

	public void stopAllPolling() {
		// Cancels every stored timer but leaves the timers in the map and the orders in
		// OrderStore.
		if(pendingTimers != null && pendingTimers.size() > 0){
			LogUtil.logDebug(" ======> 暂停 "+pendingTimers.size()+" 条轮询订单缓存");
			for (CountDownTimer timer : pendingTimers.values()) {
				timer.cancel();
			}
		}
	}

	/**
	 * minute is used only for logging and to recognise the final query, after which an unpaid
	 * order is removed from the store.
	 */
	private void checkOrderStatus(final Context context, final int minute, final YSDKOrderInfo orderInfo, final CountDownTimer countDownTimer, final PollingCallback callback) {

		LogUtil.logDebug(" ======> minute : "+minute +" , orderId : "+ orderInfo.getOrderId());

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderInfo.getOrderId());
		// 耗时操作
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result must parse as a JSON object with an integer status; a parse failure
				// or a missing status is only printed.
				String result = callback.queryOrderStatus(params);
				LogUtil.logDebug(" ======> checkOrderStatus : " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 0、1：订单未支付或不存在，2：订单已经支付成功
					switch (jsonObject.getInt("status")) {
					case 0:
					case 1:
						LogUtil.logDebug(" ======> status: "+jsonObject.getInt("status")+" , msg = 查询的订单未支付或不存在 ");
						if (minute == 15) { // 最后一次轮询后移除订单
							OrderStore.removeOrder(context, orderInfo.getOrderId());

						}
						break;
					case 2:
						LogUtil.logDebug(" ======> 查询的订单支付成功 ");

						// Cancelling stops this order's remaining ticks, so a paid order is not
						// queried again; its map entry and stored order go with it.
						countDownTimer.cancel();
						pendingTimers.remove(orderInfo.getOrderId());
						OrderStore.removeOrder(context, orderInfo.getOrderId());

						/** gdt上报 */
						HashMap<String, String> gdtParams = new HashMap<String, String>();
						gdtParams.put("orderId",orderInfo.getOrderId());
						GdtActionReporter.report(context, 5000, gdtParams);
						break;
					case 3:
					// Statuses 3 and 4, and any other value, leave the timer and the stored order
					// as they are.
					case 4:
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
	}
}
