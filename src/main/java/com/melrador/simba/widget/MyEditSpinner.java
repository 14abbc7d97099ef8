package com.melrador.simba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.melrador.simba.bean.DesignerBean;

/**
 * Designer picker of the record form: the designers' names, filtered as typed.
 */
public class MyEditSpinner extends ListEditSpinner<DesignerBean> {
    private OnItemClickListener onItemClickListener;

    public MyEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String nameOf(DesignerBean item) {
        return item.getDesignerName();
    }

    @Override
    protected void onPick(AdapterView<?> parent, View view, int position, long id, DesignerBean item) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(parent, view, position, id, item);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, DesignerBean item);
    }
}
