/*
 * Robolectric test of the withdrawal record list: it seeds three cash entries for one lecturer in
 * the fake store and checks how each row renders.
 */
package com.garteno.hdcLecturer.view.activity;

import static com.garteno.hdcLecturer.Ui.row;
import static com.garteno.hdcLecturer.Ui.rowText;
import static com.garteno.hdcLecturer.Ui.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresentRecordActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** Each withdrawal shows its times, amount and status in the status's own colour. */
    @Test
    public void statusesInTheirColours() {
        Constants.userId = (String) api.store().addLecturer("13800138000", "x").get("userId");
        String[] statuses = {"2", "1", "0"};
        for (String s : statuses) {
            // Amounts encode the status (120, 110 and 100 for 2, 1 and 0), and only status 1 gets
            // a recieveTime, so each row can be matched to its entry.
            api.store().add(api.store().cash, "cashId", "userId", Constants.userId, "requestTime", "2024-05-0" + s,
                    "recieveTime", "1".equals(s) ? "2024-05-09" : "", "status", s, "amount", "1" + s + "0");
        }
        Activity a = Robolectric.buildActivity(PresentRecordActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Rows load asynchronously; the wait ends once all three are in the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        String[] shown = {"处理中", "已提现", "已驳回"};
        int[] colours = {R.color.huangse, R.color.zhulan, R.color.hongse};
        // Rows come back in the reverse of insertion order, so row i holds status i: 0 pairs with
        // huangse, 1 with zhulan and 2 with hongse.
        for (int i = 0; i < 3; i++) {
            TextView status = row(list, i).findViewById(R.id.status);
            assertEquals(shown[i], status.getText().toString());
            assertEquals(a.getResources().getColor(colours[i]), status.getCurrentTextColor());
            assertEquals("1" + i + "0", rowText(list, i, R.id.amount));
        }
        assertEquals("2024-05-09", rowText(list, 1, R.id.recieveTime));
    }
}
