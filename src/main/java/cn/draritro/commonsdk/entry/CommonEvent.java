/*
 * Three install and init events reported to the data SDK.
 */
package cn.draritro.commonsdk.entry;

/**
 * 数据sdk事件，事件id为名字的小写
 */
public enum CommonEvent {
    SDK_INSTALL, SDK_INIT, SDK_EVENT_SDK_INIT_OK
}
