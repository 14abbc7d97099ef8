// Stand-in for Matisse's picker screen (com.zhihu.matisse, not served). It lists the device's
// media of the asked types, newest first, in a grid; a tap checks or unchecks an item (up to
// maxSelectable), "Apply" hands the checked Uris back. With capture on, its camera button posts
// this activity on EventBus, which the app answers by opening its own camera.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.widget.CheckView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends AppCompatActivity {

    private final List<Uri> items = new ArrayList<>();
    private final ArrayList<Uri> selected = new ArrayList<>();
    private SelectionSpec spec;
    private Button apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        setRequestedOrientation(spec.orientation);
        loadMedia();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        if (spec.capture) {
            Button camera = new Button(this);
            camera.setText("Camera");
            camera.setOnClickListener(v -> EventBus.getDefault().post(this));
            bar.addView(camera);
        }
        apply = new Button(this);
        apply.setOnClickListener(v -> finishWithSelection());
        bar.addView(apply);
        root.addView(bar);

        if (items.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No media");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(-1, 0, 1f));
        } else {
            GridView grid = new GridView(this);
            grid.setNumColumns(spec.spanCount);
            grid.setAdapter(new MediaAdapter());
            grid.setOnItemClickListener((parent, view, position, id) -> toggle(position, view));
            root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        }
        setContentView(root);
        updateApply();
    }

    private void loadMedia() {
        List<String> types = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        for (MimeType type : spec.mimeTypeSet) {
            where.append(where.length() == 0 ? "" : " OR ").append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
            types.add(type.toString());
        }
        Uri table = MediaStore.Files.getContentUri("external");
        try (Cursor c = getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                where.toString(), types.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                items.add(Uri.withAppendedPath(table, String.valueOf(c.getLong(0))));
            }
        } catch (RuntimeException e) {
            // no media store to read: the list stays empty
        }
    }

    private void toggle(int position, View view) {
        Uri uri = items.get(position);
        if (selected.remove(uri)) {
            ((ItemView) view).check.setChecked(false);
        } else if (selected.size() < spec.maxSelectable) {
            selected.add(uri);
            ((ItemView) view).check.setChecked(true);
        }
        updateApply();
    }

    private void updateApply() {
        apply.setText(selected.isEmpty() ? "Apply" : "Apply(" + selected.size() + ")");
        apply.setEnabled(!selected.isEmpty());
    }

    private void finishWithSelection() {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, selected);
        result.putExtra(Matisse.EXTRA_RESULT_ORIGINAL_ENABLE, false);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private static class ItemView extends FrameLayout {
        final ImageView image;
        final CheckView check;

        ItemView(Context context, int size) {
            super(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(-1, size));
            check = new CheckView(context);
            addView(check, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = getResources().getDisplayMetrics().widthPixels / Math.max(1, spec.spanCount);
            ItemView item = convertView instanceof ItemView ? (ItemView) convertView : new ItemView(MatisseActivity.this, size);
            Uri uri = items.get(position);
            item.check.setChecked(selected.contains(uri));
            spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (size * spec.thumbnailScale), item.image, uri);
            return item;
        }
    }
}
