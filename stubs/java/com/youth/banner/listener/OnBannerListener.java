/*
 * Stand-in for youth banner 1.4.x (not served): told which image of the banner was clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
