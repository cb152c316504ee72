/*
 * A NativeAd whose requested image dimensions setType switches between 1920x1080 and 1080x1920.
 */
package com.gallavik.ad;

public class FeedAd extends NativeAd {

    /**
     * @param type 0：横屏图片，其他：竖屏图片
     */
    public void setType(int type) {
        if (type == 0) {
            imageWidth = 1920;
            imageHeight = 1080;
        } else {
            imageWidth = 1080;
            imageHeight = 1920;
        }
    }
}
