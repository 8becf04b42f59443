/*
 * Formats a double right-aligned in a fixed width; e.g. width 8 with 2 places builds %8.2f, which
 * turns 3.14159 into four spaces followed by 3.14.
 */
package zallator;

public class Morpheus_numberFormatter {

    private int fieldWidth = 0;
    private int decimalPlaces = 0;

    public Morpheus_numberFormatter(int fw, int dp) {
        fieldWidth = fw;
        decimalPlaces = dp;
    }

    public String format(double d) {
        String s = ("%" + fieldWidth + "." + decimalPlaces + "f");
        return String.format(s, d);
    }
}
