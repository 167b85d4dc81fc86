/*
 * Makes a blocking HTTP request with one timeout for both connecting and reading. httpGET and
 * httpPOST share request, which sends a form-encoded POST when params is not null. The body is
 * returned only for a 200 status; any other status or any failure gives null.
 */
package com.dallerel.xqgelib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpContent
 *  Http访问类，返回200应答的内容，其他应答或失败返回null
 */
public class HttpContent
{
	/** timeout 为连接和读取的超时，单位毫秒 */
	public byte[] httpGET(String url, int timeout)
	{
		return request(url, timeout, null);
	}

	/** params 作为表单内容发送 */
	public byte[] httpPOST(String url, int timeout, String params)
	{
		return request(url, timeout, params);
	}

	private byte[] request(String url, int timeout, String params)
	{
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// A null params means GET, while an empty string still sends a POST with an empty
			// body.
			if(params != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(params.getBytes("UTF-8"));
				os.close();
			}
			// Only exactly 200 counts: other 2xx codes also return null without reading the body.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)return null;

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The loop ends when read reports end of stream (-1). Chunks of up to 4096 bytes are
			// collected in memory, so a large body is held whole.
			while((n = is.read(buf)) > 0)
				data.write(buf, 0, n);
			is.close();
			return data.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs on every path, including after an exception, which is printed and then ends in
			// the null return below.
			if(conn != null)conn.disconnect();
		}
		return null;
	}
}
