package com.sydetro.photoeditor;

import android.view.View;

import com.sydetro.photoeditor.ui.ViewState;

/**
 * Creates the saved state object for a menu view.
 */
public interface IViewStateFactory {
    ViewState createViewState(View view);
}
