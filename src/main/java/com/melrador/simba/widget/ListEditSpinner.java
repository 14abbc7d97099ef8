package com.melrador.simba.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.saasapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable drop-down shared by MyEditSpinner and the bank-card dialog's province, city and
 * bank spinners: typing filters the items by name, a tap on the arrow lists them all, a pick fills
 * the field and reaches onPick. Typed text that matches nothing reaches onPick with position -1
 * and a null item, as BankEditSpinner does.
 */
public abstract class ListEditSpinner<T> extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextWatcher {
    private final EditText editText;
    private final List<T> items = new ArrayList<>();
    private final List<T> shown = new ArrayList<>();
    private String typed = "";
    private ListPopupWindow popupWindow;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public T getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(getContext()).inflate(R.layout.designer_spinner_item, parent, false);
            String name = nameOf(getItem(position));
            // The typed part is shown in blue, as in BankEditSpinner.
            view.setText(TextUtils.isEmpty(typed) ? name : Html.fromHtml(name.replaceFirst(
                    java.util.regex.Pattern.quote(typed), "<font color=\"#4480f3\">" + typed + "</font>")));
            return view;
        }
    };

    public ListEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_spinner, this);
        editText = findViewById(R.id.edit_sipnner_edit);
        editText.setSingleLine();
        editText.addTextChangedListener(this);
        findViewById(R.id.edit_spinner_expand).setOnClickListener(this);
    }

    /** The name an item is shown and filtered by. */
    protected abstract String nameOf(T item);

    /** A pick, or position -1 with a null item when typed text matches nothing. */
    protected abstract void onPick(AdapterView<?> parent, View view, int position, long id, T item);

    public void setItemData(List<T> itemData) {
        items.clear();
        if (itemData != null) items.addAll(itemData);
        shown.clear();
        shown.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /** Text set from code neither filters nor opens the list. */
    public void setText(String text) {
        editText.removeTextChangedListener(this);
        editText.setText(text);
        editText.addTextChangedListener(this);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    private ListPopupWindow popup() {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getContext());
            popupWindow.setAdapter(adapter);
            popupWindow.setAnchorView(editText);
            popupWindow.setOnItemClickListener(this);
        }
        return popupWindow;
    }

    private void showFilterData(String text) {
        typed = text;
        shown.clear();
        for (T item : items) {
            String name = nameOf(item);
            if (name != null && name.contains(text)) shown.add(item);
        }
        adapter.notifyDataSetChanged();
        if (shown.isEmpty()) {
            if (!text.isEmpty()) onPick(null, null, -1, 0, null);
            popup().dismiss();
        } else {
            popup().show();
        }
    }

    @Override
    public void onClick(View v) {
        editText.requestFocus();
        InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        showFilterData("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        T item = shown.get(position);
        setText(nameOf(item));
        popup().dismiss();
        onPick(parent, view, position, id, item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            popup().dismiss();
        } else {
            showFilterData(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
