/*
 * Drives the terms-consent and age-gate flow through static methods and static state; each
 * dialog's callback calls back into this class for the next step. startTermsCheck and startAgeGate
 * are the entry points and store the caller's listeners, which the callbacks invoke later. The age
 * path runs showAgeInput, birthday entry, validation, confirmation and saving, then startAgeCheck,
 * which answers positive or shows a minor notice. dialogBackgroundRes and stateColors are handed
 * to each dialog built here.
 */
package jp.co.melvolio;

import android.app.Activity;

import java.util.Calendar;

import jp.co.melsatia.AcceptListener;
import jp.co.melsatia.ChoiceListener;
import jp.co.peldetra.BirthdayConfirmDialog;
import jp.co.peldetra.BirthdayEntryDialog;
import jp.co.peldetra.MessageDialog;
import jp.co.peldetra.MinorNoticeDialog;
import jp.co.peldetra.TermsDialog;

/**
 * 利用規約承認、および年齢確認を行うモジュールクラス。
 *
 */
public class TermsManager
{

	/**
	 * 利用規約への同意状態を確認する。<br />
	 * 同意済みで規約の更新もない場合はリスナーに通知し、それ以外は同意ダイアログを表示する。
	 *
	 * @param activity 親ウィンドウとなるアクティビティ
	 * @param termsName タイトル表示用の利用規約名称
	 * @param consentListener 同意済みを通知するリスナー
	 */
	public static void startTermsCheck(final Activity activity, final String termsName, final AcceptListener consentListener ) {
		// Kept statically so ConsentCallback and BaseDialog.showWebTerms can reach them after this
		// method returns.
		TermsManager.termsName = termsName;
		TermsManager.consentListener = consentListener;
		boolean hasConsent = TosPreferences.hasConsent( activity.getApplicationContext() );
		boolean isTosUpdated = TosPreferences.isTosUpdated( activity.getApplicationContext() );
		// Consent can only be skipped when a consent flag is stored and no update is pending; a
		// missing flag reads as false, so without one the dialog is shown.
		if ( hasConsent == true && isTosUpdated == false ) {
			consentListener.onAccept();
		}
		else {
			showTermsAgreement( activity );
		}
	}


	/**
	 * 保存済みの生年月日から20歳未満かを判定し、未満なら年齢確認を行う。<br />
	 * 20歳以上の場合はリスナーに肯定結果を通知する。
	 *
	 * @param activity 親ウィンドウとなるアクティビティ
	 * @param confirmationListener 年齢確認の結果を通知するリスナー
	 */
	public static void startAgeGate(final Activity activity, final ChoiceListener confirmationListener) {
		TermsManager.confirmListener = confirmationListener;
		// With no birthday stored, getBirthdayTime returns 99999999, giving a negative age, e.g.
		// 20240101 - 99999999 = -79759898, /10000 = -7975, so the input step runs.
		if ( TermsManager.currentAge(activity) < 20 ) {
			showAgeInput( activity );
		}
		else {
			/* 20歳以上の場合は肯定結果を通知する */
			confirmationListener.onPositive();
		}
	}

	private static void showTermsAgreement( final Activity activity ) {
		new TermsDialog( activity , TermsManager.dialogBackgroundRes , TermsManager.stateColors , 0L , new ConsentCallback( activity ) ).show();
	}

	/**
	 * A stored birthday skips entry and goes to the minor check; otherwise BirthdayCallback
	 * continues the flow with the typed values.
	 */
	static void showAgeInput( final Activity activity ) {
		if ( TosPreferences.getBirthday(activity.getApplicationContext()) != null ) {
			startAgeCheck( activity );
		}
		else {
			new BirthdayEntryDialog( activity , TermsManager.dialogBackgroundRes , TermsManager.stateColors , new BirthdayCallback( activity ) ).show();
		}
	}

