package com.zhangyue.game;

/** Stand-in for the Zhangyue game-event listener: lets the project's code run; not the real SDK. */
public interface IZyGameEventsListener {
    void onJoin();

    void onExit(int code);
}
