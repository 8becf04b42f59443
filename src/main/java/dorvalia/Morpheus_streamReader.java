package dorvalia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Token and line reader for the data file readers. Tokens are words or double-quoted strings
 * (quotes removed), separated by whitespace; numbers are kept as raw text and parsed on demand.
 */
public class Morpheus_streamReader extends StreamTokenizer {

    /**
     * The text of the last token or line; null at the end of the file.
     */
    public String strVal = null;
    /**
     * The value from readDouble or parseScientific.
     */
    public double dblVal = 0;
    /**
     * Set by every read. True once a read has met the end of the stream.
     */
    private boolean atEnd = false;

    public Morpheus_streamReader(BufferedReader r) {
        super(r);
        tokenSyntax();
    }

    /**
     * Every printable character but the quote is a word character; line ends are whitespace.
     */
    private void tokenSyntax() {
        // resetSyntax also drops StreamTokenizer's default number parsing and its '/' comment
        // character, so numbers stay text and '/' is ordinary.
        resetSyntax();
        wordChars(33, 255);
        whitespaceChars(0, 32);
        // Whitespace inside double quotes is kept, and sval holds the text without the quotes.
        quoteChar('"');
        eolIsSignificant(false);
    }

    /**
     * Everything but the line end is a word character, so one token is the rest of a line.
     */
    private void lineSyntax() {
        resetSyntax();
        // Tabs and other control characters are word characters here, so they stay in the line
        // text.
        wordChars(0, 255);
        // With line ends significant, a "\r\n" pair yields a single end-of-line token, so such
        // files give no extra blank lines.
        whitespaceChars('\n', '\n');
        whitespaceChars('\r', '\r');
        eolIsSignificant(true);
    }

    public boolean endOfFile() {
        return atEnd;
    }

    /**
     * Reads the next word or quoted string into strVal. At the end of the file strVal is null and
     * endOfFile becomes true. False only on an I/O error.
     */
    public boolean readToken() {
        try {
            atEnd = (nextToken() == TT_EOF);
        } catch (IOException e) {
            return false;
        }
        strVal = atEnd ? null : sval;
        return true;
    }

    /**
     * Reads the next token as a number; a token that is not one stays in strVal for pushBack.
     */
    public boolean readDouble() {
        // This short-circuits. At the end of the file it returns false with strVal null and parses
        // nothing.
        return readToken() && !atEnd && parseScientific(strVal);
    }

    /**
     * Reads the rest of the current line, untrimmed, into strVal ("" when the line has nothing
     * left). At the end of the file strVal is null and endOfFile becomes true.
     */
    public boolean readLine() {
        // Switching syntax on each call lets line and token reads share one stream. The finally
        // block restores token syntax even after an I/O error.
        lineSyntax();
        try {
            int t = nextToken();
            atEnd = (t == TT_EOF);
            // TT_EOL as the first token means the line was empty.
            strVal = atEnd ? null : (t == TT_EOL ? "" : sval);
            // The line end after the text is taken too; the end of the file is left for the next read.
            if (t == TT_WORD && nextToken() == TT_EOF) pushBack();
        } catch (IOException e) {
            return false;
        } finally {
            tokenSyntax();
        }
        return true;
    }

    public boolean parseScientific(String s) {
        try {
            dblVal = Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            // On failure dblVal keeps its previous value.
            return false;
        }
        return true;
    }
}
