// Stand-in for com.roughike.bottombar.BottomBar (BottomBar 2.x, not served): a row of tabs read from the tab
// XML named by app:bb_tabXmlResource, in the library's format
// <tabs><tab id="@+id/tab_x" icon="@drawable/.." title=".."/></tabs>. Touching a tab selects it; a change of
// tab calls the listener with the tab's id. Its attribute is declared in res/values/stubs_attrs.xml.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteno.hdcLecturer.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<Integer> tabIds = new ArrayList<>();
    private int currentPosition = -1;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXml = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabXml != 0) {
            readTabs(tabXml);
        }
        if (!tabIds.isEmpty()) {
            selectTabAtPosition(0);
        }
    }

    private void readTabs(int tabXml) {
        XmlResourceParser parser = getResources().getXml(tabXml);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int id = 0, icon = 0;
                CharSequence title = null;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if ("id".equals(name)) id = parser.getAttributeResourceValue(i, 0);
                    else if ("icon".equals(name)) icon = parser.getAttributeResourceValue(i, 0);
                    else if ("title".equals(name)) {
                        int res = parser.getAttributeResourceValue(i, 0);
                        title = res != 0 ? getResources().getText(res) : parser.getAttributeValue(i);
                    }
                }
                addTab(id, icon, title);
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read the tab XML", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Builds a plain tab with the icon above the title, both optional; the library's tabs also
     * have badges, colour tinting and shifting animations, which this stub lacks.
     */
    private void addTab(int id, int icon, CharSequence title) {
        final int position = tabIds.size();
        tabIds.add(id);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        if (icon != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(icon);
            tab.addView(image);
        }
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        tab.addView(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Selects the tab; a position without a tab throws, as in the library. */
    public void selectTabAtPosition(int position) {
        int id = tabIds.get(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        boolean changed = position != currentPosition;
        currentPosition = position;
        // Touching the tab that is already selected calls nothing here; the library also offers a
        // reselect listener for that case, which this stub lacks.
        if (changed && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(id);
        }
    }

    /** The listener is called at once with the selected tab's id, as in the library. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentPosition >= 0) {
            listener.onTabSelected(tabIds.get(currentPosition));
        }
    }
}
