/*
 * Shared mutable holder; SQGameSDK and BaseActivity hold the same instance.
 */
package com.xz.gamesdk.bean;

/**
 * The game's SQ parameters, set by SQGameSDK.init.
 */
public class GameParams {
    public String sdkVersion = "1.0.0";
    public String gameId;
}
