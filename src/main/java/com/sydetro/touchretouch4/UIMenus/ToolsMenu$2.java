/*
 * Click listener that ignores the clicked view and shows the install prompt, using the context
 * captured when the listener was created.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.view.View;

import com.sydetro.touchretouch.UIMenus.InstantInstaller;

class ToolsMenu$2
  implements View.OnClickListener
{
  final ToolsMenu menu;
  final Context context;
  
  ToolsMenu$2(ToolsMenu menu, Context context)
  {
    this.menu = menu;
    this.context = context;
  }
  
  public void onClick(View view)
  {
    InstantInstaller.showInstallPrompt(context);
  }
}
