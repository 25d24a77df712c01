/*
 * Receives the result of downloadImage on its worker thread: either the image with its retry
 * count, or a single NETWORK_ERROR.
 */
package com.cloud.hisavana.sdk.common.http.listener;

import com.cloud.hisavana.sdk.common.bean.AdImage;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;

public interface DrawableResponseListener {

    /** loadRetry: how many retries the download took before it succeeded. */
    void onRequestSuccess(int loadRetry, AdImage adImage);

    void onRequestError(TaErrorCode code);
}
