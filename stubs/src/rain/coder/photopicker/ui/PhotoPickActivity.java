// Stand-in for the "rain.coder" photo picker library, which no package registry serves: only the members this app calls.
package rain.coder.photopicker.ui;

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
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import rain.coder.photopicker.controller.a;
import rain.coder.photopicker.loader.ImageLoader;

/**
 * The picker screen: a grid of the pictures on the device, newest first. A tap returns that
 * picture with RESULT_OK: in clip mode (a.bMU.WF()) as the file URI string under
 * EXTRA_CLIP_PHOTO (the stand-in does not crop), otherwise as a one-path list under
 * EXTRA_STRING_ARRAY_LIST. Back returns RESULT_CANCELED.
 */
public class PhotoPickActivity extends Activity {

    public static final int PICK_REQUEST_CODE = 10001;
    public static final String EXTRA_STRING_ARRAY_LIST = "extra_string_array_list";
    public static final String EXTRA_CLIP_PHOTO = "extra_clip_photo";

    private final ArrayList<String> paths = new ArrayList<>();
    private ImageLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = a.bMU.getImageLoader();
        int columns = Math.max(1, a.bMU.getSpanCount());
        readPictures();

        FrameLayout root = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        final int cellSize = getResources().getDisplayMetrics().widthPixels / columns;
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
                    cell = new ImageView(PhotoPickActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = paths.get(position);
                if (loader != null) {
                    loader.displayImage(PhotoPickActivity.this, path, cell, true);
                } else {
                    cell.setImageURI(Uri.fromFile(new File(path)));
                }
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnPicture(paths.get(position));
            }
        });
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("No photos");
        root.addView(grid);
        root.addView(empty);
        grid.setEmptyView(empty);
        setContentView(root);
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

    void returnPicture(String path) {
        Intent data = new Intent();
        if (a.bMU.WF()) {
            data.putExtra(EXTRA_CLIP_PHOTO, Uri.fromFile(new File(path)).toString());
        } else {
            ArrayList<String> picked = new ArrayList<>();
            picked.add(path);
            data.putStringArrayListExtra(EXTRA_STRING_ARRAY_LIST, picked);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.clearMemoryCache();
        }
    }
}
