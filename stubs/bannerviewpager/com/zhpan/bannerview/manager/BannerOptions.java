// Stand-in for the BannerViewPager library's banner options (not served). The app sets only the
// corner radius, under its obfuscated name OooOO0O (pixels; 0 leaves square corners).
package com.zhpan.bannerview.manager;

public class BannerOptions {
    /** Corner radius of the banner, in pixels. */
    public int OooOO0O;
}
