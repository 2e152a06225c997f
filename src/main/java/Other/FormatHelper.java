package Other;

public class FormatHelper {
    /**
     * Latin digits become Persian digits; every other character stays.
     */
    public static String toPersianNumber(String text) {
        StringBuilder persian = new StringBuilder();
        for (char c : text.toCharArray()) {
            persian.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + c - '0') : c);
        }
        return persian.toString();
    }
}
