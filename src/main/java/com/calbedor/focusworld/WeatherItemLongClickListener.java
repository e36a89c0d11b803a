/*
 * Handles long presses on the weather city list. The last entry, the add-city item, is never
 * deleted. With only one real city left, the activity warns instead. Otherwise a confirm dialog
 * hands the city and its index to DeleteCityConfirmListener.
 */
package com.calbedor.focusworld;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import unnamed.WeatherRecord;

final class WeatherItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final WeatherViewAddActivity activity;

    WeatherItemLongClickListener(final WeatherViewAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
        // This returns true, consuming the press, for the last item and for the one-city warning.
        // It returns false only after the dialog is shown.
        boolean flag = true;
        if (i != activity.cities.size() - 1) {
            // Two entries mean one real city plus the add item, so deleting would leave no city.
            if (activity.cities.size() == 2) {
                activity.warnLastCity();
            } else {
                final WeatherRecord city = activity.cities.get(i);
                (new AlertDialog.Builder(activity.context)).
                    setTitle("删除提示").
                    setMessage("是否删除\"" + city.cityName + "\"?").
                    setPositiveButton("确定", new DeleteCityConfirmListener(this, city, i)).
                    setNegativeButton("取消", new DeleteCityCancelListener(this)).
                    create().
                    show();
                flag = false;
            }
        }
        return flag;
    }
}
