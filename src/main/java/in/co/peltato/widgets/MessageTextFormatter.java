package in.co.peltato.widgets;

import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Prepares chat text for display. Emoji are plain Unicode characters that the system font draws,
 * so they need no replacement; the font metrics are taken for the callers' line height only.
 */
public final class MessageTextFormatter {

    private MessageTextFormatter() {
    }

    /**
     * The message as HTML for Html.fromHtml: markup characters escaped, line breaks kept.
     */
    public static String format(String text, Paint.FontMetricsInt fontMetrics) {
        // Escaping comes before the <br> insertion so the inserted tags survive; "a<b\nc" becomes
        // "a&lt;b<br>c".
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }

    /**
     * The text to insert into the message field for a chosen emoji.
     */
    public static CharSequence replaceEmoji(String text, Paint.FontMetricsInt fontMetrics) {
        return text;
    }
}
