/*
 * Connects a WebView page to the translator: injected scripts walk the page's text and call back
 * into this instance's JavaScript interface methods, and the Java side sends replacement scripts
 * back in. injectTranslateScript sends each text to translateText, which looks up the app's
 * language setting, translates through a lazily created TranslateClient, and then calls
 * replaceText to swap the text in place. injectCancelScript sends the current texts to
 * cancelTranslateText, which restores any that the same client translated. getTouchedText asks the
 * page for the text under a screen point and waits for onTouchText to report it. The scripts
 * address this instance as injectedObject.
 */
package com.velrinor.xposed.apptranslator.hooks;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.velrinor.common.data.entity.AppLanguageSetting;

public class WebViewJsBridge {

    /**
     * This view is the target of every replacement script and supplies the Context for the lazily
     * created TranslateClient.
     */
    private final WebView webView;
    /**
     * Used to select this app's language setting on every translate and cancel call.
     */
    private final String packageName;

    /**
     * Created on the first translate or cancel call and then kept, so its caches, including the
     * reverse map that cancelling depends on, last as long as this bridge.
     */
    private TranslateClient translator;

    /**
     * Moves replacements onto the main thread when a translation result arrives on another thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public WebViewJsBridge(String packageName, WebView webView) {
        this.packageName = packageName;
        this.webView = webView;
    }

    /**
     * Only logs the HTML it receives.
     */
    @JavascriptInterface
    public void WriteHTML(String html) {
        Log.d("WebViewJSInterface", "WriteHTML: "+ html);
    }

    /**
     * Shared by every runScript call, and created there on first use.
     */
    static Handler mainHandler;
    @JavascriptInterface
    public void log(String text) {
        Log.d("WebViewJSInterface", text + "");
    }

