/*
 * Static helpers for a linear value remap, integer scaling and string building. In the concat
 * methods built on StringBuilder, the first int only sets the builder's initial capacity and never
 * appears in the result. Methods that take a StringBuilder append to the caller's builder,
 * changing it in place.
 */
package app.util;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {
  /**
   * Shifts by x, scales by a, then offsets by y: val 5, x 2, a 3, y 1 gives (5 - 2) * 3 + 1 = 10.
   */
  public static float mapRange(float val, float x, float a, float y) {
    return ((val - x) * a) + y;
  }

  /**
   * Multiplies before dividing, and integer division truncates toward zero: val 7, a 3, x 2, y 0
   * gives 21 / 2 = 10; an x of 0 throws ArithmeticException.
   */
  public static int scaleInt(int val, int a, int x, int y) {
    return (val * a / x) + y;
  }

  public static String concatIntAndInt(int b, String str, int i) {
    return new StringBuilder(b).append(str).append(i).toString();
  }

  public static String concatMixedFive(int b, String str, int i, String str2, int i2) {
    return new StringBuilder(b).append(str).append(i).append(str2).append(i2).toString();
  }

  public static String concatTwoStrings(int b, String str, String str2) {
    return new StringBuilder(b).append(str).append(str2).toString();
  }

  public static String concatThreeStrings(int b, String str, String str2, String str3) {
    return new StringBuilder(b).append(str).append(str2).append(str3).toString();
  }

  public static String concatFourStrings(int b, String str, String str2, String str3, String str4) {
    return new StringBuilder(b).append(str).append(str2).append(str3).append(str4).toString();
  }

  /**
   * Returns the builder's full contents, including any text it held before the call.
   */
  public static String appendClassName(Class cls, StringBuilder stringBuilder, String str) {
    stringBuilder.append(cls.getSimpleName());

    stringBuilder.append(str);
    return stringBuilder.toString();
  }

  public static String concatStringAndInt(String str, int i) {
    return str + i;
  }

  public static String concatStrings(String str, String str2) {
    return str + str2;
  }

  public static String concatThreeParts(String str, String str2, String str3) {
    return str + str2 + str3;
  }

  public static String appendParserPosition(XmlPullParser xmlPullParser,
                                            StringBuilder stringBuilder, String str) {
    // Like appendClassName, this returns all of the builder's content, not just the parts appended
    // here.
    stringBuilder.append(xmlPullParser.getPositionDescription());

    stringBuilder.append(str);
    return stringBuilder.toString();
  }

  public static StringBuilder startBuilder(String str) {
    return new StringBuilder().append(str);
  }

  public static void appendResourceString(Context context, int i,
                                          StringBuilder stringBuilder, String str) {
    // Looks up string resource i through the context and appends it before str.
    stringBuilder.append(context.getString(i));

    stringBuilder.append(str);
  }

  public static void appendTwoStrings(StringBuilder stringBuilder, String str, String str2) {
    stringBuilder.append(str);

    stringBuilder.append(str2);

    stringBuilder.toString();
  }

  public static int lengthOffset(String str, int b) {
    // String.valueOf turns a null str into the text null, so null gives 4 + b instead of throwing.
    return String.valueOf(str).length() + b;
  }

  public static StringBuilder buildStringBuilder(int length, String str, String str1, String str2, String str3) {
    // Returns the builder itself, so the caller can keep appending.
    return new StringBuilder(length).append(str).append(str1).append(str2).append(str3);
  }

  public static StringBuilder joinToBuilder(String str, String str2) {
    return new StringBuilder().append(str).append(str2);
  }

  public static void discardConcat(String str, String str2) {
    String unused = str + str2;
  }

}
