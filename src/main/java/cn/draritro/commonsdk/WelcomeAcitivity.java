/*
 * Launch screen that hands control to the SDK object held in GameApplication and then opens
 * AppActivity. Each of the three InitCallback outcomes (success, result or error) calls startGame,
 * so the game starts whatever the SDK reports. Meanwhile, setView lets the SDK play a splash
 * animation on a plain black view.
 */
package cn.draritro.commonsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import cn.welmefen.common.api.InitCallback;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameApplication;

/**
 * 启动页：交给融合sdk处理(UC初始化、闪屏动画)，完成后进入游戏
 */
public class WelcomeAcitivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameApplication.sdk.onWelcomeCreate(this, new InitCallback() {
            @Override
            public void onSuccess(String result) {
                startGame();
            }

            @Override
            public void onResult(String result) {
                startGame();
            }

            @Override
            public void onError(String msg, int code) {
                startGame();
            }
        });
    }

    /** 闪屏动画 */
    public void setView(Animation animation) {
        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        view.startAnimation(animation);
    }

    private void startGame() {
        startActivity(new Intent(this, AppActivity.class));
        // Finishing removes the launch screen, so Back from the game does not return to it.
        finish();
    }
}
