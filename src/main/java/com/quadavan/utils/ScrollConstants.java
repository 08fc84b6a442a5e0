package com.quadavan.utils;

public class ScrollConstants {

    /**
     * The end of a scroll view's content to scroll to.
     */
    public enum Edge {
        TOP,
        BOTTOM
    }
}
