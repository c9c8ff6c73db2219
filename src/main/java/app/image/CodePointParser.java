package app.image;

public class CodePointParser {

    /**
     * Drops the first two characters and reads the rest as hex, so "U+1F600" gives code point
     * 0x1F600. Input that is not hex yields an empty string.
     */
    static public String decodeUnicodeEscape(String src) {
        String result = "";
        int codePoint = 0;

        try {
            codePoint = Integer.parseInt(src.substring(2), 16);
            result = new String(Character.toChars(codePoint));
        } catch (NumberFormatException e) {
            return "";
        }

        return result;
    }
}
