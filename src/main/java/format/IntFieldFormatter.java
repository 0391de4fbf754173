/*
 * Ends a toString() line: appends the last field's value and the closing text to the builder.
 */
package format;

public final class IntFieldFormatter {
    private IntFieldFormatter() {
    }

    public static String format(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }
}
