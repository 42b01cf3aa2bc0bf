/*
 * Names three clone modes as constants of one enum type.
 */
package com.sydetro.touchretouch.Enums;

public enum ECloneMode
{
    Classic,
    LockSource,
    Texture
}
