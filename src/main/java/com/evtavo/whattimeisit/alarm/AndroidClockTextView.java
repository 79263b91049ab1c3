package com.evtavo.whattimeisit.alarm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the bundled clock font unless useClockTypeface is false or the view is in
 * edit mode.
 */
public class AndroidClockTextView	extends TextView
{
  /**
   * Static, so the font asset loads once per process and every instance shares it.
   */
  public static Typeface	sTypeface;
  public static Typeface	sDefaultFont;

  public boolean	mUseClockTypeface;

  /**
   * Instantiates a new TextView instance.
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   */
  public AndroidClockTextView(Context context)
  {
    // This constructor sets no typeface, and mUseClockTypeface stays false.
    super(context);
  }

  /**
   * Instantiates a new TextView instance.
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   * @param attrs
   *          The attributes of the XML tag that is inflating the view.
   */
  public AndroidClockTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    // Read with a null namespace, so the attribute is written without a prefix. It defaults to
    // true.
    mUseClockTypeface = attrs.getAttributeBooleanValue(null,
        "useClockTypeface", true);

    // In edit mode we do not want to do the lookup and substitution.
    if (isInEditMode())
      mUseClockTypeface = false;

    sDefaultFont = Typeface.DEFAULT;
    // Loaded only on first need, and never when every instance opts out.
    if (sTypeface == null && mUseClockTypeface == true)
    {
      sTypeface = Typeface.createFromAsset(context.getAssets(),
          "fonts/Clockopia.ttf");
    }

    this.getPaint().setTypeface(
        mUseClockTypeface == true ? sTypeface : sDefaultFont);

  }
}
