package com.melrador.simba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrador.saasapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/**
 * The app on a phone of 360 by 740 dp, drawn with native graphics and walked by touch from the launcher: each screen
 * on the way and each one a touch away from the main tabs shows every control and text it holds with a size, inside
 * the screen, where a touch at its centre reaches it, and no text in its background's colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        ImServer.start();
    }

    private final UserSession user = new UserSession();
    private final List<String> faults = new ArrayList<>();

    @After
    public void tearDown() {
        user.close();
    }

    @Test
    public void everyScreenNearTheStartShowsItsControlsWhereATouchReachesThem() throws Exception {
        user.launch();
        check("consent");
        user.touch(R.id.dialog_ok);
        Activity guide = user.next(10_000);
        user.passGuide(guide.findViewById(R.id.guid_vp));
        assertNotNull(user.next(10_000));
        check("login");
        ((EditText) user.view(R.id.username)).setText("zhangwei");
        ((EditText) user.view(R.id.password)).setText("simba2024");
        user.touch(R.id.login);
        assertNotNull(user.next(20_000));

        check("messages");
        visit("chat", row(R.id.chat_list));
        visit("message search", user.view(R.id.search_view));
        visit("tenants", user.view(R.id.change_merchants));
        user.touch(R.id.tab_backlog);
        check("backlog");
        visit("todo", row(R.id.backlog_list).findViewById(R.id.rl_root));
        user.touch(R.id.tab_contact);
        check("contacts");
        for (int filter : new int[]{R.id.custom_intention, R.id.custom_project, R.id.custom_inner, R.id.custom_time, R.id.outer_user}) {
            visit(user.app.getResources().getResourceEntryName(filter), user.view(filter));
        }
        user.touch(R.id.tab_me);
        check("me");
        visit("logout", user.view(R.id.txt_logout));
        assertEquals("", String.join("\n", faults));
    }

    private View row(int list) throws InterruptedException {
        RecyclerView rows = user.view(list);
        user.waitFor(() -> rows.getChildCount() > 0, 10_000);
        return rows.getChildAt(0);
    }

    /** Touches the control, checks the screen or dialog that it opens, and goes back to the screen it was on. */
    private void visit(String screen, View control) throws Exception {
        user.touch(control);
        Activity opened = user.next(2_000);
        assertTrue(screen + " is not reached by a touch", opened != null || user.screen() != user.current().getWindow().getDecorView());
        check(screen);
        if (opened != null) user.back(opened);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void check(String screen) throws InterruptedException {
        user.waitFor(() -> false, 1_000);
        View root = user.screen();
        check(screen, root, root, new Rect(0, 0, root.getWidth(), root.getHeight()), false);
    }

    /**
     * Checks each shown view under this one; in a scrolling parent, only those whose whole box shows in its visible
     * part (the others are scrolled away).
     */
    private void check(String screen, View root, View view, Rect visible, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) return;
        Rect box = box(view);
        boolean control = view.hasOnClickListeners() && view.isClickable();
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if ((control || text) && (!scrolled || visible.contains(box))) {
            String name = screen + ": " + name(view);
            if (box.width() == 0 || box.height() == 0) faults.add(name + " is 0 px");
            else if (!new Rect(0, 0, root.getWidth(), root.getHeight()).contains(box)) faults.add(name + " is off the screen at " + box);
            else if (control) {
                View reached = hit(root, box.centerX(), box.centerY());
                if (!reaches(reached, view)) faults.add(name + " is covered by " + name(reached));
            }
            if (control && !text && noImageOrWord(view)) faults.add(name + " has no image or word");
            if (text && ((TextView) view).getCurrentTextColor() == colour(view.getBackground())) faults.add(name + " has text in its background's colour");
        }
        if (!(view instanceof ViewGroup)) return;
        Rect inner = visible;
        if (scrolls(view)) {
            inner = new Rect(box);
            if (!inner.intersect(visible)) return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) check(screen, root, group.getChildAt(i), inner, scrolled || scrolls(view));
    }

    private static boolean scrolls(View view) {
        return view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof ViewPager;
    }

    private static Rect box(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The view that a touch at this point reaches: the topmost clickable one under it, as the window dispatches it. */
    private static View hit(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !box(view).contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View reached = hit(group.getChildAt(i), x, y);
                if (reached != null) return reached;
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean reaches(View reached, View control) {
        for (View v = reached; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) return true;
        }
        return false;
    }

    /** A control that shows nothing of its own, and lies over no picture in its place (a tap area on an avatar). */
    private static boolean noImageOrWord(View view) {
        if (view.getBackground() != null) return false;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return false;
        if (!(view instanceof ImageView) && !(view instanceof TextView)) return false;
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.indexOfChild(view); i++) {
            View under = parent.getChildAt(i);
            if (under instanceof ImageView && ((ImageView) under).getDrawable() != null && box(under).equals(box(view))) return false;
        }
        return true;
    }

    private static int colour(Drawable background) {
        if (background instanceof ColorDrawable) return ((ColorDrawable) background).getColor();
        if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            return ((GradientDrawable) background).getColor().getDefaultColor();
        }
        return 0;
    }

    private static String name(View view) {
        if (view == null) return "nothing";
        String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        String word = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + word;
    }
}