    @JavascriptInterface
    public void cancelTranslateText(String text) {

        if (text == null || text.trim().isEmpty())
            return;

        try {

            AppLanguageSetting appsetting = SettingsManager.getInstance().getSettingByPackage(packageName);
            if (appsetting == null)
                return;

            if(translator==null)
                translator = new TranslateClient(webView.getContext());

            // The lookup uses the target language from the current setting, so a text translated
            // before the target changed is not found.
            String oldText = translator.findSourceText(appsetting.getToLanguage(),""+text);
            if(oldText!=null)
                replaceText(webView,text,oldText);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void translateText(final String text) {

        if(text==null||text.trim().isEmpty())
            return;

        Log.d("WebViewJSInterface", "translateWebText: "+text);

        try {

            AppLanguageSetting appsetting = SettingsManager.getInstance().getSettingByPackage(packageName);
            if (appsetting == null)
                return;

            if(translator==null)
                translator = new TranslateClient(webView.getContext());

            // Kept so that the callback can tell a cache hit, which calls back at once on this
            // thread, from a result that arrives later on another thread.
            final Thread callerThread = Thread.currentThread();
            translator.translate(packageName,appsetting.getFromLanguage(),appsetting.getToLanguage(), text, 0, new TranslateClient.TranslateCallback() {
                @Override
                public void onTranslateSuccess(final String transText, String originalText) {

                    final Runnable replaceRun = new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Replacement matches the original text exactly, so if the page
                                // has changed that text in the meantime nothing is replaced.
                                replaceText(webView,text,transText);
                            }catch (Throwable ex){
                                ex.printStackTrace();
                            }
                        }
                    };

                    // If the callback runs on the same thread, this was a cache hit and the text
                    // is replaced now; otherwise the replacement is posted to the main looper to
                    // run 300 ms later.
                    if(Thread.currentThread() == callerThread)
                        replaceRun.run();
                    else
                        handler.postDelayed(replaceRun,300);
                }

                @Override
                public void onTranslateError(String error, String originalText) {
                    Log.e("WebViewJSInterface", error+" , "+originalText);
                }
            });

        }catch (Throwable e){
            e.printStackTrace();

        }
    }

    /**
     * WebView calls must be made on the thread that owns the WebView, assumed to be the main
     * thread: the script runs at once there, and is posted to the main looper from other threads.
     */
    public static void runScript(final WebView webView, final String script){
        // Created on the first call and reused afterwards.
        if(mainHandler==null)
            mainHandler = new Handler(Looper.getMainLooper());

        Runnable run = new Runnable() {
            @Override
            public void run() {

                try {
                    // JavaScript is switched on for the view before each run, so the script runs
                    // even if the page had it turned off; a failure here is printed and evaluation
                    // is still tried.
                    webView.getSettings().setJavaScriptEnabled(true);
                }catch (Throwable e){
                    e.printStackTrace();
                }

                try {
                    // evaluateJavascript exists from KITKAT onward, and older versions run the
                    // script as a javascript: URL instead; the result value is ignored in both
                    // cases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(script,new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + script);
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper())
            run.run();
        else
            mainHandler.post(run);
    }

    // Escapes text for use inside a double-quoted JavaScript string literal
    private static String escapeJs(String text){
        // A null text yields the bare word null, which inside the surrounding quotes becomes the
        // four-letter string null.
        if(text==null)
            return "null";
        StringBuilder sb = new StringBuilder(text.length());
        for(int i=0;i<text.length();i++){
            char c = text.charAt(i);
            if(c=='\\')
                sb.append("\\\\");
            else if(c=='"')
                sb.append("\\\"");
            else if(c=='\'')
                sb.append("\\'");
            else if(c<0x20||c==0x2028||c==0x2029)
                sb.append(String.format("\\u%04x",(int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Replaces newText for each text node, childless element and button, reset or submit input
     * whose whole value equals oldText; other form values are left as they are. Values are compared
     * by their escape() forms, so only exact full matches are replaced, never substrings. IFRAME is
     * skipped during the scan, so frame contents are reached only through window.frames. The top
     * document is scanned, and each frame's document that the page may read.
     */
    public static void replaceText(WebView webView,String oldText,String newText){
        try {
            Log.e("replaceText",oldText+" -> "+newText);
            // The scan and replace functions are defined again on every injection, so each call
            // works on its own; the variable all is reused for each frame in turn and then for the
            // top document.
            runScript(webView, "var InputTypes =\n" +
                    "    {\n" +
                    "        'button': 0,\n" +
                    "        'reset': 0,\n" +
                    "        'submit': 0,\n" +
                    "        'text': 0,\n" +
                    "        'password': 0,\n" +
                    "        'hidden': 0,\n" +
                    "    };\n" +
                    "\n" +
                    "function getAllTextElements(document) {\n" +
                    "    var result = [];\n" +
                    "    var ignore = {\n" +
                    "        'STYLE': 0,\n" +
                    "        'SCRIPT': 0,\n" +
                    "        'NOSCRIPT': 0,\n" +
                    "        'IFRAME': 0,\n" +
                    "        'OBJECT': 0,\n" +
                    "    };\n" +
                    "    (function scanElement(element) {\n" +
                    "        if (element.tagName in ignore) {\n" +
                    "            return;\n" +
                    "        }\n" +
                    "        if (element.tagName && element.tagName.toLowerCase() == 'input' && (element.type in InputTypes)) {\n" +
                    "            result.push(element);\n" +
                    "        }\n" +
                    "        if (element.childNodes.length) {\n" +
                    "            for (var i = 0; i < element.childNodes.length; i++) {\n" +
                    "                scanElement(element.childNodes[i]);\n" +
                    "            }\n" +
                    "        } else if (element.nodeType == 3 || element.nodeType == 1) {\n" +
                    "            result.push(element);\n" +
                    "        }\n" +
                    "    })(document);\n" +
                    "    return result;\n" +
                    "}\n" +
                    "\n" +
                    "function replaceAllText(elements) {\n" +
                    "    var originalString = escape(\""+escapeJs(oldText)+"\");\n" +
                    "    var newString = \""+escapeJs(newText)+"\";\n" +
                    "    for (var i = 0, max = elements.length; i < max; i++) {\n" +
                    "        if (elements[i].nodeType == 1 && elements[i].childNodes.length == 0) {\n" +
                    "            if (escape(elements[i].nodeValue) == originalString) {\n" +
                    "                elements[i].nodeValue = newString;\n" +
                    "            }\n" +
                    "        } else if (elements[i].nodeType == 3 && elements[i].nodeValue.trim() != \"\") {\n" +
                    "            if (escape(elements[i].nodeValue) == originalString) {\n" +
                    "                elements[i].nodeValue = newString;\n" +
                    "            }\n" +
                    "        }\n" +
                    "        if (elements[i].tagName && elements[i].tagName.toLowerCase() == 'input' && elements[i].type in {'button': 0, 'reset': 0, 'submit': 0}) {\n" +
                    "            if (escape(elements[i].value) == originalString) {\n" +
                    "                elements[i].value = newString;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "if(window.frames.length>0){for (var j = 0; j < window.frames.length; j++) {\n" +
                    "    try { all = getAllTextElements(window.frames[j].document); } catch (e) { continue; }\n" +
                    "    replaceAllText(all);\n" +
                    "}}\n" +
                    "{all = getAllTextElements(window.document);\n" +
                    "replaceAllText(all);}"
            );
        }catch (Throwable e){
            // A failure while building or posting the script is printed, and the page is left
            // unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Injects a script that runs 100 ms later and sends each non-blank text node, childless
     * element and listed input value, a password's excepted, to translateText. Each text is a
     * separate bridge call, and results come back through replaceText.
     */
    public static void injectTranslateScript(WebView webView){
        // Each call defines the helper functions again and schedules a single scan; text that the
        // page adds later needs another injection before it is translated.
        runScript(webView, "var InputTypes =\n" +
                "    {\n" +
                "        'button': 0,\n" +
                "        'reset': 0,\n" +
                "        'submit': 0,\n" +
                "        'text': 0,\n" +
                "        'password': 0,\n" +
                "        'hidden': 0,\n" +
                "    };\n" +
                "\n" +
                "function getAllTextElements(document) {\n" +
                "    var result = [];\n" +
                "    var ignore = {\n" +
                "        'STYLE': 0,\n" +
                "        'SCRIPT': 0,\n" +
                "        'NOSCRIPT': 0,\n" +
                "        'IFRAME': 0,\n" +
                "        'OBJECT': 0,\n" +
                "    };\n" +
                "    (function scanElement(element) {\n" +
                "        if (element.tagName in ignore) {\n" +
                "            return;\n" +
                "        }\n" +
                "        if (element.tagName && element.tagName.toLowerCase() == 'input' && (element.type in InputTypes)) {\n" +
                "            result.push(element);\n" +
                "        }\n" +
                "        if (element.childNodes.length) {\n" +
                "            for (var i = 0; i < element.childNodes.length; i++) {\n" +
                "                scanElement(element.childNodes[i]);\n" +
                "            }\n" +
                "        } else if (element.nodeType == 3 || element.nodeType == 1) {\n" +
                "            result.push(element);\n" +
                "        }\n" +
                "    })(document);\n" +
                "    return result;\n" +
                "}\n" +
                "\n" +
                "function translate(elements) {\n" +
                "    for (var i = 0, max = elements.length; i < max; i++) {\n" +
                "        if (elements[i].nodeType == 1 && elements[i].childNodes.length == 0) {\n" +
                "            injectedObject.translateText(elements[i].nodeValue);\n" +
                "        } else if (elements[i].nodeType == 3 && elements[i].nodeValue.trim() != '') {\n" +
                "            injectedObject.translateText(elements[i].nodeValue);\n" +
                "        }\n" +
                "        if (elements[i].tagName && elements[i].tagName.toLowerCase() == 'input' && elements[i].type in InputTypes && elements[i].type != 'password') {\n" +
                "            injectedObject.translateText(elements[i].value);\n" +
                "        }\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "function doStartTranslate() {\n" +
                "    var allTextElements;\n" +
                "    if (window.frames.length > 0) {\n" +
                "        for (var j = 0; j < window.frames.length; j++) {\n" +
                "            try { allTextElements = getAllTextElements(window.frames[j].document); } catch (e) { continue; }\n" +
                "            translate(allTextElements);\n" +
                "        }\n" +
                "    }\n    {\n" +
                "        allTextElements = getAllTextElements(window.document);\n" +
                "        translate(allTextElements);\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "setTimeout(doStartTranslate, 100);"
        );
    }

    /**
     * Works like injectTranslateScript but sends each current text to cancelTranslateText, which
     * swaps it back to its source when the reverse cache knows it. Here every listed input type
     * sends its value, password included, and the scan runs once, 100 ms after injection.
     */
    public static void injectCancelScript(WebView webView) {
        runScript(webView, "var InputTypes =\n" +
                "    {\n" +
                "        'button': 0,\n" +
                "        'reset': 0,\n" +
                "        'submit': 0,\n" +
                "        'text': 0,\n" +
                "        'password': 0,\n" +
                "        'hidden': 0,\n" +
                "    };\n" +
                "\n" +
                "function getAllTextElements(document) {\n" +
                "    var result = [];\n" +
                "    var ignore = {\n" +
                "        'STYLE': 0,\n" +
                "        'SCRIPT': 0,\n" +
                "        'NOSCRIPT': 0,\n" +
                "        'IFRAME': 0,\n" +
                "        'OBJECT': 0,\n" +
                "    };\n" +
                "    (function scanElement(element) {\n" +
                "        if (element.tagName in ignore) {\n" +
                "            return;\n" +
                "        }\n" +
                "        if (element.tagName && element.tagName.toLowerCase() == 'input' && (element.type in InputTypes)) {\n" +
                "            result.push(element);\n" +
                "        }\n" +
                "        if (element.childNodes.length) {\n" +
                "            for (var i = 0; i < element.childNodes.length; i++) {\n" +
                "                scanElement(element.childNodes[i]);\n" +
                "            }\n" +
                "        } else if (element.nodeType == 3 || element.nodeType == 1) {\n" +
                "            result.push(element);\n" +
                "        }\n" +
                "    })(document);\n" +
                "    return result;\n" +
                "}\n" +
                "\n" +
                "function cancelTranslate(elements) {\n" +
                "    for (var i = 0, max = elements.length; i < max; i++) {\n" +
                "        if (elements[i].nodeType == 1 && elements[i].childNodes.length == 0) {\n" +
                "            injectedObject.cancelTranslateText(elements[i].nodeValue);\n" +
                "        } else if (elements[i].nodeType == 3 && elements[i].nodeValue.trim() != '') {\n" +
                "            injectedObject.cancelTranslateText(elements[i].nodeValue);\n" +
                "        }\n" +
                "        if (elements[i].tagName && elements[i].tagName.toLowerCase() == 'input' && elements[i].type in InputTypes) {\n" +
                "            injectedObject.cancelTranslateText(elements[i].value);\n" +
                "        }\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "function doCancelTranslate() {\n" +
                "    var allTextElements;\n" +
                "    if (window.frames.length > 0) {\n" +
                "        for (var j = 0; j < window.frames.length; j++) {\n" +
                "            try { allTextElements = getAllTextElements(window.frames[j].document); } catch (e) { continue; }\n" +
                "            cancelTranslate(allTextElements);\n" +
                "        }\n" +
                "    }\n    {\n" +
                "        allTextElements = getAllTextElements(window.document);\n" +
                "        cancelTranslate(allTextElements);\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "setTimeout(doCancelTranslate, 100);"
        );
    }


    /**
     * Called by the script in getTouchedText. It sets the static fields that method polls, for the
     * lookup in progress only.
     */
    @JavascriptInterface
    public void onTouchText(int id, String text) {
        // A report tagged with an older id comes from a lookup that has already timed out, so it
        // is dropped and cannot answer the current lookup.
        if (id != touchId)
            return;
        touchText = text;
        // touchText is written before touchDone, and both are volatile, so a poller that sees
        // touchDone as true also sees the text.
        touchDone = true;
    }

    /**
     * The id tags each lookup so that late reports can be told apart; these fields are volatile
     * because getTouchedText and onTouchText may run on different threads.
     */
    private static volatile int touchId;
    private static volatile boolean touchDone;
    private static volatile String touchText;
    /**
     * Returns the innerText of the element under a screen point, or null when there is no element
     * there or no report arrives within 300 ms. The method is synchronized, so lookups run one at
     * a time, and each resets the shared fields before injecting its script.
     */
    public static synchronized String getTouchedText(WebView webView,float x,float y){
        touchId++;
        touchDone = false;
        touchText = null;

        long start = System.currentTimeMillis();

        // x and y are screen pixels; the page takes its own pixels from the view's corner.
        int[] location = new int[2];
        webView.getLocationOnScreen(location);
        // For example, a touch at x=540 on a view whose left edge is at 40 and whose scale is 2.0
        // gives (540-40)/2.0 = 250 page pixels.
        runScript(webView," var e = document.elementFromPoint("+(x-location[0])/webView.getScale()+","+(y-location[1])/webView.getScale()+");\n" +
                "        if (e) {\n" +
                "            injectedObject.onTouchText("+touchId+", e.innerText);\n" +
                "        }else {\n" +
                "            injectedObject.onTouchText("+touchId+", null);\n" +
                "        }");
        // Spins on touchDone and checks the clock on each pass for at most 300 ms; on timeout it
        // returns touchText as it stands, which is null unless a matching report has arrived.
        while (!touchDone){
            if(System.currentTimeMillis()-start>=300)
                break;
        }
        return touchText;
    }
}
