/*
 * Static helpers for the UI. They resolve colours across API levels and build rounded gradient
 * backgrounds. They also flash a view's border by setting one background right away and posting a
 * second one to the main looper after a short delay. Both states of each flash come from the
 * create* builders, and every background set here goes through setBackgroundSafe, which ignores a
 * null view. Errors are reported through TalkingClockUtils as analytics events and toasts.
 * isAlertDays decides whether a stored alarm applies at the current minute and weekday.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.alarm.AlarmHelper;

import app.alarm2.Alarm;

import com.evtavo.whattimeisit.R;

import java.util.Calendar;

public class AppUtils {
    /**
     * From API 23 (M), Context.getColor is used; older releases fall back to Resources.getColor,
     * the only form those levels offer.
     */
    public static int resolveColor(Context context, int colorId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColor(colorId)
                : context.getResources().getColor(colorId);
    }

    /**
     * The primary, deep and dark variants all go through resolveColor, so they share its API-level
     * handling.
     */
    public static int getPrimaryColor(Context context) {
        return resolveColor(context, R.color.colorPrimary);
    }

    public static int getPrimaryDeepColor(Context context) {
        return resolveColor(context, R.color.colorPrimaryDeep);
    }

    public static int getPrimaryDarkColor(Context context) {
        return resolveColor(context, R.color.colorPrimaryDark);
    }

    /**
     * Shows a transparent-to-primary border first, then after 500 ms the primary-to-deep gradient
     * from createGradientDrawable. The first background is set on the calling thread, so call this
     * from the UI thread. synchronized covers only building and posting; the delayed swap runs
     * later on the main thread without the lock.
     */
    public static synchronized void animateBorder (final View view, final Context context) {
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{resolveColor(context, android.R.color.transparent), getPrimaryColor(context)});
        background.setShape(GradientDrawable.RECTANGLE); // 사각형 Background
        background.setCornerRadius(10f); // Background 의 모서리 둥근 정도
        background.setStroke(1, getPrimaryColor(context)); // Line 의 굵기와 Line 색상
        AppUtils.setBackgroundSafe(view, background);

        final Handler handler = new Handler(Looper.getMainLooper()); // Window message 와 연동된 main thread 의 Looper
        handler.postDelayed(new Runnable() {
            public void run() {
                setBackgroundSafe(view, AppUtils.createGradientDrawable(context, GradientDrawable.Orientation.TOP_BOTTOM));
                handler.removeCallbacksAndMessages(this);
            }
        }, 500);
    }

    /**
     * Returns the 0–23 hour in the device's default time zone; for example, 2:30 pm gives 14.
     */
    public static int getCurrentHourOfDay() {
        int hourOfDay;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        String debugMessage = "UtilsgetCurrentHourOfDay = " + hourOfDay;
        return hourOfDay;
    }

    /**
     * Rounded rectangle (10px radius) that shades from the primary colour at the orientation's
     * start edge to the deep colour at the opposite edge, with a 1px outline in the deep colour.
     */
    public static synchronized Drawable createGradientDrawable(Context context, GradientDrawable.Orientation orientation) {
        GradientDrawable background = new GradientDrawable(
                orientation,
                new int[]{getPrimaryColor(context), getPrimaryDeepColor(context)});
        background.setShape(GradientDrawable.RECTANGLE); // 사각형 Background
        background.setCornerRadius(10f); // Background 의 모서리 둥근 정도
        background.setStroke(1, getPrimaryDeepColor(context)); // Line 의 굵기와 Line 색상

        return background;
    }

    /**
     * Like createGradientDrawable, except that the caller supplies the end colour, shape and
     * corner radius; the 1px stroke takes the end colour. shape must be one of the
     * GradientDrawable shape constants.
     */
    public static synchronized Drawable createStrokedGradient(Context context, GradientDrawable.Orientation orientation, int color, int shape, int cornerRadius) {
        GradientDrawable background = new GradientDrawable(
                orientation,
                new int[]{getPrimaryColor(context), color});
        background.setShape(shape); //RECTANGLE : 사각형,  RING : sweep 된 Shape, LINE : 선, OVAL : 타원
        background.setCornerRadius(cornerRadius); // Background 의 모서리 둥근 정도
        background.setStroke(1, color); // Line 의 굵기와 Line 색상

        return background;
    }

    /**
     * Adds a square intrinsic size of width by width pixels. When drawn as a view background, the
     * drawable is still stretched over the view's bounds.
     */
    public static synchronized Drawable createSizedGradient(Context context, GradientDrawable.Orientation orientation, int color, int shape, int cornerRadius, int width) {
        GradientDrawable background = new GradientDrawable(
                orientation,
                new int[]{getPrimaryColor(context), color});
        background.setShape(shape); //RECTANGLE : 사각형,  RING : sweep 된 Shape, LINE : 선, OVAL : 타원
        background.setCornerRadius(cornerRadius); // Background 의 모서리 둥근 정도
        background.setStroke(1, color); // Line 의 굵기와 Line 색상
        background.setSize(width, width);

        return background;
    }

    /**
     * Loads the format string id and fills its single placeholder with the string id2. For
     * example, a format of "Alarm at %s" with id2 "seven" gives "Alarm at seven". Formatting uses
     * the default locale.
     */
    public static String formatString(int id, int id2, Context context) {
        return String.format(context.getString(id), context.getString(id2));
    }

    /**
     * Returns quietly on a null context. Otherwise it shows the retry toast and sends a screen
     * view whose name carries the message.
     */
    public static void showError(Context context, String errorMessage) {
        if (context == null)
            return;

        new StringBuilder().append("Utils").append("******************************************************************")
                .toString();
        String debugMessage = "UtilsshowERROR() message: " + errorMessage;
        new StringBuilder().append("Utils").append("******************************************************************")
                .toString();

        showTryAgainToast(context);
        TalkingClockUtils.sendScreenView("showERROR() " + errorMessage, context);
    }

    /**
     * Logs a warning and stops on a null context. Otherwise it sends an "ERROR" analytics event
     * with the given category and label, and swallows any exception from sending so that reporting
     * never throws into the caller.
     */
    public static void showErrorOnlyDebug(Context context, final String category, final String label) {
        if (context == null) {
            Log.w("Utils", "showErrorOnlyDebug() context null");
            return;
        }

        try {
            TalkingClockUtils.sendAnalyticsEvent(context, "ERROR", category, label);
        } catch (Exception e) {
            new StringBuilder().append("Utils")
                    .append("******************************************************************").toString();
            String debugMessage = "UtilsshowErrorOnlyDebug() Trace Exception: " + e.getMessage();
            new StringBuilder().append("Utils")
                    .append("******************************************************************").toString();
        }
    }

    /**
     * Sets a rounded gradient ending in startColor right away, then after 500 ms one ending in
     * endColor. Both come from createStrokedGradient with a rectangle shape and a 10px radius.
     */
    public static synchronized void animateBorderDelayed(final View view, final int startColor, final int endColor, final Context context) {
        setBackgroundSafe(view, AppUtils.createStrokedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, startColor, GradientDrawable.RECTANGLE, 10));
        final Handler handler = new Handler(Looper.getMainLooper()); // Window message 와 연동된 main thread 의 Looper
        handler.postDelayed(new Runnable() {
            public void run() {
                setBackgroundSafe(view, AppUtils.createStrokedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, endColor, GradientDrawable.RECTANGLE, 10));
                handler.removeCallbacksAndMessages(this);
            }
        }, 500);
    }

    /**
     * A null view is ignored, so callers whose view may already be gone do not throw.
     */
    public static void setBackgroundSafe(View view, Drawable background) {
        if (view == null) {
            String errorDetail = "UtilssetBackground() view = " + view;
            return;
        }

        final int sdk = Build.VERSION.SDK_INT;
        view.setBackground(background);
    }

    /**
     * Checks whether the alarm of the given list row applies right now: its flag is set,
     * it repeats on today's day and the current minute lies within its minute range
     * (a range of 0..59 covers the whole hour).
     *
     * @param rowPosition list row of the alarm, the alarm id is rowPosition + 1
     * @return true if the alarm applies at the current time
     */
    public static boolean isAlertDays(int rowPosition, Context context) {
        final Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(), rowPosition + 1);
        // The alarm's vibrate flag is what this check treats as the alarm being active.
        final boolean isRunning = alarm.vibrate;
        final Alarm.DaysOfWeek daysOfWeek = alarm.daysOfWeek;
        boolean check = false;
        boolean result = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int minutes = calendar.get(Calendar.MINUTE);

        if ((alarm.minutes == 0) && (alarm.rangeEndMinutes == 59)) {
            check = true;
        }

        // checks minutes range
        if (!check) {
            // Example: with a range of 15..30, minute 10 or 45 returns false at once, while minute
            // 20 falls through to the day check.
            if (minutes < alarm.minutes)
                return false;

            if (minutes > alarm.rangeEndMinutes)
                return false;
        }

        // checks day information
        if (isRunning && daysOfWeek.isRepeating()) {
            // getToday() must be a valid index into toBooleanArray().
            result = daysOfWeek.toBooleanArray()[TalkingClockUtils.getToday()];
        }

        // A non-repeating alarm, or one with vibrate off, yields false even inside its minute
        // range.
        return result;
    }

    /**
     * White oval sized to the view's current width. Before layout, getWidth() is 0, so the
     * intrinsic size is 0, though the view still draws the background over its bounds.
     */
    public static void applyCircleBackground(View view, Context context) {

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        int size = view.getWidth();
        background.setSize(size, size);
        background.setColor(resolveColor(context, R.color.white));

        AppUtils.setBackgroundSafe(view, background);
    }

    /**
     * Same as applyCircleBackground but a white rectangle; no corner radius is set, so the corners
     * stay square.
     */
    public static void applySquareBackground(View view, Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        int size = view.getWidth();
        background.setSize(size, size);
        background.setColor(resolveColor(context, R.color.white));

        AppUtils.setBackgroundSafe(view, background);
    }

    /**
     * The width is read once before posting, so both states use the same size even if the view is
     * laid out again in between. The swap comes after 250 ms, half the delay of
     * animateBorderDelayed.
     */
    public static synchronized void animateWidthBorder (final View view, final int startColor, final int endColor, final Context context) {
        final int width = view.getWidth();
        setBackgroundSafe(view, AppUtils.createSizedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, startColor, GradientDrawable.RECTANGLE, 10, width));
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                setBackgroundSafe(view, AppUtils.createSizedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, endColor, GradientDrawable.RECTANGLE, 10, width));
                handler.removeCallbacksAndMessages(this);
            }
        }, 250);
    }

    /**
     * Oval counterpart of animateWidthBorder with the same 250 ms swap. The corner radius of 10
     * has no effect, since GradientDrawable applies radii only to rectangles.
     */
    public static synchronized void animateCircleBorder (final View view, final int startColor, final int endColor, final Context context) {
        final int width = view.getWidth();

        setBackgroundSafe(view, AppUtils.createSizedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, startColor, GradientDrawable.OVAL, 10, width));

        final Handler handler = new Handler(Looper.getMainLooper()); // Window message 와 연동된 main thread 의 Looper
        handler.postDelayed(new Runnable() {
            public void run() {
                setBackgroundSafe(view, AppUtils.createSizedGradient(context, GradientDrawable.Orientation.TOP_BOTTOM, endColor, GradientDrawable.OVAL, 10, width));
                handler.removeCallbacks(this);
            }
        }, 250);
    }

    /**
     * Fixed top-to-bottom gradient from the primary to the dark colour. Unlike
     * createGradientDrawable, its stroke uses the primary colour rather than the end colour.
     */
    public static Drawable createPrimaryGradient(Context context) {
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getPrimaryColor(context), getPrimaryDarkColor(context)});
        background.setShape(GradientDrawable.RECTANGLE); // 사각형 Background
        background.setCornerRadius(10f); // Background 의 모서리 둥근 정도
        background.setStroke(1, getPrimaryColor(context)); // Line 의 굵기와 Line 색상

        return background;
    }

    /**
     * Ignores a null context; otherwise it shows the error_try_again string through
     * TalkingClockUtils.showDelayedToast.
     */
    public static void showTryAgainToast(Context context) {
        if (context == null)
            return;

        new StringBuilder().append("Utils").append("******************************************************************")
                .toString();
        new StringBuilder().append("Utils").append("showErrorAndTryTextToast()").toString();
        new StringBuilder().append("Utils").append("******************************************************************")
                .toString();
        TalkingClockUtils.showDelayedToast(0L, context.getString(R.string.error_try_again), 1, context);
    }
}
