/*
 * Keeps app settings in one SharedPreferences file named "cn_heze", opened with mode 0 (private),
 * behind static getters and setters. Init must run first. Until then every Put method and
 * RemoveKey do nothing, and every Get returns the caller's default. Each write is followed by
 * commit, so it is saved to disk before the method returns.
 */
package cn.bratator.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SetMgr
{
	/**
	 * Set only by Init. It is the single guard checked by every accessor.
	 */
	private static boolean m_bIsInited = false;
	private static SharedPreferences m_share;
	/**
	 * A single editor is shared by all writers, and each put is committed right away.
	 */
	private static SharedPreferences.Editor m_editor;
	
	private static final String m_szSet = "cn_heze";

    public static final String USER_LOGIN = "user_login";
    public static final String TIME = "time";
    public static final String TOKEN = "token";
    public static final String FIRST_BOOT = "firstboot";

    /**
     * Lives only in memory: entries here are not saved to the preferences and are lost when the
     * process ends.
     */
    public static Map<Long,Boolean>map = new HashMap<>();

	public static void Init(Context context)
	{
		// Calling Init again replaces the stored preferences and editor with ones from the new
		// context.
		m_share = context.getSharedPreferences(m_szSet, 0);
		m_editor = m_share.edit();
		m_bIsInited = true;
	}
	
	public static boolean IsInited()
	{
		return m_bIsInited;
	}
	
	public static void PutBoolean(String key, boolean value)
	{
		if (!m_bIsInited)
		{
			return;
		}

		m_editor.putBoolean(key, value);
		m_editor.commit();
	}	
	
	public static boolean GetBoolean(String key, boolean def)
	{
		if (!m_bIsInited)
		{
			return def;
		}
		
		return m_share.getBoolean(key, def);
	}
	
	public static void PutInt(String key, int value)
	{
		if (!m_bIsInited)
		{
			return;
		}

		m_editor.putInt(key, value);
		m_editor.commit();
	}

	public static int GetInt(String key, int def)
	{
		if (!m_bIsInited)
		{
			return def;
		}

		return m_share.getInt(key, def);
	}	
	
	public static void PutFloat(String key, float value)
	{
		if (!m_bIsInited)
		{
			return;
		}

		m_editor.putFloat(key, value);
		m_editor.commit();
	}
	
	public static float GetFloat(String key, float def)
	{
		if (!m_bIsInited)
		{
			return def;
		}
		
		return m_share.getFloat(key, def);
	}
	
	public static void PutLong(String key, long value)
	{
		if (!m_bIsInited)
		{
			return;
		}
		
		m_editor.putLong(key, value);
		m_editor.commit();
	}
	
	public static long GetLong(String key, long def)
	{
		if (!m_bIsInited)
		{
			return def;
		}
		
		return m_share.getLong(key, def);
	}
	
	public static void PutString(String key, String value)
	{
		if (!m_bIsInited)
		{
			return;
		}
		
		m_editor.putString(key, value);
		m_editor.commit();
	}
	
	public static String GetString(String key, String def)
	{
		if (!m_bIsInited)
		{
			return def;
		}
		
		return m_share.getString(key, def);
	}
	
	/**
	 * Returns false only when Init has not run. Otherwise it returns true whether or not the key
	 * existed.
	 */
	public static boolean RemoveKey(String key)
	{
		if (!m_bIsInited)
		{
			return false;
		}
		
		m_editor.remove(key);
		m_editor.commit();
		return true;
	}

}
