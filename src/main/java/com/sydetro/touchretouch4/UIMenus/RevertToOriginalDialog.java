/*
 * Confirmation panel for reverting to the original image. It fades in and out over DURATION
 * milliseconds and records in m_result whether Apply or a cancelling click closed it, for the
 * caller to read through getResult. init wires the three clickable views and sizes the panel from
 * the shorter screen side, and onInitComplete sets a font that depends on the script.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.photoeditor.ui.AnimationEndListener;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.photoeditor.utils.Fonts;
import com.sydetro.touchretouch4.R;

public class RevertToOriginalDialog extends MenuPanel implements View.OnClickListener {

  public  static final int RESULT_CANCELED = 0;
  public  static final int RESULT_OK = 1;
  public  static final int DURATION = 200;
  /**
   * Starts at 0, which equals RESULT_CANCELED, until a click sets it.
   */
  private              int m_result;

  public RevertToOriginalDialog( final UIMenu menu ) {
    super(menu);
  }

  public RevertToOriginalDialog( final UIMenu menu, final Bundle arguments ) {
    super(menu, arguments);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_revert_to_original;
  }

  public int getResult() {
    return m_result;
  }

  @Override
  public void hide() {
    // Returns early when the view is not visible, so a second click during the fade does not start
    // another hide.
    if ( m_view.getVisibility() != View.VISIBLE ) {
      return;
    }
    onStartHiding();
    // The fade-out removes the panel when it completes.
    hideView( m_view, getAnimation( R.anim.fade_out, DURATION, new AnimationEndListener() {
      @Override
      public void complete() {
        remove();
      }
    } ) );
    // Marked invisible at once so that any repeated hide returns early while the animation is
    // still running.
    m_view.setVisibility( View.INVISIBLE );
  }

  @Override
  protected void init( final Bundle data ) {
    setOnClickListener( R.id.groupParamsRoot,  this );
    setOnClickListener( R.id.btnApply,  this );
    setOnClickListener( R.id.btnCancel,  this );

    setPanelWidth(findViewById(R.id.revertDialog));
  }

  @Override
  public void onClick(final View view) {
    final int id = view.getId();
    if (id == R.id.btnApply) {
      m_result = RESULT_OK;
      hide();
    } else if (id == R.id.btnCancel) {
      m_result = RESULT_CANCELED;
      hide();
    } else if (id == R.id.groupParamsRoot) {
      m_result = RESULT_CANCELED;
      hide();
    }
  }

  @Override
  protected void onInitComplete(boolean has_been_initialized) {
    super.onInitComplete(has_been_initialized);
    // Cyrillic text uses Roboto in upper case; other text uses Baron Neue in lower case.
    if(!Fonts.isCyrillic())
      Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot),
              Fonts.get(getContext(), "fonts/Baron-Neue.otf"), Fonts.TO_LOWERCASE);
    else
      Fonts.applyFontToViewHierarchy(findViewById(R.id.groupParamsRoot),
              Fonts.get(getContext(), "fonts/Roboto-Regular.ttf"), Fonts.TO_UPPERCASE);
  }

  protected void setPanelWidth(View panel){
    DisplayMetrics display = new DisplayMetrics();
    m_context.getWindowManager().getDefaultDisplay().getMetrics(display);
    int val;
    // Uses the shorter screen side, so the width does not change with orientation: for a 1080 by
    // 1920 phone, 1080 × 0.8 gives 864 pixels, and a tablet with a 1600-pixel short side gets 1600
    // × 0.6 = 960.
    if(display.widthPixels < display.heightPixels) val = display.widthPixels;
    else val = display.heightPixels;

    ViewGroup.LayoutParams panelParams = panel.getLayoutParams();
    if(Device.getType(getContext()) == Device.TABLET) {
      panelParams.width =(int) (val * 0.6);
    } else {
      panelParams.width =(int) (val * 0.8);
    }
  }

  @Override
  public void show() {
    // Unlike hide, show does not check the current visibility.
    showView(m_view, getAnimation(R.anim.fade_in, DURATION));
  }
}
