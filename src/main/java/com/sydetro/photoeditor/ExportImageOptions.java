package com.sydetro.photoeditor;

import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.EIOptionsKey;

import java.util.EnumMap;

/**
 * Export parameters by key, read by the native saveImageNative. A value is set once per key; a
 * getter for a key never set throws.
 */
public class ExportImageOptions {
    private final EnumMap<EIOptionsKey, Object> mValues = new EnumMap<>(EIOptionsKey.class);

    public void setInt(EIOptionsKey key, int value) {
        mValues.put(key, value);
    }

    public void setString(EIOptionsKey key, String value) {
        mValues.put(key, value);
    }

    public void setBoolean(EIOptionsKey key, boolean value) {
        mValues.put(key, value);
    }

    public void setFileType(EIOptionsKey key, EIFileType value) {
        mValues.put(key, value);
    }

    public int getInt(EIOptionsKey key) {
        return (Integer) mValues.get(key);
    }

    public String getString(EIOptionsKey key) {
        return (String) mValues.get(key);
    }

    public boolean getBoolean(EIOptionsKey key) {
        return (Boolean) mValues.get(key);
    }

    public EIFileType getFileType(EIOptionsKey key) {
        return (EIFileType) mValues.get(key);
    }

    public boolean containsValue(EIOptionsKey key) {
        return mValues.containsKey(key);
    }
}
