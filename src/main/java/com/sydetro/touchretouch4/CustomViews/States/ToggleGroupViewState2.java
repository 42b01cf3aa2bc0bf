/*
 * Same snapshot as for ToggleGroupView, but for ToggleGroupView2. It keeps the selected child's id
 * and toggles the child with that id again in applyState; nothing is persisted.
 */
package com.sydetro.touchretouch4.CustomViews.States;

import android.view.View;

import com.sydetro.photoeditor.ui.ViewState;
import com.sydetro.touchretouch4.CustomViews.ToggleGroupView2;

public class ToggleGroupViewState2 extends ViewState {
    protected int selected_button_id = -1;

    public ToggleGroupViewState2(ToggleGroupView2 view) {
        super(view);
        selected_button_id = -1;
        if (view.getSelectedView() != null) {
            selected_button_id = view.getSelectedView().getId();
        }
    }

    @Override
    public void applyState(View view) {
        super.applyState(view);
        // -1 marks no selection and also matches View.NO_ID, so an id-less selected child is
        // skipped here.
        if (selected_button_id != -1) {
            ToggleGroupView2 tg = (ToggleGroupView2) view;
            tg.toggleView(view.findViewById(selected_button_id));
        }
    }
}
