// Stand-in for EditSpinner's BaseEditSpinnerAdapter (com.wrbug.editspinner, not served): the list
// adapter of an editable spinner, which names the filter for typed text and the text of each row.
package com.wrbug.editspinner;

import android.widget.BaseAdapter;

public abstract class BaseEditSpinnerAdapter extends BaseAdapter {

    public abstract EditSpinnerFilter getEditSpinnerFilter();

    public abstract String getItemString(int position);
}
