package com.sydetro.photoeditor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.core.graphics.ColorUtils;

/**
 * Настройки и конфиг девайсов
 */
public class Device
{
  public static final int ORIENTATION_PORTRAIT = 0;
  public static final int ORIENTATION_LANDSCAPE = 1;
  public static final int PHONE = 0;
  public static final int PHABLET = 1;
  public static final int TABLET = 2;
  public static int m_requested_orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
  public static int m_status_bar_color = android.R.color.black;
  // A colour resource id, as setNavigationBarColor stores it; 0 until one is set.
  public static int m_navigation_bar_color = 0;
  /**
   * Density of the default display (pixels per dp).
   */
  public static float KDefaultDensity = Resources.getSystem().getDisplayMetrics().density;

  /**
   * System bars that updateNavigationAndStatusBarColor can colour.
   */
  public enum AndroidBars
  {
    NAVIGATION_BAR,
    STATUS_BAR
  }

  /**
   *
   * @param a_Context - контекст активиити
   * @return резолюцию приложенияя
   */

  public static Point getAppUsableScreenSize(Context a_Context)
  {
    WindowManager windowManager = (WindowManager) a_Context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    // Excludes system decorations, unlike getRealScreenSize.
    Point size = new Point();
    display.getSize(size);
    return size;
  }

  /**
   *  Adjusting screen corner according to devices orientation
   *  when we use notch on display
   * @param a_context - контекст активити
   */
  public static void applyCutoutOnConfigurationChanged(Context a_context, Configuration newConfig)
  {
    // Requires an Activity context. Landscape hides the status bar; portrait reapplies the cutout
    // mode and shows the bars again.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
    {
      if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        // Landscape
        ((Activity) a_context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
      else
      {
        // Portrait
        Device.setCutoutMode(a_context);
        ((Activity) a_context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      }
    }
  }

  /**
   * Язык устройства
   *
   * @param context - контекст активити
   * @return локаль девайса
   */
  public static Locale getDeviceLocale(Context context)
  {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      // The first entry of the locale list is the user's preferred locale.
      return context.getResources().getConfiguration().getLocales().get(0);
    }
    else
    {
      return context.getResources().getConfiguration().locale;
    }
  }

  /**
   * размер на экране устройства
   *
   * @param a_Context - Контекст активити
   * @return размер диагонали устройства в дюймах
   */
  private static float getDiagonalInchSize(Context a_Context)
  {
    DisplayMetrics dm = getDisplayMetrics(a_Context);

    int rotation = ((WindowManager) a_Context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    // xdpi and ydpi are taken as belonging to the natural orientation, so they are swapped when
    // the display is rotated by 90 or 270 degrees.
    float dpiX = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ? dm.xdpi : dm.ydpi;
    float dpiY = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ? dm.ydpi : dm.xdpi;

    float minDpi = Math.min(dpiX, dpiY);
    // When the reported physical dpi is more than 40 away from densityDpi, densityDpi is used on
    // both axes.
    if(Math.abs(minDpi - dm.densityDpi) > 40)
      dpiX = dpiY = dm.densityDpi;

    float xInches = dm.widthPixels / dpiX;
    float yInches = dm.heightPixels / dpiY;


    // 1080 x 1920 at 480 dpi gives 2.25 x 4.0 inches, about 4.59 inches diagonal.
    return (float) Math.sqrt(xInches * xInches + yInches * yInches);
  }



  /**
   *
   * @param a_Context - Контекст активити
   * @return объект позиции экрана
   */
  public static DisplayMetrics getDisplayMetrics(Context a_Context)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    // The context must be an Activity, or this cast throws.
    Activity activity = (Activity) a_Context;

    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    return metrics;
  }



  /**
   * Объем памяти устройства
   *
   * @param a_Context - Контекст активити
   * @return объем памяти устройства в мб
   */
  public static int getMemorySizeInMB(Context a_Context)
  {
    int res = 0;
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      ActivityManager actManager = (ActivityManager)
              a_Context.getApplicationContext().getSystemService(Activity.ACTIVITY_SERVICE);

      ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
      actManager.getMemoryInfo(memInfo);

      // totalMem is in bytes. 2147483648 bytes gives 2048 MB.
      res = (int) (memInfo.totalMem / 1024 / 1024);
    }
    else
    {
      try
      {
        FileReader fileReader = new FileReader("/proc/meminfo");
        BufferedReader reader = new BufferedReader(fileReader, 8192);
        String load = reader.readLine();
        // The first line reads "MemTotal: <n> kB". Field 1 is the kB value, so 2097152 kB gives
        // 2048 MB. An IOException yields -1.
        String[] stringArray = load.split("\\s+");
        res = Integer.valueOf(stringArray[1]) / 1024;
        reader.close();
      }
      catch(IOException ex)
      {
        res = -1;
      }
    }
    return res;
  }



