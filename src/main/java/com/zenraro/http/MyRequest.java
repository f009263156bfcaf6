/*
 * Turns a factory's RequstInfo into a Volley POST. postRequest joins the host constant with the
 * info's path, passes its parameter map, and wraps the result class and callback in one
 * ResponseListener, which DamitvRequest uses for both success and error. The factories only build
 * the info, so nothing is sent until postRequest gets it.
 */
package com.zenraro.http;

import com.zenraro.DamiTVAPP;
import com.zenraro.config.Constants;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.AuthTypeResultList;
import com.zenraro.http.rs.RankResultList;
import com.zenraro.pmodel.BaseModel;

/**
 * The models' requests: each factory method builds a RequstInfo (path, parameter names, result
 * class, callback, page size) and postRequest sends it on the app's queue, tagged with its method
 * name.
 */
public class MyRequest {

	/**
	 * The raw DamitvRequest and ResponseListener make unchecked calls, and this annotation
	 * silences the warnings.
	 */
	@SuppressWarnings("unchecked")
	public void postRequest(RequstInfo info) {
		DamitvRequest request = new DamitvRequest(DamiTVAPP.getInstance(), Constants.API_HOST + info.type, info.mMap,
				new ResponseListener(info.clazz, info.mCallback));
		// Tagging with the method name lets Volley's cancelAll(tag) drop pending requests of one
		// kind.
		request.setTag(info.getmMethodName());
		DamiTVAPP.getInstance().mRequestQueue.add(request);
	}

	public RequstInfo<AdResultList> loadAdList(int pageOffset, String adPositionSign, BaseModel.RCallback<AdResultList> callback) {
		RequstInfo<AdResultList> info = new RequstInfo<AdResultList>(this, RequestType.GET_AD_LIST,
				new String[]{"ad_position_sign"}, AdResultList.class, callback, pageOffset);
		info.setParamsValue(adPositionSign);
		return info;
	}

	public RequstInfo<RankResultList> loadRankingIndex(int pageOffset, int type, int cycle, BaseModel.RCallback<RankResultList> callback) {
		RequstInfo<RankResultList> info = new RequstInfo<RankResultList>(this, RequestType.RAKING_INDEX,
				new String[]{"type", "cycle"}, RankResultList.class, callback, pageOffset);
		// The values go in the same order as the names: type, then cycle.
		info.setParamsValue(type, cycle);
		return info;
	}

	public RequstInfo<AuthTypeResultList> getCateList(int pageOffset, String cateId, BaseModel.RCallback<AuthTypeResultList> callback) {
		RequstInfo<AuthTypeResultList> info = new RequstInfo<AuthTypeResultList>(this, RequestType.GET_LIST,
				new String[]{"cate_id"}, AuthTypeResultList.class, callback, pageOffset);
		info.setParamsValue(cateId);
		return info;
	}
}
