/*
 * Extends WebView to enable JavaScript, expose a GskWebApi object to pages as "gsk", and wrap
 * caller-supplied clients in decorators installed by initial, which every constructor calls.
 * loadUrl starts a delayed loading dialog through a LoadingHandler, and the decorator's
 * onPageFinished removes it. Link navigation falls back to loading the URL in this same view.
 * executeJs runs script through super.loadUrl, so it never triggers the dialog.
 */
package com.drarevio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.drarevio.api.GskWebApi;
import com.drarevio.utils.ResourceHelper;

public class WebViewGsk extends WebView implements GskWebApi.IGskApiWebSupport {
	private static final String TAG = WebViewGsk.class.getSimpleName();

	ViewClientDecorator webViewClient = null;
	ChromeClientDecorator webChromeClient = null;
	LoadingHandler loadingHandler;
	GskWebApi webApi;
	/**
	 * Read once in initial, so setGalmeRaVersion must be called before a view is constructed to
	 * affect it.
	 */
	private static String mSdkVersion = "";

	public static void setGalmeRaVersion(String ver) {
		mSdkVersion = ver;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		showLoading();
	}

	public WebViewGsk(Context context) {
		super(context);
		initial(context);
	}

	static private boolean loadingEnable = true;

	public static void setLoadingEnable(boolean b) {
		loadingEnable = b;
	}

	/**
	 * The client goes to the decorator rather than to WebView, so the decorator installed in
	 * initial stays in place and its page-finished hook keeps working.
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		Log.d(TAG, "setWebViewClient");
		webViewClient.setWebViewClient(client);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		Log.d(TAG, "setWebChromeClient");
		webChromeClient.setmWebChromeClient(client);
	}

	/**
	 * Gives the web API the first chance at the back key, then the page history, and returns false
	 * otherwise so the caller can handle it; a null webApi breaks out of the loop straight to
	 * false.
	 */
	public boolean doBackKeyClick() {
		Log.d(TAG, "doBackKeyClick");
		do {
			if (webApi == null)
				break;

			if (webApi.doBackKeyClick())
				return true;

			if (this.canGoBack()) {
				this.goBack();
				return true;
			}

		} while (false);

		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initial(Context context) {
		// In the layout editor setup is skipped, leaving the decorators null.
		if (isInEditMode())
			return;

		this.getSettings().setJavaScriptEnabled(true);
		// The context must be an Activity; any other context makes this cast throw.
		webApi = new GskWebApi((Activity) context, this, mSdkVersion);
		this.addJavascriptInterface(webApi, "gsk");
		webViewClient = new ViewClientDecorator() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading ");
				// The decorator's result is tried first; if it returns false, this view's
				// shouldOverrideUrlLoading loads the URL itself and returns true, keeping every
				// navigation inside this view.
				return super.shouldOverrideUrlLoading(view, url) ? true
						: WebViewGsk.this.shouldOverrideUrlLoading(view, url);
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished");
				WebViewGsk.this.hideLoading();
				super.onPageFinished(view, url);
			};
		};

		webChromeClient = new ChromeClientDecorator() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d(TAG, "onProgressChanged");
				super.onProgressChanged(view, newProgress);
			}
		};
		// super is used because this class's own setters redirect into the decorators instead of
		// installing them.
		super.setWebViewClient(webViewClient);
		super.setWebChromeClient(webChromeClient);

	}

	@Override
	public void executeJs(String js) {
		// Calls super.loadUrl so that script execution does not start the loading dialog.
		super.loadUrl(js);
	}

	@SuppressWarnings("unused")
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		super.loadUrl(url);

		return true;
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the creating thread, so the
	 * delayed dialog runnable runs on that thread.
	 */
	static class LoadingHandler extends Handler {
		WebViewGsk webView;
		ProgressDialog progressDialog;
		Runnable callback;

		public LoadingHandler(WebViewGsk webView) {
			super();
			this.webView = webView;
		}

		public void showLoading() {
			Log.e(TAG, "showLoading");

			// Only show the dialog if loading takes longer than 200 ms
			this.postDelayed(callback = new Runnable() {
				@Override
				public void run() {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(webView
								.getContext());
					}

					progressDialog.show();
					// The content is set after show(), once the dialog has built its own layout,
					// so the custom loading layout replaces it.
					progressDialog.setContentView(ResourceHelper.getId(
							webView.getContext(), "R.layout.youyun_web_view_loading"));

					ImageView img_icon = (ImageView) progressDialog
							.findViewById(ResourceHelper.getId(webView.getContext(),
									"R.id.img_icon"));
					img_icon.setBackgroundResource(ResourceHelper.getId(
							webView.getContext(), "R.anim.youyun_loading_icon"));
					final AnimationDrawable animationDrawable = (AnimationDrawable) img_icon
							.getBackground();
					// Starting the animation in a posted runnable lets it begin after the image
					// view is attached and laid out.
					img_icon.post(new Runnable() {
						@Override
						public void run() {
							animationDrawable.start();
						}
					});

				}
			}, 200);

		}

		public void hideLoading() {
			Log.e(TAG, "hideLoading");
			// Cancels the pending runnable if it has not run yet; a dialog that is already showing
			// is dismissed below.
			this.removeCallbacks(callback);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	protected void showLoading() {
		Log.d(TAG, "showLoading");
		// While a handler exists, further loadUrl calls neither restart the 200 ms timer nor
		// create a second dialog.
		if (!loadingEnable || loadingHandler != null)
			return;

		loadingHandler = new LoadingHandler(this);
		loadingHandler.showLoading();
	}

	protected void hideLoading() {
		Log.d(TAG, "hideLoading");
		if (loadingHandler != null) {
			loadingHandler.hideLoading();
			// Cleared so that the next loadUrl builds a fresh handler and dialog.
			loadingHandler = null;
		}
	}

	public WebViewGsk(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	public WebViewGsk(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initial(context);
	}

}
