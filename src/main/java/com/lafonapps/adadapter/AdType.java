package com.lafonapps.adadapter;

/**
 * Ad settings of the older ad library.
 */
public final class AdType {
    /**
     * Whether a shown banner gets a close button.
     */
    public static boolean BANNERCLOSE = false;

    private AdType() {
    }
}
