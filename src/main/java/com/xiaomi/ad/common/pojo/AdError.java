/*
 * Failure reasons; AdFormatsTest receives them as onAdFailed strings such as ERROR_TIMEOUT.
 */
package com.xiaomi.ad.common.pojo;

public enum AdError {
    ERROR_NO_AD,
    ERROR_CREATE_VIEW,
    ERROR_TIMEOUT
}
