/*
 * Lays out export targets as a paged grid for a landscape screen, in one to three rows chosen from
 * the display's shorter side, with three buttons per row, or five on tablets. The constructor sets
 * the page capacity to columns times rows. createPage inflates a three-row layout, hides the rows
 * it does not need, and fills the kept rows in order, padding past the last intent with invisible
 * items so the grid keeps its shape.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sydetro.photoeditor.utils.ActivityResolver;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.R;

public class ExportWithAdapterMWLand extends ExportWithAdapter implements View.OnClickListener {

    private int m_count = 3;
    /**
     * Runs after the superclass constructor and before the constructor body, so the row count is
     * fixed once per instance; the context must be an Activity, or the cast in getRowsCount fails.
     */
    private int m_rows = getRowsCount();

    public ExportWithAdapterMWLand( Context context, ActivityResolver.ItemWithPriority<Intent>[] intents,
                                   OnClickPageItemListener listener ) {
        super(context, intents, listener);
        if( Device.getRealType(context) == Device.TABLET ) {
            m_count = 5;
        }
        // With 5 columns and 3 rows, a page holds 15 items.
        setPageCapacity(m_count * m_rows);
    }

    @Override
    protected View createPage(ViewGroup parent, int page_pos, int page_capacity) {
        final Context context = parent.getContext();

        final LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final PackageManager pm = context.getPackageManager();
        final View view = inflater.inflate(R.layout.view_export_with_quick, parent, false);

        // Hides a row when the screen allows fewer rows, or when everything fits in the rows above it.
        // For example, with 3 rows of 3, five intents plus one default button give 6 > 3, so row 2
        // stays, while 6 ≤ 6 hides row 3.
        if(m_rows < 2 || m_intents.length + getDefButtonsCount() <= m_count) {
            view.findViewById(R.id.items2).setVisibility(View.GONE);
        }
        if(m_rows < 3 || m_intents.length + getDefButtonsCount() <= (m_rows - 1)* m_count) {
            view.findViewById(R.id.items3).setVisibility(View.GONE);
        }

        ((LinearLayout)view).setGravity(Gravity.CENTER);

        final LinearLayout[] layouts = fillLayouts(view);

        // Positions from pos_max up to the page capacity have no intent and get placeholder items.
        final int pos_max = Math.min(page_pos + page_capacity, m_intents.length);

        int row = 0;

        for (int i = 0; i < page_capacity; i++) {
            LinearLayout layout = layouts[row];

            // The divisor recovers the row count, so each row takes page_capacity / rows items;
            // with capacity 15 and 3 rows, the sixth item moves to the second row.
            if(layout.getChildCount() >= page_capacity / (getPageCapacity() / m_count)) {
                layout = layouts[++row];
            }

            final int pos = page_pos + i;

            final View item;
            if (pos < pos_max) {
                item = createPageItem(inflater, layout, pm, pos);
            } else {
                item = inflatePageItem(inflater, layout);

                // INVISIBLE rather than GONE keeps the slot's space, so the shown items stay
                // aligned in columns.
                item.setVisibility(View.INVISIBLE);
            }

            layout.addView(item);
        }

        return view;
    }

    @Override
    protected LinearLayout[] fillLayouts(View view){
        final LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.items1);
        final LinearLayout layout2 = (LinearLayout)view.findViewById(R.id.items2);
        final LinearLayout layout3 = (LinearLayout)view.findViewById(R.id.items3);

        switch (m_rows) {
            case 1: return new LinearLayout[] { layout1 };
            case 2: return new LinearLayout[] { layout1, layout2 };
            case 3: return new LinearLayout[]{ layout1, layout2, layout3 };
            default:    return null;
        }
    }

    private int getRowsCount() {
        final DisplayMetrics dm = new DisplayMetrics();
        ( (Activity) m_context ).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // In landscape the shorter side is the height.
        float height = Math.min(dm.widthPixels, dm.heightPixels);
        int top = (int) (2.5f * m_context.getResources().getDimension(R.dimen.menu_top_panel_height_quick));
        int row_height = (int) m_context.getResources().getDimension(R.dimen.export_panel_quick_container_height);
        // Example: with height 1080, top 500 and rows of 200, 1080 − 500 − 600 is negative but
        // 1080 − 500 − 400 = 180, so 2 rows.
        if (height - top - row_height * 3 > 0) {
            return 3;
        } else if (height - top - row_height * 2 > 0) {
            return 2;
        } else {
            return 1;
        }
    }
}
