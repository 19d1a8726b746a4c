/*
 * Turns raw entry text into display parts. extractPhonetic pulls out the first slashed or
 * bracketed pronunciation. parseExplanations walks the lines once, skipping blanks, "@" lines and
 * lines that are only a pronunciation, and collects ExplanationItems. A row is closed by the next
 * "*" line or by the end of the text, and add drops it when it has neither a label nor content.
 * braced wraps every word in {} and escapes it as HTML.
 */
package com.dorvemex.english.pronunciation.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a dictionary entry's text, one item a line:
 * "/phonetic/" (or "[phonetic]"), "* part of speech" (starts a row), "- meaning",
 * "= example" (an optional "+translation" after it).
 */
public class WordTextParser {
    /**
     * Matches "/…/" or "[…]" on a single line with at least one character inside.
     */
    private static final Pattern PHONETIC = Pattern.compile("/[^/\\n]+/|\\[[^\\]\\n]+\\]");

    /** The first "/.../" or "[...]" of the text, or "" when there is none. */
    public static String extractPhonetic(String text) {
        Matcher m = PHONETIC.matcher(text == null ? "" : text);
        return m.find() ? m.group() : "";
    }

    /**
     * One item per part of speech: its label as text and its meanings and examples as HTML
     * content with every word in braces, so that a tap looks it up. Lines before the first
     * "*" make a row without a label.
     */
    public static ArrayList<ExplanationItem> parseExplanations(String text) {
        ArrayList<ExplanationItem> items = new ArrayList<>();
        ExplanationItem item = new ExplanationItem(0, 0, 0);
        StringBuilder content = new StringBuilder();
        for (String line : (text == null ? "" : text).split("\n")) {
            line = line.trim();
            // "/kæt/" on its own is skipped, while "/kæt/ cat" is kept because the line is longer
            // than the match.
            if (line.isEmpty() || line.startsWith("@") || (line.startsWith("/") || line.startsWith("[")) && line.equals(extractPhonetic(line))) {
                continue;
            }
            if (line.startsWith("*")) {
                add(items, item, content);
                // Numbered by the count of rows already kept, so labels count from 0, or from 1
                // after a kept unlabeled first row.
                item = new ExplanationItem(items.size(), 0, 0);
                item.setText(line.substring(1).trim());
                content = new StringBuilder();
            } else if (line.startsWith("=")) {
                // Splits at the first "+" only: "= big cat+translation" gives "<i>{big} {cat}</i>:
                // translation<br>". The translation is escaped but not braced, so it cannot be
                // tapped.
                String[] example = line.substring(1).split("\\+", 2);
                content.append("<i>").append(braced(example[0])).append("</i>");
                if (example.length > 1) {
                    content.append(": ").append(TextUtils.htmlEncode(example[1].trim()));
                }
                content.append("<br>");
            } else {
                content.append(braced(line.startsWith("-") ? line.substring(1) : line)).append("<br>");
            }
        }
        add(items, item, content);
        return items;
    }

    private static void add(ArrayList<ExplanationItem> items, ExplanationItem item, StringBuilder content) {
        if (content.length() > 0 || item.getText().length() > 0) {
            item.setContent(content.toString());
            items.add(item);
        }
    }

    private static String braced(String words) {
        StringBuilder out = new StringBuilder();
        // Blank input splits to [""], which the isEmpty check skips, so the method returns "".
        for (String word : words.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                out.append(out.length() > 0 ? " {" : "{").append(TextUtils.htmlEncode(word)).append("}");
            }
        }
        return out.toString();
    }
}
