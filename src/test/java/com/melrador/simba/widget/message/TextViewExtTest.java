package com.melrador.simba.widget.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The edit field's append of a tag or emoji, as MoonUtils parses it. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class TextViewExtTest {

    @Test
    public void typingGoesOnAfterTheAppendedText() {
        EditText box = new EditText(RuntimeEnvironment.getApplication());
        box.setText("明天");
        TextViewExtKt.appendSpanText(box, "见");
        box.getText().insert(box.getSelectionStart(), "上午");
        assertEquals("明天见上午", box.getText().toString());
    }
}
