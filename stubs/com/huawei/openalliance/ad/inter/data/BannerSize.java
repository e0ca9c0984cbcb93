// Stand-in for the Huawei ads SDK, which is not served here: no network, no real ads.
package com.huawei.openalliance.ad.inter.data;

/** Width and height in dp. */
public class BannerSize {
    public static final BannerSize BANNER = new BannerSize(320, 50);

    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
