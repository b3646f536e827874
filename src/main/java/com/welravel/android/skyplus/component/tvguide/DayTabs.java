/*
 * Binds the seven day buttons found in a view, labels them, tags each with its day index and sets
 * their padding, then highlights the chosen day. The constructor shows the container and binds the
 * buttons before the steps that use them. A click maps back to its day through the button's
 * Integer tag.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.view.View;
import android.widget.Button;

import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.shared.service.AppModel;

public class DayTabs
{
    private final View view;
    private final int containerId;
    private final Button[] dayButtons = new Button[AppModel.DAY_COUNT];

    public DayTabs(View view, String[] dayLabels, int containerId)
    {
        this.view = view;
        this.containerId = containerId;

        showContainer();
        bindDayButtons();
        setDayLabels(dayLabels);
        attachTags();
        applyPadding();
    }

    private void bindDayButtons()
    {
        dayButtons[0] = (Button)view.findViewById(R.id.day1);
        dayButtons[1] = (Button)view.findViewById(R.id.day2);
        dayButtons[2] = (Button)view.findViewById(R.id.day3);
        dayButtons[3] = (Button)view.findViewById(R.id.day4);
        dayButtons[4] = (Button)view.findViewById(R.id.day5);
        dayButtons[5] = (Button)view.findViewById(R.id.day6);
        dayButtons[6] = (Button)view.findViewById(R.id.day7);
    }

    private void setDayLabels(String[] labels)
    {
        // The first label is ignored because button 0 is always titled "Today"; the others take
        // labels[i], so labels needs AppModel.DAY_COUNT entries.
        for (int i = 1; i < AppModel.DAY_COUNT; i++)
        {
            dayButtons[i].setText(labels[i]);
        }
        dayButtons[0].setText("Today");
    }

    private void showContainer()
    {
        View container = view.findViewById(containerId);
        container.setVisibility(View.VISIBLE);
    }

    private void attachTags()
    {
        for (int i = 0; i < AppModel.DAY_COUNT; i++)
        {
            // onDayClicked and getDayIndex read this Integer tag back.
            dayButtons[i].setTag(Integer.valueOf(i));
        }
    }

    private void applyPadding()
    {
        // Only left and right padding change: 20 dp on tablets and 12 dp otherwise, converted to
        // pixels. Top and bottom keep their current values.
        int pad = SkyPlusSettings.dpToPx(SkyPlusSettings.isTablet ? 20 : 12);
        for (int i = 0; i < AppModel.DAY_COUNT; i++)
        {
            Button btn = dayButtons[i];
            btn.setPadding(pad, btn.getPaddingTop(), pad, btn.getPaddingBottom());
        }
    }

    public void selectDay(int dayIndex)
    {
        setSelectedDay(dayIndex);
    }

    public void onDayClicked(View clickedView)
    {
        // Only moves the highlight; nothing in this class changes the guide's date.
        int index = ((Integer)clickedView.getTag()).intValue();
        selectDay(index);
    }

    public int getDayIndex(View view)
    {
        return ((Integer)view.getTag()).intValue();
    }

    public void setSelectedDay(int index)
    {
        highlightDay(index);
    }

    void highlightDay(int index)
    {
        // An index of -1 leaves the highlight as it is; any other index outside 0..DAY_COUNT-1
        // deselects every button.
        if (index == -1)
            return;

        for (int i = 0; i < AppModel.DAY_COUNT; i++)
        {
            if (index == i)
            {
                dayButtons[i].setSelected(true);
            }
            else
            {
                dayButtons[i].setSelected(false);
            }
        }
    }
}
