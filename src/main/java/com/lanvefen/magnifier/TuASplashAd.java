package com.lanvefen.magnifier;

/**
 * Splash ad handle: loadAndDisplay shows the ad and dismissSplashAd removes it.
 */
public interface TuASplashAd {

    /**
     *  load and display splash ad
     */
    void loadAndDisplay();


    /**
     * dismiss splash ad
     */
    void dismissSplashAd();
}
