package com.sydetro.photoeditor.ToolSettings;

import android.content.Context;

import com.sydetro.photoeditor.Settings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Values of the tools' settings, one per tool (menu), option (edit tool) and type. Values set
 * with persist are kept in the app's preferences, so a new ToolSettings reads them back; the
 * others last until the next start.
 */
public class ToolSettings {
    public enum Type {
        Size,
        Hardness,
        Opacity,
        EdgeAwareness,
        Flow,
        Thickness
    }

    public static class SettingEntry {
        private final int mToolId;
        private final int mOptionId;
        private final Type mType;
        private final ToolSettingsValue mValue;

        public SettingEntry(int toolId, int optionId, Type type, ToolSettingsValue value) {
            mToolId = toolId;
            mOptionId = optionId;
            mType = type;
            mValue = value;
        }
    }

    private final Context mContext;
    private final HashMap<String, ToolSettingsValue> mValues = new HashMap<>();

    public ToolSettings(Context context, ArrayList<SettingEntry> entries) {
        mContext = context;
        for (SettingEntry entry : entries) {
            String key = getKey(entry.mToolId, entry.mOptionId, entry.mType);
            entry.mValue.setCurrent(Settings.getFloatPreference(context, key, entry.mValue.getDefault()));
            mValues.put(key, entry.mValue);
        }
    }

    /**
     * Null for a tool, option and type that has no entry.
     */
    public ToolSettingsValue getValue(int toolId, int optionId, Type type) {
        return mValues.get(getKey(toolId, optionId, type));
    }

    public float getCurrentValue(int toolId, int optionId, Type type) {
        return getValue(toolId, optionId, type).getCurrent();
    }

    public void setValue(int toolId, int optionId, Type type, float value, boolean persist) {
        String key = getKey(toolId, optionId, type);
        mValues.get(key).setCurrent(value);
        if (persist) {
            Settings.setFloatPreference(mContext, key, value);
            Settings.commit();
        }
    }

    private static String getKey(int toolId, int optionId, Type type) {
        return "ToolSettings_" + toolId + "_" + optionId + "_" + type.name();
    }
}
