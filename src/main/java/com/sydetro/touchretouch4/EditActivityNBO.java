/*
 * Sends forwarded images to LicenseActivity instead of MainActivity.
 */
package com.sydetro.touchretouch4;

public class EditActivityNBO extends EditActivity {
    @Override
    protected Class getMainActivity() {
        return LicenseActivity.class;
    }
}
