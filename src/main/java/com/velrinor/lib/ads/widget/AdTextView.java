package com.velrinor.lib.ads.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ad.core.PredicateHolder;
import ad.listener.AdItemCallback;
import ad.listener.AdShowListener;
import ad.listener.StringMatcher;
import ad.model.AdConfig;
import ad.model.AdShowItem;
import ad.net.NetClientHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文字广告显示控件.
 */
public class AdTextView extends AppCompatTextView {
    /**
     * 广告数据加父完成监听器.
     */
    private AdItemCallback adLoadListener;

    /**
     * 当前显示的URL.
     */
    private String showUrl;
    /**
     * 当前显示的文字.
     */
    private String showText;
    /**
     * 广告数据展示者标识.
     */
    private String showder;
    /**
     * 广告数据展示监听.
     */
    private AdShowListener adShowListener;
    /**
     * 设置自定义URL打开行为.
     */
    private StringMatcher urlOpener;

    /**
     * 广告数据列表.
     */
    private ArrayList<AdShowItem> adShows;

    /**
     * 是否在 attach 到窗口时自动加载广告数据.
     */
    private boolean autoLoadAds = true;

    /**
     * Bound to the looper of the constructing thread. Only what=0 is used: obj carries the item
     * shown last, or is null to start from the first item.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            AdShowItem adShowItem = getNextAd((AdShowItem) msg.obj);
            // Ends the rotation when nothing can be shown or the view is detached; no message is
            // re-queued, so only a later loadAds restarts it.
            if (adShowItem == null || !isAttachedToWindow()) return;

            showText(adShowItem.getText(), adShowItem.getUrl());
            if (adShowListener != null) {
                adShowListener.onShow(adShowItem, adShows.indexOf(adShowItem));
            }

            Message message = Message.obtain();
            message.obj = adShowItem;
            message.what = 0;

            // Dropping pending messages first keeps a single rotation chain alive, even if loadAds
            // has just posted its own start message.
            removeMessages(0);
            // The item's getShowTimelength value is the delay, in milliseconds, before the next
            // item is shown.
            sendMessageDelayed(message, adShowItem.getShowTimelength());
        }
    };

    public AdTextView(Context context) {
        super(context);
        // Every constructor runs init so that the wrapping click listeners are installed even if
        // callers never set their own.
        init();
    }

    public AdTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 获取广告显示列表.
     * @return 广告列表.
     */
    public ArrayList<AdShowItem> getAdShows() {
        return adShows;
    }

