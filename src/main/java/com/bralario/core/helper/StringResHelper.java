/*
 * Resolves string resources by name at run time: the name is looked up by reflection as a field of
 * StringIds, and the int id that field holds is passed to Context.getString.
 */
package com.bralario.core.helper;

import android.content.Context;

import app.resources.StringIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StringResHelper
{
    /**
     * Keeps input order, one string per name; any unknown name makes getString fail the whole
     * call.
     */
    public static List<String> convertResourceNameList(Context context, List<String> resources)
    {
        ArrayList<String> strings = new ArrayList<>();

        for (String resource : resources)
        {
            strings.add(context.getString(getStringResId(resource)));
        }

        return strings;
    }

    public static String getStringFromResourceName(Context context, String resource)
    {
        return context.getString(getStringResId(resource));
    }

    /**
     * Returns -1 after printing the stack trace when the field is missing or unreadable, and
     * Context.getString then throws Resources.NotFoundException for that id. getInt ignores its
     * argument when the field is static.
     */
    public static int getStringResId(String resourceName)
    {
        try
        {
            Field f = StringIds.class.getDeclaredField(resourceName);
            return f.getInt(f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }
}
