/*
 * Captures a View's id, alpha, visibility, enabled, selected, pressed and clickable flags, and its
 * LinearLayout weight, when the state is constructed. applyState writes the captured values back
 * onto a view. save and load move every field except weight and committed to and from
 * SharedPreferences under fixed key strings. The committed flag starts false and changes only
 * through setCommitted.
 */
package com.sydetro.photoeditor.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Class instances contain all visual properties of the view that may be saved to shared preferences and then restored back.
 */
public class ViewState {
    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ID = "key";
    private static final String KEY_PRESSED = "pressed";
    private static final String KEY_SELECTED = "selected";
    private static final String KEY_CLICKABLE = "clickable";
    private static final String KEY_VISIBILITY = "visibility";

    private int id;
    private float alpha;
    private float weight = -1; // layout weight for views inside a LinearLayout; -1 when not set.
    private int visibility;
    private boolean enabled;
    private boolean selected;
    private boolean pressed;
    private boolean clickable;
    private boolean committed;

    public ViewState(View view) {
        id = view.getId();
        alpha = view.getAlpha();
        visibility = view.getVisibility();
        enabled = view.isEnabled();
        selected = view.isSelected();
        pressed = view.isPressed();
        clickable = view.isClickable();
        // Weight is captured only from LinearLayout params; for any other parent it stays -1,
        // which tells applyState to leave the target's weight alone.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(params instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) params;
            weight = llp.weight;
        }
        committed = false;
    }

    public final int getId() {
        return id;
    }

    public void applyState(View view) {
        // The id is overwritten too, so applying this state to a different view gives that view
        // the captured id.
        view.setId(id);
        view.setAlpha(alpha);
        view.setVisibility(visibility);
        view.setEnabled(enabled);
        view.setSelected(selected);
        view.setPressed(pressed);
        view.setClickable(clickable);
        // For example, a weight of 1.0 captured from a LinearLayout child is restored only if the
        // target's params are also LinearLayout params. No layout request is made here.
        if(weight >= 0 && view.getLayoutParams() instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
            llp.weight = weight;
        }
    }

    /**
     * Keys do not include the view id, so two states written through the same editor overwrite
     * each other.
     */
    public void save(SharedPreferences.Editor editor) {
        editor.putInt(KEY_ID, id);
        editor.putFloat(KEY_ALPHA, alpha);
        editor.putInt(KEY_VISIBILITY, visibility);
        editor.putBoolean(KEY_ENABLED, enabled);
        editor.putBoolean(KEY_SELECTED, selected);
        editor.putBoolean(KEY_PRESSED, pressed);
        editor.putBoolean(KEY_CLICKABLE, clickable);
    }

    public boolean load(SharedPreferences prefs) {
        // Each read falls back to the field's current value, so a missing key leaves the value
        // captured at construction in place; weight is never read back.
        id = prefs.getInt(KEY_ID, id);
        alpha = prefs.getFloat(KEY_ALPHA, alpha);
        visibility = prefs.getInt(KEY_VISIBILITY, visibility);
        enabled = prefs.getBoolean(KEY_ENABLED, enabled);
        selected = prefs.getBoolean(KEY_SELECTED, selected);
        pressed = prefs.getBoolean(KEY_PRESSED, pressed);
        clickable = prefs.getBoolean(KEY_CLICKABLE, clickable);
        return false;
    }

    public boolean isCommitted() {
        return committed;
    }

    public int getVisibility() {
        return visibility;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setCommitted(boolean isCommitted) {
        this.committed = isCommitted;
    }
}
