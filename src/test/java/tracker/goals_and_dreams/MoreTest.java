/*
 * Drives the whole app under Robolectric: each test starts MainActivity, lets the main looper
 * finish pending fragment and layout work, then reads or clicks rows of the list by adapter
 * position. Settings are checked through the same default preferences the app writes, and the
 * backup through the Info file in external storage. Storage permission is absent unless a test
 * grants it, which splits the permission-request path from the backup paths.
 */
package tracker.goals_and_dreams;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracker.goals_and_dreams.fragments.MainFragment;

// The More screen's jobs, through MainActivity as the app starts it
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * The current year, taken once when the class loads; the footer text and the export date are
     * checked against it.
     */
    static final String YEAR = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));

    static Activity start() {
        // setup runs the activity through create, start and resume, so the More fragment
        // transaction has been committed.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
    static View row(Activity activity, int position) {
        // Pending transactions and layout run only when the looper idles; without this the list or
        // its holders may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // A position with no bound holder gives null and this throws, so only rows that are laid
        // out can be read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
    static Switch toggle(View row) {
        return row.findViewById(R.id.toggle);
    }
    static File info() {
        return new File(Environment.getExternalStorageDirectory(), "backup/Info");
    }
    static String importRowWithInfo(String text) throws Exception {
        info().getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(info())) {
            out.write(text);
        }
        // A fresh start is needed so the Import row rereads the Info file just written; position 2
        // is that row.
        return text(row(start(), 2), R.id.desc);
    }
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startShowsEveryRow() {
        Activity activity = start();
        String[] titles = {"BACKUP", "Export", "Import", "SETTINGS", "Sort goals", "Start of week", "Time format",
                "Remember last result", "OTHER", "Premium", "Archive", "Advice", "Share", "Support", "Review", "Policy",
                "© " + YEAR + " Goal Tracker v1.0"};
        assertEquals(titles.length, ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], text(row(activity, i), R.id.title));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/backup", text(row(activity, 1), R.id.desc));
        for (int i : new int[]{1, 2, 4, 9, 10, 11, 12, 13, 14, 15}) {
            assertNotNull(((ImageView) row(activity, i).findViewById(R.id.img)).getDrawable());
        }
        assertEquals("Monday", toggle(row(activity, 5)).getTextOn());
        assertEquals("Sunday", toggle(row(activity, 5)).getTextOff());
    }

    @Test
    public void switchesAreStoredAndShownOnANewStart() {
        Activity activity = start();
        // Each switch starts off, so one click turns it on and stores "1".
        for (int i = 5; i <= 7; i++) toggle(row(activity, i)).performClick();
        SharedPreferences settings = MainFragment.getSettings(activity);
        for (String name : new String[]{"startOfWeekday", "timeFormat", "rememberLastResult"}) {
            assertEquals("1", settings.getString(name, null));
        }
        Activity again = start();
        for (int i = 5; i <= 7; i++) assertTrue(toggle(row(again, i)).isChecked());
        toggle(row(again, 7)).performClick();
        assertEquals("0", settings.getString("rememberLastResult", null));
        assertFalse(toggle(row(again, 7)).isChecked());
    }

    @Test
    public void importShowsTheDateOfTheLastBackup() throws Exception {
        assertEquals("", importRowWithInfo("{\"0\":{\"date\":1700000000}}"));
        grantStorage();
        // Without permission the description stays empty; with it, 1700000000 seconds formats as a
        // 2023 date.
        assertTrue(importRowWithInfo("{\"0\":{\"date\":1700000000}}").contains("2023"));
        // An empty file and a missing one both give the no-backup text, while a non-numeric date
        // gives an empty description.
        assertEquals("No backup yet", importRowWithInfo(""));
        assertEquals("", importRowWithInfo("{\"0\":{\"date\":\"soon\"}}"));
        info().delete();
        assertEquals("No backup yet", text(row(start(), 2), R.id.desc));
    }

    @Test
    public void exportThenImportRestoresTheSettings() {
        grantStorage();
        Activity activity = start();
        toggle(row(activity, 6)).performClick();
        row(activity, 1).performClick();
        // Export happened, so the Import row of the rebuilt screen shows this year's date.
        assertTrue(text(row(activity, 2), R.id.desc).contains(YEAR));
        toggle(row(activity, 6)).performClick();
        row(activity, 2).performClick();
        // Import put back the "1" saved by export, undoing the click that turned the setting off.
        assertEquals("1", MainFragment.getSettings(activity).getString("timeFormat", null));
        assertTrue(toggle(row(activity, 6)).isChecked());
    }

    @Test
    public void exportWithoutPermissionAsksForIt() {
        Activity activity = start();
        row(activity, 1).performClick();
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Only the permission request happens; no backup file is written.
        assertFalse(info().exists());
    }

    @Test
    public void shareStartsTheChooser() {
        Activity activity = start();
        row(activity, 12).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the plain-text send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
