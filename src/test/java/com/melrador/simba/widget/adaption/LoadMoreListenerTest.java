package com.melrador.simba.widget.adaption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrador.saasapp.R;
import com.melrador.simba.callback.OnComplainsListener;
import com.melrador.simba.viewholder.EmptyBean;
import com.melrador.simba.viewholder.EmptyViewType;
import com.melrador.simba.viewholder.Footer;
import com.melrador.simba.viewholder.FooterViewType;
import com.melrador.simba.viewholder.NetError;
import com.melrador.simba.viewholder.NetErrorViewHolder;
import com.werb.library.MoreAdapter;
import com.werb.library.MoreType;
import com.werb.library.action.MoreClickListener;
import com.werb.library.link.RegisterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rows every list screen adds below its data (NormalRvFragment registers them this way):
 * the empty row reports taps to its click listener, and a failed page shows a retry row whose
 * button swaps in the loading footer and asks for the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreListenerTest {

    private final List<Integer> clicked = new ArrayList<>();
    private int retries;

    private RecyclerView show(Activity activity, MoreAdapter adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(rv);
        adapter.attachTo(rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private void relayout(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    @Test
    public void emptyRowReportsTapsAndRetryRowReloads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreAdapter adapter = new MoreAdapter();
        LoadMoreListener listener = new LoadMoreListener(adapter, new OnComplainsListener() {
            @Override
            public void loadMore() {
            }

            @Override
            public void loadNetError() {
            }
        }, 0, position -> Unit.INSTANCE);
        HashMap<String, Object> values = new HashMap<>();
        values.put("adapter", adapter);
        values.put("netError", (NetErrorViewHolder.OnNetError) () -> retries++);
        MoreType.INSTANCE.soleRegister(new RegisterItem(R.layout.item_view_footer, FooterViewType.class, null, null));
        adapter.userSoleRegister();
        adapter.register(new RegisterItem(R.layout.item_view_net_error, NetErrorViewHolder.class, null, values));
        adapter.register(EmptyViewType.class, new MoreClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }
        }, null);
        RecyclerView rv = show(activity, adapter);

        listener.loadData(new EmptyBean(false, ""));
        relayout(rv);
        View emptyRow = rv.getChildAt(0);
        assertEquals("未找到相关结果", ((TextView) emptyRow.findViewById(R.id.empty_tv)).getText().toString());
        emptyRow.findViewById(R.id.empty_fail).performClick();
        assertEquals(List.of(0), clicked);

        listener.netError();
        relayout(rv);
        assertEquals(2, rv.getChildCount());
        assertTrue(adapter.getList().get(1) instanceof NetError);
        rv.getChildAt(1).findViewById(R.id.net_error).performClick();
        assertTrue(adapter.getList().get(1) instanceof Footer);
        assertEquals(1, retries);
    }
}
