package com.cytelio.content;

import android.content.Context;

import com.selrator.DefaultMenuFactory;
import com.selrator.IMainApp;
import com.selrator.config.SiteServiceConfig;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.view.menu.MenuItem;

import java.util.List;

import rx.Observable;

/**
 * Menu factory that builds menu items from the sections of the site service config,
 * falling back to the sections menu config when no site service config is available.
 */
public class BGMenuFactory extends DefaultMenuFactory {
	public BGMenuFactory(Context context) {
		super(context);
	}

	/**
	 * The site service config takes precedence, and the sections menu config is only the fallback.
	 * Either one must be a SiteServiceConfig for the cast. toList emits all menu items as one
	 * list.
	 */
	@Override
	public Observable<List<MenuItem>> getMenuSections() {
		BaseConfig config = ((IMainApp) context.getApplicationContext()).getConfigManager().getSiteServiceConfig();
		if (config == null) {
			config = ((IMainApp) context.getApplicationContext()).getConfigManager().getSectionsMenuConfig();
		}

		SiteServiceConfig siteServiceConfig = (SiteServiceConfig) config;
		return Observable.from(siteServiceConfig.getSections()).flatMap(sectionToMenuItem).toList();
	}

}
