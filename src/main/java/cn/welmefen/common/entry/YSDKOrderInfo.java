/*
 * Describes one app-store order that is still being polled. OrderStore saves and loads it, and
 * only the query count and last query time can change after it is built.
 */
package cn.welmefen.common.entry;

/**
 * 待轮询的应用宝订单
 */
public class YSDKOrderInfo {
    /**
     * Primary key in OrderStore's table, so saving a second order with the same id replaces the
     * first row.
     */
    private String orderId;
    /**
     * Stored as text, and loadOrders sorts on it as text, so the string format sets the load
     * order.
     */
    private String createTime;
    private int queryCount;
    private int lastQueryTime;

    public YSDKOrderInfo(String orderId, String createTime, int queryCount, int lastQueryTime) {
        this.orderId = orderId;
        this.createTime = createTime;
        this.queryCount = queryCount;
        this.lastQueryTime = lastQueryTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getQueryCount() {
        return queryCount;
    }

    /**
     * Mutating the count alone does nothing to storage; OrderStore.saveOrder must be called again
     * to persist it.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public int getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(int lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }
}
