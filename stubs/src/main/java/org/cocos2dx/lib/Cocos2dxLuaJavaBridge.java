package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the cocos2d-x Lua bridge: records each call {function, value} instead of running Lua; not the engine. */
public class Cocos2dxLuaJavaBridge {
    public static final List<String[]> calls = new CopyOnWriteArrayList<>();

    public static int callLuaGlobalFunctionWithString(String function, String value) {
        calls.add(new String[]{function, value});
        return 0;
    }
}
