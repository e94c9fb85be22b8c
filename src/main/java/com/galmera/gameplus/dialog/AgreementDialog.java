/*
 * Shows agreement text in a dialog. The caller stores an HTML string and a title with
 * setContentUrl and then calls show. onCreate builds the layout, loads that string into a
 * JavaScript-enabled WebView and sets the title. The close icon cancels the dialog, so BaseDialog
 * reports the page end under the name from getPageName.
 */
package com.galmera.gameplus.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 在线协议界面弹窗
 */
public class AgreementDialog extends BaseDialog {
    private WebView webView;
    private String contentUrl;
    private String title;
    private TextView tvTitle;


    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }
    /**
     * Must be called before the first show, because onCreate reads both fields once. The first
     * argument is rendered as HTML markup, not fetched as an address.
     */
    public void setContentUrl(String content, String title) {
        this.contentUrl = content;
        this.title = title;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not dismiss it. The close icon does, and so does the back
        // key, which this class leaves to Dialog's default handling.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(),"gl_dialog_agreement"));
        webView = findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));
        tvTitle = findViewById(ResourceFinder.getId(getContext(), "tv_title"));
        findViewById(ResourceFinder.getId(getContext(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // With a null base URL and null history URL, the markup is rendered as inline data. The
        // client set next only logs start and finish times.
        webView.loadDataWithBaseURL(null, contentUrl, "text/html","UTF-8",null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("AgreementDialog", "onPageStarted： "+System.currentTimeMillis());
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("AgreementDialog", "onPageFinished： "+System.currentTimeMillis());
            }
        });
        Log.e("AgreementDialog", System.currentTimeMillis()+", title: "+ title+"contentUrl: "+contentUrl);
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public String getPageName() {
        // This fixed name is passed to the page tracking in BaseDialog.show and cancel, and
        // AgreementOperationDialog uses the same one.
        return "用户服务内页";
    }
}
