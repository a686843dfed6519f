/*
 * Callback interface through which a scroll view reports changes to its content: one method fires
 * on scrolling and the other on zooming.
 */
package com.bravatix.foodmatchcraze.utils;

public interface CCScrollViewDelegate {
    public void scrollViewDidScroll(CCScrollView sv);

    public void scrollViewDidZoom(CCScrollView sv);
}
