// Stand-in for the utility library's HTTP client: HttpURLConnection on a pool, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private static final String BOUNDARY = "----FormBoundary7d4a6d158c9";
	private final ThreadPoolExecutor pool = pool(3);
	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public void configRequestThreadPoolSize(int size) {
		resize(pool, size);
	}

	/** Accepted; no answer is cached. */
	public void configHttpCacheSize(int size) {
	}

	/** Accepted; no answer is cached. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		// No handle is returned, so a request here cannot be cancelled; the library's send returns
		// an HttpHandler for that.
		pool.execute(() -> {
			try {
				HttpURLConnection c = open(url, timeout);
				if (method == HttpMethod.POST && params != null)
					writeBody(c, params);
				String text = new String(read(c), StandardCharsets.UTF_8);
				deliver(callBack, new ResponseInfo<>((T) text), null);
			} catch (Exception e) {
				deliver(callBack, null, e);
			}
		});
	}

	/**
	 * autoResume and autoRename are ignored here, so the whole file is fetched again and written
	 * over target, whereas the library can resume a partial file and take the name the server
	 * gives.
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		pool.execute(() -> {
			try {
				byte[] data = read(open(url, timeout));
				File file = new File(target);
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					out.write(data);
				}
				deliver(callBack, new ResponseInfo<>(file), null);
			} catch (Exception e) {
				deliver(callBack, null, e);
			}
		});
	}

	private static <T> void deliver(final RequestCallBack<T> cb, final ResponseInfo<T> info, final Exception e) {
		if (cb == null)
			return;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (e == null)
				cb.onSuccess(info);
			else
				cb.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.getMessage());
		});
	}

	static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		return c;
	}

	/** The body of a 2xx answer; any other status fails. */
	static byte[] read(HttpURLConnection c) throws IOException, HttpException {
		try {
			int code = c.getResponseCode();
			if (code < 200 || code > 299)
				throw new HttpException(code + " " + c.getResponseMessage());
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			c.disconnect();
		}
	}

	/** A urlencoded form, or multipart/form-data when a File is among the parameters. */
	private static void writeBody(HttpURLConnection c, RequestParams params) throws IOException {
		boolean multipart = false;
		for (Object[] p : params.getBodyParams())
			multipart |= p[1] instanceof File;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Object[] p : params.getBodyParams()) {
			if (p[1] == null)
				continue;
			String name = (String) p[0];
			if (!multipart) {
				if (body.size() > 0)
					body.write('&');
				body.write((URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode((String) p[1], "UTF-8"))
						.getBytes(StandardCharsets.UTF_8));
			} else if (p[1] instanceof File) {
				File f = (File) p[1];
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
						+ f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				body.write(Files.readAllBytes(f.toPath()));
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			} else {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + p[1]
						+ "\r\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		if (multipart)
			body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
				: "application/x-www-form-urlencoded; charset=UTF-8");
		c.setFixedLengthStreamingMode(body.size());
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
	}

	/** A pool of daemon threads that end when idle, so that dropped instances leave none behind. */
	static ThreadPoolExecutor pool(int size) {
		ThreadPoolExecutor p = new ThreadPoolExecutor(size, size, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		});
		p.allowCoreThreadTimeOut(true);
		return p;
	}

	static void resize(ThreadPoolExecutor p, int size) {
		if (size > p.getMaximumPoolSize()) {
			p.setMaximumPoolSize(size);
			p.setCorePoolSize(size);
		} else {
			p.setCorePoolSize(size);
			p.setMaximumPoolSize(size);
		}
	}
}
