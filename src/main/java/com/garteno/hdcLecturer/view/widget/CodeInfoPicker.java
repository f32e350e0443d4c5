package com.garteno.hdcLecturer.view.widget;

import android.app.Activity;

import cn.qqtheme.framework.picker.SinglePicker;

import com.garteno.hdcLecturer.model.CodeInfo;

import java.util.List;

/**
 * 代码   info,单项选择，筛选等可使用该类
 */
public class CodeInfoPicker extends SinglePicker<CodeInfo> {

    public CodeInfoPicker(Activity activity, CodeInfo[] data) {
        super(activity, data);
    }

    public CodeInfoPicker(Activity activity, List<CodeInfo> data) {
        super(activity, data);
    }


    /**
     * Set the listener for option picking.
     *
     * @param listener the listener
     */
    public void setOnOptionPickListener(OnCodeInfoPickListener listener) {
        super.setOnItemPickListener(listener);
    }

    /**
     * Set the listener for the wheel change.
     *
     * @param onWheelListener the listener for wheel
     */
    public void setOnWheelListener(OnWheelListener onWheelListener) {
        super.setOnWheelListener(onWheelListener);
    }

    /**
     * 选项选中事件
     */
    public static abstract class OnCodeInfoPickListener implements OnItemPickListener<CodeInfo> {

        @Override
        public final void onItemPicked(int index, CodeInfo item) {
            onCodeInfoPicked(index, item);
        }


        /**
         * 选中
         *
         * @param index      选项下标，从0开始
         * @param codeInfo 选项数据
         */
        public abstract void onCodeInfoPicked(int index, CodeInfo codeInfo);

    }

    /**
     *
     * 滚轮滚动事件
     */
    public interface OnWheelListener extends SinglePicker.OnWheelListener<CodeInfo> {
    }

}
