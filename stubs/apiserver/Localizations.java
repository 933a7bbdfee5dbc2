/*
 * Replacement for the app's server, for local runs and tests: the localization files that the
 * app downloads. A language's messages are the string resources of the app's own res folder
 * (values/ for "en", values-xx/ for language xx), read from the directory that the system
 * property "myfriends.api.localization.dir" names (default src/main/res); the version is a hash
 * of the messages, so it changes when they change.
 */
package apiserver;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

final class Localizations {

    private final File mDir = new File(System.getProperty("myfriends.api.localization.dir", "src/main/res"));

    /** The messages of a language, or null when the app has no strings for it. */
    synchronized Map<String, String> messages(String lang) {
        if (lang == null) {
            return null;
        }
        File values = new File(mDir, "en".equals(lang) ? "values" : "values-" + lang);
        File[] files = values.listFiles((dir, name) -> name.startsWith("strings") && name.endsWith(".xml"));
        if (files == null) {
            return "en".equals(lang) ? new LinkedHashMap<>() : null;
        }
        Map<String, String> out = new TreeMap<>();
        for (File file : files) {
            try {
                NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getElementsByTagName("string");
                for (int i = 0; i < strings.getLength(); i++) {
                    Element e = (Element) strings.item(i);
                    out.put(e.getAttribute("name"), unescape(e.getTextContent()));
                }
            } catch (Exception e) {
                System.err.println("[apiserver] cannot read " + file + ": " + e);
            }
        }
        return out;
    }

    boolean has(String lang) {
        return messages(lang) != null;
    }

    String version(String lang) {
        Map<String, String> messages = messages(lang);
        return messages == null ? null : Integer.toHexString(messages.hashCode());
    }

    /** The first language of an Accept-Language header that has messages, else "en". */
    String supported(String acceptLanguage) {
        if (acceptLanguage != null) {
            for (String part : acceptLanguage.split(",")) {
                String lang = part.split(";")[0].trim();
                if (!lang.isEmpty() && has(lang)) {
                    return lang;
                }
            }
        }
        return "en";
    }

    /** Android's string escapes: \' \" \n \t \\ and surrounding quotes. */
    private static String unescape(String s) {
        String t = s.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            t = t.substring(1, t.length() - 1);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char ch = t.charAt(i);
            if (ch == '\\' && i + 1 < t.length()) {
                char next = t.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
