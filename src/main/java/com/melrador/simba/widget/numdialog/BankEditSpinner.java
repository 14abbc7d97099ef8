/*
 * A drop-down text field for picking a bank branch, in which typing filters a popup list of
 * BankBranchResponse entries and highlights the typed text in each match. Text that grows past
 * what was typed before is posted on the EventBus as a ChangeBankBranchBean, presumably so the
 * host can supply a fresh list through setItemData. Deleting text instead filters the current list
 * in place. Tapping the arrow shows the full list. Choosing an entry writes its bank name into the
 * field without re-triggering filtering, then reports the entry to the OnItemClickListener.
 */
package com.melrador.simba.widget.numdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.melrador.saasapp.R;
import com.melrador.simba.api.domain.BankBranchResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.wrbug.editspinner.BaseEditSpinnerAdapter;
import com.wrbug.editspinner.EditSpinnerFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * The view is its own click, list-item and text-change listener, so setText and onItemClick detach
 * it before writing text to keep their writes from filtering or posting events.
 */
public class BankEditSpinner extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextWatcher {
    private EditText editText;
    private View mRightImageTopView;
    private ImageView mRightIv;
    private BaseEditSpinnerAdapter adapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Time in milliseconds of the last popup dismissal, read by togglePopupWindow.
     */
    private long popupWindowHideTime;
    private ListPopupWindow popupWindow;
    private Animation mAnimation;
    private Animation mResetAnimation;

    private Context mContext;

