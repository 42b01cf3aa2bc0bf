/*
 * Builds the fixed table of default tool settings: each entry ties a numeric tool id and option id
 * to one setting type and a ToolSettingsValue holding its minimum, maximum and default.
 * getToolSettingsEntries adds every entry in a fixed order through the helper se, which wraps the
 * three bounds and forwards the rest to the SettingEntry constructor.
 */
package com.sydetro.touchretouch;

import com.sydetro.photoeditor.ToolSettings.ToolSettings;
import com.sydetro.photoeditor.ToolSettings.ToolSettingsValue;

import java.util.ArrayList;

public class ToolSettingsInitializer {
    /**
     * Default flow for every Flow entry: 1/32 = 0.03125, computed in float.
     */
    private static final float FLOW = 1.0f / 32.0f;

    /**
     * Returns a new list on each call, so a caller can change it without affecting later calls. It
     * holds 62 entries: tools 3 and 4 have 12 each, tool 23 has 18 and tool 6 has 20.
     */
    public static ArrayList<ToolSettings.SettingEntry> getToolSettingsEntries() {

        // 30 is only the starting capacity; the ArrayList grows as the 62 entries are added.
        ArrayList<ToolSettings.SettingEntry> result = new ArrayList<>(30);

        // --- tool parameters: tool id, option id, setting type, min, max, default
        result.add(se(3, 64,
                ToolSettings.Type.Size, 5, 80, 30));
        result.add(se(3, 65,
                ToolSettings.Type.Size, 5, 80, 30));
        // Options 68 and 70 get the full five-setting group (size, hardness, opacity, edge
        // awareness, flow) with identical bounds and defaults, while options 64 and 65 get only a
        // size.
        result.add(se(3, 68,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(3, 68,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        // Every opacity entry in this table has minimum 0.1, not 0.
        result.add(se(3, 68,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        // Edge awareness defaults to 0, the bottom of its 0 to 1 range.
        result.add(se(3, 68,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(3, 68,
                ToolSettings.Type.Flow, 0, 1, FLOW));
        result.add(se(3, 70,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(3, 70,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        result.add(se(3, 70,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(3, 70,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(3, 70,
                ToolSettings.Type.Flow, 0, 1, FLOW));


        // Thickness ranges differ by option: 1 to 4 with default 2 on options 20 and 22, but -1 to
        // 1 centred on 0 on option 64.
        result.add(se(23, 20,
                ToolSettings.Type.Thickness, 1, 4, 2));
        result.add(se(23, 22,
                ToolSettings.Type.Thickness, 1, 4, 2));
        result.add(se(23, 64,
                ToolSettings.Type.Thickness, -1, 1, 0));
        // Option 65 of tool 23 differs from its 68 and 70 groups: size default 30 instead of 50,
        // hardness 0.2 instead of 0.5, and opacity default 1 instead of 0.8.
        result.add(se(23, 65,
                ToolSettings.Type.Size, 5, 80, 30));
        result.add(se(23, 65,
                ToolSettings.Type.Hardness, 0, 1, 0.2f));
        result.add(se(23, 65,
                ToolSettings.Type.Opacity, 0.1f, 1, 1));
        result.add(se(23, 65,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(23, 65,
                ToolSettings.Type.Flow, 0, 1, FLOW));
        result.add(se(23, 68,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(23, 68,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        result.add(se(23, 68,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(23, 68,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(23, 68,
                ToolSettings.Type.Flow, 0, 1, FLOW));
        result.add(se(23, 70,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(23, 70,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        result.add(se(23, 70,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(23, 70,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(23, 70,
                ToolSettings.Type.Flow, 0, 1, FLOW));

        // Tool 4 repeats tool 3's layout, except that the size-only options 64 and 65 default to
        // 15 instead of 30.
        result.add(se(4, 64,
                ToolSettings.Type.Size, 5, 80, 15));
        result.add(se(4, 65,
                ToolSettings.Type.Size, 5, 80, 15));
        result.add(se(4, 68,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(4, 68,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        result.add(se(4, 68,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(4, 68,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(4, 68,
                ToolSettings.Type.Flow, 0, 1, FLOW));
        result.add(se(4, 70,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(4, 70,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        result.add(se(4, 70,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(4, 70,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(4, 70,
                ToolSettings.Type.Flow, 0, 1, FLOW));


        // Tool 6 has four full groups: options 66 and 65 use hardness 0.2, and option 65 also has
        // opacity default 1, while options 68 and 70 match the other tools' groups.
        result.add(se(6, 66,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(6, 66,
                ToolSettings.Type.Hardness, 0, 1, 0.2f));
        result.add(se(6, 66,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(6, 66,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(6, 66,
                ToolSettings.Type.Flow, 0, 1, FLOW));
        result.add(se(6, 65,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(6, 65,
                ToolSettings.Type.Hardness, 0, 1, 0.2f));
        result.add(se(6, 65,
                ToolSettings.Type.Opacity, 0.1f, 1, 1));
        result.add(se(6, 65,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(6, 65,
                ToolSettings.Type.Flow, 0, 1, FLOW));
        result.add(se(6, 68,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(6, 68,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        result.add(se(6, 68,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(6, 68,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(6, 68,
                ToolSettings.Type.Flow, 0, 1, FLOW));
        result.add(se(6, 70,
                ToolSettings.Type.Size, 5, 80, 50));
        result.add(se(6, 70,
                ToolSettings.Type.Hardness, 0, 1, 0.5f));
        result.add(se(6, 70,
                ToolSettings.Type.Opacity, 0.1f, 1, 0.8f));
        result.add(se(6, 70,
                ToolSettings.Type.EdgeAwareness, 0, 1, 0));
        result.add(se(6, 70,
                ToolSettings.Type.Flow, 0, 1, FLOW));

        return result;
    }

    /**
     * Takes min, max and default as float, so integer literals such as 5, 80 and 30 widen to
     * float; the argument order is min, max, default.
     */
    private static ToolSettings.SettingEntry se(int t, int o,
                                                ToolSettings.Type tp, float min, float max, float def)
    {
        return new ToolSettings.SettingEntry(t, o, tp, new ToolSettingsValue(min, max, def));
    }
}
