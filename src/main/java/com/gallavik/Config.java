/*
 * Holds the Umeng app key and the feed ad position id as string constants.
 */
package com.gallavik;

public class Config {
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String AD_ID_FEED2 = "YOUR_FEED_AD_ID";
}
