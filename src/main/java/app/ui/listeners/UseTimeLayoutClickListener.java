package app.ui.listeners;

import android.view.View;
import android.widget.LinearLayout;

import app.util2.AppUtils;
import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.preference.UseTimePreference;

/**
 * 레이아웃 클릭 시 진동과 테두리 애니메이션 후 saveUseTime()을 호출합니다.
 */
public class UseTimeLayoutClickListener implements View.OnClickListener {

    private final UseTimePreference preference;
    private final LinearLayout layout;

    public UseTimeLayoutClickListener(UseTimePreference preference, LinearLayout layout) {
        this.preference = preference;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // Vibrates, then animates two borders (layout, then yesView) as feedback before saving.
        // This is the same sequence as UseTimeRefreshClickListener apart from the view and the
        // final call.
        TalkingClockUtils.vibrateTwice(preference.context);

        // 첫 번째 레이아웃 애니메이션 (Border 변화)
        AppUtils.animateBorderDelayed(layout,
                AppUtils.getPrimaryColor(preference.context),
                AppUtils.getPrimaryDarkColor(preference.context),
                preference.context);

        // 두 번째 뷰 애니메이션
        AppUtils.animateBorderDelayed(preference.yesView,
                AppUtils.getPrimaryDarkColor(preference.context),
                AppUtils.getPrimaryDeepColor(preference.context),
                preference.context);

        preference.saveUseTime();
    }
}
