/*
 * Persists terms and age state in the private SharedPreferences file named by PREFERENCE_NAME:
 * consent flag, consent and server versions, update flag and birthday. Each setter saves with
 * commit, so the value is written before the setter returns and later reads in the flow see it.
 * Birthday text and time are stored as Base64 strings and decoded on read. Absent keys fall back
 * to false, 0, null or DEFALUT_BIRTHDAY_TIME.
 */
package jp.co.melvolio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class TosPreferences
{

	static public void setConsentVersion(Context context, long version) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(ENG_TOS_CONSENT_VERSION, version);
		editor.commit();
	}

	/**
	 * birthday is the display text such as 1990/04/05 and birthtime its yyyyMMdd number; the
	 * number is stored as decimal text so getBirthdayTime can parse it back with Long.valueOf.
	 */
	static public void saveBirthday(Context context, String birthday, long birthtime) {
		byte[] data;
		byte[] time;
		data = birthday.getBytes();
		time = Long.toString(birthtime).getBytes();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ENG_TOS_BIRTHDAY, Base64.encodeToString(data, Base64.DEFAULT));
		editor.putString(ENG_TOS_BIRTHDAY_TIME, Base64.encodeToString(time, Base64.DEFAULT));
		editor.commit();
	}

	static public void setConsentFlag(Context context, boolean flag) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ENG_TOS_CONSENT_FLAG, flag);
		editor.commit();
	}

	static public boolean hasConsent(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, so with no stored flag the user counts as not having
		// consented.
		boolean ret = preferences.getBoolean(ENG_TOS_CONSENT_FLAG, false);
		return ret;
	}

	static public String getBirthday(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// null means no birthday was saved; TermsManager.showAgeInput uses this to choose between
		// the entry dialog and the age check.
		String ret = preferences.getString(ENG_TOS_BIRTHDAY, null);
		if (ret != null) {
			ret = new String(Base64.decode(ret, Base64.DEFAULT));
		}
		return ret;
	}

	static public void setTosUpdateFlag(Context context, boolean flag) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ENG_TOS_UPDATE_FLAG, flag);
		editor.commit();
	}

	static public Long getBirthdayTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String data = preferences.getString(ENG_TOS_BIRTHDAY_TIME, null);
		if (data != null) {
			// The decoded text has to be a decimal number as saveBirthday writes it, or
			// Long.valueOf throws NumberFormatException.
			return Long.valueOf(new String(Base64.decode(data, Base64.DEFAULT)));
		}
		// 99999999 exceeds any yyyyMMdd date, so the age arithmetic comes out negative and the
		// user is treated as under 20.
		Long retLong = Long.valueOf(DEFALUT_BIRTHDAY_TIME);
		return retLong;
	}

	static public long getServerVersion( final Context context ) {
		SharedPreferences preferences = context.getSharedPreferences( PREFERENCE_NAME , Context.MODE_PRIVATE );
		// Defaults to 0 when no server version is stored; ConsentCallback copies this value into
		// the consented version.
		long ret = preferences.getLong( ENG_TOS_SERVER_VERSION , 0 );
		return ret;
	}

	static public boolean isTosUpdated( final Context context ) {
		SharedPreferences preferences = context.getSharedPreferences( PREFERENCE_NAME , Context.MODE_PRIVATE );
		// Defaults to false, so without a stored update flag startTermsCheck relies on the consent
		// flag alone.
		boolean ret = preferences.getBoolean( ENG_TOS_UPDATE_FLAG, false );
		return ret;
	}

    public static final String ENG_TOS_BIRTHDAY = "birthday";
    public static final String ENG_TOS_BIRTHDAY_TIME = "birthday_time";
    public static final String ENG_TOS_CONSENT_VERSION = "consent_version";
    public static final String ENG_TOS_SERVER_VERSION = "tos_server_version";
    public static final String ENG_TOS_CONSENT_FLAG = "consent_flag";
    public static final String ENG_TOS_UPDATE_FLAG = "tos_update_flag";
    public static final int DEFALUT_BIRTHDAY_TIME = 99999999;
    public static final String PREFERENCE_NAME = "tos";
}
