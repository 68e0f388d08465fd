package app.net.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between the language codes the settings hold (Google's or Baidu's, by engine) and the
 * codes each translation server takes.
 */
public final class LanguageCodes {

    // Google's code, then Baidu's, for the languages whose codes differ.
    private static final String[][] GOOGLE_BAIDU = {
            {"zh-CN", "zh"}, {"zh-TW", "cht"}, {"ja", "jp"}, {"ko", "kor"}, {"fr", "fra"},
            {"es", "spa"}, {"ar", "ara"}, {"bg", "bul"}, {"et", "est"}, {"da", "dan"},
            {"fi", "fin"}, {"ro", "rom"}, {"sl", "slo"}, {"sv", "swe"}, {"vi", "vie"},
    };

    private static final Map<String, String> TO_BAIDU = new HashMap<>();
    private static final Map<String, String> TO_OFFICIAL = new HashMap<>();

    static {
        for (String[] pair : GOOGLE_BAIDU) {
            TO_BAIDU.put(pair[0], pair[1]);
            TO_OFFICIAL.put(pair[1], pair[0]);
        }
    }

    /**
     * Baidu's code of a language, e.g. "ja" gives "jp"; a code Baidu already uses is returned as
     * it is.
     */
    public static String toBaiduCode(String code) {
        String baidu = TO_BAIDU.get(code);
        return baidu == null ? code : baidu;
    }

    /**
     * The official server's code (Google's form) of a language, e.g. "jp" gives "ja"; a code in
     * that form already is returned as it is.
     */
    public static String toOfficialCode(String code) {
        String official = TO_OFFICIAL.get(code);
        return official == null ? code : official;
    }
}