  public static int getNavigationBarColor()
  {
    return getNavigationBarColor(android.R.color.black);
  }

  /**
   * The navigation bar colour resource set last, or a_default_color_id when none has been set.
   */
  public static int getNavigationBarColor(int a_default_color_id)
  {
    return m_navigation_bar_color != 0 ? m_navigation_bar_color : a_default_color_id;
  }

  /**
   * The text with every match of a_regex shown bold and its a_open and a_close marks left out,
   * e.g. "a <b>b</b> c" with "<b>(.+?)</b>" gives "a b c" with "b" bold.
   */
  public static CharSequence getStringWithBoldParts(String a_text, String a_regex, String a_open, String a_close)
  {
    SpannableStringBuilder result = new SpannableStringBuilder();
    Matcher matcher = Pattern.compile(a_regex).matcher(a_text);
    int end = 0;
    while (matcher.find())
    {
      result.append(a_text, end, matcher.start());
      String part = matcher.group().substring(a_open.length(), matcher.group().length() - a_close.length());
      int start = result.length();
      result.append(part);
      result.setSpan(new StyleSpan(Typeface.BOLD), start, result.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
      end = matcher.end();
    }
    result.append(a_text, end, a_text.length());
    return result;
  }

  /**
   * Pixels per dp: densityDpi / 160.
   */
  public static float getDisplayDensity(Context a_Context)
  {
    return a_Context.getResources().getDisplayMetrics().densityDpi / 160.0f;
  }

  /**
   * Screen pixels per unit of the editor's drawing coordinates.
   */
  public static float getGLDisplayScale(DisplayMetrics a_metrics)
  {
    return a_metrics.density;
  }

  public static float getGLDisplayScale(Context a_Context)
  {
    return getGLDisplayScale(getDisplayMetrics(a_Context));
  }

  public static int getTotalMemorySizeInMB(Context a_Context)
  {
    return getMemorySizeInMB(a_Context);
  }

  public static int getAvailableMemorySizeInMB(Context a_Context)
  {
    ActivityManager actManager = (ActivityManager) a_Context.getApplicationContext().getSystemService(Activity.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    actManager.getMemoryInfo(memInfo);
    return (int) (memInfo.availMem / 1024 / 1024);
  }

  public static void showStatusBar(Activity a_activity)
  {
    a_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public static void hideStatusBar(Activity a_activity)
  {
    a_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public static void updateNavigationAndStatusBarColor(Context a_Context, int a_main_color, int a_tint_color, boolean a_appearing, float a_fraction)
  {
    for (AndroidBars bar : AndroidBars.values())
      updateNavigationAndStatusBarColor(a_Context, a_main_color, a_tint_color, a_appearing, a_fraction, bar);
  }

  /**
   * Colours the bar with the tint laid over the main colour: fully at a_fraction 1 while
   * appearing, fully at a_fraction 0 while disappearing. A tint with alpha only darkens or lightens
   * the main colour as far as its alpha.
   */
  public static void updateNavigationAndStatusBarColor(Context a_Context, int a_main_color, int a_tint_color, boolean a_appearing, float a_fraction, AndroidBars a_bar)
  {
    float amount = a_appearing ? a_fraction : 1 - a_fraction;
    int tint = ColorUtils.setAlphaComponent(a_tint_color, Math.round(Color.alpha(a_tint_color) * amount));
    int color = ColorUtils.compositeColors(tint, a_main_color);
    if (a_bar == AndroidBars.NAVIGATION_BAR)
      ((Activity) a_Context).getWindow().setNavigationBarColor(color);
    else
      ((Activity) a_Context).getWindow().setStatusBarColor(color);
  }



  /**
   * Высота навигационной панели, если есть аппаратная кнопка меню или ресурса нет - 0
   *
   * @param a_Context - Контекст активити
   * @return высота навигационной панели
   */
  public static int getNavigationBarHeight(Context a_Context)
  {
    // A device with a hardware menu key is treated as having no navigation bar.
    boolean hasMenuKey = ViewConfiguration.get(a_Context).hasPermanentMenuKey();

    if(!hasMenuKey)
    {
      Resources resources = a_Context.getResources();

      int resourceId = resources.getIdentifier("navigation_bar_height",
              "dimen", "android");
      if(resourceId > 0)
        return resources.getDimensionPixelSize(resourceId);
    }
    return 0;
  }



  /**
   * Получение размера нижней панели
   *
   * @param a_Context - Контекст активити
   * @return размер нижней панели
   */
  public static Point getNavigationBarSize(Context a_Context)
  {
    Point appUsableSize = Device.getAppUsableScreenSize(a_Context);
    Point realScreenSize = Device.getRealScreenSize(a_Context);
    // The bar lies on the axis where the real and usable sizes differ. A difference in x means a
    // side bar; a difference in y means a bottom bar.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((Activity) a_Context).isInMultiWindowMode())
    {
      if(appUsableSize.x < realScreenSize.x && ((realScreenSize.x - appUsableSize.x < realScreenSize.y - appUsableSize.y)
              || (realScreenSize.y - appUsableSize.y) == 0))
      {
        return new Point(realScreenSize.x - appUsableSize.x, 0);
      }
      else if(appUsableSize.y < realScreenSize.y && ((realScreenSize.y - appUsableSize.y < realScreenSize.x - appUsableSize.x)
              || (realScreenSize.x - appUsableSize.x) == 0))
      {
        // In multi-window mode the height difference also holds the status bar and the other
        // window. The status bar is removed and the result is capped at the navigation bar height.
        // For example, 1140 - 63 = 1077 is capped to 126.
        int heightBar = realScreenSize.y - appUsableSize.y - getStatusBarHeight(a_Context);
        heightBar = heightBar > getNavigationBarHeight(a_Context) ? getNavigationBarHeight(a_Context) : heightBar;
        return new Point(0, heightBar);
      }
      else
        return new Point();
    }
    else
    {
      if(appUsableSize.x < realScreenSize.x)
      {
        return new Point(realScreenSize.x - appUsableSize.x, 0);
      }
      else if(appUsableSize.y < realScreenSize.y)
      {
        return new Point(0, realScreenSize.y - appUsableSize.y);
      }
      else
        return new Point();
    }
  }



  /**
   * Узнать ориентацию
   *
   * @param a_Context - Контекст активити
   * @return ортентация устройства
   */
  public static int getOrientation(Context a_Context)
  {
    return getOrientation(Device.getDisplayMetrics(a_Context));
  }



  /**
   * Ориентация устройства
   *
   * @param a_metrics - метрики экрана
   * @return ортентация устройства
   */
  public static int getOrientation(DisplayMetrics a_metrics)
  {
    // A square display counts as landscape.
    return (a_metrics.widthPixels < a_metrics.heightPixels)
            ? ORIENTATION_PORTRAIT
            : ORIENTATION_LANDSCAPE;
  }



  /**
   * Ориентация реальная
   *
   * @param a_Context - Контекст активити
   * @return Реальная ориентация устройтсва
   */
  public static int getRealOrientation(Context a_Context)
  {
    Point size = getRealScreenSize(a_Context);

    return (size.x < size.y)
            ? ORIENTATION_PORTRAIT
            : ORIENTATION_LANDSCAPE;
  }



  /**
   * Наименьшая сторона экрана в dp без навигационной панели
   *
   * @param a_Context - Контекст активити
   */
  public static float getRealSWDP(Context a_Context)
        {
        DisplayMetrics metrics = getDisplayMetrics(a_Context);
        final float density = metrics.density;
        Point size = getRealScreenSize(a_Context);
        Point NavigationBarSize = getNavigationBarSize(a_Context);
        // A bar dimension is subtracted only when it is smaller than the screen side. 1080 x 1920
        // with a 126 px bottom bar at density 3 gives min(1080, 1794) / 3 = 360 dp.
        if(size.x > NavigationBarSize.x)
        size.x -= NavigationBarSize.x;
        if(size.y > NavigationBarSize.y)
        size.y -= NavigationBarSize.y;
        return Math.min(size.x, size.y) / density;
        }



  /**
   * Реальный размер экрана
   *
   * @param a_Context - Контекст активити
   * @return размер экрана устройства, include status and other system bars
   */
  public static Point getRealScreenSize(Context a_Context)
  {
    final WindowManager windowManager = (WindowManager) a_Context.getSystemService(Context.WINDOW_SERVICE);
    final Display display = windowManager.getDefaultDisplay();

    Point outPoint = new Point();

    // API 17+ has getRealSize. On 14 to 16 the raw size is read through reflection. Below 14, or
    // if reflection fails, the result is (0, 0).
    if(Build.VERSION.SDK_INT >= 17)
    {
      // >= 17 - new device info
      display.getRealSize(outPoint);
    }
    else if(Build.VERSION.SDK_INT >= 14)
    {
      // 14 <= && < 17
      try
      {
        outPoint.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
        outPoint.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
      }
      catch(NoSuchMethodException e)
      {
        // ignored
      }
      catch(IllegalAccessException e)
      {
        // ignored
      }
      catch(InvocationTargetException e)
      {
        // ignored
      }
    }

    return outPoint;
  }



  /**
   * устройство реальное: телефон, планшет, большой телефон
   *
   * @param a_Context - Контекст активити
   * @return девайс
   */
  public static int getRealType(Context a_Context)
  {
    final float swDp = getRealSWDP(a_Context);


    // The order matters. The diagonal test runs before the 400 dp test, so a 360 dp device with a
    // 5.5-inch screen is PHABLET.
    if(swDp >= 500)
      return TABLET;
    if(getDiagonalInchSize(a_Context) >= 5.2)
      return PHABLET;
    if(swDp >= 400)
      return PHABLET;
    return PHONE;
  }



  /**
   * Размер экрана в dp
   *
   * @param a_Context - Контекст активити
   * @return размер экрана
   */
  public static float getSWDP(Context a_Context)
  {
    DisplayMetrics metrics = getDisplayMetrics(a_Context);
    // Uses the app window metrics, so the result shrinks in multi-window mode, unlike getRealSWDP.
    return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
  }

  public static int getStatusBarColor()
  {
    return m_status_bar_color;
  }

  /**
   * @return высота статус бара
   */
  public static int getStatusBarHeight(Context a_Context)
  {
    int result = 0;
    int resourceId = a_Context.getResources().getIdentifier("status_bar_height", "dimen", "android");

    if(resourceId > 0)
    {
      result = a_Context.getResources().getDimensionPixelSize(resourceId);
    }

    return result;
  }

  /**
   * @param a_Context - Контекст активити
   * @return тип устройства
   */
  public static int getType(Context a_Context)
  {
    final float swDp = getSWDP(a_Context);


    if(swDp >= 500)
      return TABLET;
    if(getDiagonalInchSize(a_Context) >= 5.2)
      return PHABLET;
    if(swDp >= 400)
      return PHABLET;
    if(swDp <= 400)
      return PHONE;

    return PHONE;
  }

  /**
   *
   * @param a_Context - Контекст активити
   * @return true, если активити в многооконном режиме
   */
  public static boolean isInMultiWindowMode(Context a_Context)
  {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      if(((Activity) a_Context).isInMultiWindowMode())
        return true;
      else
        return false;
    }
    else
      return false;

  }

  /**
   * Язык устройства
   *
   * @param context - контекст активити
   * @return True - если используется фарси или арабский
   */
  public static boolean isInRightToLeftMode(Context context)
  {
    // Only Farsi and Arabic count as right-to-left.
    return getDeviceLocale(context).getLanguage().toString().equals("fa")
            || getDeviceLocale(context).getLanguage().toString().equals("ar");
  }

  /**
   * Включить режим выреза для android Android 9.0 (уровень API 28) или выше
   */
  public static void setCutoutMode(Context context)
  {
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
    {
      Activity activity = (Activity) context;
      final WindowManager.LayoutParams window_lp = activity.getWindow().getAttributes();
      // Lets content extend into the cutout on the short edges. After the first insets pass, the
      // listener clears FLAG_FULLSCREEN when a cutout exists and sets the mode on these same
      // params to NEVER.
      window_lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
      {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
        {
          if(insets.getDisplayCutout() != null)
          {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
          }
          window_lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
          return v.onApplyWindowInsets(insets);
        }
      });
    }
  }

  public static void setNavigationBarColor(Context a_Context, int a_color_id)
  {
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
    {
      // The resource id is stored, not the resolved color. Below API 28 nothing changes, including
      // the stored value.
      m_navigation_bar_color = a_color_id;
      Activity activity = (Activity) a_Context;
      // allow the window to draw system bar backgrounds:
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // finally change the color
      activity.getWindow().setNavigationBarColor(a_Context.getColor(a_color_id));
    }
  }

  public static void setRequestedOrientation(Context context, int requestedOrientation)
  {
    ((Activity) context).setRequestedOrientation(requestedOrientation);
    // Records the last requested orientation so it can be read back later.
    Device.m_requested_orientation = requestedOrientation;
  }

  public static void setStatusBarColor(Context a_Context, int a_color_id)
  {
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
    {
      // The resource id is stored, not the resolved color. Below API 28 nothing changes, including
      // the stored value.
      m_status_bar_color = a_color_id;
      Activity activity = (Activity) a_Context;
      // allow the window to draw system bar backgrounds:
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      // finally change the color
      activity.getWindow().setStatusBarColor(a_Context.getColor(a_color_id));
    }
  }
}
