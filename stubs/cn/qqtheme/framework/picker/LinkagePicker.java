// Stand-in for cn.qqtheme.framework.picker.LinkagePicker (WheelPicker 1.5.x, not served): two linked wheels
// of strings (the callers' providers are all isOnlyTwo; the third is null). The provider's first list is
// asked for once, before any second list; turning the first wheel asks for the second list.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class LinkagePicker<Fst, Snd, Trd> extends WheelPicker {
    private final DataProvider provider;
    private String firstLabel = "", secondLabel = "";
    private int firstIndex, secondIndex;
    private List<String> firstData, secondData;
    private NumberPicker firstWheel, secondWheel;
    private OnStringPickListener onStringPickListener;

    public LinkagePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    public void setLabel(String firstLabel, String secondLabel) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    /** Indexes outside the lists are brought into range when the picker shows. */
    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    public void setOnStringPickListener(OnStringPickListener listener) {
        onStringPickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        firstData = provider.provideFirstData();
        firstWheel = newWheel(row);
        fill(firstWheel, firstData, firstLabel, firstIndex);
        secondWheel = newWheel(row);
        fillSecond(secondIndex);
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0);
            }
        });
    }

    private void fillSecond(int index) {
        secondData = provider.provideSecondData(firstWheel.getValue());
        fill(secondWheel, secondData, secondLabel, index);
    }

    @Override
    protected void onSubmit() {
        if (onStringPickListener != null) {
            onStringPickListener.onPicked(picked(firstData, firstWheel), picked(secondData, secondWheel), null);
        }
    }

    public interface DataProvider {
        boolean isOnlyTwo();

        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    public interface OnStringPickListener {
        void onPicked(String first, String second, String third);
    }
}
