package com.fenberex.musicr.utils;

/**
 * Analytics event ids.
 */
public enum UMPoint {
    click_BtnClick("click_BtnClick");

    private final String value;

    UMPoint(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
