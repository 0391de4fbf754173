/*
 * Ends a toString() line: appends the last field's value and the closing text to the builder.
 */
package format;

public final class StringFieldFormatter {
    private StringFieldFormatter() {
    }

    public static String format(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }
}
