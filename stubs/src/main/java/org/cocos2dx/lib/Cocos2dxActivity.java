package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's Cocos2dxActivity: lets the project's activity run; not the engine (no GL). */
public class Cocos2dxActivity extends Activity {
}
