/*
 * Loads Java properties files from disk into two independent caches, one for a regular file and
 * one for a test file, and reads values from them with a fallback default. Each loader keeps the
 * first Properties it builds and returns it on every later call, whatever path is passed then.
 */
package com.zenraro.tools;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil
{
    private static Properties mProp = null;

    private static Properties mTestProp = null;

    public static Properties getPropertiesByTest(String filepath)
    {
        // A blank path or missing file returns null before the cache is checked, so a test lookup
        // with a bad path fails even after an earlier success.
        if (TextUtils.isEmpty(filepath) || !(new File(filepath)).exists())
        {
            return null;
        }
        if (mTestProp != null)
        {
            return mTestProp;
        }

        InputStream in = null;
        Properties prop = new Properties();
        try
        {
            in = new FileInputStream(filepath);
            prop.load(in);
        } catch (Exception e)
        {
            // A read failure still caches the empty Properties, so later calls return that empty
            // set and never retry the file.
            LogUtils.w("getProperties[" + filepath + "] failed. " + e.getMessage());
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                }

            }
        }
        mTestProp = prop;
        return mTestProp;
    }

    public static Properties getProperties(String filepath)
    {
        if (mProp != null)
        {
            return mProp;
        }

        InputStream in = null;
        Properties prop = new Properties();
        try
        {
            in = new FileInputStream(filepath);
            prop.load(in);
        } catch (Exception e)
        {
            LogUtils.w("getProperties[" + filepath + "] failed. " + e.getMessage());
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                }
            }
        }
        mProp = prop;
        return mProp;
    }

    public static String get(Properties properties, String key, String defaultValue)
    {
        // A null or empty set returns the default without looking up the key.
        if (properties == null || properties.isEmpty())
        {
            return defaultValue;
        }

        return properties.getProperty(key, defaultValue);
    }
}
