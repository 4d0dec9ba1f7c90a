// Stand-in for the BannerViewPager library's banner manager (not served): holds the options that
// BannerViewPager.OooO.OooO00o() hands to the app.
package com.zhpan.bannerview.manager;

public class BannerManager {
    private final BannerOptions options = new BannerOptions();

    /** The banner's options. */
    public BannerOptions OooO00o() {
        return options;
    }
}
