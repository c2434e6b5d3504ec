/*
 * Builds the rows of a settings-and-more list and hands them to the base class's
 * generateRecyclerViewMain, then routes user actions back out. Each row is a HashMap keyed by
 * strings such as TYPE, ID, TITLE, DESC, IMG, ACTIVE and SHOW_SPACE, and the list order is the
 * display order. onCreateView finds the RecyclerView before calling getData, so the list is built
 * after the view reference is set. Row clicks reach the hosting activity through the FListener set
 * in onAttach. Switch changes go through setSwitch, which saves a constant and then patches the
 * matching row in the adapter's data via changeSwitchData.
 */
package tracker.goals_and_dreams.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import tracker.goals_and_dreams.R;

// Фрагмент настроек и прочих пунктов
public class FMore extends MainFragment {

    /**
     * Rows shown in the list; getData rebuilds it, and changeSwitchData replaces it with the
     * adapter's current data before editing.
     */
    ArrayList<HashMap<String, Object>> arSettings;
    /**
     * Set in onAttach; if the host does not implement FListener, the cast fails and is logged, and
     * the field stays null, so a later setClick throws and only logs.
     */
    FListener eventListener;

// Создание
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        try {
            // mRecyclerView comes from the base class; if this lookup throws, the error is logged
            // and getData still runs.
            mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
            mRecyclerView.setHasFixedSize(true);
        } catch (Exception e) {
            toLog("onCreateView", e.toString());
        }
        getData();
        return rootView;
    }
// Подключение к активности
    @Override
    public void onAttach(Context context) { super.onAttach(context);
        try {
            // The host activity must implement FListener, or clicks cannot be forwarded.
            eventListener = (FListener) context;
        } catch (Exception e) {
            toLog("onAttach", e.toString());
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // From M on, the listener is left to onAttach(Context); the SDK check makes only older
        // levels take it from the Activity here.
        super.onAttach(activity);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                eventListener = (FListener) activity;
            }
        } catch (Exception e) {
            toLog("onAttach", e.toString());
        }
    }

// Вспомогательные методы
    private void getData() {
        try {
            // A fresh list on every call, so rows are never duplicated.
            arSettings = new ArrayList<>();
            HashMap<String, Object> map;
        // Синхронизация и сохранение
            map = new HashMap<>();
            // Header rows carry no ID, so ID lookups in changeSwitchData and click handling never
            // match them.
            map.put("TYPE", 202);
            map.put("TITLE", getString(R.string.settings_title_sync).toUpperCase());
            map.put("SHOW_SPACE", 1);
            arSettings.add(map);
            map = new HashMap<>();
            // IDs are not in list order (13, 11, 10, 7, 8, 9, 12 follow 6), so the listener must
            // act on the ID, not the position.
            map.put("ID", 1);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_sync_export));
            // Empty when the storage path cannot be read.
            map.put("DESC", getPathBackup());
            map.put("IMG", getImgByName("ic_more_export"));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 2);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_sync_import));
            // Empty unless permission check 200 passes; otherwise this is a formatted date or the
            // no-backup text.
            map.put("DESC", getDateLastBackup());
            map.put("IMG", getImgByName("ic_more_import"));
            arSettings.add(map);
        // Настройки
            map = new HashMap<>();
            map.put("TYPE", 202);
            map.put("TITLE", getString(R.string.settings_title_setting).toUpperCase());
            map.put("SHOW_SPACE", 1);
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 3);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_sort_goals));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_sort"));
            arSettings.add(map);
            // Two-option rows take ACTIVE as 1 when the stored check is true and 0 otherwise.
            int switchOn = isStartOfWeekdayMonday() ? 1 : 0;
            map = new HashMap<>();
            map.put("ID", 4);
            map.put("TYPE", 201);
            map.put("TITLE", getString(R.string.settings_start_date));
            map.put("ACTIVE", switchOn);
            map.put("OPTION_1", getString(R.string.day_of_week0));
            map.put("OPTION_2", getString(R.string.day_of_week6));
            arSettings.add(map);
            switchOn = isTimeFormat24() ? 1 : 0;
            map = new HashMap<>();
            map.put("ID", 5);
            map.put("TYPE", 201);
            map.put("TITLE", getString(R.string.settings_time_format));
            map.put("ACTIVE", switchOn);
            map.put("OPTION_1", getString(R.string.settings_time_format_24));
            map.put("OPTION_2", getString(R.string.settings_time_format_12));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 6);
            map.put("TYPE", 203);
            map.put("TITLE", getString(R.string.settings_remember_last_result));
            // This row's ACTIVE is the stored constant as read, not a boolean converted here.
            map.put("ACTIVE", getConstantInt("rememberLastResult"));
            arSettings.add(map);
        // Прочее
            map = new HashMap<>();
            map.put("TYPE", 202);
            map.put("TITLE", getString(R.string.settings_other).toUpperCase());
            map.put("SHOW_SPACE", 1);
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 13);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_premium));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_premium"));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 11);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.menu_archive));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_archive"));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 10);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_advice));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_advice"));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 7);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_share));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_share"));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 8);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_support));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_support"));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 9);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_review));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_review"));
            arSettings.add(map);
            map = new HashMap<>();
            map.put("ID", 12);
            map.put("TYPE", 200);
            map.put("TITLE", getString(R.string.settings_policy));
            map.put("DESC", "");
            map.put("IMG", getImgByName("ic_more_policy"));
            arSettings.add(map);
            String title = "© " + Calendar.getInstance().get(Calendar.YEAR) + " " + getString(R.string.app_name) + " v" + getPackageCodeName();
            map = new HashMap<>();
            map.put("TYPE", 202);
            map.put("TITLE", title);
            // Footer uses SHOW_SPACE 2, while the section headers use 1.
            map.put("SHOW_SPACE", 2);
            arSettings.add(map);
        // Формируем interface
            generateRecyclerViewMain(arSettings, this);
        } catch (Exception e) {
            toLog("getData", e.toString());
        }
    }
