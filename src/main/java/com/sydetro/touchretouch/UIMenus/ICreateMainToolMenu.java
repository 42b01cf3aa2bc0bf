/*
 * Single-method contract for whatever builds the main tool menu on request.
 */
package com.sydetro.touchretouch.UIMenus;

public interface ICreateMainToolMenu {
    void createMainToolMenu();
}
