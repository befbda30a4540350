/*
 * Looks up Android resource ids by name at run time, using reflection over the app's generated R
 * inner classes, which are found from the package name of the application Context. A single shared
 * instance loads the drawable, layout, id, anim, style and string classes into static fields. Each
 * getXxxId method then reads a static int field from one of those classes. If
 * ExchangeConstants.sample_appIcon is still null, the constructor also fills it with eight copies
 * of one drawable id.
 */
package com.solsalio.Public;

import android.content.Context;

public class ResourceFinder
{

    private static ResourceFinder instance;
    private static Class idClass = null;
    private static Class drawableClass = null;
    private static Class layoutClass = null;
    private Context context;

    private ResourceFinder(Context context)
    {
        this.context = context.getApplicationContext();
        try
        {
            // The classes are loaded in this order, and a missing one stops the rest. That class
            // and every later one stay null, so their getters throw IllegalArgumentException.
            drawableClass = Class.forName(this.context.getPackageName() + ".R$drawable");
            layoutClass = Class.forName(this.context.getPackageName() + ".R$layout");
            idClass = Class.forName(this.context.getPackageName() + ".R$id");
            animClass = Class.forName(this.context.getPackageName() + ".R$anim");
            styleClass = Class.forName(this.context.getPackageName() + ".R$style");
            stringClass = Class.forName(this.context.getPackageName() + ".R$string");
            // This runs after drawableClass is set, because getDrawableId needs it. If the
            // drawable name is absent, every slot holds -1.
            if(ExchangeConstants.sample_appIcon == null) {
                ExchangeConstants.sample_appIcon = new int[]{getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei")};
            }
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized; the application of the first Context passed is kept for the process
     * lifetime and later ones are ignored.
     */
    public static ResourceFinder getInstance(Context context)
    {
        if(instance == null)
            instance = new ResourceFinder(context);
        return instance;
    }

    public int getAnimId(String name)
    {
        return findResourceId(animClass, name);
    }

    public int getDrawableId(String name)
    {
        return findResourceId(drawableClass, name);
    }

    public int getIdId(String name)
    {
        return findResourceId(idClass, name);
    }

    public int getStringId(String name)
    {
        return findResourceId(stringClass, name);
    }

    public int getLayoutId(String name)
    {
        return findResourceId(layoutClass, name);
    }

    public int getStyleId(String name)
    {
        return findResourceId(styleClass, name);
    }

    // Reads the static int field with the given name from the app's generated R class
    private int findResourceId(Class resourceClass, String name)
    {
        if(resourceClass == null)
        {
            throw new IllegalArgumentException("ResClass is not initialized.");
        } else
        {
            try
            {
                // The field is static, so the argument passed to getInt is ignored. An absent name
                // or a non-int field falls into the catch, and the method returns -1.
                return resourceClass.getField(name).getInt(name);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                Logger.debug(ExchangeConstants.LOG_TAG, exception.getMessage());
            }
            return -1;
        }
    }

    private static Class animClass = null;
    private static Class styleClass = null;
    private static Class stringClass = null;

}
