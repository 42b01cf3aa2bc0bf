/*
 * Runnable that enables a button, records true for its id in the menu's button state map, and
 * removes any color filter from its icon drawable.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.view.View;
import android.widget.ImageView;

import com.sydetro.touchretouch4.R;

class ToolsMenu$29
  implements Runnable
{
  final ToolsMenu menu;
  final View button;
  
  ToolsMenu$29(ToolsMenu menu, View button)
  {
    this.menu = menu;
    this.button = button;
  }
  
  public void run()
  {
    button.setEnabled(true);
    menu.m_button_state.put(button.getId(), true);
    ((ImageView)button.findViewById(R.id.icon)).getDrawable().setColorFilter(null);
  }
}
