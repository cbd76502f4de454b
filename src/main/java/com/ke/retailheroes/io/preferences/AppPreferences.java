/*
 * Keeps app-wide settings in a single SecurePreferences store, reached through a lazily created
 * singleton. It holds a developer host string and a flattened copy of the current Company.
 * saveCompany writes each Company field under its own "company_" key, and getCompany rebuilds a
 * new Company from those same keys. The two methods must use the same key names for a saved
 * company to round-trip.
 */
package com.ke.retailheroes.io.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.Company;
import com.securepreferences.SecurePreferences;

public class AppPreferences extends SecurePreferences {

	// Properties and constructor for AppPreferences singleton.

	private static AppPreferences prefs;

	/**
	 * The instance is created on the first call with the Application instance as its context, and
	 * later calls return that same instance.
	 */
	public static AppPreferences get() {
		if (prefs == null) {
			prefs = new AppPreferences(Application.getInstance());
		}
		return prefs;
	}

	private AppPreferences(Context context) {
		super(context, "App", "APP");
	}

	// Methods to update and get the dev host.

	public void putDevHost(String devHost) {
		// apply() writes in the background, so the value is visible to later reads straight away
		// but may not be on disk yet.
		SharedPreferences.Editor edit = edit();
		edit.putString("DevHost", devHost);
		edit.apply();
	}

	public String getDevHost() {
		// Returns null until putDevHost has stored a value.
		return getString("DevHost", null);
	}

	// Methods to update and get company preferences.

	public void saveCompany(Company company) {
		SharedPreferences.Editor edit = edit();
		// Every field goes into one editor and is applied together, so a reader never sees half of
		// one company mixed with another.
		edit.putLong("company_id", company.getId());
		edit.putString("company_name", company.getName());
		edit.putString("company_domain", company.getDomain());
		edit.putString("company_logo_url", company.getLogo_url());
		edit.putString("company_logo_url_white", company.getLogo_url_white());
		edit.putString("company_color_hex", company.getColor_hex());
		edit.putBoolean("company_registrationRequiresEmail", company.getRegistrationRequiresEmail());
		edit.putBoolean("company_companyEnablesAppRegistration", company.getCompanyEnablesAppRegistration());
		edit.putBoolean("company_needsVideoValidation", company.getNeedsVideoValidation());
		edit.apply();
	}

	/**
	 * Always returns a new Company, even if nothing was saved. In that case the id is 0, the
	 * strings are null and the flags are false.
	 */
	public Company getCompany() {
		Company company = new Company();
		company.setId(getLong("company_id", 0));
		company.setName(getString("company_name", null));
		company.setDomain(getString("company_domain", null));
		company.setLogo_url(getString("company_logo_url", null));
		company.setLogo_url_white(getString("company_logo_url_white", null));
		company.setColor_hex(getString("company_color_hex", null));
		company.setRegistrationRequiresEmail(getBoolean("company_registrationRequiresEmail", false));
		company.setCompanyEnablesAppRegistration(getBoolean("company_companyEnablesAppRegistration", false));
		company.setNeedsVideoValidation(getBoolean("company_needsVideoValidation", false));
		return company;
	}

}
