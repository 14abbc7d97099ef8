package com.melrador.simba.widget.numdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.melrador.simba.api.domain.ProvinceCityListResponse;
import com.melrador.simba.widget.ListEditSpinner;

/**
 * Province picker of the bank-card dialog.
 */
public class ProvinceEditSpinner extends ListEditSpinner<ProvinceCityListResponse> {
    private OnItemClickListener onItemClickListener;

    public ProvinceEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String nameOf(ProvinceCityListResponse item) {
        return item.getProvinceName();
    }

    @Override
    protected void onPick(AdapterView<?> parent, View view, int position, long id, ProvinceCityListResponse item) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id, item);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, ProvinceCityListResponse item);
    }
}