	static boolean isValidBirthday( final String year , final String month , final String day ) {
		boolean fenable = false;
		// Any empty field gives false; text that is not a number makes Integer.parseInt throw
		// NumberFormatException, which is not caught here.
		if ( year.length() > 0 && month.length() > 0 && day.length() > 0 ) {
			int _year = Integer.parseInt( year );
			int _month = Integer.parseInt( month );
			int _day = Integer.parseInt( day );
			long date = TermsUtils.toDateNumber( _year , _month , _day );
			// The bounds compare yyyyMMdd numbers: the lower bound is 19000101 and today itself
			// counts as valid; an impossible date such as 2000, 2, 30 fails isValidDate first.
			fenable = (    TermsUtils.isValidDate(_year, _month, _day) == true
					    && date >= (19000100 + 1)
					    && date <= TermsUtils.today() == true );
		}
		return fenable;
	}

	static void showBirthdayConfirm( final Activity activity , final String year , final String month , final String day ) {
		int _year = Integer.parseInt( year );
		int _month = Integer.parseInt( month );
		int _day = Integer.parseInt( day );
		// Year text is kept as typed while month and day are zero-padded, so "1990", "4", "5"
		// displays as 1990/04/05 and becomes 19900405.
		String disp_text = year + "/" + String.format( "%1$02d" , _month ) + "/" + String.format( "%1$02d" , _day );
		long date = TermsUtils.toDateNumber( _year , _month , _day );
		new BirthdayConfirmDialog( activity , TermsManager.dialogBackgroundRes , TermsManager.stateColors , disp_text , date , new TermsDialogCallback( activity ) ).show();
	}

	static void showMessageDialog( final Activity activity ) {
		// Both strings are found by resource name at run time, so the hosting app has to define
		// them.
		String title = activity.getString( TermsUtils.getResourceId( activity.getApplicationContext() , TermsUtils.RESOURCE_STRING , "com_nbgi_bngterms_ib2m_title" ) );
		String message = activity.getString( TermsUtils.getResourceId( activity.getApplicationContext() , TermsUtils.RESOURCE_STRING , "com_nbgi_bngterms_ib2m_mes" ) );
		new MessageDialog( activity , title , message , TermsManager.dialogBackgroundRes , TermsManager.stateColors , new AgeDialogCallback( activity ) ).show();
	}

	private static int currentAge( Activity activity ) {
		Calendar calendar = Calendar.getInstance();
		return TermsUtils.yearsBetween( TermsUtils.toDateNumber( calendar.get( Calendar.YEAR ) , calendar.get( Calendar.MONTH ) + 1 , calendar.get( Calendar.DATE ) ) , TosPreferences.getBirthdayTime(activity.getApplicationContext()).longValue() );
	}

	/**
	 * Reads the saved birthday time through isMinor, so the birthday must already be stored when
	 * this runs.
	 */
	public static void startAgeCheck( final Activity activity ) {
		if ( TermsUtils.isMinor( activity.getApplicationContext() ) == true ) {
			new MinorNoticeDialog( activity , TermsManager.dialogBackgroundRes , TermsManager.stateColors , new ForwardingCallback() ).show();
		}
		else {
			TermsManager.confirmListener.onPositive();
		}
	}

	static int dialogBackgroundRes;
	/**
	 * Index 0 holds the unpressed and index 1 the pressed button drawable id used by
	 * BaseDialog.buildDialog.
	 */
	static int[] stateColors;
	/**
	 * Copied by each BaseDialog when it is constructed: 0 selects the listener-based layouts, 1
	 * the cdialog_ layouts whose buttons are wired by name.
	 */
	public static int layoutMode;
	public static AcceptListener consentListener;
	/**
	 * Set by startAgeGate; receives the final age-check answer from startAgeCheck,
	 * ForwardingCallback and BirthdayCallback.onCancel.
	 */
	public static ChoiceListener confirmListener;
	public static String termsName;
}