    /**
     * 获取广告数据的展示者标识.
     * @return 展示者标识.
     */
    public String getShowder() {
        return showder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoLoadAds) {
            loadAds();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the list as well makes getNextAd return null, so any message that still arrives
        // cannot resume the rotation until new data is loaded.
        handler.removeMessages(0);
        if (adShows != null) {
            adShows.clear();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置广告显示列表.
     * @param adShows 广告数据.
     */
    public void setAdShows(ArrayList<AdShowItem> adShows) {
        this.adShows = adShows;
    }

    /**
     * 设置是否自动加载广告列表数据.
     * @param autoLoadAds 是否自动加载.
     */
    public void setAutoLoadAds(boolean autoLoadAds) {
        this.autoLoadAds = autoLoadAds;
    }

    /**
     * 设置广告加载监听器,
     * @param adLoadListener 加载监听器
     */
    public void setOnAdLoadListener(AdItemCallback adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    /**
     * 设置广告展示监听器,
     * @param adTextShowListener 展示监听器
     */
    public void setOnAdShowListener(AdShowListener adTextShowListener) {
        this.adShowListener = adTextShowListener;
    }

    /**
     * Wraps rather than replaces: the caller's listener runs first, then the current ad link is
     * opened if there is one. Passing null keeps only the link behaviour.
     */
    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener clickListener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onClick(v);
                if (!TextUtils.isEmpty(showUrl)){
                    AdTextView.this.openUrl(showText, showUrl);
                }
            }
        });
    }

    /**
     * The ad list dialog always opens first; the caller's listener then decides the return value,
     * and true consumes the long press when no listener is given.
     */
    @Override
    public void setOnLongClickListener(@Nullable final View.OnLongClickListener longClickListener) {
        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showAdListDialog();
                if (longClickListener != null) return longClickListener.onLongClick(v);
                return true;
            }
        });
    }

    /**
     * 设置广告数据的展示者. <br>
     * 注: 如不指定,默认使用应用包名<br>
     * @param showder 广告数据展示者标识.
     */
    public void setShowder(String showder) {
        boolean needLoad = !("" + showder).equals("" + this.showder);
        this.showder = showder;
        if(needLoad) {
            // isAttachedToWindow exists only from API 19, so older systems load at once. Newer
            // ones load only while attached; otherwise onAttachedToWindow loads later, provided
            // autoLoadAds is true.
            if(Build.VERSION.SDK_INT < 19 || isAttachedToWindow()) {
                loadAds();
            }
        }
    }

    /**
     * 设置自定义的URL打开行为.
     * @param urlOpener 通过URL打开操作.
     */
    public void setUrlOpener(StringMatcher urlOpener) {
        this.urlOpener = urlOpener;
    }

    /**
     * 初始化.
     */
    private void init() {
        // Passing null still installs the wrapper listeners, so taps and long presses work from
        // construction on.
        this.setOnClickListener(null);
        this.setOnLongClickListener(null);
    }

    /**
     * 显示广告列表对话框.
     */
    private void showAdListDialog() {
        final ArrayAdapter<AdShowItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        final ArrayList<AdShowItem> list = getAdShows();
        // No dialog is shown when no list was ever set or loaded; an empty list still opens an
        // empty dialog.
        if (list == null) return;
        adapter.addAll(list);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same list the adapter was filled from, so the chosen row maps
                // straight to its item.
                AdShowItem adItem = list.get(which);
                openUrl(adItem.getText(), adItem.getUrl());
            }
        }).show();
    }

    /**
     * 加载广告指令.
     */
    public void loadAds() {
        try {
            // 构建请求.
            FormBody.Builder builder = new FormBody.Builder();
            // Without an explicit showder, the app's package name identifies the requester.
            builder.add("showder", showder == null ? getContext().getPackageName() : showder);
            builder.add("adType", "text");
            // Sends the short, non-daylight name of the device's default time zone.
            builder.add("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            // Sends the language code of the default locale, for example en.
            builder.add("language", Locale.getDefault().getLanguage());
            builder.add("version", "2");
            FormBody formBody = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("http://adserver.example:8000/Ads/getAds");
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();

            // 开始请求.
            NetClientHolder.getClient().newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (adLoadListener != null) {
                                adLoadListener.onError(e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if(body != null) {
                                    try {
                                        // body.string() reads the whole reply once; text that does
                                        // not parse as an array of AdConfig throws and is reported
                                        // by the catch below.
                                        List<AdConfig> adConfigList = JSON.parseArray(body.string(), AdConfig.class);
                                        if (adConfigList != null) {
                                            // Replaces the previous list as a whole; this runs on
                                            // OkHttp's callback thread, not on the handler's
                                            // looper.
                                            adShows = AdShowItem.toAdShow(adConfigList.toArray(new AdConfig[0]));
                                            if (adShows != null && !adShows.isEmpty()) {
                                                handler.removeMessages(0);
                                                // An empty message carries a null obj, so getNextAd
                                                // starts the new rotation from the first item.
                                                handler.sendEmptyMessage(0);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (adLoadListener != null) adLoadListener.onError(e.getMessage());
                                        // Returning here keeps onLoaded from also firing after
                                        // onError for the same request.
                                        return;
                                    }
                                    if (adLoadListener != null) {
                                        // Reports 0 when the reply parsed to null or produced no
                                        // items; the rotation is then left untouched.
                                        adLoadListener.onLoaded(adShows != null ? adShows.size():0);
                                    }
                                } else {
                                    if (adLoadListener != null) {
                                        adLoadListener.onError("Body is null.");
                                    }
                                }
                            } else {
                                if (adLoadListener != null) {
                                    adLoadListener.onError(response.message());
                                }
                            }
                        }
                    });

        } catch (Throwable th) {
            // Failures while building or enqueueing the request are only logged; the load listener
            // is not told.
            th.printStackTrace();
        }
    }

    /**
     * 尝试获取下一个广告.
     * @return 下一个广告,如果时最一条,返回地一条,如无数据,则返回 {@code null}.
     */
    @Nullable
    private AdShowItem getNextAd(AdShowItem adShowItem) {
        if(adShows == null || adShows.isEmpty()) return null;
        if(adShowItem == null) return adShows.get(0);

        // indexOf matches by equals. With three items, index 0 gives 1, 1 gives 2 and 2 wraps to
        // 0. An item no longer in the list gives -1, which passes the bounds check and also yields
        // the first item.
        int index = adShows.indexOf(adShowItem);
        if (index < adShows.size() - 1) {
            return adShows.get(index + 1);
        } else {
            return adShows.get(0);
        }
    }

    /**
     * 显示文字.
     * @param text 广告文字.
     * @param href 广告连接.
     */
    private void showText(String text, String href) {
        // Stored before rendering so the click listener and the rewritten link spans use the text
        // and link shown right now.
        showText = text;
        showUrl = href;

        // 判断要显示的文字是否是HTML.
        if (text != null
                && text.contains("<")
                && text.contains("</")
                && text.contains(">")) {
            // Text counts as HTML only when it contains "<", "</" and ">", so plain text with a
            // lone "<" stays literal.
            Spanned html = Html.fromHtml(text);
            // 文字中的连接同样交由 openUrl 打开.
            for (final URLSpan span : html.getSpans(0, html.length(), URLSpan.class)) {
                ((Spannable) html).setSpan(new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        openUrl(showText, getURL());
                    }
                }, html.getSpanStart(span), html.getSpanEnd(span), html.getSpanFlags(span));
                ((Spannable) html).removeSpan(span);
            }
            // LinkMovementMethod makes the rewritten link spans respond to touches.
            setText(html);
            this.setTextIsSelectable(true);
            this.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Plain text is set as is; showUrl still makes a tap on the whole view open the link.
            setText(text);
        }
    }

    /**
     * 打开配置的URL.
     * @param text URL标识.
     * @param url 可能包含多条连接,连接直接由"|"分割(前面优先).
     *            如果调用了{@link #setUrlOpener(StringMatcher)},则直接交由其打开.否则每条连接将按照如下规则打开<br>
     *            <ol>
     *            <li>如果连接以{@code "app://"}开头,将会尝试打开配置中的应用,地址格式为"app://应用包名/启动类名".</li>
     *            <li>如果{@link PredicateHolder}设置了打开行为,并且连接以"http"开头,则交由其打开.</li>
     *            <li>否则, 仅当连接以"http://"或"https://"开头时通过{@code Intent.ACTION_VIEW}打开该连接.</li>
     *            </ol>
     * @return 打开成功 {@code true},否则 {@code false}.
     */
    private boolean openUrl(String text, String url) {
        // A null link opens nothing, and the custom opener is not consulted.
        if(url == null) return false;
        // 执行自定义打开行为.
        if(urlOpener != null) {
            // The custom opener takes over completely, even for multi-link strings, and its result
            // is returned unchanged.
            return urlOpener.open(text, url);
        }
        // 拆分为多条连接. 依次尝试打开.
        String[] openUrlList = url.split("\\|");
        // A string without a pipe yields one element and falls through, which also ends the
        // recursion for each part.
        if(openUrlList.length > 1) {
            for (String openUrl : openUrlList) {
                if (openUrl(text, openUrl)) return true;
            }
            return false;
        }
        // 优先匹配 app:// 前缀,打开包名的url.
        if (url.length() > "app://".length() && url.startsWith("app://")) {
            try {
                String[] appInfo = url.substring("app://".length()).split("/");
                String packageName = appInfo[0];
                if ("selfPackageName".equals(packageName)) {
                    packageName = getContext().getPackageName();
                }
                String className = appInfo.length >= 2 ? appInfo[1] : null;
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and the method then returns false.
                Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    if (className != null) {
                        // The given class replaces the launcher activity as the target and is used
                        // exactly as written.
                        launchIntent.setClassName(packageName, className);
                    }
                    getContext().startActivity(launchIntent);
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (PredicateHolder.getMatcher() != null && url.startsWith("http")) {
            // 使用全局设置的打开行为.
            return PredicateHolder.getMatcher().open(text, url);
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        // 使用系统默认的打开行为.
        try {
            // Failures such as no installed app handling the link are caught, and the method
            // returns false.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
