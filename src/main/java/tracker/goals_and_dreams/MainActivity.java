/*
 * Hosts the More screen fragment and carries out its row actions: backup export and import of
 * three string settings, sharing, mail and the store page. Export and import need the storage
 * permission with request code 200. Without it the action only asks, and a grant just rebuilds the
 * screen, so the user must tap again. After a backup action the screen is replaced with a new
 * instance so its rows show the new state, and any exception from an action is logged rather than
 * shown.
 */
package tracker.goals_and_dreams;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONObject;

import tracker.goals_and_dreams.fragments.FMore;
import tracker.goals_and_dreams.fragments.MainFragment;

// Start of the app: shows the More screen and acts on its rows
public class MainActivity extends Activity implements FMore.FListener {

    /**
     * Preference keys copied into and out of the Settings backup; export and import walk the same
     * array, so a key added here is both saved and required on import.
     */
    private static final String[] SETTINGS = {"startOfWeekday", "timeFormat", "rememberLastResult"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) showMore();
    }
    private void showMore() {
        getFragmentManager().beginTransaction().replace(android.R.id.content, new FMore()).commit();
    }
    @Override
    public void clickElement(int id) {
        try {
            switch (id) {
                case 1:
                case 2:
                    if (!MainFragment.checkPermissionResult(this, 200)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                        // Stops here so nothing is written before permission; the answer comes
                        // back in onRequestPermissionsResult.
                        break;
                    }
                    if (id == 1) exportBackup(); else importBackup();
                    showMore();
                    break;
                case 7:
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(send, getString(R.string.settings_share)));
                    break;
                case 8:
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)));
                    break;
                case 9:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    break;
            }
        } catch (Exception e) {
            MainFragment.toLog("clickElement", e.toString());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) showMore();
    }
// Backup folder: the settings of the More screen and the Info file with the date
    private void exportBackup() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "backup");
        dir.mkdirs();
        JSONObject settings = new JSONObject();
        // Unset keys are written as "0", the same default the fragments read them with.
        for (String name : SETTINGS) settings.put(name, MainFragment.getSettings(this).getString(name, "0"));
        // Only the time of export is stored, in whole seconds under key "0".
        JSONObject info = new JSONObject().put("0", new JSONObject().put("date", System.currentTimeMillis() / 1000));
        write(new File(dir, "Settings"), settings);
        write(new File(dir, "Info"), info);
    }
    private static void write(File file, JSONObject json) throws Exception {
        try (Writer out = new FileWriter(file)) {
            out.write(json.toString());
        }
    }
    private void importBackup() throws Exception {
        JSONObject settings = new JSONObject(MainFragment.readDataFromFile("/backup", "Settings"));
        SharedPreferences.Editor editor = MainFragment.getSettings(this).edit();
        // A key missing from the file throws before apply, so a partial backup changes no setting;
        // an unreadable file gives "" and fails the JSON parse the same way.
        for (String name : SETTINGS) editor.putString(name, settings.getString(name));
        editor.apply();
    }
}
