/*
 * Reads two raw shader program resources and hands each one's bytes to
 * PhotoEditorActivity.setShaderBinData, keyed by its resource entry name. A static flag records
 * completion for isShadersLoaded, and the single static listener, if one is set, is notified right
 * after loading.
 */
package com.sydetro.touchretouch4;

import android.content.Context;
import android.content.res.Resources;

import com.sydetro.photoeditor.PhotoEditorActivity;
import com.sydetro.photoeditor.SystemOperations;

public class ShaderLoader {
    private static boolean m_is_shaders_loaded;
    private static IShaderLoader m_listener;

    public static void loadShadersFromResources(PhotoEditorActivity act) {
        Resources r = act.getResources();
        Context context = act.getApplicationContext();
        int[] m_shaders_res = {R.raw.programs_data, R.raw.programs_inf};

        for (int shader_res : m_shaders_res) {
            String s = r.getResourceEntryName(shader_res);
            byte[] array = SystemOperations.getByteArrayForResource(shader_res, context);
            // The full byte array is passed together with its length.
            PhotoEditorActivity.setShaderBinData(s, array, array.length);
        }

        m_is_shaders_loaded = true;

        // A listener registered after this point is never called back, so late callers must check
        // isShadersLoaded instead.
        if (m_listener != null) {
            m_listener.onLoad();
        }
    }

    public static boolean isShadersLoaded() {
        return m_is_shaders_loaded;
    }

    public static void setShaderLoaderListener(IShaderLoader listener) {
        m_listener = listener;
    }

    public interface IShaderLoader {
        void onLoad();
    }
}
