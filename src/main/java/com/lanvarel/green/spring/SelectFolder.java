/*
 * Folder picker. onCreate walks external storage for folders that hold images and builds one row
 * per folder, with a thumbnail of its first image; the row whose path matches the stored
 * folder_path gets its tag shown. A click stores the folder's name and path as preferences, raises
 * LiveService.loading and closes the screen. The walk and the thumbnail decoding run on the UI
 * thread inside onCreate.
 */
package com.lanvarel.green.spring;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders under external storage that hold photos. The one picked becomes the
 * wallpaper's folder, and the running wallpaper loads it when it is next shown.
 */
public class SelectFolder extends ListActivity
{

    /**
     * The adapter shows this same list, so the position passed to onListItemClick indexes it
     * directly.
     */
    private final ArrayList<LwpItem> items = new ArrayList<LwpItem>();

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppUtils.setContext(this);
        findFolders(Environment.getExternalStorageDirectory(), WallpaperConfig.getFolderPath());
        if(items.isEmpty())
            Toast.makeText(this, R.string.no_photos, Toast.LENGTH_LONG).show();
        setListAdapter(new ArrayAdapter<LwpItem>(this, 0, items) {
            public View getView(int position, View view, ViewGroup parent)
            {
                ItemViewHolder holder;
                // Rows are reused: a new row is inflated and its views looked up once, and later
                // calls take them back from the row's tag.
                if(view == null)
                {
                    view = getLayoutInflater().inflate(R.layout.folder_item, parent, false);
                    holder = new ItemViewHolder();
                    holder.iconView = (ImageView)view.findViewById(R.id.icon);
                    holder.nameView = (TextView)view.findViewById(R.id.name);
                    holder.infoView = (TextView)view.findViewById(R.id.info);
                    holder.tagView = (TextView)view.findViewById(R.id.tag);
                    view.setTag(holder);
                } else
                {
                    holder = (ItemViewHolder)view.getTag();
                }
                LwpItem item = getItem(position);
                holder.iconView.setImageBitmap(item.getIcon());
                holder.nameView.setText(item.getTitle());
                holder.infoView.setText(getString(R.string.folder_info, item.getCount()));
                // The tag shows only on the row of the folder that is chosen now.
                holder.tagView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                return view;
            }
        });
    }

    /**
     * One row for each folder below dir that holds photos, hidden folders left out.
     */
    private void findFolders(File dir, String chosenPath)
    {
        // Null when dir can't be listed, which ends this branch of the walk.
        File children[] = dir.listFiles();
        if(children == null)
            return;
        // Sorting fixes the order. A folder's own row comes before the rows of its subfolders, and
        // siblings follow name order, so storage holding trip and park/inner lists inner first,
        // then trip.
        Arrays.sort(children);
        for(File child : children)
        {
            // Hidden folders are skipped with everything below them, since continue also skips the
            // recursive call.
            if(!child.isDirectory() || child.getName().startsWith("."))
                continue;
            File photos[] = WallpaperConfig.listImages(child);
            if(photos.length > 0)
            {
                LwpItem item = new LwpItem(child.getName(), null, null, child.getPath(), items.size(), 0, 0, photos.length, null, false, false, false);
                // decode halves the image while it still covers 64 x 64, so the thumbnail is small
                // but not exactly that size; a file that can't be decoded leaves the icon null.
                item.setIcon(WallpaperConfig.decode(photos[0], 64, 64));
                item.selected = child.getPath().equals(chosenPath);
                items.add(item);
            }
            // Descends into folders without images too, so photos nested deeper still get their
            // own rows.
            findFolders(child, chosenPath);
        }
    }

    protected void onListItemClick(ListView list, View view, int position, long id)
    {
        LwpItem item = items.get(position);
        AppUtils.writePref("folder_name", item.getTitle());
        AppUtils.writePref("folder_path", item.getPath());
        LiveService.loading = true;
        finish();
    }
}
