/*
 * Two enum constants, each tagging an origin of a session restore.
 */
package com.sydetro.touchretouch.Enums;

public enum ERestoreSessionSource {
    KContinueButton,
    KShortcutsMenu
}
