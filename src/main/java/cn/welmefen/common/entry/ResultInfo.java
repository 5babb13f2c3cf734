package cn.welmefen.common.entry;

/**
 * 平台接口结果 {code, msg, data}
 */
public class ResultInfo {
    public int code = -1;
    public String msg;
    public String data;
}
