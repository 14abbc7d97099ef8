// Shadow of the helper class Utils of the served Emoji library (com.vanniktech:emoji:0.7.0), whose
// input and backspace the app calls but which that library keeps package-private. This class
// stands in the library's place on the class path (it comes first), so it holds, written anew from
// their names and callers, every helper that the library's own classes call; input and backspace
// are public.
package com.vanniktech.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vanniktech.emoji.emoji.Emoji;

import java.util.ArrayList;
import java.util.List;

public final class Utils {

    static final String TAG = "Utils";
    static final int DONT_UPDATE_FLAG = -1;

    private Utils() {
    }

    static <T> T checkNotNull(T reference, String message) {
        if (reference == null) throw new IllegalArgumentException(message);
        return reference;
    }

    /** Sets up an emoji text view: gives its emoji size (the attribute, else the text's line height). */
    static float initTextView(TextView textView, AttributeSet attrs) {
        if (!textView.isInEditMode()) EmojiManager.getInstance().verifyInstalled();
        Paint.FontMetrics metrics = textView.getPaint().getFontMetrics();
        float size = metrics.descent - metrics.ascent;
        if (attrs != null) {
            TypedArray a = textView.getContext().obtainStyledAttributes(attrs, R.styleable.EmojiTextView);
            try {
                size = a.getDimension(R.styleable.EmojiTextView_emojiSize, size);
            } finally {
                a.recycle();
            }
        }
        textView.setText(textView.getText());
        return size;
    }

    static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    static int getProperWidth(Activity activity) {
        return windowVisibleDisplayFrame(activity).width();
    }

    static int getProperHeight(Activity activity) {
        return windowVisibleDisplayFrame(activity).height();
    }

    /** In landscape a full-screen keyboard hides the popup's place above it, so the popup takes its own. */
    static boolean shouldOverrideRegularCondition(Context context, EditText editText) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape && (editText.getImeOptions() & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0;
    }

    /** The height of the soft keyboard: what the window's visible frame leaves below it. */
    static int getInputMethodHeight(Context context, View rootView) {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int height = rootView.getRootView().getHeight() - frame.bottom;
        return Math.max(0, height);
    }

    static Point locationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    static Rect windowVisibleDisplayFrame(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }

    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0));
    }

    static List<Emoji> asListWithoutDuplicates(Emoji[] emojis) {
        List<Emoji> list = new ArrayList<>(emojis.length);
        for (Emoji emoji : emojis) {
            if (!emoji.isDuplicate()) list.add(emoji);
        }
        return list;
    }

    /** Puts the emoji in place of the selection (or at the cursor). */
    public static void input(EditText editText, Emoji emoji) {
        if (emoji == null) return;
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        String unicode = emoji.getUnicode();
        editText.getText().replace(Math.min(start, end), Math.max(start, end), unicode, 0, unicode.length());
    }

    static Activity asActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalArgumentException("The passed Context is not an Activity.");
    }

    /** Moves a shown popup to where it was asked to be, should the system have placed it elsewhere. */
    static void fixPopupLocation(PopupWindow popupWindow, Point desiredLocation) {
        popupWindow.getContentView().post(() -> {
            Point actual = locationOnScreen(popupWindow.getContentView());
            if (actual.x != desiredLocation.x || actual.y != desiredLocation.y) {
                popupWindow.update(desiredLocation.x, desiredLocation.y, DONT_UPDATE_FLAG, DONT_UPDATE_FLAG);
            }
        });
    }

    static int resolveColor(Context context, int attr, int fallbackColor) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return ContextCompat.getColor(context, fallbackColor);
    }
}
