/*
 * Holds the raw bytes of one downloaded ad image.
 */
package com.cloud.hisavana.sdk.common.bean;

/** A downloaded ad image. */
public class AdImage {
    public final byte[] bytes;

    public AdImage(byte[] bytes) {
        this.bytes = bytes;
    }
}
