/*
 * A single-screen picker. onCreate queries every image from the media store, newest first, gives
 * that list and the selection list to ImageUtils, and shows the images in a ListView. Tapping a
 * row toggles it in the selection, and additions past maxSelectNum are refused with a toast. The
 * done button returns the selected paths in the order they were picked. The selection holds the
 * same LocalMedia objects as the image list, so contains and remove match by identity.
 */
package com.zenlanor.takephoto.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlanor.takephoto.MainInterface.ImageUtils;
import com.zenlanor.takephoto.R;
import com.zenlanor.takephoto.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery picker: lists the media store's images and lets the player pick up to maxSelectNum. The
 * done button returns RESULT_OK with the picked paths in "outputList" to request code 66; back
 * gives RESULT_CANCELED.
 */
public class ImageSelectorActivity extends Activity {

    /**
     * Kept in picking order; it holds the same objects as the image list.
     */
    private final List<LocalMedia> selected = new ArrayList<>();
    private int maxSelectNum;

    /**
     * Only multiple picking is done here: no camera entry, preview or crop. The caller makes the
     * thumbnails at its own ratio, so mode, isShow, enablePreview, enableCrop and compressRatio
     * are not used.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview, boolean enableCrop, int compressRatio) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class).putExtra("maxSelectNum", maxSelectNum), 66);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takephoto_selector);
        // Defaults to 1 when the activity is started without the extra.
        maxSelectNum = getIntent().getIntExtra("maxSelectNum", 1);

        final List<LocalMedia> images = new ArrayList<>();
        // Only path and display name are read, newest first by DATE_ADDED; a null cursor just
        // leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is DATA and 1 is DISPLAY_NAME.
                images.add(new LocalMedia(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        ImageUtils.GetInstance().SetImageList(images);
        ImageUtils.GetInstance().SetSelectedImageList(selected);

        final ArrayAdapter<LocalMedia> adapter = new ArrayAdapter<LocalMedia>(this, R.layout.takephoto_selector_item, images) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Rows are recycled: an existing view is filled again instead of being inflated
                // again.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.takephoto_selector_item, parent, false);
                }
                String path = getItem(position).getPath();
                CheckedTextView name = view.findViewById(R.id.takephoto_name);
                name.setText(getItem(position).getName());
                // The checked mark is set from the selection at each bind, which is why a tap
                // calls notifyDataSetChanged.
                name.setChecked(selected.contains(getItem(position)));
                // Thumbnails are decoded subsampled to about 128 px
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Example: a 3000×4000 photo gives 3000 / 128 = 23, which BitmapFactory rounds
                // down to the power of two 16, giving a thumbnail of about 188×250. Images whose
                // short side is under 256 px decode at full size.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 128);
                options.inJustDecodeBounds = false;
                ((ImageView) view.findViewById(R.id.takephoto_thumb)).setImageBitmap(BitmapFactory.decodeFile(path, options));
                return view;
            }
        };
        ListView list = findViewById(R.id.takephoto_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows.
                LocalMedia media = images.get(position);
                // A successful remove means the tap deselected the image; otherwise the tap adds
                // it, unless the limit is reached.
                if (!selected.remove(media)) {
                    if (selected.size() >= maxSelectNum) {
                        // The limit toast leaves both the selection and the list unchanged.
                        Toast.makeText(ImageSelectorActivity.this, getString(R.string.takephoto_max, maxSelectNum), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selected.add(media);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.takephoto_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (LocalMedia media : selected) {
                    paths.add(media.getPath());
                }
                // The paths come in picking order, not list order.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("outputList", paths));
                finish();
            }
        });
    }
}
