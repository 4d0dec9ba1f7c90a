/*
 * Masks text for display by swapping every second digit, letter or ideograph for '*', keeping all
 * other characters in place; null or empty input yields "".
 */
package app.util.mask;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMasker {

    /**
     * Tested against one character at a time, so it matches a single digit, ASCII letter or
     * ideograph in the given range.
     */
    public static final Pattern wordPattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    public static String mask(String source, boolean mask) {

        // 是否需要转换
        if (!mask) {
            return TextUtils.isEmpty(source) ? "" : source;
        }

        StringBuilder builder = new StringBuilder(512);
        if (!TextUtils.isEmpty(source)) {

            int length = source.length();
            // A one-character string always becomes "*", even when that character would not match
            // the pattern.
            if (1 == length) {
                source = String.valueOf('*');
            } else {
                // 匹配的字符中每隔一个替换为 '*'
                StringBuilder masker = new StringBuilder(length);
                // count numbers only matched characters from 1, and even ones are masked: "ab-cd"
                // gives "a*-c*", since '-' is kept and not counted.
                for (int i = 0, count = 1; i < length; i++) {
                    char c = source.charAt(i);
                    Matcher matcher = wordPattern.matcher(String.valueOf(c));
                    if (matcher.matches()) {
                        if (0 == (count % 2)) {
                            c = '*';
                        }
                        count++;
                    }
                    masker.append(c);
                }
                source = masker.toString();
            }
            builder.append(source);
        }

        return builder.toString();
    }
}
