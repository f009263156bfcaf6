/*
 * Takes over HurlStack's request path only for MultiPartRequest. It opens the connection itself,
 * copies the timeouts and headers, streams the body through writeBody, and wraps the reply in an
 * Apache HttpResponse, the type HurlStack returns. Every other request goes to the parent
 * unchanged.
 */
package com.zenraro.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A HurlStack that also sends MultiPartRequests: their body is streamed in chunks, so files are
 * not held in memory. Other requests go through HurlStack unchanged.
 */
public class MultiPartStack extends HurlStack {

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		HttpURLConnection conn = createConnection(new URL(request.getUrl()));
		conn.setConnectTimeout(request.getTimeoutMs());
		conn.setReadTimeout(request.getTimeoutMs());
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// A chunk length of 0 picks the default size, so the body is sent in chunks with no
		// Content-Length and the connection does not buffer it whole.
		conn.setChunkedStreamingMode(0);
		for (Map<String, String> headers : new Map[]{request.getHeaders(), additionalHeaders}) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.addRequestProperty(h.getKey(), h.getValue());
			}
		}
		// Set after the copied headers, so this type, which carries the boundary, replaces any
		// Content-Type they held.
		conn.setRequestProperty("Content-Type", request.getBodyContentType());
		OutputStream out = conn.getOutputStream();
		try {
			((MultiPartRequest<?, ?>) request).writeBody(out);
		} finally {
			out.close();
		}
		// The body stream is closed by now; -1 means the reply could not be read as HTTP.
		int code = conn.getResponseCode();
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, conn.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		// getInputStream throws for 4xx and 5xx codes, so the error stream is read for those
		// replies.
		entity.setContent(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
		entity.setContentLength(conn.getContentLength());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
			// The status line sits under a null key and is skipped, and only each header's first
			// value is kept.
			if (h.getKey() != null) {
				response.addHeader(h.getKey(), h.getValue().get(0));
			}
		}
		return response;
	}
}
