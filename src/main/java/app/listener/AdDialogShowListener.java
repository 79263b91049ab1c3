/*
 * Sets up an exit dialog's buttons once it is shown. The positive button starts hidden and, after
 * 500 ms, reappears as OK while the negative becomes Cancel. OK dismisses the dialog and finishes
 * the SettingsActivity, and Cancel only dismisses it. The neutral button records a screen view and
 * an analytics event, requests a toast and opens the app's store page.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.ui.SettingsActivity;

public class AdDialogShowListener implements DialogInterface.OnShowListener {
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    public AdDialogShowListener(final SettingsActivity activity, final AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialogInterface) {
        // The buttons are looked up here because AlertDialog creates them only when it is shown;
        // before that, getButton returns null.
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        final Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        positiveButton.setVisibility(View.GONE);

        final Handler okHandler = new Handler(Looper.getMainLooper());
        // For the first 500 ms only the negative and neutral buttons can be pressed, and the
        // negative one keeps whatever text and handler the dialog builder gave it.
        okHandler.postDelayed(new Runnable() {
            public void run() {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(dialog.getContext().getString(android.R.string.ok));
                negativeButton.setText(dialog.getContext().getString(android.R.string.cancel));
                // A listener set directly on the Button replaces AlertDialog's own click handling,
                // which would otherwise dismiss the dialog, so each handler calls dismiss()
                // itself.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        }, 500);

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TalkingClockUtils.sendScreenView("[종료] 평가하기", activity.getApplicationContext());
                TalkingClockUtils.sendAnalyticsEvent(activity.context, "[종료] 평가하기", "<종료>", "평가하기");
                TalkingClockUtils.showDelayedToast(10L, activity.context.getString(R.string.moving_play_store), 0, activity.context);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.evtavo.whattimeisit"));
                // If no installed app can handle the view intent, startActivity throws. The catch
                // reports this as an error event, and the dialog stays open with the activity
                // still running.
                try {
                    activity.startActivity(intent);
                    if (dialog != null)
                        dialog.dismiss();
                    activity.finish();
                } catch (Exception e) {
                    AppUtils.showErrorOnlyDebug(activity.context, "showFinishAdsDialog ", e.getLocalizedMessage());
                }
            }
        });
    }
}
