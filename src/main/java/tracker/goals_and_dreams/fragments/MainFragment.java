/*
 * Shared helpers for the app's fragments: settings kept as strings in the default preferences and
 * read back as ints, the storage permission check, reading a backup file from external storage and
 * formatting stored second timestamps. A subclass sets mRecyclerView, then
 * generateRecyclerViewMain builds an AdapterMain that calls back into setClick and setSwitch,
 * which do nothing unless overridden.
 */
package tracker.goals_and_dreams.fragments;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tracker.goals_and_dreams.AdapterMain;

// Base of the app's list fragments
public class MainFragment extends Fragment {

    RecyclerView mRecyclerView;
    AdapterMain mAdapter;

    public static void toLog(String method, String text) {
        Log.e("goals_and_dreams", method + ": " + text);
    }
    int getImgByName(String name) {
        // Returns 0 when no drawable has that name.
        return getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }
// Settings, stored as strings
    public static SharedPreferences getSettings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    int getConstantInt(String name) {
        // A missing key reads as 0, and a non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(getSettings(getActivity()).getString(name, "0"));
    }
    void setConstant(String name, String value) {
        getSettings(getActivity()).edit().putString(name, value).apply();
    }
    boolean isStartOfWeekdayMonday() {
        return getConstantInt("startOfWeekday") == 1;
    }
    boolean isTimeFormat24() {
        return getConstantInt("timeFormat") == 1;
    }
    String getPackageCodeName() {
        String str_return = "";
        try {
            str_return = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            toLog("getPackageCodeName", e.toString());
        }
        return str_return;
    }
// The list: rows by TYPE, clicks and switches come back to the fragment
    void generateRecyclerViewMain(ArrayList<HashMap<String, Object>> list, MainFragment fragment) {
        // mRecyclerView must already be set, or this throws a NullPointerException.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AdapterMain(list, fragment);
        mRecyclerView.setAdapter(mAdapter);
    }
    public void setClick(String id) {
    }
    public void setSwitch(int id, int active) {
    }
// Permission asked with a request code: 200 is storage
    boolean checkPermissionResult(int requestCode) {
        return checkPermissionResult(getActivity(), requestCode);
    }
    public static boolean checkPermissionResult(Context context, int requestCode) {
        // Only code 200 can return true: any other code gives false even if the permission is
        // granted.
        return requestCode == 200 && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
// Text of a file under the external storage folder, "" when it can't be read
    public static String readDataFromFile(String path, String name) {
        String str_return = "";
        // The path is joined as text, so it needs its own leading slash, as in "/backup".
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path, name);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Sized from the file length, so readFully reads the whole file; a missing file fails
            // on open and the result stays "".
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            str_return = new String(data, "UTF-8");
        } catch (Exception e) {
            toLog("readDataFromFile", e.toString());
        }
        return str_return;
    }
    String getDateFormat(int seconds) {
        // Seconds become milliseconds in long arithmetic: 1700000000 * 1000 would overflow an int,
        // while 1700000000000L fits.
        return DateFormat.getDateInstance().format(new Date(seconds * 1000L));
    }
}
