/*
 * RecyclerView adapter over a LocalMedia list shared with the caller: one row per image plus,
 * while fewer than selectMax images are chosen, a trailing add cell. Every row inflates one layout
 * whose image, add and delete views are shown or hidden by view type; the add cell calls the
 * listener, and the delete button removes from the shared list and rebinds everything.
 */
package com.garteno.hdcLecturer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garteno.framework.di.glide.GlideApp;
import com.garteno.hdcLecturer.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 案例图片网格：已选的图片（各带删除），数量不到上限时最后一格是添加图片
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private Context context;
    private onAddPicClickListener mOnAddPicClickListener;
    /** 调用方给的列表本身，不复制 */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default cap of 9; once the list reaches it the add cell disappears.
     */
    private int selectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9: 3 images give 4 rows, the last being the add cell; 9 images give
        // exactly 9 rows.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits just past the images; when the list is full no position reaches
        // list.size(), so every row is a picture.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for both types; onBindViewHolder decides which child views show.
        View view = LayoutInflater.from(context).inflate(R.layout.gridimage_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Every visibility is set in both branches because holders are recycled between the
            // two types.
            holder.image.setVisibility(View.GONE);
            holder.del.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
        } else {
            holder.add.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.del.setVisibility(View.VISIBLE);
            // Clears a click listener left over if this holder last served as the add cell.
            holder.itemView.setOnClickListener(null);
            // 从调用方的列表里删掉，提交时就不再上传
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time, since the position bound earlier
                    // can be stale after other removals.
                    list.remove(holder.getAdapterPosition());
                    // Rebinds all rows so the add cell comes back once the count drops below
                    // selectMax.
                    notifyDataSetChanged();
                }
            });
            // 本地文件或 http 地址（编辑案例时的原有图片）
            GlideApp.with(context)
                    .load(list.get(position).getPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.defaulte)
                    .into(holder.image);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView add;
        TextView del;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fiv);
            add = itemView.findViewById(R.id.tv_add);
            del = itemView.findViewById(R.id.iv_del);
        }
    }
}
