package com.yw.game.bridge;

/** Stand-in for the YW game bridge's init callback: lets the project's code run; not the real SDK. */
public interface IInitCallback {
    void initCompleted(boolean success);
}
