/*
 * Static getters for device facts such as manufacturer, model, OS release, locale and the first
 * Google account name.
 */
package com.galdetix.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceInfoUtil {

	private static String DEFAULT_ACCOUNT_NAME = "unknown@gmail.com";
	private static String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getPlatform() {
		return "ANDROID";
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * Returns google account name for this device. This only gets the first
	 * account, meaning any additional accounts would not be found.
	 * 
	 */
	public static String getAccountName(Context context) {

		final AccountManager manager = AccountManager.get(context);
		final Account[] accounts = manager.getAccounts();

		String accountName = DEFAULT_ACCOUNT_NAME;
		// Takes the first account of type "com.google" in the order getAccounts returns them; with
		// no such account, or no accounts at all, the default name is returned.
		for (Account account : accounts) {
			if (account.type.equals(GOOGLE_ACCOUNT_TYPE)) {
				accountName = account.name;
				break;
			}
		}

		return accountName;
	}
}
