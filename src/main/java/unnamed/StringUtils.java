/*
 * Provides whitespace tests that also count Unicode space characters as blank. isBlank returns
 * true for an empty string. trim moves start forward and then end backward, so "  ab " yields "ab"
 * and "   " yields an empty sequence.
 */
package unnamed;

public abstract class StringUtils extends TextUtilsBase { public static boolean isBlank(String value) { for (int i = 0; i < value.length(); i++) { char c = value.charAt(i); if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) return false; } return true; } public static CharSequence trim(String input) { int start = 0, end = input.length() - 1; boolean startDone = false; while (start <= end) { char ch = input.charAt(startDone ? end : start); boolean blank = Character.isWhitespace(ch) || Character.isSpaceChar(ch); if (!startDone) if (blank) start++; else startDone = true; else if (blank) end--; else break; } return input.subSequence(start, end + 1); } }
