/*
 * RecyclerView adapter that shows one rounded image per item in the given list, loading each from
 * a fixed base address followed by the item's image path.
 */
package com.garteno.hdcLecturer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.hdcLecturer.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TouxiangAdapter extends RecyclerView.Adapter<TouxiangAdapter.TypeHolder> implements View.OnClickListener {
    private List<ZhiBoDot.ZhiBoDotData> data;
    private Context context;

    public TouxiangAdapter(List<ZhiBoDot.ZhiBoDotData> data,Context context) {
        this.data=data;
        this.context=context;

    }

    //创建新View，被LayoutManager所调用
    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.tou_adapter,parent,false);
        // Every item view uses this adapter as its click listener, so item clicks end up in
        // onClick.
        view.setOnClickListener(this);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder( TypeHolder holder, int position) {
        // Glide shows the default user drawable until the image loads, and caches both the source
        // and the transformed result on disk.
        GlideApp.with(context)
                .load("http://media.example"+data.get(position).getImage())
                .dontTransform()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.default_user_img)
                .into(holder.tou1);
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is held by reference rather
        // than copied.
        return data.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class TypeHolder extends RecyclerView.ViewHolder{
        private RoundedImageView tou1;
        public TypeHolder( View itemView) {
            super(itemView);
            // Looked up once per holder so binding does not search the view tree again.
            tou1=itemView.findViewById(R.id.tou1);
        }
    }

}
