/*
 * Static helpers for the terms flow: yyyyMMdd date numbers and age arithmetic, calendar
 * validation, resource lookup by name, and reading raw resources as text. Dates pass between
 * methods as long values built by toDateNumber, which lets age come from plain subtraction.
 */
package jp.co.melvolio;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;

public class TermsUtils
{

	/**
	 * Resource type names passed to getIdentifier through getResourceId.
	 */
	static public final String RESOURCE_ID = "id";
	static public final String RESOURCE_LAYOUT = "layout";
	static public final String RESOURCE_STRING = "string";


	/**
	 * 二つの年月日(yyyyMMdd)の差を年単位で計算する。
	 * 誕生日から満年齢を計算するような場合は、<br />
	 * date1 に本日の日付、date2 に生年月日を渡すこと。
	 * @return 年齢の差
	 */
	static public int yearsBetween( long date1 , long date2 ) {
		// Integer division gives completed years because the MMdd part borrows while the birthday
		// is still ahead, e.g. 20200101 - 20000102 = 199999 gives 19, and 20200102 - 20000102 =
		// 200000 gives 20.
		return (int)( ( date1 - date2 ) / 10000 );
	}

	/**
	 * 保存済みの生年月日から20歳未満かを判定する。
	 * @return 20歳未満ならtrue
	 */
	static public boolean isMinor(Context context)
	{
		Calendar calendar = Calendar.getInstance();
		int age = yearsBetween(TermsUtils.toDateNumber(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE)),TosPreferences.getBirthdayTime(context).longValue());
		// With no stored birthday, the default time 99999999 makes the age negative, so this
		// reports a minor.
		return age<20?true:false;
	}

	/**
	 * rawリソースをID指定で読み込む。
	 * @return 読み込んだリソースデータを文字列にしたもの
	 * @param resId rawリソースのID
	 */
	static public String readRawResource( Context context , int resId ) {
	    byte[] readBytes = new byte[1024];
	    InputStream input = null;
	    ByteArrayOutputStream output = null;
	    // The result stays empty if any exception occurs, even partway through reading; the bytes
	    // are decoded with the platform default charset.
	    String result = "";
	    try {
	        input = context.getResources().openRawResource( resId );
	        output = new ByteArrayOutputStream();
	        while ( true ) {
	            int len = input.read( readBytes );
	            // read returns -1 at end of stream; stopping on 0 as well ends the loop on any
	            // empty read.
	            if ( len <= 0 ) {
	                break;
	            }
	            output.write( readBytes , 0 , len );
	        }
	        result = new String( output.toByteArray() );
	    }
	    catch ( Exception e ) {
	    }
	    return result;
	}

	/**
	 * 指定された年月日が暦の上で存在するかを判定する
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return 年月日が有効ならばtrue
	 */
	static public boolean isValidDate( int year , int month , int day ) {
		Calendar cal = Calendar.getInstance();
		boolean result;
		// Calendar months are zero-based. In non-lenient mode getTime throws
		// IllegalArgumentException for out-of-range fields, so (2023, 2, 29) or month 13 gives
		// false.
		cal.set( year , month - 1 , day );
		cal.setLenient( false );
		try {
			cal.getTime();
			result = true;
		}
		catch ( IllegalArgumentException e ) {
			result = false;
		}
		return result;
	}

	static public int getResourceId( Context context , final String type , final String resourceName ) {
		int id = 0;
		try {
			// getIdentifier returns 0 when the package has no resource of that name and type;
			// after a logged exception the result is also 0.
			id = context.getResources().getIdentifier( resourceName , type , context.getPackageName() );
		}
		catch ( Exception e ) {
			Log.d( "Terms" , "Error! GetID:" + e );
		}
		return id;
	}

	/**
	 * システムにセットされている現在の年月日をyyyyMMdd形式で読み込む。
	 * @return 現在の日付の数値（yyyyMMdd);
	 */
	static public long today() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		return toDateNumber( calendar.get( Calendar.YEAR ) , calendar.get( Calendar.MONTH ) + 1 , calendar.get( Calendar.DATE ) );
	}

	static public long toDateNumber( int year , int month , int day ) {
		long date = 0;
		// Month and day are padded to two digits, e.g. (1990, 4, 5) becomes "19900405"; text that
		// fails to parse, such as from a negative month, yields 0.
		String buf = year + String.format( "%1$02d" , month ) + String.format( "%1$02d" , day );
		try {
			date = Long.parseLong( buf );
		}
		catch ( Exception e ) {
		}
		return date;
	}

}
