/*
 * Replacement for the translation work of the servers the app calls (part of the replacement
 * server, see ReplacementServer). Translation is a plain stand-in computed from the input with a
 * small en<->zh word table: the whole text or each word found in the table is replaced, any other
 * word passes through marked with the target code, e.g. "[zh] word". Language detection looks only
 * at the script of the letters. Also answers Baidu's translate (MD5 sign checked) and langdetect.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Translations {

    private static final String[][] WORDS = {
            {"hello", "你好"}, {"world", "世界"}, {"yes", "是"}, {"no", "否"}, {"ok", "确定"},
            {"cancel", "取消"}, {"settings", "设置"}, {"login", "登录"}, {"translate", "翻译"},
            {"language", "语言"}, {"thank you", "谢谢"}, {"good morning", "早上好"},
    };
    private static final Map<String, Map<String, String>> TABLES = new HashMap<>();
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");

    static {
        Map<String, String> enZh = new HashMap<>();
        Map<String, String> zhEn = new HashMap<>();
        for (String[] pair : WORDS) {
            enZh.put(pair[0], pair[1]);
            zhEn.put(pair[1], pair[0]);
        }
        TABLES.put("en>zh", enZh);
        TABLES.put("zh>en", zhEn);
    }

    private Translations() {
    }

    /** Stand-in translation of text from one code to another, e.g. ("Hello world", en, zh) gives "你好 世界". */
    static String translate(String text, String from, String to) {
        if (from.equals(to)) {
            return text;
        }
        Map<String, String> table = TABLES.getOrDefault(from + ">" + to, new HashMap<>());
        String whole = table.get(text.trim().toLowerCase(Locale.ROOT));
        if (whole != null) {
            return whole;
        }
        Matcher m = WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String word = table.get(m.group().toLowerCase(Locale.ROOT));
            m.appendReplacement(out, Matcher.quoteReplacement(word != null ? word : "[" + to + "] " + m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Baidu code from the script with most letters (any kana gives jp), or null when there are no letters. */
    static String detect(String text) {
        Map<String, Integer> counts = new HashMap<>();
        text.codePoints().filter(Character::isLetter).forEach(cp -> {
            String lang;
            switch (Character.UnicodeScript.of(cp)) {
                case HIRAGANA: case KATAKANA: lang = "jp"; break;
                case HANGUL: lang = "kor"; break;
                case HAN: lang = "zh"; break;
                case CYRILLIC: lang = "ru"; break;
                case THAI: lang = "th"; break;
                case ARABIC: lang = "ara"; break;
                case GREEK: lang = "el"; break;
                case LATIN: lang = "en"; break;
                default: return;
            }
            counts.merge(lang, 1, Integer::sum);
        });
        if (counts.containsKey("jp")) {
            return "jp";
        }
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
    }

    /** Baidu-style code from an app code such as "zh-CN", "ja" or "en", or "auto" when empty. */
    static String code(String lang) {
        if (lang == null || lang.isEmpty()) {
            return "auto";
        }
        String l = lang.toLowerCase(Locale.ROOT).replace('_', '-');
        if (l.startsWith("zh") || l.equals("cht")) {
            return l.contains("tw") || l.contains("hk") || l.contains("hant") || l.equals("cht") ? "cht" : "zh";
        }
        switch (l.split("-")[0]) {
            case "ja": return "jp";
            case "ko": return "kor";
            case "fr": return "fra";
            case "es": return "spa";
            case "ar": return "ara";
            default: return l.split("-")[0];
        }
    }

    /** POST /langdetect (form field query): {"error":0,"msg":"success","lan":"en"}. */
    static String langDetect(Map<String, String> form) {
        String lan = detect(form.getOrDefault("query", ""));
        JSONObject out = new JSONObject(true);
        out.put("error", lan == null ? 1 : 0);
        out.put("msg", lan == null ? "no language detected" : "success");
        out.put("lan", lan);
        return out.toJSONString();
    }

    /** POST /api/trans/vip/translate (from, to, q, appid, salt, sign): Baidu's result or error JSON. */
    static String baiduTranslate(Map<String, String> form, String appId, String key) throws Exception {
        String q = form.get("q");
        String from = form.get("from");
        String to = form.get("to");
        String salt = form.getOrDefault("salt", "");
        if (q == null || q.isEmpty() || from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        if (!appId.equals(form.get("appid"))) {
            return error("52003", "UNAUTHORIZED USER");
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((appId + q + salt + key).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, digest)).equalsIgnoreCase(form.get("sign"))) {
            return error("54001", "Invalid Sign");
        }
        if ("auto".equals(from)) {
            from = detect(q) != null ? detect(q) : "en";
        }
        JSONArray results = new JSONArray();
        for (String line : q.split("\n")) {
            JSONObject item = new JSONObject(true);
            item.put("src", line);
            item.put("dst", translate(line, from, to));
            results.add(item);
        }
        JSONObject out = new JSONObject(true);
        out.put("from", from);
        out.put("to", to);
        out.put("trans_result", results);
        return out.toJSONString();
    }

    private static String error(String code, String message) {
        JSONObject out = new JSONObject(true);
        out.put("error_code", code);
        out.put("error_msg", message);
        return out.toJSONString();
    }
}
