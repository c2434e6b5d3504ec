/*
 * Writes one line per row to standard output: the title, then the description and switch state
 * only when those views are visible.
 */
package tracker.goals_and_dreams;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: Robolectric, the host here, starts the app; this prints the More screen row by row
@RunWith(RobolectricTestRunner.class)
public class ShowMore {
    @Test
    public void show() {
        Activity activity = MoreTest.start();
        for (int i = 0; i < 17; i++) {
            View row = MoreTest.row(activity, i);
            Switch toggle = MoreTest.toggle(row);
            String line = MoreTest.text(row, R.id.title);
            if (row.findViewById(R.id.desc).isShown()) line += " | " + MoreTest.text(row, R.id.desc);
            if (toggle.isShown()) line += " | " + (toggle.isChecked() ? "on" : "off");
            // Only two-option switches show text, so only they get the current option's label.
            if (toggle.isShown() && toggle.getShowText()) line += " " + (toggle.isChecked() ? toggle.getTextOn() : toggle.getTextOff());
            System.out.println(line);
        }
    }
}
