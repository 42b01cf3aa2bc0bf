/*
 * Declares native methods for reading and setting filter and brush parameters, changing the filter
 * and the partial-apply value. The static block calls SystemOperations.loadLibrary when the class
 * is initialized, which happens before any of these natives can run on a subclass instance.
 */
package com.sydetro.photoeditor.ui;

import com.sydetro.photoeditor.SystemOperations;

public abstract class PhotoEditorToolMenuInterface {
    static {
    	SystemOperations.loadLibrary();
    }
    
    private int m_gl_menu_object = 0;
    
    public final native int getFilterListSize();
    
    public final native void onFilterChange(int index);
    
    public final native void onPartialApplyChange(int partial);
    
    public final native float getBrushParam(int index);
    
    public final native float getFilterParamDefaultValue(int filter, String param);
    
    public final native void setBrushParam(int index, float value);
    
    public final native float getFilterParamValue(int filter, String param);
    
    public final native void setFilterParamValue(int filter, String param, float value);
}
