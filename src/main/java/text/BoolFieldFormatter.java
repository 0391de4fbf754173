/*
 * Ends a toString() line: appends the last field's value and the closing text to the builder.
 */
package text;

public final class BoolFieldFormatter {
    private BoolFieldFormatter() {
    }

    public static String format(StringBuilder builder, boolean value, String end) {
        return builder.append(value).append(end).toString();
    }
}
