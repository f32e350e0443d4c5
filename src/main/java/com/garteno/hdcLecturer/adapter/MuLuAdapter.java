/*
 * RecyclerView adapter that shows one rounded avatar per viewer in the list it is given, loading
 * each through Glide from a fixed host prefix joined to the item's image path. The list is kept as
 * passed, not copied, and a null list yields zero rows, so binding is never reached.
 */
package com.garteno.hdcLecturer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garteno.framework.di.glide.GlideApp;
import com.garteno.hdcLecturer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 直播页“目录”弹窗：当前观看的人
 */
public class MuLuAdapter extends RecyclerView.Adapter<MuLuAdapter.TypeHolder> {
    private List<ZhiBoDot.ZhiBoDotData> data;
    private Context context;

    public MuLuAdapter(List<ZhiBoDot.ZhiBoDotData> data, Context context) {
        // 服务端没有观众时列表可能为 null
        this.data = data;
        this.context = context;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mulu_adapter, parent, false);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        // The image path is appended to the prefix with nothing between them; dontAnimate turns
        // off Glide's transition for this load.
        GlideApp.with(context)
                .load("http://media.example" + data.get(position).getImage())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_user_img)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class TypeHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;

        public TypeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
