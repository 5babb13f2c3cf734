package cn.gundam.sdk.shell.open;

/** Stand-in for the UC game SDK's screen orientation: lets the project's code run; not the real SDK. */
public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
