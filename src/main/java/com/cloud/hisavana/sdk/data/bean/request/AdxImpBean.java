/*
 * Plain fields, serialised to JSON as the request body and then attached to every ad that the
 * request returned.
 */
package com.cloud.hisavana.sdk.data.bean.request;

import java.util.Map;

/** One ad request, as it is posted to the ad server and kept with the ads it brought. */
public class AdxImpBean {
    public String requestId;
    public String triggerId;
    public String gameName;
    public String gameScene;
    public String pmid;
    public Map<String, Object> extInfo;
    public int adt;
    public int requestType;
    public long requestTs;
}
