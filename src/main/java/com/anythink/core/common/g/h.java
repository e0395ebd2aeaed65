/*
 * Tracking info for one ad source's attempt within one load. The placement, request and ad source
 * IDs are fixed at construction, and every source tried in the same load shares the same request
 * ID. The show ID, the extras and the URL tag params are set afterwards, possibly from another
 * thread, so those fields are volatile. toJson supplies the body of the impression, event and show
 * reports.
 */
package com.anythink.core.common.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Tracking info of one ad source's ad; the reports carry it.
 */
public class h {
    private final String mPlacementId;
    private final String mRequestId;
    private final String mAdSourceId;
    private volatile String mShowId;
    private volatile Map<String, Object> mLocalExtra;
    private volatile Map<String, String> mUrlTagParams;
    private volatile Map<String, Object> mTkExtra;

    public h(String placementId, String requestId, String adSourceId) {
        mPlacementId = placementId;
        mRequestId = requestId;
        mAdSourceId = adSourceId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * Random for each load, so it groups all the ad sources tried in that load.
     */
    public String ao() {
        return mRequestId;
    }

    public String F() {
        return mAdSourceId;
    }

    public String t() {
        return mShowId;
    }

    public void k(String showId) {
        mShowId = showId;
    }

    public Map<String, Object> h() {
        return mLocalExtra;
    }

    public void b(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void e(Map<String, String> urlTagParams) {
        mUrlTagParams = urlTagParams;
    }

    public void setTkExtra(Map<String, Object> tkExtra) {
        mTkExtra = tkExtra;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("placement_id", mPlacementId);
            json.put("request_id", mRequestId);
            json.put("ad_source_id", mAdSourceId);
            json.put("show_id", mShowId);
            // org.json drops keys put with null, so unset fields are left out. For example, until
            // a show ID is set, the JSON has no "show_id" key at all.
            json.put("local_extra", mLocalExtra == null ? null : new JSONObject(mLocalExtra));
            json.put("url_tag_params", mUrlTagParams == null ? null : new JSONObject(mUrlTagParams));
            json.put("tk_extra", mTkExtra == null ? null : new JSONObject(mTkExtra));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
