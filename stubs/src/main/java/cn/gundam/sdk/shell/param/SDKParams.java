package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Stand-in for the UC game SDK's parameter map: lets the project's code run; not the real SDK. */
public class SDKParams extends HashMap<String, Object> {
}
