// Stand-in for cn.qqtheme.framework.picker.WheelPicker (WheelPicker 1.5.x, not served): the base of the
// pickers. A picker is an AlertDialog with one NumberPicker wheel per column; "确定" hands the picked values
// to the listener, "取消" fires nothing. Setters the wheels cannot show are kept as look-only no-ops.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public abstract class WheelPicker {
    protected final Activity activity;
    protected boolean cycleDisable = true;
    private String titleText;
    private int titleTextColor, topBackgroundColor, cancelTextColor, submitTextColor, cancelTextSize, submitTextSize;
    private int paddingLeftRight, paddingTopBottom;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** Adds this picker's wheels to the row, filled and selected. */
    protected abstract void makeWheels(LinearLayout row);

    /** Called on "确定": reads the wheels and calls the listener. */
    protected abstract void onSubmit();

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        int h = dp(paddingLeftRight), v = dp(paddingTopBottom);
        row.setPadding(h, v, h, v);
        makeWheels(row);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                });
        if (titleText != null) {
            TextView title = new TextView(activity);
            title.setText(titleText);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dp(12), 0, dp(12));
            if (titleTextColor != 0) title.setTextColor(titleTextColor);
            if (topBackgroundColor != 0) title.setBackgroundColor(topBackgroundColor);
            builder.setCustomTitle(title);
        }
        AlertDialog dialog = builder.show();
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancelTextColor, cancelTextSize);
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), submitTextColor, submitTextSize);
    }

    protected NumberPicker newWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the items (each with the label after it) on the wheel and selects index, kept in range. */
    protected void fill(NumberPicker wheel, List<String> items, String label, int index) {
        String[] shown = new String[Math.max(1, items.size())];
        shown[0] = "";
        for (int i = 0; i < items.size(); i++) {
            shown[i] = items.get(i) + label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setValue(Math.max(0, Math.min(index, shown.length - 1)));
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    /** The picked item of a wheel filled with items; "" for an empty column. */
    protected static String picked(List<String> items, NumberPicker wheel) {
        return items.isEmpty() ? "" : items.get(wheel.getValue());
    }

    private void style(Button button, int color, int sizeSp) {
        if (button == null) return;
        if (color != 0) button.setTextColor(color);
        if (sizeSp > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setCancelTextSize(int sizeSp) {
        cancelTextSize = sizeSp;
    }

    public void setSubmitTextSize(int sizeSp) {
        submitTextSize = sizeSp;
    }

    /** Padding around the wheels, in dp. */
    public void setContentPadding(int leftRight, int topBottom) {
        paddingLeftRight = leftRight;
        paddingTopBottom = topBottom;
    }

    // Look only: the platform wheel draws its own line, divider, text and spacing.
    public void setTopLineVisible(boolean visible) {
    }

    public void setDividerColor(int color) {
    }

    public void setTextColor(int selectedColor, int normalColor) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(int sizeSp) {
    }

    public void setLineSpaceMultiplier(float multiplier) {
    }

    public void setUseWeight(boolean useWeight) {
    }
}
