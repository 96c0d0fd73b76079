/*
 * Stand-in for the banner library 1.x (com.youth.banner, not served by any registry here): told
 * which banner page was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
