/*
 * Finds the activities that can handle an intent, ranks them and turns them into launchable
 * intents, by default for sharing an image through ACTION_SEND_IMAGE. getActivities asks the
 * PackageManager for matching activities and gives each a priority, taken from saved preferences
 * or from the built-in MAIL, SOCIAL and DRIVES groups. It sorts them highest first, drops those
 * needing an ungranted permission or belonging to this app's own package, and returns
 * IntentWithCache items. Results can be kept in a static cache keyed by the request intent, and
 * getIntentsList and getInstagramIntent read that cache first. increasePriority writes a raised
 * priority back to the same preferences file, so later uncached lookups rank that activity higher.
 */
package com.sydetro.photoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.sydetro.photoeditor.SystemOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ActivityResolver extends Activity
{
  /**
   * Интент отправки изображения
   */
  public static Intent ACTION_SEND_IMAGE = new Intent(Intent.ACTION_SEND);
  static
  {
    // Set once at class load and shared by every call that uses the default send intent; NEW_TASK
    // lets it be started from a context that is not an activity.
    ACTION_SEND_IMAGE.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ACTION_SEND_IMAGE.setType("image/*");
  }

  /**
   * Кэш со списками
   */
  private static HashMap<Intent, ItemWithPriority<Intent>[]> m_cache = new HashMap<Intent, ItemWithPriority<Intent>[]>(5);



  /**
   * Проверка разрешения
   * @param a_Context - контекст активити
   * @param a_permission - пермишон
   * @return true, если пермишон не задан или выдан
   */
  private static boolean checkPermission(Context a_Context, String a_permission)
  {
    // A null permission means the target activity declares none, so it may always be started.
    if(a_permission == null)
      return true;

    if(a_Context.checkCallingOrSelfPermission(a_permission) != PackageManager.PERMISSION_GRANTED)
      return false;

    return true;
  }



  /**
   * Очистка кэша
   */
  public static void clearCache()
  {
    // Cached arrays are handed back unchanged by getActivities, getIntentsList and
    // getInstagramIntent, so newly installed apps or newly saved priorities show only after this
    // clears them.
    m_cache.clear();
  }



  /**
   * Фильтрация элементов по разрешениям активити
   * @param a_Context - контекст активити
   * @param a_items - элементы
   * @return элементы, для которых есть разрешение
   */
  private static ItemWithPriority<ResolveInfo>[] filter(Context a_Context, ItemWithPriority<ResolveInfo>[] a_items)
  {
    int count = a_items.length;
    List<ItemWithPriority<ResolveInfo>> results = new ArrayList<ItemWithPriority<ResolveInfo>>(count);
    for(ItemWithPriority<ResolveInfo> item : a_items)
    {
      // Keeps the input order, so the priority sort done before filtering is preserved.
      if(checkPermission(a_Context, item.item.activityInfo.permission))
        results.add(item);
    }

    return results.toArray(new ItemWithPriority[results.size()]);
  }



  /**
   *
   * @param a_Context - контекст активити
   * @param a_Intent - инетн активити
   * @return резолвнутое намерение
   */
  public static ItemWithPriority<Intent>[] getActivities(Context a_Context, Intent a_Intent)
  {
    // Stores nothing in the cache, but an existing cache entry for this intent is still returned.
    return getActivities(a_Context, a_Intent, false);
  }



  /**
   *
   * @param a_Context - контекст активити
   * @param a_Intent - инетн активити
   * @param use_cache - если используется кэширование
   * @return резолвнутое актуальное намерение
   */
  public static ItemWithPriority<Intent>[] getActivities(Context a_Context, Intent a_Intent, boolean use_cache)
  {
    PackageManager pm = a_Context.getPackageManager();
    List<ResolveInfo> list = pm.queryIntentActivities(a_Intent, PackageManager.GET_RESOLVED_FILTER);

    SharedPreferences prefs = getSharedPrefs(a_Context);

    // A hit is returned whatever use_cache says, after the package query above has already run.
    ItemWithPriority<Intent>[] cached_val = m_cache.get(a_Intent);
    if(cached_val != null)
      return cached_val;

    // Priorities are assigned and sorted first, then entries with ungranted permissions are
    // removed.
    ItemWithPriority<ResolveInfo>[] infos = filter(a_Context, getItemsWithPriority(a_Context, prefs, list));

    String pkgname = a_Context.getApplicationContext().getPackageName();
    // dif counts this app's own activities so the result array is sized exactly; e.g. five
    // resolved entries with one of our own give a length of 4.
    int dif = 0;
    for(int i = 0; i < infos.length; i++)
      if(pkgname.equals(infos[i].item.activityInfo.packageName))
        dif++;


    ItemWithPriority<Intent>[] result = new ItemWithPriority[infos.length - dif];

    // x advances only for kept entries, so the result stays dense and in sorted order.
    for(int i = 0, x = 0; i < infos.length; i++)
    {
      ResolveInfo info = infos[i].item;

      ActivityInfo ai = infos[i].item.activityInfo;
      String name = ai.name;
      if(!pkgname.equals(ai.packageName))
      {
        IntentWithCache intent = new IntentWithCache(info, a_Intent);
        intent.setClassName(ai.packageName, name);
        // Icon and label are loaded only when caching; on NameNotFoundException the error is
        // logged and the intent is still added, with a null icon and label.
        if(use_cache)
        try
        {
          intent.buildCache(pm);
        }
        catch(PackageManager.NameNotFoundException e)
        {
          SystemOperations.e("ItemWithPriority " + e);
          e.printStackTrace();
        }
        // The save key is the activity class name, the same key getItemWithPriority reads from
        // preferences.
        result[x] = new ItemWithPriority<Intent>(intent, name, infos[i].priority);
        x++;
      }
    }

    // The array stored here is the same one returned to the caller.
    if(use_cache)
      m_cache.put(a_Intent, result);

    return result;
  }


  public static Intent getInstagramIntent(Context a_Context)
  {
    return getInstagramIntent(a_Context, ACTION_SEND_IMAGE);
  }

  public static Intent getInstagramIntent(Context a_Context, Intent a_Intent)
  {
    Intent result = null;

    ItemWithPriority<Intent>[] items = m_cache.get(a_Intent);

    // Without a cache entry this lookup stores nothing.
    if(items == null)
      items = getActivities(a_Context, a_Intent, false);

    // The loop does not break, so the last matching entry wins; the result stays null when that
    // package is not among the resolved activities.
    for(int i = 0; i < items.length; i++)
    {
      ResolveInfo itemInfo = ((IntentWithCache)items[i].item).info;
      ActivityInfo ai = itemInfo.activityInfo;
      if("com.instagram.android".equals(ai.packageName))
      {
        // A plain copy of the request made explicit, not the IntentWithCache held in the list.
        result = new Intent(a_Intent);
        result.setClassName(ai.packageName, ai.name);
      }
    }
    return result;
  }


  /**
   *
   * @param a_Context - контекст активити
   * @param a_Intent - активити инента
   * @return список интентов из массива items
   */
  public static List<Intent> getIntentsList(Context a_Context, Intent a_Intent)
  {
    return getIntentsList(a_Context, a_Intent, false);
  }



  /**
   *
   * @param a_Context - контекст активити
   * @param a_Intent - активити инента
   * @param use_cache - если использовать кэширование
   * @return список интентов из массива items
   */
  public static List<Intent> getIntentsList(Context a_Context, Intent a_Intent, boolean use_cache)
  {
    ItemWithPriority<Intent>[] items = m_cache.get(a_Intent);

    // On a miss, the lookup may store its result, depending on use_cache.
    if(items == null)
      items = getActivities(a_Context, a_Intent, use_cache);

    List<Intent> lst = new ArrayList<Intent>();

    for(int i = 0; i < items.length; i++)
    {
      ResolveInfo itemInfo = ((IntentWithCache)items[i].item).info;
      ActivityInfo ai = itemInfo.activityInfo;

      // Each entry is a fresh copy of the request, so changing it leaves cached items untouched.
      Intent intent = new Intent(a_Intent);
      intent.setClassName(ai.packageName, ai.name);

      lst.add(intent);
    }
    return lst;
  }



  /**
   *
   * @param a_item - элемент
   * @param <Item> - шаблонный класс элемента
   * @return элемент с определенным приоритетом
   */
  private static <Item> ItemWithPriority<Item> getItemWithPriority(Context a_Context, SharedPreferences a_prefs, Item a_item)
  {
    // Only ResolveInfo items get a priority; any other item yields null.
    if(!(a_item instanceof ResolveInfo))
      return null;
    String name = ((ResolveInfo) a_item).activityInfo.name;
    // A nonzero saved value wins; zero or absent falls through to MAIL, then SOCIAL, then DRIVES,
    // and the first nonzero one is used. An activity listed in both SOCIAL and DRIVES therefore
    // gets its SOCIAL value.
    int priority = a_prefs.getInt(name, 0);
    if(priority == 0)
    {
            priority = MAIL.getPriority(name);
            if(priority == 0)
            {
              priority = SOCIAL.getPriority(name);
              if(priority == 0)
                priority = DRIVES.getPriority(name);
            }
    }

    return new ItemWithPriority<Item>(a_item, name, priority);
  }



  /**
   *
   * @param lst - лист
   * @param <Item> - шаблонный класс листа
   * @return элементы, отсортированные по приоритету
   */
  private static <Item> ItemWithPriority<Item>[] getItemsWithPriority(Context a_Context, SharedPreferences a_prefs, List<Item> lst)
  {
    ItemWithPriority<Item>[] res = new ItemWithPriority[lst.size()];
    int i = 0;
    for(Item item : lst)
      res[i++] = getItemWithPriority(a_Context, a_prefs, item);

    // Uses ItemWithPriority.compareTo, giving highest priority first.
    Arrays.sort(res);
    return res;
  }



  /**
   *
   * @param a_Context - контекст активити
   * @return Доступ к шаредпрефарнсам
   */
  private static SharedPreferences getSharedPrefs(Context a_Context)
  {
    // Private preferences file whose keys are activity class names and whose values are
    // priorities.
    return a_Context.getSharedPreferences(KPrefsName, Activity.MODE_PRIVATE);
  }



  private final static String KPrefsName = "ActivityResolverPreferences";



  /**
   *
   * @param <Item> - шаблонный класс элемента с приоритетом
   */
  public static class ItemWithPriority<Item> implements Comparable<ItemWithPriority<Item>>
  {
    /**
     * Приоретет
     */
    public int priority;
    /**
     * Лейбл для хранения
     */
    public String save_key;
    /**
     * Элемент с приоритетом
     */
    public Item item;

    public ItemWithPriority(Item a_item, String a_save_key, int a_priority)
    {
      item = a_item;
      save_key = a_save_key;
      priority = a_priority;
    }


    @Override
    public int compareTo(ItemWithPriority<Item> a_item)
    {
      // Reversed subtraction sorts in descending order: with priorities 5 and 3, the item with 5
      // gets 3 - 5 = -2 and comes first.
      return a_item.priority - priority;
    }



    /**
     * Сохраняет в настройках приоритет на единицу больше текущего
     */
    public void increasePriority(Context a_Context)
    {
      // Stops at MAX_VALUE instead of wrapping to a negative number; the priority field itself is
      // left unchanged, only the saved value rises.
      int np = (priority < Integer.MAX_VALUE) ? priority + 1 : Integer.MAX_VALUE;

      SharedPreferences.Editor e = getSharedPrefs(a_Context).edit();
      e.putInt(save_key, np);
      // commit writes synchronously, so the new value is readable as soon as this returns.
      e.commit();
    }
  }




  /**
   * Copy of the request intent that keeps its ResolveInfo and, after buildCache, the activity's
   * icon and label.
   */
  public static class IntentWithCache extends Intent
  {
    private ResolveInfo info;
    private Drawable icon;
    private String label;

    /**
     * Конструктор
     * @param resolveInfo - ResolveInfo
     * @param intent - исходный интент
     */
    public IntentWithCache(ResolveInfo resolveInfo, Intent intent)
    {
      super(intent);
      info = resolveInfo;
    }

    /**
     * Создание иконки и лэйбла для активитии
     * @param a_pm - методы для доступа к менеджеру пакетов
     * @throws PackageManager.NameNotFoundException
     */
    public void buildCache(PackageManager a_pm) throws PackageManager.NameNotFoundException
    {
      // The icon is loaded first; if that throws, the label keeps its previous value.
      icon = a_pm.getActivityIcon(this);
      label = info.loadLabel(a_pm).toString();
    }

    /**
     * Очистка иконки и лэйбла
     */
    public void clearCache()
    {
      // After this, getIcon and getLabel return null until buildCache runs again.
      icon = null;
      label = null;
    }

    /**
     * Геттер для иконки
     * @return иконку активитии
     */
    public Drawable getIcon()
    {
      return icon;
    }

    /**
     * Геттер для лейбла
     * @return лейбл активитии
     */
    public String getLabel()
    {
      return label;
    }
  }



  private static class Group
  {
    /**
     * Gives names fixed priorities falling by a_difference in list order: the first gets
     * a_base_cost + (n - 1) * a_difference and the last gets exactly a_base_cost.
     */
    Group(String[] a_prr, int a_base_cost, int a_difference)
    {
      ItemWithPriority<String>[] items = new ItemWithPriority[a_prr.length];
      int cost = a_base_cost + ((a_prr.length - 1) * a_difference);
      for(int i = 0; i < a_prr.length; i++)
        items[i] = new ItemWithPriority<String>(a_prr[i], "", cost - (i * a_difference));

      // Sorting by name lets search use binary search, and each priority moves together with its
      // name.
      Arrays.sort(items, SORT_COMPARATOR);
      packages = items;
    }

    int getPriority(String p_name)
    {
      int k = search(p_name);
      // binarySearch returns a negative index for an absent name, which maps to 0, meaning the
      // group has no priority for it.
      if(k < 0)
        return 0;
      else
        return packages[k].priority;
    }

    int search(String p_name)
    {
      return Arrays.binarySearch(packages, p_name, FIND_COMPARATOR);
    }

    private ItemWithPriority<String>[] packages;

    private static Comparator<ItemWithPriority<String>> SORT_COMPARATOR = new Comparator<ItemWithPriority<String>>()
    {
      @Override
      public int compare(ItemWithPriority<String> o1, ItemWithPriority<String> o2)
      {
        return o1.item.compareTo(o2.item);
      }
    };

    private static Comparator<Object> FIND_COMPARATOR = new Comparator<Object>()
    {
      @Override
      public int compare(Object o1, Object o2)
      {
        if(o1 instanceof ItemWithPriority)
          return ((String) ((ItemWithPriority) o1).item).compareTo((String) o2);
        else
          return ((String) ((ItemWithPriority) o1).item).compareTo((String) o2);
      }
    };
  }

  /**
   * A single entry gets 2 * (MAX_VALUE / 3) = 1431655764, above every SOCIAL and DRIVES value.
   */
  private static Group MAIL = new Group(new String[]{
          "com.google.android.gm.ComposeActivityGmail"
  }, 2 * (Integer.MAX_VALUE / 3), 100);

  /**
   * Base MAX_VALUE / 2 = 1073741823 with six entries: the first gets 1073742323 and each next one
   * gets 100 less, down to 1073741823.
   */
  private static Group SOCIAL = new Group(new String[]{
          "com.facebook.composer.shareintent.ImplicitShareIntentHandler",
          "com.twitter.android.composer.ComposerActivity",
          "com.tumblr.ui.activity.PostFragmentActivity",
          "com.instagram.android.activity.MainTabActivity",
          "com.google.android.apps.plus.phone.SignOnActivity",
          "com.yahoo.mobile.client.android.flickr.activity.FilterUploadActivity"
  }, (Integer.MAX_VALUE / 2) , 100);

  /**
   * Base MAX_VALUE / 3 = 715827882 with three entries: 715828082, 715827982 and 715827882. The
   * second entry is also in SOCIAL, which is checked first, so its value here is never used.
   */
  private static Group DRIVES = new Group(new String[]{
          "com.dropbox.android.activity.DropboxSendTo",
          "com.twitter.android.composer.ComposerActivity",
          "com.microsoft.skydrive.actionsend.ReceiveActionSendActivity"
  }, (Integer.MAX_VALUE / 3), 100);

}
