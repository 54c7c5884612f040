/*
 * Null-tolerant string helpers. A string counts as blank when it is null, only whitespace, or
 * exactly the text "null". For blank input, most helpers return false or "" and do not throw. The
 * varargs substringBeforeLast tries each separator in turn, using the single-separator version.
 */
package kr.ixtevio.lib.zoneplayer.util;

public class StringUtil {

    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    public static boolean isNotBlank(String str) {
        // The literal "null" is rejected as well, so a value like String.valueOf(null object)
        // counts as blank.
        return str != null && str.trim().length() > 0 && !str.equals("null");
    }

    public static boolean equals(String a, String b) {
        // Both sides are trimmed before comparing, so " a" equals "a". Two nulls are equal, but
        // one null never equals a non-null value.
        return (a == null && b == null) || (a != null && b != null && a.trim().equals(b.trim()));
    }

    public static boolean startsWith(String str, String prefix) {
        return isNotBlank(str) && isNotBlank(prefix) && str.startsWith(prefix);
    }

    public static boolean contains(String str, String searchStr) {
        return isNotBlank(str) && isNotBlank(searchStr) && str.contains(searchStr);
    }

    public static String replaceChars(String str, String searchChars, String replaceChar) {
        // Replaces every occurrence of the whole searchChars sequence, not each of its characters
        // separately.
        return isNotBlank(str) ? str.replace(searchChars, replaceChar) : "";
    }

    public static boolean endsWith(String str, String suffix) {
        return isNotBlank(str) && isNotBlank(suffix) && str.endsWith(suffix);
    }

    public static String removeEnd(String str, String remove) {
        if (isNotBlank(str) && isNotBlank(remove) && endsWith(str, remove)) {
            str = str.substring(0, str.length() - remove.length());
            return str;
        }
        return isNotBlank(str) ? str : "";
    }

    public static String lowerCase(String str) {
        return isNotBlank(str) ? str.toLowerCase() : "";
    }

    public static String substringAfterLast(String str, String separator) {
        // The return values differ: a blank separator gives "", while a blank str or no match
        // gives null. For example, ("a/b", "/") gives "b", and ("ab", "/") gives null.
        if (isBlank(separator)) {
            return "";
        }
        if (isNotBlank(str)) {
            int pos = str.lastIndexOf(separator);
            if (pos > -1) {
                return str.substring(pos + separator.length());
            }
        }
        return null;
    }

    public static String substringBeforeLast(String str, String separator) {
        // Unlike substringAfterLast, every non-match returns str unchanged.
        if (isBlank(separator)) {
            return str;
        }
        if (isNotBlank(str)) {
            int pos = str.lastIndexOf(separator);
            if (pos > -1) {
                return str.substring(0, pos);
            }
        }
        return str;
    }

    public static String substringBeforeLast(String str, String... separator) {
        String newStr = str;
        // Stops at the first separator that changes the string. For example, ("a.b_c", "-", "_",
        // ".") skips "-" and gives "a.b" from "_".
        for (String sepa : separator) {
            newStr = substringBeforeLast(str, sepa);
            if (!equals(newStr, str))
                break;
        }
        return newStr;
    }

    public static String getExtension(String fileName) {
        // fileName must be non-null. "a.tar.gz" gives "gz", and "a." gives "", which is then
        // turned into null.
        String fileExt = fileName.lastIndexOf(".") < 0 ? null : fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
        return isBlank(fileExt) ? null : fileExt;
    }
}
