/*
 * Sends GET, POST, PUT and DELETE requests through Apache HttpClient, building a new client for
 * every call with createHttpClient. Failures never reach the caller as exceptions of the caught
 * kinds: GET and POST return null, while PUT and DELETE return an empty string. getRequest and the
 * first postRequest add a Basic Authorization header built from the username and password fields;
 * the other methods send none. One instance is shared, and getInstance replaces its stored Context
 * on every call, though none of the shown methods read that Context.
 */
package com.jalretor.app.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final String username = "USERNAME_PLACEHOLDER";
	private static final String password = "PASSWORD_PLACEHOLDER";
	private static final String AMP = "&";
	private static final String SLASH = "/";
	private Context context;

	private static HttpUtils instance;

	/**
	 * Every call overwrites the stored context, so the object holds whichever Context was passed
	 * in last.
	 */
	public static HttpUtils getInstance(Context context) {
		if (instance == null) {
			instance = new HttpUtils();
		}
		instance.setContext(context);
		return instance;
	}

	private HttpUtils() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Performs a http get request
	 * 
	 * @param url
	 *            base url; the parameter values are appended to it
	 * @param parameters
	 *            values appended to the url, separated by '&'
	 * @return the response, or null on error
	 */
	public HttpResponse getRequest(String url,
			List<NameValuePair> parameters) {
		try {
			HttpClient httpClient = createHttpClient();

			// A "?" is added only when the url doesn't end in "/" and there is at least one
			// parameter. So "a/b" with values x and y becomes "a/b?x&y", while "a/b/" with the
			// same values becomes "a/b/x&y".
			if (url != null && !(url.lastIndexOf(SLASH) == url.length() - 1)) {
				if (parameters != null && !parameters.isEmpty()) {
					url += "?";
				}
			}

			// Checking hasNext before appending puts "&" between values but not after the last
			// one; getValue is the only part of each pair that is used.
			if (parameters != null) {
				Iterator<NameValuePair> parameterIterator = parameters
						.iterator();
				while (parameterIterator.hasNext()) {
					NameValuePair parameter = parameterIterator.next();
					if (parameterIterator.hasNext()) {
						url += parameter.getValue() + AMP;
					} else {
						url += parameter.getValue();
					}
				}
			}

			HttpGet get = new HttpGet(url);
			get.setHeader("Accept", "application/xml");
			get.setHeader("Content-Type", "application/xml");

			String credentials = username + ":" + password;
			// Base64.DEFAULT ends the encoding with a line break, which trim removes so that it
			// doesn't end up in the header value.
			String base64EncodedCredentials = Base64.encodeToString(
					credentials.getBytes(), Base64.DEFAULT);
			get.setHeader("Authorization",
					("Basic " + base64EncodedCredentials).trim());

			// The response comes back with its entity still unread, so the caller has to consume
			// it. Any exception is printed and yields null.
			return httpClient.execute(get);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Performs a http post request.
	 * 
	 * @param url
	 * @param body
	 *            entity body of the post request
	 * @param parameters
	 *            set with compound key value pairs
	 * @return the response, or null on error
	 */
	public HttpResponse postRequest(String url,
			List<NameValuePair> parameters, String body) {
		// Stays null when a ClientProtocolException or IOException is caught; other exceptions,
		// such as one from a null parameters list, are not caught here.
		HttpResponse response = null;
		try {
			HttpClient httpclient = createHttpClient();
			HttpPost httppost = new HttpPost(url);

			// Add your data
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
			httppost.setEntity(entity);
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");

			// When a body is given, setEntity replaces the form entity, so the parameters are not
			// sent; the JSON Accept and Content-type headers are set in both cases.
			if (body != null) {
				StringEntity entityBody = new StringEntity(body, HTTP.UTF_8);
				entityBody.setContentType("application/json");
				httppost.setEntity(entityBody);
			}

			String credentials = username + ":" + password;
			String base64EncodedCredentials = Base64.encodeToString(
					credentials.getBytes(), Base64.DEFAULT);
			httppost.setHeader("Authorization",
					("Basic " + base64EncodedCredentials).trim());

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);

		} catch (ClientProtocolException e) {
			Log.d("HTTP_UTILS", "ERROR " + e.getMessage());
		} catch (IOException e) {
			Log.d("HTTP_UTILS", "ERROR " + e.getMessage());
		}
		return response;
	}

	/**
	 * Performs a http post request.
	 * 
	 * @param url
	 * @param body
	 *            entity body of the post request
	 * @param parameters
	 *            set with compound key value pairs
	 * @param applicationContentType
	 *            type of content to send
	 * @return the response, or null on error
	 */
	public HttpResponse postRequest(String url,
			List<NameValuePair> parameters, String body,
			String applicationContentType) {
		HttpResponse response = null;
		try {
			HttpClient httpclient = createHttpClient();
			HttpPost httppost = new HttpPost(url);

			// Add your data
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
			httppost.setEntity(entity);

			// The header uses the caller's type, while a given body keeps its own application/json
			// entity type. This overload sends no Authorization header.
			httppost.setHeader("Content-type", applicationContentType);

			if (body != null) {
				StringEntity entityBody = new StringEntity(body, HTTP.UTF_8);
				entityBody.setContentType("application/json");
				httppost.setEntity(entityBody);
			}

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);

		} catch (ClientProtocolException e) {
			Log.d("HTTP_UTILS", "ERROR " + e.getMessage());
		} catch (IOException e) {
			Log.d("HTTP_UTILS", "ERROR " + e.getMessage());
		}
		return response;
	}

	/**
	 * Performs a http put request.
	 * 
	 * @param url
	 * @param parameters
	 * @return the response body, or an empty string on error
	 */
	public String putRequest(String url, List<NameValuePair> parameters) {
		// Returns "" when an exception is caught, and the body text otherwise.
		String result = "";
		try {
			HttpClient httpclient = createHttpClient();
			HttpPut httpPut = new HttpPut(url);

			UrlEncodedFormEntity entityBody = new UrlEncodedFormEntity(
					parameters);
			httpPut.setEntity(entityBody);

			HttpResponse response = httpclient.execute(httpPut);

			// EntityUtils reads the whole body into a string, using the charset the entity
			// declares, or ISO-8859-1 when it declares none.
			result = EntityUtils.toString(response.getEntity());

		} catch (ClientProtocolException e) {
			Log.d("HTTP_UTILS", "ERROR " + e.getMessage());
		} catch (IOException e) {
			Log.d("HTTP_UTILS", "ERROR " + e.getMessage());
		}
		return result;
	}

	/**
	 * Performs a http delete request.
	 * 
	 * @param url
	 * @return the response body, or an empty string on error
	 */
	public String deleteRequest(String url) {
		String result = "";
		try {
			HttpClient httpclient = createHttpClient();
			HttpDelete httpDel = new HttpDelete(url);

			HttpResponse response = httpclient.execute(httpDel);
			result = EntityUtils.toString(response.getEntity());

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each call builds a new client with its own thread-safe connection manager, so requests never
	 * share connections. It uses HTTP/1.1, ISO-8859-1 as the content charset and Expect:
	 * 100-continue on requests with a body. It registers plain sockets on port 80 for http and the
	 * default SSL factory on port 443 for https, the latter with the browser-compatible hostname
	 * verifier.
	 */
	public HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory
				.getSocketFactory();
		sslSocketFactory
				.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", sslSocketFactory, 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		return new DefaultHttpClient(conMgr, params);
	}
}
