/*
 * Pager adapter for a guide screen that shows one full-page image per entry, loaded with Glide,
 * and shows an entry button only on the final page. Images come either as URIs or as drawable
 * resource IDs that ResourceHelper turns into URIs; each setter replaces the whole list and
 * refreshes the pager. A click on the button goes to whichever listener is set at that moment.
 */
package com.garteno.hdcLecturer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garteno.framework.di.glide.GlideApp;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.ResourceHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * 功能描述：引导页adapter
 */
public class GuideViewPagerAdapter extends PagerAdapter {

  private Activity mActivity;
  private ResourceHelper mResourceHelper;
  private LayoutInflater mInflater;
  private List<Uri> mImgUriList;

  private OnGuideViewPagerListener mOnGuideViewPagerListener;

  public void setOnGuideViewPagerListener(OnGuideViewPagerListener onGuideViewPagerListener) {
    mOnGuideViewPagerListener = onGuideViewPagerListener;
  }

  @Inject
  public GuideViewPagerAdapter(BaseActivity activity, ResourceHelper resourceHelper) {
    mActivity = activity;
    mResourceHelper = resourceHelper;
    mInflater = LayoutInflater.from(activity);
    // Starts empty, so getCount is 0 until a list is set.
    mImgUriList = Collections.emptyList();
  }

  public void setImgUriList(List<Uri> imgUriList) {
    if (imgUriList == null) {
      throw new IllegalArgumentException("列表不能设置为null");
    }
    // The caller's list is stored as-is, so later changes to it need another notifyDataSetChanged
    // to show.
    mImgUriList = imgUriList;
    notifyDataSetChanged();
  }

  public void setImgResList(@DrawableRes int[] imgResList) {
    // A null array makes getDrawableUris return null, so setImgUriList throws
    // IllegalArgumentException.
    setImgUriList(getDrawableUris(imgResList));
  }

  @Override public int getCount() {
    return mImgUriList == null ? 0 : mImgUriList.size();
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    View view = mInflater.inflate(R.layout.view_guide, container, false);

    ImageView imageView = view.findViewById(R.id.imageView);
    Button btnAccess = view.findViewById(R.id.btnAccess);

    GlideApp.with(mActivity)
      .load(mImgUriList.get(position))
      .dontTransform()
      .dontAnimate()
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .centerCrop()
      .into(imageView);

    // Only the last page keeps the button, e.g. with three images pages 0 and 1 hide it and page 2
    // wires the click.
    if (position < getCount() - 1) {
      btnAccess.setVisibility(View.GONE);
    } else {
      btnAccess.setOnClickListener((v) -> {
        // Checked at click time, so the listener may be set or replaced after the page is created.
        if (mOnGuideViewPagerListener != null) {
          mOnGuideViewPagerListener.onAccessBtnClick();
        }
      });
    }

    container.addView(view);
    // Returning the view itself is what lets isViewFromObject compare by identity.
    return view;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  private List<Uri> getDrawableUris(@DrawableRes int[] res) {
    List<Uri> uris;
    if (res == null) {
      uris = null;
    } else {
      uris = new ArrayList<>(res.length);
      for (int i = 0; i < res.length; i++) {
        Uri drawableUri = mResourceHelper.getDrawableUri(res[i]);
        uris.add(i, drawableUri);
      }
    }

    return uris;
  }

  public interface OnGuideViewPagerListener {
    void onAccessBtnClick();
  }
}
