/*
 * Switches the UseTimePreference editor to the day whose radio button was clicked. It saves the
 * current day as previousDay, unchecks the other six radio buttons and sets selectedDay to the new
 * index. It then copies that day's 24 hour flags from the per-day arrays into the per-hour arrays.
 * Finally it calls updateRadioViews and refreshSelection so the hour views show the new day.
 * radioChanging is set true at the start of the handler and back to false at its end.
 */
package app.ui.listeners;

import android.view.View;

import app.util.CommonUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.R;
import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * UseTimePreference 요일 라디오 버튼 클릭 리스너.
 * 클릭 시 새로운 요일로 선택을 변경하고, 이전 상태 저장, 아이콘 업데이트, 시간 목록을 새로고침합니다.
 */
public class UseTimeRadioClickListener implements View.OnClickListener {

	private final UseTimePreference preference;

	public UseTimeRadioClickListener(UseTimePreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.discardConcat("[UseTimePreference] ", "setRadioListener() OnClickListener ");

		// The clicked id is stored in selectedRadioId and copied to pressedId, which is the value
		// the switch compares against.
		preference.selectedRadioId = v.getId();
		preference.radioChanging = true;
		int pressedId = preference.selectedRadioId;
		// Any radio click marks a day as selected and puts the use-time icon on iconView, before
		// the switch checks which button it was.
		preference.isDaySelected = true;
		preference.iconView.setImageResource(R.drawable.ic_use_time);

		// 이전에 선택된 요일을 기억합니다.
		if (preference.hasPreviousSelection) {
			// When hasPreviousSelection is true, the day chosen before this click is flagged here;
			// the next two lines flag that same slot again anyway, so it ends up true either way.
			preference.mIsSelectedRadioDay[preference.selectedDay] = true;
		}
		// previousDay must take selectedDay before the switch overwrites it, because the default
		// case restores selectedDay from previousDay.
		preference.previousDay = preference.selectedDay;
		// This handler only ever sets mIsSelectedRadioDay entries to true; it clears none of them.
		preference.mIsSelectedRadioDay[preference.previousDay] = true;

		// 라디오 버튼의 resource id를 배열의 index로 인식하게 하고
		// 눌려진 라디오 버튼을 제외하고는 모두 선택 상태를 해제합니다.
		// 또한 실제 눌려진 라디오 버튼에 해당하는 index를 다른 곳에서 사용할 수 있게 합니다.
		switch (pressedId) {
			// Each case unchecks the other six buttons by hand so they act as one group. Each maps
			// its id to an index 0 (Monday) to 6 (Sunday) into mIsSelectedRadioDay and dayLabels.
			case R.id.radio_table_mon:
				CommonUtils.discardConcat("[UseTimePreference] ", "doRadioCheckBehavior() radio_table_mon");
				preference.tueRadio.setChecked(false);
				preference.wedRadio.setChecked(false);
				preference.thuRadio.setChecked(false);
				preference.friRadio.setChecked(false);
				preference.satRadio.setChecked(false);
				preference.sunRadio.setChecked(false);
				preference.selectedDay = 0;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				// The toast shows the day label at dayLabels[selectedDay]; for example, a Thursday
				// click uses index 3.
				TalkingClockUtils.showDelayedToast(100, preference.dayLabels[preference.selectedDay], 0, preference.context);
				break;
			case R.id.radio_table_tue:
				CommonUtils.discardConcat("[UseTimePreference] ", "doRadioCheckBehavior() radio_table_tue");
				preference.monRadio.setChecked(false);
				preference.wedRadio.setChecked(false);
				preference.thuRadio.setChecked(false);
				preference.friRadio.setChecked(false);
				preference.satRadio.setChecked(false);
				preference.sunRadio.setChecked(false);
				preference.selectedDay = 1;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				TalkingClockUtils.showDelayedToast(100, preference.dayLabels[preference.selectedDay], 0, preference.context);
				break;
			case R.id.radio_table_wed:
				CommonUtils.discardConcat("[UseTimePreference] ", "doRadioCheckBehavior() radio_table_wed");
				preference.monRadio.setChecked(false);
				preference.tueRadio.setChecked(false);
				preference.thuRadio.setChecked(false);
				preference.friRadio.setChecked(false);
				preference.satRadio.setChecked(false);
				preference.sunRadio.setChecked(false);
				preference.selectedDay = 2;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				TalkingClockUtils.showDelayedToast(100, preference.dayLabels[preference.selectedDay], 0, preference.context);
				break;
			case R.id.radio_table_thr:
				CommonUtils.discardConcat("[UseTimePreference] ", "doRadioCheckBehavior() radio_table_thr");
				preference.monRadio.setChecked(false);
				preference.tueRadio.setChecked(false);
				preference.wedRadio.setChecked(false);
				preference.friRadio.setChecked(false);
				preference.satRadio.setChecked(false);
				preference.sunRadio.setChecked(false);
				preference.selectedDay = 3;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				TalkingClockUtils.showDelayedToast(100, preference.dayLabels[preference.selectedDay], 0, preference.context);
				break;
			case R.id.radio_table_fri:
				CommonUtils.discardConcat("[UseTimePreference] ", "doRadioCheckBehavior() radio_table_fri");
				preference.monRadio.setChecked(false);
				preference.tueRadio.setChecked(false);
				preference.wedRadio.setChecked(false);
				preference.thuRadio.setChecked(false);
				preference.satRadio.setChecked(false);
				preference.sunRadio.setChecked(false);
				preference.selectedDay = 4;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				TalkingClockUtils.showDelayedToast(100, preference.dayLabels[preference.selectedDay], 0, preference.context);
				break;
			case R.id.radio_table_sat:
				CommonUtils.discardConcat("[UseTimePreference] ", "doRadioCheckBehavior() radio_table_sat");
				preference.monRadio.setChecked(false);
				preference.tueRadio.setChecked(false);
				preference.wedRadio.setChecked(false);
				preference.thuRadio.setChecked(false);
				preference.friRadio.setChecked(false);
				preference.sunRadio.setChecked(false);
				preference.selectedDay = 5;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				TalkingClockUtils.showDelayedToast(100, preference.dayLabels[preference.selectedDay], 0, preference.context);
				break;
			case R.id.radio_table_sun:
				CommonUtils.discardConcat("[UseTimePreference] ", "checkChangedValueForOKButton() radio_table_sun");
				preference.monRadio.setChecked(false);
				preference.tueRadio.setChecked(false);
				preference.wedRadio.setChecked(false);
				preference.thuRadio.setChecked(false);
				preference.friRadio.setChecked(false);
				preference.satRadio.setChecked(false);
				preference.selectedDay = 6;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				TalkingClockUtils.showDelayedToast(100, preference.dayLabels[preference.selectedDay], 0, preference.context);
				break;
			// An id that matches none of the seven buttons leaves selectedDay at previousDay, so
			// the day does not change. No button is unchecked and no toast is shown.
			default:
				CommonUtils.discardConcat("[UseTimePreference] ", "checkChangedValueForOKButton() default");
				preference.selectedDay = preference.previousDay;
				preference.mIsSelectedRadioDay[preference.selectedDay] = true;
				break;
		}

		CommonUtils.joinToBuilder("[UseTimePreference] ", "doRadioCheckBehavior() index = ").append(preference.selectedDay).append(" oldIndex = ").append(preference.previousDay).toString();

		// contentView is made visible on every radio click, including the default case.
		preference.contentView.setVisibility(View.VISIBLE);

		// index에 대한 CheckBox 속성을 변경합니다.
		preference.updateRadioViews();

		// 선택된 라디오 버튼에 의한 CheckBox 정보를 설정합니다.
		String indexMessage = "[UseTimePreference] prepareSavedCheckBoxFromRadio() mSelectedRadioItemIndex = " + preference.selectedDay;
		String selectedMessage = "[UseTimePreference] prepareSavedCheckBoxFromRadio() mIsSelectedRadioItem[mSelectedRadioItemIndex] = "
				+ preference.mIsSelectedRadioDay[preference.selectedDay];

		// Every branch above sets mIsSelectedRadioDay[selectedDay] to true, so this copy always runs. It
		// copies the day's row of mIsNewCheckedHourOfDay and mIsOldCheckedHourOfDay into the per-hour arrays.
		if (preference.mIsSelectedRadioDay[preference.selectedDay]) {
			// For example, a Wednesday click sets selectedDay to 2, so hour i of the per-hour
			// arrays takes mIsNewCheckedHourOfDay[2][i] and mIsOldCheckedHourOfDay[2][i], for i
			// from 0 to 23. Both per-day rows and both per-hour arrays must hold at least 24
			// entries.
			for (int i = 0; i < 24; i++) {
				preference.mIsNewCheckedHour[i] = preference.mIsNewCheckedHourOfDay[preference.selectedDay][i];
				preference.mIsOldCheckedHour[i] = preference.mIsOldCheckedHourOfDay[preference.selectedDay][i];
			}
		}
		// refreshSelection runs only after the per-hour arrays hold the new day's values, so it
		// redraws that day's hours.
		preference.refreshSelection(true);

		// The flag set true at the start of the handler goes back to false only here, after the
		// views have been refreshed.
		this.preference.radioChanging = false;
	}
}
