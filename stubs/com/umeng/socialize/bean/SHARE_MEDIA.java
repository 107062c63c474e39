/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), not the library's code.
 * The platforms the app shares to.
 */
package com.umeng.socialize.bean;

/**
 * Umeng's enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
