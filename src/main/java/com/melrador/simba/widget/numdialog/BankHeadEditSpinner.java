package com.melrador.simba.widget.numdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.melrador.simba.api.domain.BankCardNameResponse;
import com.melrador.simba.widget.ListEditSpinner;

/**
 * Bank picker of the bank-card dialog.
 */
public class BankHeadEditSpinner extends ListEditSpinner<BankCardNameResponse> {
    private OnItemClickListener onItemClickListener;

    public BankHeadEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String nameOf(BankCardNameResponse item) {
        return item.getBankName();
    }

    @Override
    protected void onPick(AdapterView<?> parent, View view, int position, long id, BankCardNameResponse item) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id, item);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, BankCardNameResponse item);
    }
}
