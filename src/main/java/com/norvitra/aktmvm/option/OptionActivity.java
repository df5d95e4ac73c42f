/*
 * Builds the settings screen, which lists menu items and handles a chosen item index in
 * handleOption by opening confirmation dialogs, web pages, the store, a share dialog or the
 * lock-number dialog. The isBusy flag blocks further selections until a dialog's reset listener,
 * the lock handler or onResume clears it. The lock flow runs LockDialog, then LockResultHandler,
 * then verifyPassword, which saves or removes the stored number and refreshes the list.
 */
package com.norvitra.aktmvm.option;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.norvitra.aktmvm.LockNumberPrefs;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.WebActivity;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.store.StoreTopActivity;

public class OptionActivity extends BaseActivity{

	LockDialog lockDialog;
	/**
	 * Set while a menu action is in progress; handleOption ignores taps while it is true.
	 */
	boolean isBusy = false;
	/**
	 * Keeps a second submit from the lock dialog out of verifyPassword until a result dialog is
	 * closed.
	 */
	boolean isProcessing = false;
	Boolean isLockSet = false;
	/**
	 * Must be non-null whenever isLockSet is true, since verifyPassword compares it with the
	 * entered text.
	 */
	String lockKey = null;
	private View.OnClickListener resetListener = new ResetClickListener(this);
	
	public OptionActivity() {
		super(ResourceIds.optionScreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.create(this).trackScreen("/\u8a2d\u5b9a");

		hideHelpButton();

		ListView listView = (ListView)findViewById(R.id.option_list);
		bringCurtainOnTopOf(listView);
		
		final OptionListAdapter adapter = new OptionListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Screens opened with openScreen leave isBusy set, so returning here lets the menu take
		// taps again.
		isBusy = false;
		isProcessing = false;
		SoundManager.getInstance().resumeBgm();
	}
	
	// メニュー項目の分岐.
	final void handleOption(int menu) {

		if (isBusy) {
			return;
		}
		// Cases 0, 9 and default clear the flag right away; the other cases leave it to the opened
		// dialog or screen.
		isBusy = true;
		
		SoundManager.getInstance().playSe(0);

		switch (menu) {
		case 0:
			isBusy = false;
			break;

		case 1: {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.verification).setMessage(
					R.string.open_browser).addButton(R.string.yes, 0,
					new OpenBrowserClickListener(this)).addButton(R.string.no,
					1, resetListener);

			builder.show();
			break;
		}

		case 2: {

			// No runs resetListener, which re-enables the menu; after Yes the flag stays set until
			// onResume.
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.verification).setMessage(
					R.string.open_browser).addButton(R.string.yes, 0,
					new OfficialSiteClickListener(this)).addButton(R.string.no,
					1, resetListener);

			builder.show();

			break;
		}

		case 3: {

			// WebViewで、FAQページを開く
			
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://app.example/webview/faq/");
			openScreen(intent);

			break;
		}

		case 4: {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.verification).setMessage(
					R.string.open_browser).addButton(R.string.yes, 0,
					new ContactClickListener(this)).addButton(R.string.no,
					1, resetListener);

			builder.show();
			
			break;
		}

		case 5: {
			// 端末IDを表示
			final String andoroidID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

		    AlertDialogBuilder builder = new AlertDialogBuilder(this);
			String message = getResources().getString(R.string.show_id);
			String text = message + "ID: " + andoroidID;
			// The stored key is appended only when a lock is set.
			if (isLockSet.booleanValue()) {
				String text2 = text + "\n\nKEY:"+
						lockKey;
				text = text2;
			}
			// タイトル
			builder.setTitle(R.string.verification);
			// メッセージ
			builder.setMessage(text);
			// 選択肢
			builder.addButton(R.string.ok, 0,
					resetListener);

			builder.show();

			break;
		}

		case 6:
			//課金コーナー

			Intent intent = new Intent(this, StoreTopActivity.class);
			openScreen(intent);
			
			break;

		case 7:
			// ロック解除ダイアログを出力し、ロック番号の設定・解除を行う。
			removeTransitionView();
			
			break;

		case 8:
		{
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.setClickListener(resetListener);
			shareDialog.show();
			
			break;
		}

		case 9:
			// レートする
			isBusy = false;
			// If no app handles the market scheme, the same page is opened on the web.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
					Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
			
			break;
			
		case 10: 
		{	

			// WebViewで、利用規約ページを開く
			
			Intent intentTerm = new Intent(this, WebActivity.class);
			intentTerm.putExtra("url", "http://app.example/webview/terms/");
			openScreen(intentTerm);

			break;
		}
		default:
			isBusy = false;
		}
	}



	// ロック番号入力ダイアログを表示する.
	private void removeTransitionView() {
		String titleText;
		// A new dialog is built on each call and kept in lockDialog so LockResultHandler can read
		// its text and dismiss it.
		if (isLockSet.booleanValue()) {
			titleText = getResources().getString(R.string.cancellation_lock);
		} else {
			titleText = getResources().getString(R.string.set_parent_lock);
		}
		lockDialog = 
				new LockDialog(this, titleText, new LockResultHandler(this));
		lockDialog.show();
	}

	protected void verifyPassword(String passwordText) {

		// Every branch shows a dialog whose OK button runs resetListener, which clears isBusy and
		// isProcessing.
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		// Only the length is checked, so any four characters are accepted.
		if (passwordText.length() != 4) {

			// 4桁でない場合
			builder.setTitle(getResources().getString(R.string.verification));
			builder.setMessage(getResources().getString(R.string.confirm_not_four));
			builder.addButton(R.string.ok, 0,resetListener);
			builder.show();

		} else if(isLockSet){
			// On a match the stored key is removed, and the list gets a fresh adapter with the
			// curtain brought over it again, as in onCreate.
			if(lockKey.equals(passwordText)){
				LockNumberPrefs.removeLockNumber(this, "LOCKBUYYING_KEY");
				
				builder.setMessage(R.string.parent_unlock);
				builder.addButton(R.string.ok, 0,resetListener);
				builder.show();
				
				ListView listView = (ListView)findViewById(R.id.option_list);
				bringCurtainOnTopOf(listView);
				OptionListAdapter adapter = new OptionListAdapter(this);
				listView.setAdapter(adapter);
			} else {
				builder.setMessage(R.string.wrong_password);
				builder.addButton(R.string.ok, 0,resetListener);
				builder.show();
			}
		} else {
			// With no lock set, the four characters become the new lock number and are shown in
			// the dialog title; the existing adapter is then notified so the list redraws.
			LockNumberPrefs.saveLockNumber(this, passwordText, "LOCKBUYYING_KEY");
			
			builder.setTitle("【" + passwordText +"】");
			builder.setMessage(R.string.pass_set_message);
			builder.addButton(R.string.ok, 0,resetListener);
			builder.show();

			// 設定メニュー更新
			ListView listView = (ListView)findViewById(R.id.option_list);
			OptionListAdapter adapter = (OptionListAdapter) listView.getAdapter();
			adapter.notifyDataSetChanged();
			
		}
	}

}
