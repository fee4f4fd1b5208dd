package com.lorlatra.common.privacyv2.tools;

/**
 * 全局常量
 */
public class GlobalConstants {
    /**
     * Set by the caller: true for a game, false for an application.
     */
    public static boolean isGameApplication;
}
