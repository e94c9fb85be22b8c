/*
 * Forwards five WebChromeClient callbacks (progress, title, window close, JS alert and JS confirm)
 * to an optional delegate, and falls back to the base WebChromeClient behavior for each of them
 * while no delegate is set. Callbacks not overridden here never reach the delegate and keep the
 * base behavior.
 */
package com.drarevio.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The WebChromeClient WebViewGsk installs itself; it forwards each callback to the client set
 * through WebViewGsk.setWebChromeClient.
 */
public class ChromeClientDecorator extends WebChromeClient {
	/**
	 * Null until setmWebChromeClient runs; while null, every overridden callback uses the
	 * superclass default instead.
	 */
	private WebChromeClient mWebChromeClient;

	/**
	 * Each callback reads the field when it fires, so a new client, or null, takes effect from the
	 * next event on.
	 */
	public void setmWebChromeClient(WebChromeClient client) {
		mWebChromeClient = client;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mWebChromeClient != null) {
			mWebChromeClient.onProgressChanged(view, newProgress);
		} else {
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (mWebChromeClient != null) {
			mWebChromeClient.onReceivedTitle(view, title);
		} else {
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public void onCloseWindow(WebView window) {
		if (mWebChromeClient != null) {
			mWebChromeClient.onCloseWindow(window);
		} else {
			super.onCloseWindow(window);
		}
	}

	/**
	 * The delegate's boolean passes through unchanged: true tells the web view that the delegate
	 * takes charge of the dialog and of confirming or cancelling result.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (mWebChromeClient != null) {
			return mWebChromeClient.onJsAlert(view, url, message, result);
		}
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (mWebChromeClient != null) {
			return mWebChromeClient.onJsConfirm(view, url, message, result);
		}
		return super.onJsConfirm(view, url, message, result);
	}
}
