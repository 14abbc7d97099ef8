package com.melrador.simba.environmental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.commonlib.utils.PrefUtil;
import com.melrador.saasapp.BuildConfig;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.widget.NormalDialog;
import com.melrador.simba.widget.swipe.SwipeRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

/** The debug panel's environment switch: a NormalRvFragment list over the MoreAdapter stand-in. */
// A screen tall enough to show every environment's row at once.
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class ChangeEnvironmentalTest {

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
    }

    private final UserSession user = new UserSession();

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.env_name)).getText().toString();
    }

    private static void touch(SwipeRefreshLayout layout, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void listsTheEnvironmentsRefreshesOnPullAndAsksBeforeSwitching() throws Exception {
        PrefUtil.Companion.getInstance().putPreferencesVal("tip_init", true);
        PrefUtil.Companion.getInstance().putPreferencesVal("firstGuidSplash_3", false);
        user.launch();
        user.next(10_000);
        new EnvSwitchKit().onClick(user.app);
        Activity screen = user.next(5_000);
        assertTrue(screen instanceof ChangeEnvironmentalActivity);
        user.waitFor(() -> false, 300);

        RecyclerView list = screen.findViewById(R.id.normal_rv);
        assertEquals(BuildConfig.Alist.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < BuildConfig.Alist.size(); i++) {
            assertEquals("环境：" + BuildConfig.Alist.get(i).getName(), rowName(list, i));
        }

        // A pull from the list's top past the trigger distance reloads from the first page.
        ChangeEnvironmentalActivity.ChangeEnvironmentalFrg fragment = (ChangeEnvironmentalActivity.ChangeEnvironmentalFrg)
                ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.normal_fl);
        fragment.setCurrentPage(3);
        SwipeRefreshLayout pull = screen.findViewById(R.id.normal_srl);
        float density = screen.getResources().getDisplayMetrics().density;
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 10 + 20 * density);
        touch(pull, MotionEvent.ACTION_MOVE, 10 + 200 * density);
        touch(pull, MotionEvent.ACTION_UP, 10 + 200 * density);
        assertEquals(1, fragment.getCurrentPage());
        user.waitFor(() -> false, 300);
        assertEquals(BuildConfig.Alist.size(), list.getAdapter().getItemCount());

        // The environment in use (prd) is not offered; another one asks for confirmation.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof NormalDialog));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NormalDialog dialog = (NormalDialog) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NormalDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        assertEquals("切换环境", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
    }
}
