/*
 * Keeps a list of picked pictures plus one add-button entry and shows them as cells of at most
 * six. add and remove ignore the add entry, re-sort so the add entry stays after all pictures, and
 * refresh the view. Each picture cell's delete button carries its Pic as a tag, so a click removes
 * that picture. getAllFile walks the visible cells and turns each picture that has a path into a
 * File for upload. Image loading uses the imageLoader and options inherited from the base adapter.
 */
package com.jalriza.buymedicine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PicsAdapter extends BaseArrayAdapter<PicsAdapter.Pic> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ADD = 1;
    /**
     * Lock guarding the pics list for add, remove and getAllFile.
     */
    private final byte[] mLock = new byte[0];
    private List<Pic> pics = new ArrayList<Pic>();

    private static class VH extends ViewHolder {
        View delBtn;
        ImageView pic;

        public VH(View root) {
            pic = (ImageView) root.findViewById(R.id.iv_pic);
            delBtn = root.findViewById(R.id.btn_del);
        }
    }

    public static class Pic {
        public int type;
        public String picPath = "";
        public Bitmap picThumb = null;

        public Pic(int type, String path, Bitmap bitmap) {
            this.type = type;
            this.picPath = path;
            this.picThumb = bitmap;
        }
    }

    public PicsAdapter(Context context) {
        super(context);
        // Starts with the add entry alone, so an adapter with no pictures still shows one cell for
        // picking.
        pics.add(new Pic(TYPE_ADD, "", null));
    }

    @Override
    public void add(Pic pic) {
        // Entries of type TYPE_ADD are dropped, so the add entry created in the constructor stays
        // the only one.
        if (pic.type != TYPE_ADD) {
            synchronized (mLock) {
                if (pics != null) {
                    pics.add(pic);
                    // Sorting by type after each add puts TYPE_ITEM (0) before TYPE_ADD (1), since
                    // 0 - 1 = -1. Collections.sort is stable, so pictures keep their insertion
                    // order and the add cell stays last.
                    sort();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(Pic pic) {
        if (pic.type != TYPE_ADD) {
            synchronized (mLock) {
                if (pics != null) {
                    pics.remove(pic);
                }
            }
            notifyDataSetChanged();
        }
    }

    public List<File> getAllFile() {
        List<File> picFiles = new ArrayList<>();
        synchronized (mLock) {
            // Goes through getCount, so only the first six entries are considered; the add entry
            // and pictures with empty paths are skipped.
            int count = getCount();
            for (int i = 0; i < count; i++) {
                Pic pic = getItem(i);
                if (isAvaliableForUpload(pic)) {
                    picFiles.add(new File(pic.picPath));
                }
            }
            return picFiles;
        }
    }

    private boolean isAvaliableForUpload(Pic pic) {
        boolean isAvaliable = false;
        if (pic != null && pic.type == TYPE_ITEM) {
            if (YkhStringUtils.isNotEmpty(pic.picPath)) {
                isAvaliable = true;
            }
        }
        return isAvaliable;
    }

    private void sort() {
        Collections.sort(pics, new Comparator<Pic>() {
            @Override
            public int compare(Pic lhs, Pic rhs) {
                return (lhs.type - rhs.type);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public Pic getItem(int position) {
        return pics.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two cell types, matching TYPE_ITEM and TYPE_ADD, which getItemViewType returns directly
        // from the Pic.
        return 2;
    }

    /**
     * With six pictures plus the add entry the list holds seven entries but only six cells show,
     * so the sorted-last add cell disappears once six pictures are picked.
     */
    @Override
    public int getCount() {
        // 最多显示6项
        return Math.min(6, pics.size());
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return mInflater.inflate(R.layout.layout_item_pick_pic, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        VH vh = new VH(view);
        // One listener per holder reads the Pic from the button's tag at click time, so a recycled
        // view deletes whichever picture it currently shows.
        vh.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pic tag = (Pic) v.getTag();
                remove(tag);
            }
        });
        return vh;
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        VH vh = (VH) holder;
        Pic pic = getItem(position);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ADD:
                vh.pic.setImageResource(R.drawable.pic_add_bg);
                vh.delBtn.setVisibility(View.GONE);
                break;
            case TYPE_ITEM:
                if (pic.picThumb != null) {
                    vh.pic.setImageBitmap(pic.picThumb);
                } else {
                    String imgUrl = "file://" + pic.picPath;
                    imageLoader.displayImage(imgUrl, vh.pic, options);
                }
                vh.delBtn.setTag(pic);
                break;
            default:
                break;
        }
    }
}
