/*
 * Configures a WebView with JavaScript, zoom and mixed-content settings, then routes load
 * progress, link navigation, downloads and edge scrolling. Progress goes to an optional
 * OnLoadListener, and links either load in place or leave through intents. Touch handling tracks
 * vertical drag direction. When the page is already at its top or bottom, it hands the gesture to
 * an optional scroll-response view so an outer container can move instead.
 */
package com.velrinor.lib.notice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 增加js交互
 *
 */
public class LWebView extends WebView {

  /**
   * Null until setOnLoadListener is called, and checked on each progress callback, so updates
   * arriving before then are dropped.
   */
  private OnLoadListener onLoadListener;
  /**
   * This view must also implement ViewParent, because dispatchTouchEvent casts it; any other view
   * throws ClassCastException on the first touch.
   */
  private View scrollResponseView;

  public LWebView(Context context) {
    super(context);
    initWebView();
  }

  public LWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWebView();
  }

  @SuppressLint("JavascriptInterface")
  private void initWebView() {
    WebSettings webSettings = this.getSettings();
    webSettings.setJavaScriptEnabled(true);

    // setMixedContentMode exists only from API 21, hence the version check.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(false);

    this.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 counts as finished; every other value goes to onLoadProgress.
        if (newProgress == 100) {
          if (onLoadListener != null) {
            onLoadListener.onLoadFinished(view, newProgress);
          }
        } else {
          if (onLoadListener != null) {
            onLoadListener.onLoadProgress(view, newProgress);
          }
        }
      }

    });

    this.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("sinaweibo://")){
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Intent chooser = Intent.createChooser(intent, "Weibo");
            getContext().startActivity(chooser);
          } catch (Exception e) {
          }
          return true;
        } else if (url.startsWith("http")) {
          view.loadUrl(url);
          return true;
        }
        // Any other scheme, e.g. tel:, goes to a generic chooser, and start failures are ignored.
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          Intent chooser = Intent.createChooser(intent, "打开...");
          getContext().startActivity(chooser);
        } catch (Exception e) {
        }
        return true;
      }
    });

    // JsBridge declares no methods, so the object exposed as open offers nothing callable.
    this.addJavascriptInterface(new JsBridge(), "open");
    initDownloadListener();
  }

  private boolean isAtBottom() {
    int height = getHeight() + getScrollY();
    // The int height may fall short of the float content height by less than a pixel. For example,
    // height 800 plus scrollY 1825 gives 2625, and content 1000 at scale 2.6255 gives 2625.5, so
    // this is at bottom.
    float contentHeight = getContentHeight() * getScale();
    return height >= contentHeight - 1;
  }

  /**
   * Only an offset of exactly 0 counts as top, with none of the one-pixel tolerance the bottom
   * check uses.
   */
  private boolean isAtTop() {
    return getScrollY() == 0;
  }

  float lastTouchY = 0;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchY = ev.getY();
        // At gesture start the outer view is told not to intercept, so the page gets first claim
        // on the drag.
        if (scrollResponseView != null){
          ((ViewParent) scrollResponseView).requestDisallowInterceptTouchEvent(true);
        }
        break;
      case MotionEvent.ACTION_MOVE: {
        // A positive diffY means the finger moved up. For example, last 500 and now 520 gives -20,
        // a downward drag.
        float diffY = lastTouchY - ev.getY();
        lastTouchY = ev.getY();
        // Dragging down at the top cannot scroll the page further, so interception is re-allowed
        // and the event goes straight to the outer view. Returning false reports it as not
        // consumed here.
        if (isAtTop() && diffY < 0) {
          if (scrollResponseView != null) {
            ((ViewParent) scrollResponseView).requestDisallowInterceptTouchEvent(false);
            scrollResponseView.onTouchEvent(ev);
          } else {
            return super.dispatchTouchEvent(ev);
          }
          return false;
        } else if (isAtBottom() && diffY > 0) {
          if (scrollResponseView != null) {
            ((ViewParent) scrollResponseView).requestDisallowInterceptTouchEvent(false);
            scrollResponseView.onTouchEvent(ev);
          } else {
            return super.dispatchTouchEvent(ev);
          }
          return false;
        }
        // The page can still scroll this way, so it keeps the gesture by blocking interception
        // again.
        if (scrollResponseView != null){
          ((ViewParent) scrollResponseView).requestDisallowInterceptTouchEvent(true);
        }
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Once the gesture ends, interception is allowed again so the outer view behaves normally
        // next time.
        if (scrollResponseView != null){
          ((ViewParent) scrollResponseView).requestDisallowInterceptTouchEvent(false);
        }
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public void setOnLoadListener(OnLoadListener onLoadListener) {
    this.onLoadListener = onLoadListener;
  }

  public void setScrollResponseView(View view) {
    scrollResponseView = view;
  }

  public void initDownloadListener() {
    this.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                  String mimetype,long contentLength) {
        // Nothing is downloaded here; the URL goes to whatever app views it, with the request
        // details copied into extras.
        try {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.putExtra("userAgent", userAgent);
          intent.putExtra("contentDisposition", contentDisposition);
          intent.putExtra("mimetype", mimetype);
          intent.putExtra("contentLength", contentLength);
          // NEW_TASK lets this start from a non-Activity context, and failures are only printed.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getContext().startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public interface OnLoadListener {

    void onLoadProgress(WebView view, int progress);

    void onLoadFinished(WebView view, int progress);
  }

  class JsBridge {
  }

}
