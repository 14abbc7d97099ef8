package com.melrador.simba.widget.numdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.melrador.simba.api.domain.City;
import com.melrador.simba.widget.ListEditSpinner;

/**
 * City picker of the bank-card dialog: the cities of the picked province.
 */
public class CityEditSpinner extends ListEditSpinner<City> {
    private OnItemClickListener onItemClickListener;

    public CityEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String nameOf(City item) {
        return item.getCityName();
    }

    @Override
    protected void onPick(AdapterView<?> parent, View view, int position, long id, City item) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id, item);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, City item);
    }
}
