// Stand-in for the "yuyh" image selector library, which no package registry serves: only the members this app calls.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * The selector screen: a title bar (back, title, confirm) over a three-column grid of the
 * pictures on the device, newest first. With multiSelect a tap marks or unmarks a picture (at
 * most maxNum) and confirm returns the marked paths; without it a tap returns that one path. The
 * paths come back with RESULT_OK as an ArrayList<String> under INTENT_RESULT. The stand-in
 * offers no camera cell.
 */
public class ImgSelActivity extends Activity {

    public static final String INTENT_RESULT = "result";

    /** The options of the last request; the screen reads them when it opens. */
    private static ImgSelConfig current;

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ImgSelConfig config;
    private TextView confirm;

    /**
     * Opens the selector screen for a result under requestCode.
     */
    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        current = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = current;
        if (config == null) {
            finish();
            return;
        }
        readPictures();
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.getTitleBgColor());
        int barPadding = Math.round(10 * density);
        bar.setPadding(barPadding, 0, barPadding, 0);
        ImageView back = new ImageView(this);
        if (config.getBackResId() != 0) {
            back.setImageResource(config.getBackResId());
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextColor(config.getTitleColor());
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        confirm = new TextView(this);
        confirm.setTextColor(config.getBtnTextColor());
        confirm.setTextSize(15);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    returnPaths(selected);
                }
            }
        });
        confirm.setVisibility(config.isMultiSelect() ? View.VISIBLE : View.GONE);
        updateConfirm();
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(48 * density)));

        FrameLayout content = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(ImgSelActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = paths.get(position);
                if (config.getLoader() != null) {
                    config.getLoader().displayImage(ImgSelActivity.this, path, cell);
                } else {
                    cell.setImageURI(Uri.fromFile(new File(path)));
                }
                // A marked picture is dimmed.
                cell.setAlpha(selected.contains(path) ? 0.5f : 1f);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (!config.isMultiSelect()) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    returnPaths(one);
                    return;
                }
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < config.getMaxNum()) {
                    selected.add(path);
                }
                view.setAlpha(selected.contains(path) ? 0.5f : 1f);
                updateConfirm();
            }
        });
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("No photos");
        content.addView(grid);
        content.addView(empty);
        grid.setEmptyView(empty);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void updateConfirm() {
        confirm.setText("OK (" + selected.size() + "/" + config.getMaxNum() + ")");
    }

    private void readPictures() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No readable media store (e.g. the permission was withdrawn): the grid stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    void returnPaths(ArrayList<String> picked) {
        Intent data = new Intent();
        data.putStringArrayListExtra(INTENT_RESULT, new ArrayList<>(picked));
        setResult(RESULT_OK, data);
        finish();
    }
}
