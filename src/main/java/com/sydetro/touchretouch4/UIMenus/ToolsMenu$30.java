/*
 * Runnable that disables a button, records false for its id in the button state map, and tints its
 * icon by multiplying it with the fixed color #B7B2B0.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.sydetro.touchretouch4.R;

class ToolsMenu$30
  implements Runnable
{
  final ToolsMenu menu;
  final View button;
  
  ToolsMenu$30(ToolsMenu menu, View button)
  {
    this.menu = menu;
    this.button = button;
  }
  
  public void run()
  {
    button.setEnabled(false);
    menu.m_button_state.put(button.getId(), false);
    ((ImageView)button.findViewById(R.id.icon)).getDrawable().setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.MULTIPLY);
  }
}
