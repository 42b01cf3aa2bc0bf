/*
 * Accepts regular files whose extension, after the last dot, is at most four characters long and
 * ends with one of the listed common or raw camera extensions, ignoring case.
 */
package com.sydetro.imagepicker;

import java.io.File;
import java.io.FileFilter;

class SupportedImageFilesFilter implements FileFilter {

    private static String[] supported_extensions = {
        "jpg",
        "jpeg",
        "png",
        "tif",
        "tiff",
        "dng",
        "raw",
        "nef",
        "raf",
        "orf",
        "srf",
        "sr2",
        "arw",
        "k25",
        "kdc",
        "dcr",
        "mef",
        "nrw",
        "mos",
        "pnx",
        "crw",
        "cr2",
        "mrw",
        "pef",
        "srw"
    };

    private static int supprored_ext_count = supported_extensions.length;

    @Override
    public boolean accept( File file ) {
        if( file.isDirectory() ) return false;

        String name = file.getName();
        int last_dot = name.lastIndexOf(".");
        // Names without a dot are rejected. A trailing dot gives an empty extension, which matches
        // nothing.
        if( last_dot < 0 ) return false;

        String ext = name.substring(last_dot + 1);

        int ext_size = ext.length();
        if( ext_size > 4 ) return false;

        for( int i = 0; i < supprored_ext_count; ++i ) {
            String test = ext.toLowerCase();

            // The match uses endsWith, so "ajpg" is accepted as well as "jpg". The length check
            // above caps extensions at four characters.
            if( test.endsWith(supported_extensions[i]) ) {
                return true;
            }
        }

        return false;
    }
}
