package cn.welmefen.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welmefen.common.entry.YSDKOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 待轮询订单的 SQLite 存储（应用宝 GDT 订单状态上报）
 */
public class OrderStore extends SQLiteOpenHelper {
	/**
	 * One table keyed by order_id, holding the order's creation time, its query count and its last
	 * query time.
	 */
	private static final String TABLE = "ysdk_order";
	private static OrderStore store;
	/**
	 * Remembers which application context built the helper, so a different one causes a rebuild.
	 */
	private static Context storeContext;

	private OrderStore(Context context) {
		super(context, "ysdk_order.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The order_id primary key is what makes saveOrder's replace act as an update for an order
		// that is already stored.
		db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, create_time TEXT,"
				+ " query_count INTEGER, last_query_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// One helper per application, shared by the main thread and the polling threads.
	private static synchronized SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext();
		if (store == null || storeContext != app) {
			store = new OrderStore(app);
			storeContext = app;
		}
		return store.getWritableDatabase();
	}

	/**
	 * Opening the writable database here creates the table early, before the first order is saved.
	 */
	public static void init(Context context) {
		db(context);
	}

	/**
	 * replace deletes any row with the same order_id and inserts this one, so calling it again
	 * with an updated query count overwrites the stored values.
	 */
	public static synchronized void saveOrder(Context context, YSDKOrderInfo order) {
		ContentValues values = new ContentValues();
		values.put("order_id", order.getOrderId());
		values.put("create_time", order.getCreateTime());
		values.put("query_count", order.getQueryCount());
		values.put("last_query_time", order.getLastQueryTime());
		db(context).replace(TABLE, null, values);
	}

	public static synchronized void removeOrder(Context context, String orderId) {
		db(context).delete(TABLE, "order_id = ?", new String[]{orderId});
	}

	/**
	 * Orders come back sorted by the text of create_time. An empty table gives an empty list, not
	 * null.
	 */
	public static synchronized List<YSDKOrderInfo> loadOrders(Context context) {
		List<YSDKOrderInfo> orders = new ArrayList<YSDKOrderInfo>();
		Cursor cursor = db(context).query(TABLE, new String[]{"order_id", "create_time", "query_count",
				"last_query_time"}, null, null, null, null, "create_time");
		while (cursor.moveToNext()) {
			orders.add(new YSDKOrderInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
		}
		cursor.close();
		return orders;
	}
}
