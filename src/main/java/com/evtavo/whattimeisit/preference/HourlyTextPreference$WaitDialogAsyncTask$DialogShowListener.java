package com.evtavo.whattimeisit.preference;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.ui.listeners.HourlyRadioClickListener;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;

/**
 * Once the dialog is shown, this makes its window fill the screen, shows the waiting dialog,
 * schedules focus and scroll, labels the days and checks today's radio button.
 */
public class HourlyTextPreference$WaitDialogAsyncTask$DialogShowListener implements DialogInterface.OnShowListener {
    public final HourlyTextPreference hourlyPreference;

    public HourlyTextPreference$WaitDialogAsyncTask$DialogShowListener(HourlyTextPreference.WaitDialogAsyncTask task, HourlyTextPreference hourlyPreference) {
        this.hourlyPreference = hourlyPreference;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        new StringBuilder().append("[HourlyTextPreference] ").append("setOnShowListener() ");
        Window window = this.hourlyPreference.mainDialog.getWindow();
        // Without a window, nothing else here runs: no labels, no radio setup and no scroll.
        if (window == null) {
            return;
        }
        // Copying the current attributes means only the size and title change; -1 is MATCH_PARENT
        // for both dimensions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = -1;
        lp.height = -1;
        lp.setTitle(null);
        window.setAttributes(lp);
        this.hourlyPreference.showProgressDialog(R.string.waiting, false);
        // Records the content height as it is at show time.
        this.hourlyPreference.scrollPosition = this.hourlyPreference.contentLayout.getHeight();
        // The runnable reads row positions and the focus index after this delay.
        this.hourlyPreference.hourScrollView.postDelayed(new HourlyTextPreference$WaitDialogAsyncTask$DialogShowListener$FocusScrollRunnable(this), 100);
        this.hourlyPreference.timeClockLayout = (RelativeLayout) this.hourlyPreference.dialogView.findViewById(R.id.hourly_text_title_layout);
        TextView tvMon = (TextView) this.hourlyPreference.dialogView.findViewById(R.id.tv_table_mon);
        TextView tvTue = (TextView) this.hourlyPreference.dialogView.findViewById(R.id.tv_table_tue);
        TextView tvWed = (TextView) this.hourlyPreference.dialogView.findViewById(R.id.tv_table_wed);
        TextView tvThu = (TextView) this.hourlyPreference.dialogView.findViewById(R.id.tv_table_thr);
        TextView tvFri = (TextView) this.hourlyPreference.dialogView.findViewById(R.id.tv_table_fri);
        TextView tvSat = (TextView) this.hourlyPreference.dialogView.findViewById(R.id.tv_table_sat);
        TextView tvSun = (TextView) this.hourlyPreference.dialogView.findViewById(R.id.tv_table_sun);
        this.hourlyPreference.dayRadioGroup = (RadioGroup) this.hourlyPreference.dialogView.findViewById(R.id.radio_group);
        this.hourlyPreference.dayRadioButton0 = (AppCompatRadioButton) this.hourlyPreference.dialogView.findViewById(R.id.radio_table_mon);
        this.hourlyPreference.dayRadioButton1 = (AppCompatRadioButton) this.hourlyPreference.dialogView.findViewById(R.id.radio_table_tue);
        this.hourlyPreference.dayRadioButton2 = (AppCompatRadioButton) this.hourlyPreference.dialogView.findViewById(R.id.radio_table_wed);
        this.hourlyPreference.dayRadioButton3 = (AppCompatRadioButton) this.hourlyPreference.dialogView.findViewById(R.id.radio_table_thr);
        this.hourlyPreference.dayRadioButton4 = (AppCompatRadioButton) this.hourlyPreference.dialogView.findViewById(R.id.radio_table_fri);
        this.hourlyPreference.dayRadioButton5 = (AppCompatRadioButton) this.hourlyPreference.dialogView.findViewById(R.id.radio_table_sat);
        this.hourlyPreference.dayRadioButton6 = (AppCompatRadioButton) this.hourlyPreference.dialogView.findViewById(R.id.radio_table_sun);
        // Korean and Japanese use initialDayNames and other locales use shortDayNames. Both need
        // at least 7 entries, with index 0 for Monday and 6 for Sunday, to match the tv_table ids.
        if (TalkingClockUtils.isKorean(this.hourlyPreference.context) || TalkingClockUtils.isJapanese(this.hourlyPreference.context)) {
            tvMon.setText(this.hourlyPreference.initialDayNames[0]);
            tvTue.setText(this.hourlyPreference.initialDayNames[1]);
            tvWed.setText(this.hourlyPreference.initialDayNames[2]);
            tvThu.setText(this.hourlyPreference.initialDayNames[3]);
            tvFri.setText(this.hourlyPreference.initialDayNames[4]);
            tvSat.setText(this.hourlyPreference.initialDayNames[5]);
            tvSun.setText(this.hourlyPreference.initialDayNames[6]);
        } else {
            tvMon.setText(this.hourlyPreference.shortDayNames[0]);
            tvTue.setText(this.hourlyPreference.shortDayNames[1]);
            tvWed.setText(this.hourlyPreference.shortDayNames[2]);
            tvThu.setText(this.hourlyPreference.shortDayNames[3]);
            tvFri.setText(this.hourlyPreference.shortDayNames[4]);
            tvSat.setText(this.hourlyPreference.shortDayNames[5]);
            tvSun.setText(this.hourlyPreference.shortDayNames[6]);
        }
        // isDayChanged survives earlier shows. isDaySelected is cleared on every show, so only
        // today ends up selected.
        if (this.hourlyPreference.isDayChanged == null) {
            this.hourlyPreference.isDayChanged = new boolean[]{false, false, false, false, false, false, false};
        }
        if (this.hourlyPreference.isDaySelected == null) {
            this.hourlyPreference.isDaySelected = new boolean[]{false, false, false, false, false, false, false};
        } else {
            for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                this.hourlyPreference.isDaySelected[dayIndex] = false;
            }
        }
        // One listener serves all seven day buttons.
        HourlyRadioClickListener mCheckRadioListener = new HourlyRadioClickListener(this.hourlyPreference);
        // These ids must match the ids the switch below passes to check().
        this.hourlyPreference.dayRadioButton0.setId(R.id.radio_table_mon);
        this.hourlyPreference.dayRadioButton1.setId(R.id.radio_table_tue);
        this.hourlyPreference.dayRadioButton2.setId(R.id.radio_table_wed);
        this.hourlyPreference.dayRadioButton3.setId(R.id.radio_table_thr);
        this.hourlyPreference.dayRadioButton4.setId(R.id.radio_table_fri);
        this.hourlyPreference.dayRadioButton5.setId(R.id.radio_table_sat);
        this.hourlyPreference.dayRadioButton6.setId(R.id.radio_table_sun);
        this.hourlyPreference.dayRadioButton0.setOnClickListener(mCheckRadioListener);
        this.hourlyPreference.dayRadioButton1.setOnClickListener(mCheckRadioListener);
        this.hourlyPreference.dayRadioButton2.setOnClickListener(mCheckRadioListener);
        this.hourlyPreference.dayRadioButton3.setOnClickListener(mCheckRadioListener);
        this.hourlyPreference.dayRadioButton4.setOnClickListener(mCheckRadioListener);
        this.hourlyPreference.dayRadioButton5.setOnClickListener(mCheckRadioListener);
        this.hourlyPreference.dayRadioButton6.setOnClickListener(mCheckRadioListener);
        // This must be 0..6 with 0 for Monday, because it indexes isDaySelected and picks the
        // radio id in the switch. Any other value throws at the array write.
        this.hourlyPreference.selectedDayIndex = TalkingClockUtils.getToday2();
        // The old and new day start out equal, so no day change is pending when the dialog opens.
        this.hourlyPreference.oldSelectedDayIndex = this.hourlyPreference.selectedDayIndex;
        this.hourlyPreference.isDaySelected[this.hourlyPreference.selectedDayIndex] = true;
        new StringBuilder().append("[HourlyTextPreference] ").append("setCheckTodayRadio()").append(" ").append("mSelectedRadioDayIndex").append(" = ").append(this.hourlyPreference.selectedDayIndex);
        new StringBuilder().append("[HourlyTextPreference] ").append("setCheckTodayRadio()").append(" ").append("mIsSelectedRadioDay").append("[").append("mSelectedRadioDayIndex").append("]").append(" = ").append(this.hourlyPreference.isDaySelected[this.hourlyPreference.selectedDayIndex]);
        switch (this.hourlyPreference.selectedDayIndex) {
            case 0:
                this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_mon);
                break;
            case 1:
                this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_tue);
                break;
            case 2:
                this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_wed);
                break;
            case 3:
                this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_thr);
                break;
            case 4:
                this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_fri);
                break;
            case 5:
                this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_sat);
                break;
            case 6:
                this.hourlyPreference.dayRadioGroup.check(R.id.radio_table_sun);
                break;
        }
        // Both calls come after the selected day and its flags are set, so they see today's state.
        this.hourlyPreference.setInitHourButton2();
        HourlyTextPreference.updateDaysLabel(this.hourlyPreference);
    }
}
