/*
 * Forwards page loading, URL overriding and error callbacks to an optional WebViewClient delegate,
 * and uses the base WebViewClient default for each of them while none is set. Both the old
 * string-based and the request-based overloads are forwarded one by one, so the delegate gets
 * whichever one the platform calls. Callbacks not overridden here never reach the delegate.
 */
package com.drarevio.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient WebViewGsk installs itself; it forwards each callback to the client set through
 * WebViewGsk.setWebViewClient, so the web view can add its own handling around it.
 */
public class ViewClientDecorator extends WebViewClient {
	/**
	 * Null until setWebViewClient runs; it is read at each callback, so replacing it affects only
	 * later events.
	 */
	private WebViewClient mWebViewClient;

	public void setWebViewClient(WebViewClient client) {
		mWebViewClient = client;
	}

	/**
	 * The older string overload; the delegate's answer is returned as is, so true keeps the web
	 * view from loading the URL itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (mWebViewClient != null) {
			return mWebViewClient.shouldOverrideUrlLoading(view, url);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * The request-based overload that newer platforms call; forwarding it separately keeps a
	 * delegate's own handling of it rather than routing it through the string version here.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		if (mWebViewClient != null) {
			return mWebViewClient.shouldOverrideUrlLoading(view, request);
		}
		return super.shouldOverrideUrlLoading(view, request);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (mWebViewClient != null) {
			mWebViewClient.onPageStarted(view, url, favicon);
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (mWebViewClient != null) {
			mWebViewClient.onPageFinished(view, url);
		} else {
			super.onPageFinished(view, url);
		}
	}

	/**
	 * The deprecated error callback is still forwarded so that a delegate that only overrides it
	 * hears of errors on platforms that call it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (mWebViewClient != null) {
			mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		if (mWebViewClient != null) {
			mWebViewClient.onReceivedError(view, request, error);
		} else {
			super.onReceivedError(view, request, error);
		}
	}
}
