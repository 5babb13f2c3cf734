/*
 * Three-way outcome callback: success, generic result, or error with a code.
 */
package cn.welmefen.common.api;

public interface InitCallback {
    void onSuccess(String result);

    void onResult(String result);

    void onError(String msg, int code);
}
