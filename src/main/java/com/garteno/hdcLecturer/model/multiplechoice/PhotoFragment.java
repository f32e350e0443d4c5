/*
 * A fragment that shows picked images in a four-column grid backed by selectList. The adapter's
 * add cell opens PictureSelector with the current selection. onActivityResult replaces selectList
 * with the returned list and hands it back to the adapter. The grid and the picker therefore start
 * each trip from the same selection.
 */
package com.garteno.hdcLecturer.model.multiplechoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.adapter.GridImageAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * PhotoFragmentActivity 中以 "picture" 为标签加入的图片页：多选图片的网格，每行 4 张，最多 9 张，
 * 最后一格添加图片，每张可删除（目前没有页面打开它）
 */
public class PhotoFragment extends Fragment {
    /**
     * The one holder of the selection: it is given to both the adapter and the picker, and on each
     * successful pick it is replaced as a whole rather than appended to.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_photo, container, false);
        // FullyGridLayoutManager lets the grid take its full content height; its 4 columns match
        // the picker's imageSpanCount.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(getActivity(), onAddPicClickListener);
        adapter.setList(selectList);
        // Caps the grid at nine images, the same limit as maxSelectNum in the picker.
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** 打开相册多选，已选的图片传入保持选中，结果回到本页的 onActivityResult */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(PhotoFragment.this)
                    .openGallery(PictureMimeType.ofAll())
                    .maxSelectNum(9)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .isCamera(true)// 是否显示拍照按钮
                    .selectionMedia(selectList)// 是否传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the current selection as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // selectList now points at the list the picker returned, so it is passed to the
            // adapter again before the refresh.
            selectList = PictureSelector.obtainMultipleResult(data);
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }
}
