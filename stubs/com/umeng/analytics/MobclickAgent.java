// Stand-in for the Umeng SDK (analytics and remote config; not the real SDK): written from the calls that this project makes.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
