/*
 * Holds app-wide constants plus host and key settings that start from built-in defaults and may be
 * overridden once, when the class is first loaded, from a properties file in the app's private
 * files directory, but only if the app context already exists at that moment.
 */
package com.zenraro.config;

import com.zenraro.DamiTVAPP;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.PropertiesUtil;

import java.io.File;

public class Constants {
	public static final int EXIT_TIME = 2000;
    public static final String KEY_CAN_PLAY_BY_3G = "3gcanplayvideo";
    public static final String USER_PREF = "user_pref";
    public static final String WELCOME = "welcome";
    public static final String USER_AGENT = "damitv-app/android";

    public static String DOMAIN = "videoapp.example";
    /**
     * These hosts are built from the default DOMAIN at class load; a domain read later from the
     * file does not rebuild them, so each host is overridden only through its own key.
     */
    public static String API_HOST = "http://api."+DOMAIN;
    public static String SHARE_HOST= "http://www."+DOMAIN;
    public static String WAP_HOST = "http://wap."+DOMAIN;
    public static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    
    static { 
    	// Read from the app's own files, which no other app can write.
    	if (DamiTVAPP.getContext() != null) {
			// Any exception while reading is swallowed, keeping every value assigned before the
			// failure and the defaults for the rest.
			try {
				String path = DamiTVAPP.getContext().getFilesDir().getAbsolutePath()
						+ File.separator + "ispalytv.properties";
				// Each lookup passes the current value as the default, so a missing key leaves
				// that value unchanged.
				DOMAIN = PropertiesUtil.get(PropertiesUtil.getPropertiesByTest(path), "domain", DOMAIN);
				API_HOST = PropertiesUtil.get(PropertiesUtil.getPropertiesByTest(path), "api_host", API_HOST);
				SHARE_HOST = PropertiesUtil.get(PropertiesUtil.getPropertiesByTest(path), "share_host", SHARE_HOST);
				WAP_HOST = PropertiesUtil.get(PropertiesUtil.getPropertiesByTest(path), "wap_host", WAP_HOST);
				ENCRYPT_KEY = PropertiesUtil.get(PropertiesUtil.getPropertiesByTest(path), "encryrt_key", ENCRYPT_KEY);
				
				LogUtils.i("API_HOST = "+API_HOST);
				LogUtils.i("SHARE_HOST = "+SHARE_HOST);
				LogUtils.i("WAP_HOST = "+WAP_HOST);
			} catch (Exception e) {
			}
		}
	}
}
