package com.zenraro.http;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.zenraro.DamiTVAPP;
import com.zenraro.http.rs.Result;
import com.zenraro.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * A form POST whose string answer goes to the ResponseListener. Besides the caller's fields (null
 * values are left out) it adds the common field login_uid, the uid of the signed-in user, so the
 * server knows who asks even when the map names no one or another user.
 */
public class DamitvRequest<T, V extends Result<T>> extends StringRequest {
	static final String LOGIN_UID = "login_uid";
	private final Map<String, String> mBody;

	public DamitvRequest(Context context, String url, Map<String, String> body, ResponseListener<T, V> listener) {
		super(Method.POST, url, listener, listener);
		mBody = body;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (mBody != null) {
			for (Map.Entry<String, String> e : mBody.entrySet()) {
				if (e.getValue() != null) {
					params.put(e.getKey(), e.getValue());
				}
			}
		}
		User user = DamiTVAPP.getInstance().getUser_2();
		if (user != null && user.getUid() != null) {
			params.put(LOGIN_UID, user.getUid());
		}
		return params;
	}
}