    public BankEditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
        initAnimation();
    }

    /**
     * Wraps the list in a new SimpleAdapter and attaches it to the popup, creating the popup on
     * first use.
     */
    public void setItemData(List<BankBranchResponse> itemData) {
        adapter = new SimpleAdapter(mContext, itemData);
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The listener is removed during the write, so programmatic text neither filters the list nor
     * posts a ChangeBankBranchBean.
     */
    public void setText(String text) {
        editText.removeTextChangedListener(this);
        editText.setText(text);
        editText.addTextChangedListener(this);
    }

    public void setTextColor(int color){
        editText.setTextColor(color);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setRightImageDrawable(Drawable drawable) {
        mRightIv.setImageDrawable(drawable);
    }

    public void setRightImageResource(int resId) {
        mRightIv.setImageResource(resId);
    }

    public void setAdapter(BaseEditSpinnerAdapter adapter) {
        this.adapter = adapter;
        setBaseAdapter(adapter);
    }

    /**
     * 设置Edit输入框的最大显示行数
     * @param maxLine
     */
    public void setMaxLine(int maxLine) {
        // Stored so the value is kept alongside the one read from XML in initView.
        this.maxLine = maxLine;
        editText.setMaxLines(maxLine);
    }

    /**
     * 初始化偏向动画
     */
    private void initAnimation() {
        // Quarter-turn counter-clockwise about the arrow's centre over 300 ms; setFillAfter keeps
        // the final angle instead of snapping back.
        mAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        mResetAnimation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetAnimation.setDuration(300);
        mResetAnimation.setFillAfter(true);
    }

    private int maxLine = 1;

    /**
     * Text seen at the previous onTextChanged call, used to tell whether the text shrank or grew.
     */
    String tempName = "";

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(mContext).inflate(R.layout.edit_spinner, this);
        editText = (EditText) findViewById(R.id.edit_sipnner_edit);
        mRightIv = (ImageView) findViewById(R.id.edit_spinner_expand);
        mRightImageTopView = findViewById(R.id.edit_spinner_expand_above);
        mRightImageTopView.setOnClickListener(this);
        mRightImageTopView.setClickable(false);
        mRightIv.setOnClickListener(this);
        editText.setTextSize(17);
        editText.setSingleLine();
        editText.addTextChangedListener(this);
        editText.setTextColor(mContext.getResources().getColor(R.color._181818));
        // Styled attribute indices are 0 for the field background, 1 for the hint and 2 for the
        // maximum line count (default 1).
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.EditSpinner);
        editText.setHint(ta.getString(1));
        mRightIv.setImageResource(R.mipmap.ic_arrow_down_droplist);
        int editBg = ta.getResourceId(0, 0);
        // A background is only applied when the attribute gives a resource; 0 means none was set.
        if (editBg != 0) {
            editText.setBackgroundResource(editBg);
        }
        maxLine = ta.getInt(2, 1);
        editText.setMaxLines(maxLine);
        ta.recycle();
    }

    /**
     * Sets the adapter of the popup list, creating the popup if needed
     *
     * @param adapter the adapter to show
     */
    private final void setBaseAdapter(BaseAdapter adapter) {
        // Lazily creates the popup, so later code may find it null until an adapter has been set.
        if (popupWindow == null)
            initPopupWindow();
        popupWindow.setAdapter(adapter);
    }

    /**
     * init popupWindow
     */
    private void initPopupWindow() {

        popupWindow = new ListPopupWindow(mContext) {
            @Override
            public void show() {
                super.show();
                // The overlay above the arrow only takes clicks while the list is open;
                // onItemClick turns this off again.
                mRightImageTopView.setClickable(true);
            }

            @Override
            public void dismiss() {
                super.dismiss();
            }
        };

        popupWindow.setOnItemClickListener(this);
        // Anchoring the list to the edit text makes it drop 10 px below the field, and
        // ADJUST_RESIZE lets the window resize while the keyboard is up.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setAnchorView(editText);
        popupWindow.setVerticalOffset(10);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Recording the time lets togglePopupWindow ignore a tap that arrives just after
                // the list closed.
                popupWindowHideTime = System.currentTimeMillis();

            }
        });

    }


    /**
     * Takes focus but hides the keyboard, since the arrow opens the full list rather than typing,
     * then reports the click to Sensors analytics.
     */
    @Override
    public final void onClick(View v) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        togglePopupWindow();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public EditText getEditText() {
        return editText;
    }

    private void togglePopupWindow() {
        // A tap less than 200 ms after a dismissal is ignored, so a tap that just closed the list
        // does not reopen it at once. The empty filter string shows every entry.
        if (System.currentTimeMillis() - popupWindowHideTime > 200 && adapter != null && popupWindow != null) {
            showFilterData("");
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        editText.removeTextChangedListener(this);
        // The adapter's getItemString and getItem both resolve to the same filtered entry after
        // onFilter has run.
        editText.setText(((BaseEditSpinnerAdapter) parent.getAdapter()).getItemString(position));
        editText.addTextChangedListener(this);
        mRightImageTopView.setClickable(false);
        popupWindow.dismiss();
        // The listener receives the BankBranchResponse shown at that row, read from the adapter's
        // filtered list.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(parent, view, position, id, (BankBranchResponse) ((BaseEditSpinnerAdapter) parent.getAdapter()).getItem(position));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Example: with tempName "Bank of" and new text "Bank o", "Bank of" contains "Bank o", so the
     * list is filtered locally. With new text "Bank ofX" the old text does not contain it, so an
     * event is posted instead. Empty text is always contained, so clearing the field filters
     * locally and closes the list.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (tempName.contains(s.toString())) {
            onTextChangedAfter(new SpannableStringBuilder(s));
        } else {
            EventBus.getDefault().post(new ChangeBankBranchBean(s.toString()));
        }
        tempName = s.toString();
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    /**
     * Text change callback
     *
     * @param s editable
     */
    public void onTextChangedAfter(Editable s) {

        try {
            String text = s.toString();

            // Keeps the caret at the end of the text after each change.
            editText.setSelection(editText.getText().length());

            if (!TextUtils.isEmpty(text)) {
                showFilterData(text);
            } else {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 动态显示筛选的数据
     *
     * @param data
     */
    private void showFilterData(String data) {
        // With no popup, adapter or filter, the list is simply closed.
        if (popupWindow != null && adapter != null && adapter.getEditSpinnerFilter() != null) {
            // onFilter returns true when nothing matched.
            if (adapter.getEditSpinnerFilter().onFilter(data)) {
                // A non-empty search with no match is reported as position -1 with null parent,
                // view and item, so listeners must handle nulls.
                if (mOnItemClickListener != null && data != null && !data.isEmpty()) {
                    mOnItemClickListener.onItemClick(null, null, -1, 0, null);
                }
                popupWindow.dismiss();
            } else {
                // Fewer than three matches get a fixed 110 dp list height; longer lists wrap their
                // content.
                if (adapter.getCount() < 3) {
                    popupWindow.setHeight(SizeUtils.dp2px(110));
                } else {
                    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                }
                popupWindow.show();
            }
        } else {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * provide simple implementation base on {@link EditSpinnerFilter}
     */
    public class SimpleAdapter extends BaseEditSpinnerAdapter implements EditSpinnerFilter {

        /**
         * Maps each filtered row to its index in mSpinnerData; sized to the full list, since at
         * most every entry matches.
         */
        private int[] indexs;
        private Context mContext;
        /**
         * The list given to the constructor, held by reference; onFilter writes each entry's temp
         * name into it.
         */
        private List<BankBranchResponse> mSpinnerData;
        /**
         * The rows currently shown, rebuilt by every onFilter call; getCount, getItem and getView
         * read from it.
         */
        private List<BankBranchResponse> mCacheData;


        public SimpleAdapter(Context context, List<BankBranchResponse> res) {
            mContext = context;
            mSpinnerData = res;
            mCacheData = new ArrayList<BankBranchResponse>(mSpinnerData);
            indexs = new int[mSpinnerData.size()];
        }

        @Override
        public String getItemString(int position) {
            return mSpinnerData.get(indexs[position]).getBankName();
        }

        @Override
        public int getCount() {
            return mCacheData == null ? 0 : mCacheData.size();
        }

        @Override
        public BankBranchResponse getItem(int position) {
            return mCacheData != null && position < mCacheData.size() ? mCacheData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView view = null;
            if (convertView == null) {
                view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.designer_spinner_item, null);
            } else {
                view = (TextView) convertView;
            }
            // The temp name holds the bank name, possibly with HTML font markup around the match,
            // so it is rendered through Html.fromHtml.
            String itemStr = getItem(position).getTempName();
            view.setText(Html.fromHtml(itemStr));

            return view;
        }

        @Override
        public boolean onFilter(String typeStr) {
            // An empty query resets to all entries with identity indices and plain names.
            mCacheData.clear();
            if (TextUtils.isEmpty(typeStr)) {
                mCacheData.addAll(mSpinnerData);
                for (int i = 0; i < indexs.length; i++) {
                    indexs[i] = i;
                    String bankName = mSpinnerData.get(i).getBankName();
                    mSpinnerData.get(i).setTempName(bankName == null ? "" : bankName);
                }
            } else {
                // user input is matched literally, not as a regular expression
                String quotedStr = Pattern.quote(typeStr);
                // The pattern is literal input surrounded by runs of non-whitespace, matched
                // against the whole bank name.
                StringBuilder regexstr = new StringBuilder();
                regexstr.append("[^\\s]*");
                regexstr.append(quotedStr);
                regexstr.append("[^\\s]*");
                for (int i = 0; i < mSpinnerData.size(); i++) {
                    BankBranchResponse itemString = mSpinnerData.get(i);
                    // Whitespace runs become "|", so the name has no spaces and the pattern
                    // behaves as a substring test. Example: "Bank of X" becomes "Bank|of|X" and
                    // matches the query "of", but the query "of X" cannot match, since its space
                    // has become "|" in the name.
                    if (itemString.getBankName().replaceAll("\\s+", "|").matches(regexstr.toString())) {
                        // The entry's index is recorded at the row it is about to take, before it
                        // is added to the cache.
                        indexs[mCacheData.size()] = i;
                        // Only the first occurrence is wrapped in a blue font tag;
                        // quoteReplacement keeps "$" or "\" in the typed text from being read as
                        // group references.
                        String tempName = itemString.getBankName().replaceFirst(quotedStr, Matcher.quoteReplacement("<font color=\"" + "#4480f3" + "\">" + typeStr + "</font>"));
                        itemString.setTempName(tempName);
                        mCacheData.add(itemString);
                    }
                }
            }
            notifyDataSetChanged();
            // True means no entry matched, which showFilterData takes as the cue to close the
            // list.
            return mCacheData.size() <= 0;
        }


        @Override
        public EditSpinnerFilter getEditSpinnerFilter() {
            return this;
        }
    }

    /**
     * Also called with position -1 and a null item when typed text matches no entry.
     */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View v, int position, long id, BankBranchResponse item);
    }

}
