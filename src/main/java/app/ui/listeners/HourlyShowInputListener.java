/*
 * When the full edit dialog appears, opens the soft keyboard on fullEditBox, stretches the dialog
 * window to full width with its own animation style, and recolours its three buttons. It works
 * through the preference's fullDialog and fullEditBox fields, which must already point to this
 * dialog and its edit box.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.util2.AppUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.HourlyTextPreference;

public class HourlyShowInputListener implements DialogInterface.OnShowListener {
    private final HourlyTextPreference preference;
    public HourlyShowInputListener(HourlyTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted 10 ms later instead of called at once, so the keyboard request runs after this
        // onShow has returned; flag 0 asks for the keyboard without forcing it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) preference.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(preference.fullEditBox, 0);
                handler.removeCallbacksAndMessages(this);
            }
        }, 10L);
        // Starts from a copy of the current window attributes, so only width, height, animation
        // and title change and the rest are kept.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window win = preference.fullDialog.getWindow();
        layoutParams.copyFrom(win.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.PauseDialogAnimation;
        layoutParams.setTitle(null);
        win.setAttributes(layoutParams);

        int currentColor = AppUtils.getPrimaryColor(preference.mContext);
        preference.fullDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(currentColor);
        preference.fullDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(currentColor);
        // NEUTRAL is recoloured too, so the dialog must be built with all three buttons or
        // getButton returns null for the missing one.
        preference.fullDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(currentColor);
    }
}
