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
            // Resources are resolved by reflection on <packageName>.R, so this only works when the
            // manifest package matches the R class package.
            drawableClass = Class.forName((new StringBuilder(String.valueOf(this.context.getPackageName()))).append(".R$drawable").toString());
            layoutClass = Class.forName((new StringBuilder(String.valueOf(this.context.getPackageName()))).append(".R$layout").toString());
            idClass = Class.forName((new StringBuilder(String.valueOf(this.context.getPackageName()))).append(".R$id").toString());
            animClass = Class.forName((new StringBuilder(String.valueOf(this.context.getPackageName()))).append(".R$anim").toString());
            styleClass = Class.forName((new StringBuilder(String.valueOf(this.context.getPackageName()))).append(".R$style").toString());
            stringClass = Class.forName((new StringBuilder(String.valueOf(this.context.getPackageName()))).append(".R$string").toString());
            // Fills eight placeholder icons once; later instances leave an existing array alone.
            if(ExchangeConstants.sample_appIcon == null) {
                ExchangeConstants.sample_appIcon = new int[]{getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei"),getDrawableId("exchange_zhanwei")};
            }
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A failure leaves this and all later Class fields null, so their getters throw.
            classnotfoundexception.printStackTrace();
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

    public int getAnimId(String s)
    {
        return findResourceId(animClass, s);
    }

    public int getDrawableId(String s)
    {
        return findResourceId(drawableClass, s);
    }

    public int getIdId(String s)
    {
        return findResourceId(idClass, s);
    }

    public int getStringId(String s)
    {
        return findResourceId(stringClass, s);
    }

    public int getLayoutId(String s)
    {
        return findResourceId(layoutClass, s);
    }

    public int getStyleId(String s)
    {
        return findResourceId(styleClass, s);
    }

    // Reads the static int field with the given name from the app's generated R class
    private int findResourceId(Class class1, String s)
    {
        // Null means the constructor's Class.forName failed for this R subclass, so lookups fail
        // loudly instead of returning -1.
        if(class1 == null)
        {
            throw new IllegalArgumentException("ResClass is not initialized.");
        } else
        {
            try
            {
                // getInt ignores its argument for a static field, so passing the name is harmless;
                // a missing name yields -1 rather than an exception.
                return class1.getField(s).getInt(s);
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
