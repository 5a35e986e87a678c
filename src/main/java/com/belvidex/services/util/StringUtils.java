package com.belvidex.services.util;

import java.util.Arrays;

/**
 * String utilities.
 * <p>
 * 
 * 
 * @see java.lang.String
 * @see java.lang.StringBuffer
 * 
 */
public final class StringUtils {

    /**
     * Prevent accidental construction.
     * <p>
     */
    private StringUtils() {
    }

    /**
     * Replaces all occurences of a String within another String.
     * <p>
     * 
     * @param text String to search to replace in
     * @param original String to search for
     * @param replacement String to replace with
     * @return String with all replacements of replacement
     * 
     * @throws IllegalArgumentException if the original or replace Strings are <code>null</code>
     */
    public static String replaceAll(String text, String original, String replacement) {
        if (original == null) {
            throw new IllegalArgumentException("original must not be null");
        }
        if (replacement == null) {
            throw new IllegalArgumentException("replacement must not be null");
        }
        if (text == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer(text);
        replaceAll(buffer, original, replacement);

        return new String(buffer);
    }

    /**
     * Replaces the first occurrence of a String within another String.
     * <p>
     * 
     * @param text String to search to replace in
     * @param original String to search for
     * @param replacement String to replace with
     * @return String with the first occurrence of replacement
     * 
     * @throws IllegalArgumentException if the original or replace Strings are <code>null</code>
     */
    public static String replaceFirst(String text, String original, String replacement) {
        if (original == null) {
            throw new IllegalArgumentException("original must not be null");
        }
        if (replacement == null) {
            throw new IllegalArgumentException("replacement must not be null");
        }
        if (text == null) {
            return null;
        }

        String returnStr = text;

        int pos = text.indexOf(original);
        if (pos >= 0) {
            returnStr = text.substring(0, pos) + replacement + text.substring(pos + original.length());
        }
        return returnStr;
    }

    /**
     * Returns the index within a StringBuffer of the first occurrence of the specified String. The integer
     * returned is the smallest value k such that the characters beginning with index k of the string represented by
     * this object are the same as the characters of the specified substring. Returns <code>-1</code> if there is no
     * such value of k.
     * <p>
     * 
     * @param buffer StringBuffer to search to
     * @param toSearchFor String to search for
     * @param startIndex index to start at
     * @return the index within a StringBuffer of the first occurrence of the specified String, or <code>-1</code>
     * @see java.lang.String#indexOf(String, int)
     * 
     * @throws IllegalArgumentException if the search String is <code>null</code>
     */
    public static int indexOf(StringBuffer buffer, String toSearchFor, int startIndex) {
        if (toSearchFor == null) {
            throw new IllegalArgumentException("original must not be null");
        }
        return buffer == null ? -1 : new String(buffer).indexOf(toSearchFor, startIndex);
    }

    /**
     * Replaces all occurences of a String within a StringBuffer.
     * <p>
     * 
     * @param buffer String to search to replace in
     * @param original String to search for
     * @param replacement String to replace with
     * 
     * @throws IllegalArgumentException if the original or replace Strings are <code>null</code>
     */
    public static void replaceAll(StringBuffer buffer, String original, String replacement) {
        if (original == null) {
            throw new IllegalArgumentException("original must not be null");
        }
        if (replacement == null) {
            throw new IllegalArgumentException("replacement must not be null");
        }
        if (buffer == null) {
            return;
        }

        int oLength = original.length(); // Original length
        int rLength = replacement.length(); // Replacement length
        int index = 0;

        for (int start = 0; oLength > 0 && (index = StringUtils.indexOf(buffer, original, start)) >= 0; start = index + rLength) {

            buffer.replace(index, index + oLength, replacement);
        }
    }

    /**
     * If any, uppercases the first character of a given String.
     * <p>
     * 
     * @param value String to uppercase first character in
     * @return String with first character uppercase'd
     */
    public static String upperFirstChar(String value) {
        String returnStr = value;

        if ((value != null) && (value.length() > 0)) {
            char chr = value.charAt(0);
            if (Character.isLowerCase(chr)) {
                char upperChr = Character.toUpperCase(chr);
                returnStr = upperChr + value.substring(1);
            }
        }
        return returnStr;
    }

    /**
     * If any, lowercases the first character of a given String.
     * <p>
     * 
     * @param value String to lowercase first character in
     * @return String with first character lowercase'd
     */
    public static String lowerFirstChar(String value) {
        String returnStr = value;

        if ((value != null) && (value.length() > 0)) {
            char chr = value.charAt(0);
            if (Character.isUpperCase(chr)) {
                char lowerChr = Character.toLowerCase(chr);
                returnStr = lowerChr + value.substring(1);
            }
        }
        return returnStr;
    }

    /**
     * Is the passed String null or empty string?
     * <p>
     * 
     * @param str String to be tested for nullability
     * @return true or false
     * 
     * @see String#length()
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Return <code>true</code> if both Strings are null or equals.
     * <p>
     * 
     * @param string1 String to be tested
     * @param string2 String to be tested against
     * @return <code>true</code> if both are null or equal
     * 
     * @see String#equals(Object)
     */
    public static boolean equals(String string1, String string2) {
        return (string1 == null && string2 == null) || (string1 != null && string1.equals(string2));
    }

    /**
     * Return <code>true</code> if both Strings are null or equalsIgnoreCase.
     * <p>
     * 
     * @param string1 String to be tested
     * @param string2 String to be tested against
     * @return <code>true</code> if both are null or equal ignoring case
     * 
     * @see String#equalsIgnoreCase(String)
     */
    public static boolean equalsIgnoreCase(String string1, String string2) {
        return (string1 == null && string2 == null) || (string1 != null && string1.equalsIgnoreCase(string2));
    }

    /**
     * Returns the substring from the specified index to the end.
     * <p>
     * 
     * @param str String to get substring from
     * @param start int size to get
     * @return String substring from the specified index to the end
     * 
     * @see String#substring(int)
     */
    public static String substring(String str, int start) {
        String returnStr;
        if (str == null) {
            returnStr = null;
        }
        else if (start > str.length()) {
            returnStr = "";
        }
        else {
            returnStr = str.substring(Math.max(0, start));
        }
        return returnStr;
    }

    /**
     * Returns a new <code>String</code> that is a substring of this string. A safe version of
     * {@link String#substring(int, int)}
     * <p>
     * 
     * @param str String to get substring from
     * @param start The beginning index, inclusive
     * @param end The ending index, exclusive
     * @return String substring
     * @see String#substring(int, int)
     */
    public static String substring(String str, int start, int end) {
        String returnStr;
        if (str == null) {
            returnStr = null;
        }
        else {
            int length = str.length();

            if (start > length || start >= end) {
                returnStr = "";
            }
            else {
                returnStr = str.substring(Math.max(0, start), Math.max(0, Math.min(length, end)));
            }
        }
        return returnStr;
    }

    /**
     * Returns the leftmost characters.
     * <p>
     * 
     * @param str String to be left clipped to size
     * @param size int size to clip
     * @return String with the leftmost characters
     * 
     * @see String#substring(int, int)
     * 
     * @throws IllegalArgumentException if size is negative
     */
    public static String left(String str, int size) {
        if (size < 0) {
            throw new IllegalArgumentException("count must not be negative: " + size);
        }
        return substring(str, 0, size);
    }

    /**
     * Returns the rightmost characters.
     * <p>
     * 
     * @param str String to be right clipped to size
     * @param size int size to clip
     * @return String with the rightmost characters
     * 
     * @see String#substring(int)
     * 
     * @throws IllegalArgumentException if size is negative
     */
    public static String right(String str, int size) {
        if (size < 0) {
            throw new IllegalArgumentException("count must not be negative: " + size);
        }

        int length = str.length();

        return str.substring(Math.max(0, length - size));
    }

    /**
     * Return the mid characters.
     * <p>
     * 
     * @param str String to be mid clipped
     * @param position int start position of the substring
     * @param size int full-size of the substring
     * @return String with the mid characters
     * 
     * @see StringUtils#substring(String, int, int)
     */
    public static String mid(String str, int position, int size) {
        return substring(str, size > 0 ? position : position + size, size > 0 ? position + size : position + 1);
    }

    /**
     * Centers a String in a larger String of size <I>size</I>.
     * <p>
     * 
     * @param str String to center
     * @param size int size of new String
     * @return String containing centered String
     * 
     * @see StringUtils#center(String, int, char)
     */
    public static String center(String str, int size) {
        return StringUtils.center(str, size, ' ');
    }

    /**
     * Centers a String in a larger String of size <I>size</I>. Uses a supplied character as the value to pad the String
     * with.
     * <p>
     * 
     * @param str String to center
     * @param size int size of new String
     * @param padChar character to pad the new String with
     * @return String containing centered String
     * 
     * @see StringUtils#center(String, int)
     */
    public static String center(String str, int size, char padChar) {
        int strLen = str.length();

        String returnStr;
        if (strLen >= size) {
            returnStr = str;
        }
        else {

            int pads = Math.max(0, size - strLen);
            returnStr = repeat(padChar, pads / 2) + str + repeat(padChar, pads / 2 + pads % 2);
        }
        return returnStr;
    }

    /**
     * Right Pad with a space until size.
     * <p>
     * 
     * @param str String to Pad
     * @param size final size of the String
     * @return String right padded with spaces
     * 
     * @see StringUtils#rightPad(String, int, char)
     */
    public static String rightPad(String str, int size) {
        return rightPad(str, size, ' ');
    }

    /**
     * Right Pad to size the passed String with a given character.
     * <p>
     * 
     * @param str String to pad
     * @param size final size of the String
     * @param padChar character for padding the String
     * @return the right padded String
     * 
     * @see StringUtils#rightPad(String, int)
     */
    public static String rightPad(String str, int size, char padChar) {
        int strLen = str.length();

        String returnStr;
        if (strLen >= size) {
            returnStr = str;
        }
        else {
            int pads = Math.max(0, size - strLen);
            returnStr = str + repeat(padChar, pads);
        }
        return returnStr;
    }

    /**
     * Left Pad with a space until size.
     * <p>
     * 
     * @param str String to pad
     * @param size final size of the String
     * @return String left padded with spaces
     * 
     * @see StringUtils#leftPad(String, int, char)
     */
    public static String leftPad(String str, int size) {
        return leftPad(str, size, ' ');
    }

    /**
     * Left Pad to size the passed String with a given character.
     * <p>
     * 
     * @param str String to pad
     * @param size final size of the String
     * @param padChar character for padding the String
     * @return the left padded String
     * 
     * @see StringUtils#leftPad(String, int)
     */
    public static String leftPad(String str, int size, char padChar) {
        int strLen = str.length();

        String returnStr;
        if (strLen >= size) {
            returnStr = str;
        }
        else {

            int pads = Math.max(0, size - strLen);
            returnStr = repeat(padChar, pads) + str;
        }
        return returnStr;
    }

    /**
     * Escapes characters that cannot be present in a String. The converted Strings are:
     * <ul>
     * <li>control characters and characters above 255 become \\uXXXX where XXXX is its hex unicode value.</li>
     * <li>backslash (\) becomes \\</li>
     * <li>single and double quotes become \' and \\" respectively.</li>
     * <li>\n, \r, \f, \t, \b become \\n, \\r, etc.</li>
     * <li>If set to true, any characters above input 127 are converted as well.</li>
     * </ul>
     * 
     * @param unescaped The string to escape
     * @param escapeHigh whether or not to escape characters above 127.
     * @return A new escaped string, or <code>null</code> if unescaped is <code>null</code>.
     */
    public static String escape(String unescaped, boolean escapeHigh) {
        if (unescaped != null) {

            int size = unescaped.length();
            StringBuffer buffer = new StringBuffer(2 * size);

            for (int i = 0; i < size; i += 1) {
                char ch = unescaped.charAt(i);

                if (ch > 0xfff) {
                    buffer.append("\\u" + Integer.toHexString(ch));
                }
                else if (ch > 0xff) {
                    buffer.append("\\u0" + Integer.toHexString(ch));
                }
                else if (ch > 0x7f && escapeHigh) {
                    buffer.append("\\u00" + Integer.toHexString(ch));
                }
                else if (ch < 32) {
                    switch (ch) {
                        case '\b':
                            buffer.append('\\');
                            buffer.append('b');
                            break;
                        case '\n':
                            buffer.append('\\');
                            buffer.append('n');
                            break;
                        case '\t':
                            buffer.append('\\');
                            buffer.append('t');
                            break;
                        case '\f':
                            buffer.append('\\');
                            buffer.append('f');
                            break;
                        case '\r':
                            buffer.append('\\');
                            buffer.append('r');
                            break;
                        default:
                            if (ch > 0xf) {
                                buffer.append("\\u00" + Integer.toHexString(ch));
                            }
                            else {
                                buffer.append("\\u000" + Integer.toHexString(ch));
                            }
                            break;
                    }
                }
                else {
                    switch (ch) {
                        case '\'':
                            buffer.append('\\');
                            buffer.append('\'');
                            break;
                        case '"':
                            buffer.append('\\');
                            buffer.append('"');
                            break;
                        case '\\':
                            buffer.append('\\');
                            buffer.append('\\');
                            break;
                        default:
                            buffer.append(ch);
                            break;
                    }
                }
            }

            return new String(buffer);
        }
        return null;
    }

    /**
     * Return a String containing <I>repeat</I> copies of <I>ch</I>.
     * <p>
     * 
     * @param ch character to repeat
     * @param repeat int number of times to repeat ch
     * @return String with repeated character
     * 
     * @throws IllegalArgumentException if count is negative
     */
    public static String repeat(char ch, int repeat) {
        if (repeat < 0) {
            throw new IllegalArgumentException("count must not be negative: " + repeat);
        }
        char[] repeatedCharacter = new char[repeat];
        Arrays.fill(repeatedCharacter, ch);
        return new String(repeatedCharacter);
    }

    /**
     * Return a String containing <I>repeat</I> copies of <I>str</I>.
     * <p>
     * 
     * @param str String to repeat
     * @param repeat int number of times to repeat str
     * @return String with repeated <I>str</I>
     * 
     * @throws IllegalArgumentException if count is negative
     */
    public static String repeat(String str, int repeat) {
        if (repeat < 0) {
            throw new IllegalArgumentException("count must not be negative: " + repeat);
        }
        String returnStr = str;
        if (str != null) {
            StringBuffer repeatedStr = new StringBuffer();
            for (int index = 0; index < repeat; index++) {
                repeatedStr.append(str);
            }
            returnStr = new String(repeatedStr);
        }
        return returnStr;
    }

    /**
     * Counts how many times the substring appears in the larger String.
     * <p>
     * 
     * @param str String to search in
     * @param sub String to search for
     * @return int number of matches
     */
    public static int countMatches(String str, String sub) {
        int count = 0;

        if (str != null && sub.length() > 0) {
            int index = 0;

            while ((index = str.indexOf(sub, index) + 1) > 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * Checks if the String contains only unicode letters.
     * <p>
     * 
     * @param str String to check
     * @return <code>true</code> if only letters in the String
     * 
     * @see Character#isLetter(char)
     */
    public static boolean isAlpha(String str) {
        return isAlpha(str, null);
    }

    /**
     * Checks if the String contains only unicode letters or any character from given allowed filter characters.
     * <p>
     * 
     * @param str String to check
     * @param extraAllowedCharacters extra allowed characters
     * @return <code>true</code> if only allowed chars in the String
     * 
     * @see Character#isLetter(char)
     */
    public static boolean isAlpha(String str, String extraAllowedCharacters) {
        boolean returnVal = true;
        if (str != null) {
            int sz = str.length();
            for (int i = 0; returnVal && i < sz; i++) {
                char chr = str.charAt(i);
                returnVal = Character.isLetter(chr) || (extraAllowedCharacters != null && extraAllowedCharacters.indexOf(chr) >= 0);
            }
        }
        return returnVal;
    }

    /**
     * Checks if the String contains only unicode letters or digits.
     * <p>
     * 
     * @param str String to check
     * @return <code>true</code> if only letters or digits in the String
     * 
     * @see Character#isLetterOrDigit(char)
     */
    public static boolean isAlphanumeric(String str) {
        return isAlphanumeric(str, null);
    }

    /**
     * Checks if the String contains only unicode letters or digits or any character from given allowed filter characters.
     * <p>
     * 
     * @param str String to check
     * @param extraAllowedCharacters extra allowed characters
     * @return <code>true</code> if only allowed chars in the String
     * 
     * @see Character#isLetterOrDigit(char)
     */
    public static boolean isAlphanumeric(String str, String extraAllowedCharacters) {
        boolean returnVal = true;
        if (str != null) {
            int sz = str.length();
            for (int i = 0; returnVal && i < sz; i++) {
                char chr = str.charAt(i);
                returnVal = Character.isLetterOrDigit(chr) || (extraAllowedCharacters != null && extraAllowedCharacters.indexOf(chr) >= 0);
            }
        }
        return returnVal;
    }

    /**
     * Checks if the String contains only unicode digits.
     * <p>
     * 
     * @param str String to check
     * @return <code>true</code> if only digits in the String
     * 
     * @see Character#isDigit(char)
     */
    public static boolean isNumeric(String str) {
        return isNumeric(str, null);
    }

    /**
     * Checks if the String contains only unicode digits or any character from given allowed filter characters.
     * <p>
     * 
     * @param str String to check
     * @param extraAllowedCharacters extra allowed characters
     * @return <code>true</code> if only allowed chars in the String
     * 
     * @see Character#isDigit(char)
     */
    public static boolean isNumeric(String str, String extraAllowedCharacters) {
        boolean returnVal = true;
        if (str != null) {
            int sz = str.length();
            for (int i = 0; returnVal && i < sz; i++) {
                char chr = str.charAt(i);
                returnVal = Character.isDigit(chr) || (extraAllowedCharacters != null && extraAllowedCharacters.indexOf(chr) >= 0);
            }
        }
        return returnVal;
    }

    /**
     * Returns the non-null equivalent of the specified String -- i.e. <CODE>""</CODE> if the specified String is
     * <CODE>null</CODE>, the original String otherwise.
     * <p>
     * 
     * @param str String to be tested for nullability
     * @return available NonNull String
     */
    public static String noNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Returns a non-null equivalent of a specified String -- i.e. <CODE>ifnull</CODE> if the specified String is
     * <CODE>null</CODE>, the original String otherwise.
     * <p>
     * 
     * @param str String to be tested for nullability
     * @param ifnull String to return if String is <CODE>null</CODE>
     * @return <CODE>str</CODE>, or <CODE>ifnull</CODE> if <CODE>str</CODE> is <CODE>null</CODE>
     */
    public static String noNull(String str, String ifnull) {
        return str == null ? ifnull : str;
    }

    /**
     * Returns a string with the chars reversed (e.g., returns "321" when "123" is passed).
     * <p>
     * 
     * @param str String to be reversed
     * @return String reversed string
     * 
     * @see StringBuffer#reverse()
     */
    public static String reverse(String str) {
        StringBuffer buffer = new StringBuffer(str);
        buffer.reverse();
        return new String(buffer);
    }

    /**
     * Check that only characters in the <I>valid</I> array are in the source String. For example to check if a String
     * contains only digits do:
     * <p>
     * <p>
     * <pre>
     *   boolean is = StringUtils.containsOnly(&quot;A String to check&quot;, new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'} );
     * </pre>
     * <p>
     * 
     * @param str String to check
     * @param valid char[] of valid characters
     * @return <code>true</code> if String contains only valid characters
     */
    public static boolean containsOnly(String str, char[] valid) {
        boolean returnVal;
        if (str == null) {
            returnVal = true;
        }
        else if (valid == null || valid.length == 0) {
            returnVal = false;
        }
        else {
            // Set returnVal to true, set it to false conditionally
            returnVal = true;

            int len = str.length();
            int valid_len = valid.length;

            // find invalid char
            for (int i = 0; returnVal && i < len; ++i) {
                boolean nested_returnVal = false;

                // find in valid array
                for (int j = 0; !nested_returnVal && j < valid_len; ++j) {
                    nested_returnVal = valid[j] == str.charAt(i);
                }

                // determine if valid
                returnVal = nested_returnVal;
            }
        }
        return returnVal;
    }
}
// end of class StringUtils
