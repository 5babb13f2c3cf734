package cn.gundam.sdk.shell.even;

/** Stand-in for the UC game SDK's event receiver base: lets the project's code run; not the real SDK. UCGameSdk calls its @Subscribe methods. */
public class SDKEventReceiver {
}
