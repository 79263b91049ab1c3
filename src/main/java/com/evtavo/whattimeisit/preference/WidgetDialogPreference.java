/*
 * A settings row that opens an information dialog about widgets. The row view is inflated once
 * from z_preference with a widget icon. When the dialog is built, onPrepareDialogBuilder sets its
 * title, its icon and a message put together from several string resources, and clears the
 * negative button. onDialogClosed only defers to the base class.
 */
package com.evtavo.whattimeisit.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CommonUtils;

import com.evtavo.whattimeisit.R;

public class WidgetDialogPreference extends DialogPreference {
    /**
     * This field is set again on every onCreateView call, even when the cached widgetView is
     * returned.
     */
    public LayoutInflater inflater;
    /**
     * Strings come from the context this instance was constructed with. Each instance inflates its
     * own row view once.
     */
    public Context appContext;
    /**
     * The row view is inflated on the first onCreateView call. It is returned unchanged after
     * that.
     */
    public View widgetView;

    public WidgetDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (widgetView == null) {
            widgetView = inflater.inflate(R.layout.z_preference, parent, false);

            TextView summaryView = widgetView.findViewById(android.R.id.summary);

            ImageView iconView = (ImageView)widgetView.findViewById(R.id.iv_pref_icon);
            // iv_pref_icon must be in z_preference, because the lookup result is used without a
            // null check.
            iconView.setImageResource(R.drawable.ic_widgets_black_24dp);
        }
        return widgetView;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        builder.setTitle(appContext.getString(R.string.settings_widget));
        StringBuilder message = new StringBuilder();
        // The summary string goes through CommonUtils with a "\n" argument. The numbered summary
        // parts are then appended in order, with no separator between them.
        CommonUtils.appendResourceString(appContext, R.string.settings_widget_summary, message, "\n");
        builder.setMessage(message
                .append(appContext.getString(R.string.settings_widget_summary_1))
                .append(appContext.getString(R.string.settings_widget_summary_2))
                .append(appContext.getString(R.string.settings_widget_summary_3))
                .append(appContext.getString(R.string.settings_widget_summary_4))
                .append(appContext.getString(R.string.settings_widget_summary_4_0))
                .append("").toString());
        // Passing null as the button text leaves the dialog without a negative button.
        builder.setNegativeButton(null, null);
        builder.setIcon(R.drawable.ic_widgets_black_24dp);
    }
}
