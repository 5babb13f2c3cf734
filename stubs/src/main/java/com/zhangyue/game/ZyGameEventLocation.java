package com.zhangyue.game;

/** Stand-in for the Zhangyue game-event location: lets the project's code run; not the real SDK. */
public enum ZyGameEventLocation {
    ByStart
}
