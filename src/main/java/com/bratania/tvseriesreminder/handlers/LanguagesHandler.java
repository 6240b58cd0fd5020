/*
 * Stores the user's chosen UI language as an index into a fixed table of codes, saves it in shared
 * preferences, and returns a Context whose resources use that locale. GetBaseContext reads the
 * saved index the first time it is needed; index 0 keeps the system locale.
 */
package com.bratania.tvseriesreminder.handlers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LanguagesHandler
{
	private static LanguagesHandler instance;

	/**
	 * Index 0 is a placeholder for the device default and is never turned into a Locale.
	 */
	private String[]		languagesCodes	= {"-", "en", "sk", "cs"};
	private int				currentLanguageIndex = -1;

	public static LanguagesHandler GetInstance()
	{
		if (instance == null)
		{
			instance = new LanguagesHandler();
		}

		return instance;
	}

	public void SetCurrentLanguage(int currentLanguageIndex, Context context)
	{
		this.currentLanguageIndex = currentLanguageIndex;
		// The new index only affects contexts that GetBaseContext builds afterwards; apply saves
		// it in the background.
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("current-lang", this.currentLanguageIndex).apply();
	}

	public Context GetBaseContext(Context context)
	{
		if (currentLanguageIndex == -1) //language isn't initialized
		{
			currentLanguageIndex = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt(
					"current-lang", 0);
		}

		if (currentLanguageIndex == 0)
			return context;

		// For example, index 2 gives Locale("sk"), which also becomes the JVM-wide default.
		Locale locale = new Locale(languagesCodes[currentLanguageIndex]);
		Locale.setDefault(locale);

		// On API 24 and later, a new configuration context is returned; older versions update the
		// shared Resources in place and return the same context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			Configuration config = context.getResources().getConfiguration();
			config.setLocale(locale);
			return context.createConfigurationContext(config);
		}

		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return context;
	}

	public int GetCurrentLanguageIndex()
	{
		return currentLanguageIndex;
	}
}
