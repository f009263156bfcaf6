/*
 * Builds the multipart body by hand. Each form field, then each added file, becomes one part that
 * opens with a boundary line, and a closing boundary ends the body. The Content-Type sent with the
 * body names that same boundary, which is how the server splits the parts.
 */
package com.zenraro.http;

import android.content.Context;

import com.zenraro.http.rs.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST of the form fields (plus DamitvRequest's common fields) and the added
 * files. MultiPartStack streams the body through writeBody.
 */
public class MultiPartRequest<T, V extends Result<T>> extends DamitvRequest<T, V> {
	/**
	 * A new random UUID for each request, so its text is unlikely to appear inside any part.
	 */
	private final String mBoundary = UUID.randomUUID().toString();
	/**
	 * Insertion order decides the order of the file parts, and a second file under the same field
	 * replaces the first.
	 */
	private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public MultiPartRequest(Context context, String url, Map<String, String> body, ResponseListener<T, V> listener) {
		super(context, url, body, listener);
	}

	public void addFile(String field, File file) {
		mFiles.put(field, file);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	void writeBody(OutputStream out) throws IOException {
		// getParams has already dropped null values and added login_uid.
		for (Map.Entry<String, String> e : getParams().entrySet()) {
			out.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : mFiles.entrySet()) {
			out.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				// The file closes even when a write fails midway, and the IOException still
				// reaches the stack.
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
	}
}
