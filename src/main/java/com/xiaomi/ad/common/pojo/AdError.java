package com.xiaomi.ad.common.pojo;

public enum AdError {
    ERROR_NO_AD(1),
    ERROR_CREATE_VIEW(2),
    ERROR_TIMEOUT(3);

    private final int mValue;

    AdError(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
