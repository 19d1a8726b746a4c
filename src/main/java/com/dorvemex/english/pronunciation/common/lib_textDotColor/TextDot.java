/*
 * Puts the word and its pronunciation on two lines of one TextView and paints stress dots above
 * them in onDraw. setSyllables and setMarks each refill one list of {start, end, stress} triples
 * and reset the text. onDraw centres a dot over each triple's span, inside the room that
 * setSizeDot makes with top padding and line spacing. Each line's indices count from its own first
 * character.
 */
package com.dorvemex.english.pronunciation.common.lib_textDotColor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a word over its pronunciation, with a dot above each syllable that tells its stress:
 * a big red dot for the main stress, a smaller orange one for a second stress, a small grey one
 * for none. The syllables come as three lists of equal length: first character, end character
 * (exclusive) and stress (2 main, 1 second, 0 none). The word's lists are numbers
 * (setSyllables), the pronunciation's the same numbers as text (setMarks).
 */
public class TextDot extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Default 12 px. The constructor applies it, so padding and spacing match from the start.
     */
    private int sizeDot = 12;
    private String word = "";
    private String pronunciation = "";
    /** Per line (0 word, 1 pronunciation): {start, end, stress} of each syllable. */
    private final List<List<int[]>> dots = new ArrayList<>();

    public TextDot(Context context) {
        this(context, null);
    }

    public TextDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Exactly two lists: index 0 for the word, 1 for the pronunciation, matching the layout
        // lines onDraw walks.
        dots.add(new ArrayList<int[]>());
        dots.add(new ArrayList<int[]>());
        setSizeDot(sizeDot);
    }

    /** Diameter of the main-stress dot in pixels; room above each line is made for it. */
    public void setSizeDot(int sizeDot) {
        this.sizeDot = sizeDot;
        // The top padding holds the first line's dots and the extra line spacing holds the second
        // line's. Only the top padding changes; the layout's other paddings stay.
        setPadding(getPaddingLeft(), sizeDot, getPaddingRight(), getPaddingBottom());
        setLineSpacing(sizeDot, 1f);
        invalidate();
    }

    public void setSyllables(String word, ArrayList<Integer> starts, ArrayList<Integer> ends, ArrayList<Integer> stresses) {
        this.word = word == null ? "" : word;
        // fill replaces the word's dots, so each call sets all syllables anew.
        fill(dots.get(0), starts, ends, stresses);
        update();
    }

    public void setMarks(String pronunciation, ArrayList<String> starts, ArrayList<String> ends, ArrayList<String> stresses) {
        this.pronunciation = pronunciation == null ? "" : pronunciation;
        fill(dots.get(1), toInts(starts), toInts(ends), toInts(stresses));
        update();
    }

    private static ArrayList<Integer> toInts(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        ArrayList<Integer> ints = new ArrayList<>();
        for (String s : list) {
            // Each string is trimmed and parsed. A value such as "a" throws NumberFormatException
            // out of setMarks.
            ints.add(Integer.valueOf(s.trim()));
        }
        return ints;
    }

    private static void fill(List<int[]> line, List<Integer> starts, List<Integer> ends, List<Integer> stresses) {
        // Cleared first, so a null list leaves the line without dots rather than keeping the old
        // ones.
        line.clear();
        if (starts == null || ends == null || stresses == null) {
            return;
        }
        // Stops at the shortest list, so extra entries are dropped: 3 starts, 3 ends and 2
        // stresses give 2 dots.
        for (int i = 0; i < starts.size() && i < ends.size() && i < stresses.size(); i++) {
            line.add(new int[]{starts.get(i), ends.get(i), stresses.get(i)});
        }
    }

    private void update() {
        setText(word + "\n" + pronunciation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // The pronunciation starts after the word and the newline: with the word "water" it begins
        // at offset 6.
        int[] lineStart = {0, word.length() + 1};
        int[] lineLength = {word.length(), pronunciation.length()};
        for (int line = 0; line < 2 && line < layout.getLineCount(); line++) {
            // Baseline plus the (negative) ascent gives the line's top. The dot's centre sits half
            // a dot above it, in the padding or spacing.
            float y = getTotalPaddingTop() + layout.getLineBaseline(line) + layout.getLineAscent(line) - sizeDot / 2f;
            for (int[] dot : dots.get(line)) {
                // Start and end are clamped into the line, with end no lower than start, so
                // out-of-range indices draw at the line's edge instead of reaching into the other
                // line.
                int start = Math.max(0, Math.min(dot[0], lineLength[line]));
                int end = Math.max(start, Math.min(dot[1], lineLength[line]));
                // x is the midpoint between the span's left and right edges. Syllable 0..2 of
                // "water" gets its dot centred over "wa".
                float x = getTotalPaddingLeft() + (layout.getPrimaryHorizontal(lineStart[line] + start)
                        + layout.getPrimaryHorizontal(lineStart[line] + end)) / 2f;
                // Any stress of 2 or more counts as main stress, and values below 1 draw like 0.
                paint.setColor(dot[2] >= 2 ? Color.RED : dot[2] == 1 ? Color.rgb(255, 152, 0) : Color.LTGRAY);
                // Main-stress dots have diameter sizeDot and the others two thirds of it: radius 6
                // against 4 at the default 12.
                canvas.drawCircle(x, y, sizeDot / (dot[2] >= 2 ? 2f : 3f), paint);
            }
        }
    }
}