// Set-параметры
    @Override
    public void setClick(String id) {
        try {
            // The row ID arrives as text; a non-numeric value throws NumberFormatException, which
            // is only logged.
            eventListener.clickElement(Integer.parseInt(id));
        } catch (Exception e) {
            toLog("setClick", e.toString());
        }
    }
    @Override
    public void setSwitch(int id, int active) {
        try {
            // Only IDs 4, 5 and 6 are handled; any other ID changes nothing. Each case saves the
            // constant first, then updates the row so the list shows the new state without a
            // rebuild.
            switch (id) {
                case 4:
                    setConstant("startOfWeekday", Integer.toString(active));
                    changeSwitchData(id, active);
                    break;
                case 5:
                    setConstant("timeFormat", Integer.toString(active));
                    changeSwitchData(id, active);
                    break;
                case 6:
                    setConstant("rememberLastResult", Integer.toString(active));
                    changeSwitchData(id, active);
                    break;
            }
        } catch (Exception e) {
            toLog("setSwitch", e.toString());
        }
    }
    private void changeSwitchData(int id, int active) {
        try {
            // Edits the adapter's own data rather than the list from getData, so changes the
            // adapter already holds are kept.
            arSettings = mAdapter.getNewData();
            for (int i = 0; i < arSettings.size(); i++) {
                HashMap<String, Object> pos = arSettings.get(i);
                // The null check skips header rows. ACTIVE is written as a String here, while
                // getData stores an Integer, so readers must accept both. For example, turning on
                // row 5 sets its ACTIVE to "1".
                if ((pos.get("ID") != null) && (Integer.parseInt(pos.get("ID").toString()) == id)) arSettings.get(i).put("ACTIVE", Integer.toString(active));
            }
            mAdapter.setNewData(arSettings);
        } catch (Exception e) {
            toLog("changeSwitchData", e.toString());
        }
    }
// Получить путь для сохранения и восстановления резервной копии
    private String getPathBackup() {
        String str_return = "";
        try {
            // Result is the external storage root plus "/backup"; any exception leaves the empty
            // string.
            str_return = Environment.getExternalStorageDirectory().getAbsolutePath() + "/backup";
        } catch (Exception e) {
            toLog("getPathBackup", e.toString());
        }
        return str_return;
    }
// Получить дату последней резервной копии
    private String getDateLastBackup() {
        String str_return = "";
        try {
            // Without permission 200, nothing is read and the row description stays empty.
            if (checkPermissionResult(200)) {
                String last_date = getString(R.string.settings_sync_last_backup_empty);
                // The Info file is expected to hold a JSON object whose key "0" maps to an object
                // with an integer "date". If the file is empty or either object is empty, the
                // no-backup text is shown.
                String data_j = readDataFromFile("/backup", "Info");
                if (data_j.length() > 0) {
                    JSONObject json_arr = new JSONObject(data_j);
                    if (json_arr.length() > 0) {
                        // A missing "0" or "date" key throws, is logged, and the method returns ""
                        // because str_return is not yet set.
                        JSONObject jsonChildOb = new JSONObject(json_arr.get("0").toString());
                        if (jsonChildOb.length() > 0) last_date = getDateFormat(Integer.parseInt(jsonChildOb.get("date").toString()));
                    }
                }
                str_return = last_date;
            }
        } catch (Exception e) {
            toLog("getDateLastBackup", e.toString());
        }
        return str_return;
    }

// Interface
    public interface FListener {
        // Событие клика на строку
        void clickElement(int id);
    }
}
