package cn.gundam.sdk.shell.exception;

/** Stand-in for the UC game SDK's exception for a call before initSdk: lets the project's code run; not the real SDK. */
public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialized");
    }
}
