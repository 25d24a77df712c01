/*
 * Wraps the pool's ad list so that it is stored as a JSON object with a "list" field.
 */
package com.cloud.hisavana.sdk.data.bean.response;

import java.util.List;

/** The splash pool of one placement id, as it is stored. */
public class DiskAdBean {
    private List<AdsDTO> list;

    public List<AdsDTO> getList() {
        return list;
    }

    public void setList(List<AdsDTO> list) {
        this.list = list;
    }
}
