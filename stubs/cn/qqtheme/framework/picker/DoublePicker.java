// Stand-in for cn.qqtheme.framework.picker.DoublePicker (WheelPicker 1.5.x, not served): two independent
// wheels of strings; the listener gets both picked indexes.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DoublePicker extends WheelPicker {
    private final List<String> firstData, secondData;
    private int firstIndex, secondIndex;
    private NumberPicker firstWheel, secondWheel;
    private OnPickListener onPickListener;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        this.firstData = firstData;
        this.secondData = secondData;
    }

    /** Indexes outside the lists (indexOf's -1) are brought into range when the picker shows. */
    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        firstWheel = newWheel(row);
        fill(firstWheel, firstData, "", firstIndex);
        secondWheel = newWheel(row);
        fill(secondWheel, secondData, "", secondIndex);
    }

    @Override
    protected void onSubmit() {
        if (onPickListener != null) {
            onPickListener.onPicked(firstWheel.getValue(), secondWheel.getValue());
        }
    }

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }
}
