/*
 * Follows the launcher path: the loading page is built with a MAIN/LAUNCHER intent, and the intent
 * it starts is used to build the settings screen. The test then waits for posted work, reads the
 * screen's rows and renders the whole window into a bitmap.
 */
package com.evtavo.whattimeisit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evtavo.whattimeisit.ui.LoadingPageActivity;
import com.evtavo.whattimeisit.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, under Robolectric (the host here), and shows what the
 * settings screen holds: it prints the toolbar title and each preference's title and summary, and
 * writes a screenshot to the file named by the system property app.screenshot
 * (default target/settings-screen.png). Not part of the test run: `mvn test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingPageActivity loading = Robolectric.buildActivity(LoadingPageActivity.class, launch).setup().get();
        // Robolectric records activity starts instead of running them, so the next screen has to
        // be built by hand from this intent.
        Intent next = shadowOf(loading).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // Runs the work that setup posted to the main looper, so the rows and the title are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = settings.findViewById(R.id.toolbar_title);
        System.out.println("== " + title.getText());
        // Every adapter item is cast to Preference; an item of any other type would stop the run
        // with a ClassCastException.
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Preference row = (Preference) rows.getItem(i);
            System.out.println("- " + row.getTitle() + (row.getSummary() != null ? ": " + row.getSummary() : ""));
        }

        View screen = settings.getWindow().getDecorView();
        // No real window lays the view out under Robolectric, so the decor view is measured and
        // laid out at an exact 1080x1920 by hand. Without this its size stays zero and nothing is
        // drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path is resolved against the working directory. The parent directory must
        // already exist, or FileOutputStream throws.
        File file = new File(System.getProperty("app.screenshot", "target/settings-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
