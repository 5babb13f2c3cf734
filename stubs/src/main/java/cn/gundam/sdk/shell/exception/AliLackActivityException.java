package cn.gundam.sdk.shell.exception;

/** Stand-in for the UC game SDK's exception for a missing activity: lets the project's code run; not the real SDK. */
public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
