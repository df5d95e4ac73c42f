/*
 * Runs the in-app store screen, which sells songs one at a time or in two three-song sets and
 * offers one song as a free download. onCreate builds the tab content, the cover-flow preview, the
 * arrows and the purchase session, in an order that later steps depend on. A buy tap goes through
 * the listener classes to confirmPurchase, then an optional lock-number check, then an age gate,
 * and then dispatchPurchase. dispatchPurchase either starts the native-backed billing launch or
 * goes straight to startPurchaseFlow. Purchase results come back through handlePurchaseResult,
 * which expands sets into their songs and calls startPurchaseFlow. startPurchaseFlow downloads the
 * music packs still missing, and the purchasing flag blocks touches, Back and re-entry while it
 * runs.
 */
package com.norvitra.aktmvm.store;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvitra.aktmvm.LockNumberPrefs;
import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseBackgroundView;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.ProgressOverlay;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.base.SeType;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.option.LockDialog;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.stageSelect.Carousel;
import com.norvitra.aktmvm.store.purchase.PurchaseResult;
import com.norvitra.aktmvm.store.purchase.StorePurchaser;
import com.norvitra.aktmvm.jniload.AKJNILoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreTopActivity extends BaseActivity {

	private LinearLayout topItemsLayout;
	private LinearLayout extensibleItemsLayout;
	int selectedTab;
	private ScrollView scrollView;
	/**
	 * Maps a key to the price TextView built for it: "Set" plus the tab for set plates, and
	 * "Single" plus tab, underscore and item for song plates. Keys are overwritten when a tab is
	 * rebuilt, so the size counts distinct plates seen so far.
	 */
	private HashMap priceViews = new HashMap();
	private Runnable pendingRunnable;
	/**
	 * Indexed by StoreItem ordinal in getMusicFileName, so the enum order must match this order;
	 * an item whose ordinal is 7 or more gets no file.
	 */
	static public String[] musicPackFileNames = { "pac_music_free.zip",
			"pac_music_idolkatsudou.zip", "pac_music_signalize.zip", "pac_music_kirapower.zip", 
			"pac_music_ddw.zip", "pac_music_lets.zip",
		"pac_music_gmmd.zip" };
	static boolean initialized = false;	
	int initialSelection;	
	StorePurchaser purchaseSession;
	/**
	 * Read in requestPurchase to choose between starting the download at once and running a
	 * PurchaseCheckTask first.
	 */
	private static boolean retrieving = false;
	
	public StoreTopActivity() {
		super(ResourceIds.storeTop);
	}		

	/**
	 * Turns a price label into a whole number of yen, or -1 when the label is null or holds no
	 * digits. For example "¥1,000" keeps only its digits, "1000", and gives 1000.
	 */
	private int parsePrice(String priceText) {
		int result = -1; // error
		String numberString;

		if (priceText != null) {
			// One fixed literal is the free label and maps to 0 before any digit stripping.
			if (priceText.equals("無料")) {
				result = 0;
			} else {
				// Every non-digit is removed, so currency signs and thousands separators drop out;
				// a digit run too long for an int fails in parseInt and leaves -1.
				numberString = priceText.replaceAll("\\D", "");

				if (!numberString.equals("")) {
					try {
						result = Integer.parseInt(numberString);
					} catch (NumberFormatException e) {
						// error
					}
				}
			}
		}

		return result;
	}

	/**
	 * Fixed labels for the three single-song plates on tabs 0 and 2; any other tab or an item
	 * outside 0 to 2 gives null, and parsePrice turns that into -1.
	 */
	private String getPriceText(int tabIndex, int itemIndex) {
		String result = null; // error
		if (tabIndex == 0) {
			if (itemIndex == 0) {
				result = "¥400";
			}
			if (itemIndex == 1) {
				result = "¥400";
			}
			if (itemIndex == 2) {
				result = "¥400";
			}
		} else if (tabIndex == 2) {
			if (itemIndex == 0) {
				result = "¥400";
			}
			if (itemIndex == 1) {
				result = "¥400";
			}
			if (itemIndex == 2) {
				result = "¥400";
			}			
		} 

		return result;
	}

	ArrayList pendingItems;

	/**
	 * Returns null for items past the end of musicPackFileNames, and startPurchaseFlow skips those
	 * items.
	 */
	private String getMusicFileName(StoreItem storeItem) {
		String result = null; // error

		if (storeItem.ordinal() < musicPackFileNames.length) {
			result = musicPackFileNames[storeItem.ordinal()];
		}

		return result;
	}

	DanceDownloader billingManager;
	boolean purchasing;
	ProgressOverlay loadingDialog;
	boolean purchaseReady = true;
	Handler handler;

	/**
	 * While purchaseReady is set, the request is reposted after 100 ms as a RetryPurchaseRunnable.
	 * The same runnable object is kept while it is pending, so repeated calls post that one
	 * instance again rather than a new one.
	 */
	void requestPurchase(int price, StoreItem... itemsToBuy) 
	{
		if (purchaseReady) {
			if (pendingRunnable == null)
			{
				pendingRunnable = new RetryPurchaseRunnable(this, price, itemsToBuy);
			}
			handler.postDelayed(pendingRunnable, 100);
		} else {
			// Clearing the pending runnable lets the next wait build a fresh one with the new
			// price and items.
			pendingRunnable = null;

			// A set item is replaced by its three songs before startPurchaseFlow, which also
			// expands sets, so both paths reach the same song list.
			if (retrieving) {
				if (itemsToBuy[0].equals(StoreItem.purchaseItem3set)) {
					startPurchaseFlow(StoreItem.idolKatsudou, StoreItem.signalize,
							StoreItem.kiraPower);
				} 
				else if (itemsToBuy[0].equals(StoreItem.purchaseItem3set2)) {
					startPurchaseFlow(StoreItem.duDuWaDoIt, StoreItem.letsAikatsu,
							StoreItem.goodMorningMyDream);
				} 
				else {
					startPurchaseFlow(itemsToBuy);
				}
			} else {
				// Otherwise the check goes through a PurchaseCheckTask, which is given this
				// activity, the items and the price.
				new PurchaseCheckTask(this, itemsToBuy, price);
			}
		}
	}

	boolean busy = false;	
	Carousel stageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker.create(this).trackScreen("/ストア");

		// Counts live store screens; onDestroy decrements it and stops the shared downloader only
		// when none are left.
		activeCount++;

		// initialize the view
		initBackground();
		// Places the transition curtain over the scroll view, which is looked up from the base
		// layout.
		bringCurtainOnTopOf(findViewById(R.id.scrollView1));
		setHelpScreen(ScreenType.store);

		// Tab index from createIntent; without the extra the store opens on tab 2.
		initialSelection = getIntent().getIntExtra("selection", 2);

		// initViews must run first: it creates stageView, the handler and the layouts that
		// initPreview, initCoverFlow and selectTab use.
		initViews();
		// While deferred is set, dispatchTouchEvent passes touches straight to the superclass and
		// skips the preview handling.
		deferred = true;
		initPreview();
		initCoverFlow();
		// selectedTab still holds its default 0 here, so the tab opened is initialSelection.
		selectTab(initialSelection + selectedTab);
		initButtons();
		initArrows();
		initPurchaseSession();
	}	

	/**
	 * Static, so it is shared by every instance of this screen.
	 */
	public static int activeCount = 0;

	/**
	 * The store on the tab that sells a song: song 0 on tab 1, songs 1 to 3 on tab 0, and any
	 * other, negatives included, on tab 2.
	 */
	public static Intent createIntent(Context context, int song) {
		int tab;
		switch (song) {
		case 0:
			tab = 1;
			break;
		case 1:
		case 2:
		case 3:
			tab = 0;
			break;
		default:
			tab = 2;
			break;
		}
		Intent intent = new Intent(context, StoreTopActivity.class);
		intent.putExtra("selection", tab);
		return intent;
	}
	static int[] plateDrawables = { R.drawable.store_1024_plate_set_01, R.drawable.store_1024_plate_00, R.drawable.store_1024_plate_set_02, };

	/**
	 * For example, items idolKatsudou, signalize and kiraPower give those three plus
	 * purchaseItem3set. Only full sets are added; two of three songs add nothing. The asList view
	 * is copied first because that view cannot grow.
	 */
	StoreItem[] expandBundleItems(StoreItem[] items) {
		// when all three songs of a set are present, the set itself is added too
		List itemList = Arrays.asList(items);
		List purchasedItems = new ArrayList(itemList);

		boolean hasP1 = purchasedItems.contains(StoreItem.idolKatsudou)
				&& purchasedItems.contains(StoreItem.signalize)
				&& purchasedItems.contains(StoreItem.kiraPower);
		boolean hasP2 = purchasedItems.contains(StoreItem.duDuWaDoIt)
				&& purchasedItems.contains(StoreItem.letsAikatsu)
				&& purchasedItems.contains(StoreItem.goodMorningMyDream);
		if (hasP1) {
			purchasedItems.add(StoreItem.purchaseItem3set);
		}

		if (hasP2) {
			purchasedItems.add(StoreItem.purchaseItem3set2);
		}

		return (StoreItem[]) purchasedItems.toArray(new StoreItem[0]);
	}

	/**
	 * Asks each StoreItem value whether it is already purchased and returns those in enum order;
	 * startPurchaseFlow uses the result to drop owned items.
	 */
	private StoreItem[] getAvailableItems() 
	{
		StoreItem[] storeItems = StoreItem.values();

		ArrayList list = new ArrayList();
		for (int i = 0; i < storeItems.length; i++) {
			if (storeItems[i].isPurchased(this)) {
				list.add(storeItems[i]);
			}
		}

		int size = list.size();
		StoreItem[] result = new StoreItem[size];
		for (int i = 0; i < size; i++) {
			result[i] = (StoreItem) list.get(i);
		}

		return result;
	}

	/**
	 * Builds the large top plate for a tab. Tabs 0 and 2 get a set image, a price text and a buy
	 * button; tab 1 gets a taller image and a download button with no price. Any other tab gives
	 * an image with no drawable or size and a button with no listener.
	 */
	private RelativeLayout buildTopItemView(int tabIndex) 
	{
		Resources resource = getResources();
		RelativeLayout layout = new RelativeLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);

		RelativeLayout.LayoutParams imageLayoutParams = null;

		if (tabIndex == 0) {
			imageView.setImageResource(R.drawable.store_set_naiyo_01);
			int width = (int) resource
					.getDimension(R.dimen.store_cover_plate_button_width);
			int height = (int) resource
					.getDimension(R.dimen.store_cover_plate_button_0_height);

			imageLayoutParams = new RelativeLayout.LayoutParams(width, height);

		} else if (tabIndex == 1) {
			imageView.setImageResource(R.drawable.store_naiyou_01);

			int width = (int) resource
					.getDimension(R.dimen.store_cover_plate_button_width);
			int height = (int) resource
					.getDimension(R.dimen.store_cover_plate_button_1_height);

			imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
		}
		else if (tabIndex == 2) 
		{
			imageView.setImageResource(R.drawable.store_set_naiyo_02);

			int width = (int) resource.getDimension(R.dimen.store_cover_plate_button_width);
			int height = (int) resource.getDimension(R.dimen.store_cover_plate_button_0_height);

			imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
		}

		// Without a matching tab the image keeps default layout params and is not centred.
		if (imageLayoutParams != null) {
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageView.setLayoutParams(imageLayoutParams);
		}
		TextView textView = null;

		if (tabIndex == 0 || tabIndex == 2) {
			textView = new TextView(this);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource
					.getDimension(R.dimen.store_price_text_height));
			textView.setText(getPriceLabel(tabIndex));

			int width = (int) resource
					.getDimension(R.dimen.store_price_width);
			int height = (int) (resource
					.getDimension(R.dimen.store_price_height) + resource
					.getDimension(R.dimen.store_price_text_margin_bottom));

			RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
					width, height);
			textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textView.setPadding(0, 0, 0, (int) resource
					.getDimension(R.dimen.store_price_text_margin_bottom));
			textView.setLayoutParams(textLayoutParams);

			// Registers the set price view so updatePriceTexts can later replace the fixed label
			// with store prices.
			priceViews.put("Set" + tabIndex, textView);
		}

		BaseButton button = new BaseButton(this);
		button.setBackground(null);
		button.setPadding(0, 0, 0, 0);
		button.setScaleType(ScaleType.FIT_CENTER);
		button.setSeType(SeType.seTypeDecision);
		button.setAdjustViewBounds(true);

		if (tabIndex == 0 || tabIndex == 2) {
			button.setImageResource(R.drawable.buy_button);
		} else if (tabIndex == 1) {
			button.setImageResource(R.drawable.download_button);
		}

		// The button area is the OK-button height plus the bottom margin, and the same margin is
		// set as bottom padding so the image sits that far above the plate's bottom edge.
		float okButtonHeight = resource
				.getDimension(R.dimen.ok_button_height);
		int buttonHeight = (int) (resource
				.getDimension(R.dimen.store_cover_button_margin_bottom) + okButtonHeight);

		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				buttonHeight);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		button.setPadding(0, 0, 0, (int) getResources().getDimension(
				R.dimen.store_cover_button_margin_bottom));
		button.setLayoutParams(buttonLayoutParams);

		// The listener is built per tab and carries the price parsed from the tab's label.
		OnClickListener clickListener = createButtonListener(tabIndex);
		button.setOnClickListener(clickListener);

		layout.addView(imageView);
		layout.addView(button);
		if (textView != null) {
			layout.addView(textView);
		}

		return layout;
	}

	/**
	 * Chooses the listener class by tab and passes it the price parsed from getPriceLabel, for
	 * example 1000 for tabs 0 and 2; any other tab gets no listener.
	 */
	final OnClickListener createButtonListener(int tabIndex) 
	{
		OnClickListener result = null;
		String priceText = getPriceLabel(tabIndex);
		int price;
		price = parsePrice(priceText);

		if (tabIndex == 0) {
			result = new PurchaseItem3setClickListener(this, price);
		} else if (tabIndex == 1) {
			result = new KiraKiraDaysClickListener(this, price);
		} 
		else if (tabIndex == 2) {
			result = new PurchaseItem3set2ClickListener(this, price);
		}

		return result;
	}

	/**
	 * Set labels are fixed strings, and tab 1 takes its label from a string resource.
	 */
	private String getPriceLabel(int tabIndex) {
		String result = null;

		if (tabIndex == 0) {
			result = "¥1,000"; 
		} 
		else if (tabIndex == 1) {
			result = getResources().getString(R.string.free);
		} 
		else if (tabIndex == 2) {
			result = "¥1,000"; 
		}

		return result;
	}

	/**
	 * Builds one single-song plate: a plate image loaded off the UI thread, a price text and a buy
	 * button, all anchored in a RelativeLayout.
	 */
	private RelativeLayout buildItemView(int tabIndex, int itemIndex) 
	{
		Resources resource = getResources();
		RelativeLayout layout = new RelativeLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);

		ImageView plateImageView = new ImageView(this);
		plateImageView.setScaleType(ScaleType.FIT_CENTER);
		plateImageView.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				(int) resource.getDimension(R.dimen.store_drawer_width),
				(int) resource.getDimension(R.dimen.store_drawer_height));
		imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		plateImageView.setLayoutParams(imageLayoutParams);

		// Stays -1 for tab 1 or an item outside 0 to 2, and then no image is loaded.
		int drawableId = -1;

		if (tabIndex == 0) 
		{
			if (itemIndex == 0) {
				drawableId = R.drawable.store_plate_aikatsu;
			} else if (itemIndex == 1) {
				drawableId = R.drawable.store_plate_signalize;
			} else if (itemIndex == 2) {
				drawableId = R.drawable.store_plate_kirapower;
			}
		} 
		else if (tabIndex == 2) {
			if (itemIndex == 0) {
				drawableId = R.drawable.store_plate_duduwa;
			} else if (itemIndex == 1) {
				drawableId = R.drawable.store_plate_lets;
			} else if (itemIndex == 2) {
				drawableId = R.drawable.store_plate_goodm;
			}
		} 

		if (drawableId != -1) {
			// The image is loaded on a new thread for each plate; LoadImageRunnable receives the
			// target view to fill.
			LoadImageRunnable imageRunnable = new LoadImageRunnable(this, drawableId,
					plateImageView);
			Thread thread = new Thread(imageRunnable);
			thread.start();
		}

		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource
				.getDimension(R.dimen.store_price_text_height));
		textView.setText(getPriceText(tabIndex, itemIndex));

		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				(int) resource.getDimension(R.dimen.store_price_width),
				(int) (resource
						.getDimension(R.dimen.store_price_height) + resource
						.getDimension(R.dimen.store_price_drawer_text_margin_bottom)));
		textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textView.setPadding(0, 0, 0, (int) resource
				.getDimension(R.dimen.store_price_drawer_text_margin_bottom));
		textView.setLayoutParams(textLayoutParams);

		// The key includes the item index so the three song price views of a tab don't overwrite
		// each other.
		priceViews.put("Single" + tabIndex + "_" + itemIndex, textView);

		BaseButton button = new BaseButton(this);
		button.setBackground(null);
		button.setPadding(0, 0, 0, 0);
		button.setScaleType(ScaleType.FIT_CENTER);
		button.setSeType(SeType.seTypeDecision);
		button.setAdjustViewBounds(true);
		button.setImageResource(R.drawable.buy_button);

		// All button sizes scale with the drawer width. For example, a 640 px drawer gives scale
		// 0.5, so the margin is (int)31.5 = 31, the button is 448 wide and 114 + 31 = 145 high.
		float scale = getResources().getDimension(
				R.dimen.store_drawer_width) / 1280;
		// sizes on the 1280 wide plate:
		// 896 x 228 button, 63 padding below it
		int margin = (int) (scale * 63);

		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				(int) (scale * 896), (int) (scale * 228) + margin);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		button.setPadding(0, 0, 0, margin);
		button.setLayoutParams(buttonLayoutParams);
		button.setOnClickListener(createItemClickListener(tabIndex, itemIndex));

		layout.addView(plateImageView);
		layout.addView(button);
		layout.addView(textView);

		return layout;
	}

	/**
	 * Returns false and shows a dialog when the entry is not exactly four characters or does not
	 * equal the stored purchase lock number, and true otherwise. The length check comes first, so
	 * a three-character entry always gets the length message.
	 */
	Boolean verifyLockPassword(String enteredPassword)
	{
		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		Boolean result = true;

		String password = LockNumberPrefs.getLockNumber(this, "LOCKBUYYING_KEY");

		if (enteredPassword.length() != 4) 
		{
			dialog.setTitle(getResources().getString(R.string.verification));
			dialog.setMessage(getResources().getString(R.string.confirm_not_four));
			dialog.show();

			result = false;
		} 
		else if (!enteredPassword.equals(password))
		{
			dialog.setTitle(getResources().getString(R.string.locked_title));
			dialog.setMessage(getResources().getString(R.string.locked_message));
			dialog.show();

			result = false;
		}

		return result;
	}

	LockDialog confirmDialog;

	/**
	 * When a purchase lock number is stored, the purchase waits on a LockDialog whose
	 * PurchaseConfirmListener carries the price and items. With no lock number, it goes straight
	 * to purchaseWithLibrary.
	 */
	void confirmPurchase(int priceCall, StoreItem... itemsToBuy) 
	{
		// a purchase lock number is set: ask for it first
		String password = LockNumberPrefs.getLockNumber(this, "LOCKBUYYING_KEY");
		if (password != null) 
		{
			String message = getResources().getString(R.string.confirm_buy_message);

			confirmDialog = new LockDialog(this, message, new PurchaseConfirmListener(this, priceCall, itemsToBuy));
			confirmDialog.show();
		} 
		else 
		{
			purchaseWithLibrary(priceCall, itemsToBuy);
		}
	}

	/**
	 * A null item list shows alert 6. The free kiraKiraDays item skips billing and goes straight
	 * to the download flow, and every other item goes to launchPurchaseSession.
	 */
	void dispatchPurchase(int priceCall, StoreItem... itemsToBuy) 
	{
		if (itemsToBuy == null) 
		{
			PurchaseAlertDialog.showAlert(StoreTopActivity.this, 6);
		} 
		else if (itemsToBuy[0].equals(StoreItem.kiraKiraDays)) 
		{
			startPurchaseFlow(itemsToBuy);
		} 
		else 
		{
			launchPurchaseSession(itemsToBuy);
		}
	}

	/**
	 * Purchases pass through the terms manager's age gate first; PurchaseChoiceCallback receives
	 * the price and items when the gate finishes.
	 */
	void purchaseWithLibrary(int priceCall, StoreItem... itemsToBuy) 
	{
		jp.co.melvolio.TermsManager.startAgeGate(this, new PurchaseChoiceCallback(this, priceCall, itemsToBuy));
	}

	private void launchPurchaseSession(StoreItem... itemsToBuy) 
	{
		// The product key is the id of noItem plus the sum of each item's id, so the same items
		// give the same key in any order.
		int id = StoreItem.noItem.getId();

		for (StoreItem item : itemsToBuy) {
			id += item.getId();
		}

		// The native loader turns that key into product data; null means the key is unknown and
		// shows alert 6.
		byte[] purchaseData = AKJNILoader.getStoreItem(id);

		if (purchaseData == null) 
		{
			PurchaseAlertDialog.showAlert(StoreTopActivity.this, 6);
		} 
		else 
		{
			try 
			{
				String purchaseDataString = new String(purchaseData, "UTF-8");
				// The launch uses StorePurchaser.requestCode, which is the code onActivityResult
				// forwards to the billing helper.
				purchaseSession.launchPurchase(
						this,
						purchaseDataString,
						StorePurchaser.requestCode,
						"");
			} 
			catch (UnsupportedEncodingException e) 
			{
				PurchaseAlertDialog.showAlert(StoreTopActivity.this, 6);
			}
		}
	}		

	/**
	 * Maps a tab and plate index to its song item and wraps it with that plate's parsed price. An
	 * index outside 0 to 2 on tabs 0 or 2 returns null. Tab 1 passes with a null item and a price
	 * of -1.
	 */
	private OnClickListener createItemClickListener(int tabIndex, int itemIndex) 
	{
		OnClickListener result = null;
		StoreItem sougouItem = null;

		if (tabIndex == 0) 
		{
			switch (itemIndex) 
			{
			case 0:
				sougouItem = StoreItem.idolKatsudou;
				break;
			case 1:
				sougouItem = StoreItem.signalize;
				break;
			case 2:
				sougouItem = StoreItem.kiraPower;
				break;
			default:
				return result;
			}
		} 
		else if (tabIndex == 2) 
		{
			switch (itemIndex) 
			{
			case 0:
				sougouItem = StoreItem.duDuWaDoIt;
				break;
			case 1:
				sougouItem = StoreItem.letsAikatsu;
				break;
			case 2:
				sougouItem = StoreItem.goodMorningMyDream;
				break;
			default:
				return result;
			}
		} 

		int price = parsePrice(getPriceText(tabIndex, itemIndex));
		result = new ItemPurchaseClickListener(this, sougouItem, price);

		return result;
	}

	/**
	 * stageView must already exist from initViews; it gets a GL wrapper and is placed in the
	 * preview frame.
	 */
	private void initPreview() {
		stageView.setGLWrapper(new StoreGlWrapper(this));

		FrameLayout previewContainer = (FrameLayout) findViewById(R.id.store_preview);
		previewContainer.addView(stageView);

		// Lets the GL surface draw above the window's other surface layers while staying beneath
		// the overlays.
		stageView.setZOrderMediaOverlay(true);
	}

	private void initCoverFlow() 
	{

		stageView.setCoverFlowListener(new StoreCarouselAdapter(this));
	}

	private int arrowOffset;
	private int commentTop;

	/**
	 * Records the tab and rebuilds both content blocks, which also re-registers that tab's price
	 * views.
	 */
	void selectTab(int tabId) 
	{
		selectedTab = tabId;
		refreshTopItems(tabId);
		refreshExtensibleItems(tabId);
	}

	/**
	 * Tabs 0, 1 and 2 each get one top plate; any other id leaves the block empty.
	 */
	private void refreshTopItems(int tabId) 
	{
		topItemsLayout.removeAllViews();

		if (tabId == 0) 
		{
			RelativeLayout layout = buildTopItemView(tabId);
			topItemsLayout.addView(layout);
		} 
		else if (tabId == 1) 
		{
			RelativeLayout layout = buildTopItemView(tabId);
			topItemsLayout.addView(layout);
		} 
		else if (tabId == 2) {
			RelativeLayout layout = buildTopItemView(tabId);
			topItemsLayout.addView(layout);
		}

		// The block's bottom margin is set only when it has content, so an empty block takes no
		// space.
		if (topItemsLayout.getChildCount() > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topItemsLayout
					.getLayoutParams();
			params.bottomMargin = (int) getResources().getDimension(
					R.dimen.store_block_margin_bottom);
			topItemsLayout.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topItemsLayout
					.getLayoutParams();
			params.bottomMargin = 0;
			topItemsLayout.setLayoutParams(params);
		}
	}

	/**
	 * Tabs 0 and 2 get a separator image and three single-song plates, item indexes 0 to 2; other
	 * tabs get nothing, and the margin drops to 0.
	 */
	private void refreshExtensibleItems(int tabId) {
		extensibleItemsLayout.removeAllViews();

		if (tabId == 0 || tabId == 2) {
			ImageView separatorImage = new ImageView(this);
			separatorImage.setScaleType(ScaleType.FIT_CENTER);
			separatorImage.setAdjustViewBounds(true);
			separatorImage.setImageResource(R.drawable.store_soldseparately);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.store_separator_width),
					(int) getResources().getDimension(
							R.dimen.store_separator_height));
			params.gravity = Gravity.CENTER_HORIZONTAL;

			separatorImage.setLayoutParams(params);
			extensibleItemsLayout.addView(separatorImage);

			if (tabId == 0) 
			{
				RelativeLayout item1 = buildItemView(tabId, 0);
				RelativeLayout item2 = buildItemView(tabId, 1);
				RelativeLayout item3 = buildItemView(tabId, 2);
				extensibleItemsLayout.addView(item1);
				extensibleItemsLayout.addView(item2);
				extensibleItemsLayout.addView(item3);
			} 
			else if (tabId == 2) 
			{
				RelativeLayout item1 = buildItemView(tabId, 0);
				RelativeLayout item2 = buildItemView(tabId, 1);
				RelativeLayout item3 = buildItemView(tabId, 2);
				extensibleItemsLayout.addView(item1);
				extensibleItemsLayout.addView(item2);
				extensibleItemsLayout.addView(item3);
			} 
		}

		if (extensibleItemsLayout.getChildCount() > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extensibleItemsLayout
					.getLayoutParams();
			params.bottomMargin = (int) getResources().getDimension(
					R.dimen.store_block_margin_bottom);
			extensibleItemsLayout.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extensibleItemsLayout
					.getLayoutParams();
			params.bottomMargin = 0;
			extensibleItemsLayout.setLayoutParams(params);
		}
	}

	private int screenWidth;

	/**
	 * Sets up the shared state that other methods depend on: the handler, the carousel, the layout
	 * references, the touch geometry and the shared downloader.
	 */
	private void initViews() {
		handler = new Handler();
		stageView = new Carousel(this);
		topItemsLayout = (LinearLayout) findViewById(R.id.top_items);
		extensibleItemsLayout = (LinearLayout) findViewById(R.id.extensible_items);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		
		Resources r = getResources();
		// Horizontal touch margin on each side of the preview: arrow width plus both arrow
		// paddings. isTouchInPreview ignores touches within this distance of either screen edge.
		arrowOffset = (int) (r.getDimension(R.dimen.arrow_width)
				+ r.getDimension(R.dimen.arrow_padding_long) + r.getDimension(R.dimen.arrow_padding_short));
		commentTop = (int) r.getDimension(R.dimen.no_comment_margin_top);
		
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		// Full display width in pixels, used with arrowOffset to find the right-hand arrow zone.
		screenWidth = size.x;

		// The downloader is a shared instance; its listener is replaced by this screen's callback,
		// so the latest store screen gets progress events.
		billingManager = DanceDownloader.getInstance(this);
		billingManager.setListener(new StoreProgressCallback(this));
	}

	private void initBackground() {
		BaseBackgroundView background = (BaseBackgroundView) baseView
				.findViewById(R.id.baseBackgroundView);
		background.useTabletLayout();
	}

	private void initArrows() {
		// The arrow block fades between full and no opacity every 500 ms, reversing forever;
		// onPause cancels this and onResume restarts it.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		findViewById(R.id.arrow_block).setAnimation(anim);

		View rightArrow = (View) findViewById(R.id.arrow_right);
		View leftArrow = (View) findViewById(R.id.arrow_left);
		rightArrow.setOnClickListener(new PreviousPageClickListener(this));
		leftArrow.setOnClickListener(new NextPageClickListener(this));
	}

	private void initButtons() {
		findViewById(R.id.retrieve_purchase).setOnClickListener(
				new CheckoutClickListener(this));
		findViewById(R.id.rules).setOnClickListener(
				new WebLinkClickListener(this));
	}	

	boolean previewOpen = false;

	/**
	 * Back is ignored while a purchase download runs.
	 */
	@Override
	public void goBack() {
		if (!purchasing) {
			super.goBack();
		}
	}

	@Override
	protected void onDestroy() {
		activeCount--;

		// trash if fully dismissed
		if (activeCount <= 0) {
			// Only the last store screen stops the shared downloader, so one screen closing does
			// not stop another's download.
			billingManager.stop();
		}

		// Releases this screen's purchase session and clears the field so nothing reaches a
		// disposed session.
		if (purchaseSession != null) {
			purchaseSession.dispose();
			purchaseSession = null;
		}

		super.onDestroy();
	}

	public void removeTransitionView() {
		busy = false;
	}

	// whether the touch lies on the cover flow preview (between the arrows unless the preview is open)
	private boolean isTouchInPreview(int originalX, int originalY) {
		int translateY = originalY;

		// Y is moved into scroll-content coordinates by adding the scroll offset. For example, a
		// touch at y 200 with scroll 300 is tested as 500 against commentTop up to commentTop plus
		// the carousel height.
		int y = scrollView.getScrollY();
		translateY += y;

		// When the preview is closed, touches within arrowOffset of either edge are left to the
		// arrows. The last test also ignores touches whose raw y is not above the smaller of
		// commentTop and the scroll offset.
		if (translateY > commentTop	&& translateY < commentTop + stageView.getHeight()
				&& (previewOpen || (originalX > arrowOffset) && (originalX < screenWidth - arrowOffset))
				&& originalY > Math.min(commentTop, scrollView.getScrollY())) {
			return true;
		}

		return false;
	}


	/**
	 * Adds preview handling to normal dispatch; every path still ends in the superclass dispatch,
	 * so the other views keep receiving the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;

		// While deferred or purchasing is set, the carousel gets no touches of its own.
		if (ev != null && !deferred && !purchasing) {
			if (isTouchInPreview((int) ev.getX(), (int) ev.getY())) {

				// A drag on the closed preview posts an EnableTouchRunnable after 50 ms. On lift,
				// an open preview posts a tile touch after 100 ms, and a closed one posts the
				// deferred variant after 50 ms.
				if (!previewOpen && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
					handler.postDelayed(new EnableTouchRunnable(this),
							50);
				}
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					if (previewOpen) {
						handler.postDelayed(new TouchTileRunnable(this, ev),
								100);
					} else {
						handler
						.postDelayed(new TouchTileDeferredRunnable(
								this, ev), 50);
					}
				}
				stageView.onTouchEvent(ev);
			} 
			else {
				// A touch outside the preview closes an open preview and snaps the carousel to the
				// nearest tile.
				if (previewOpen) {
					previewOpen = false;
					stageView.setToClosestTile(ev);
				}
			}

			result = super.dispatchTouchEvent(ev);
		} else {
			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only StorePurchaser.requestCode is handled, and results with any other code end here
		// without reaching the superclass. With no billing helper, busy is cleared so the screen
		// takes input again.
		if (requestCode != 100 && requestCode == StorePurchaser.requestCode) {
			if (purchaseSession.getBillingHelper() == null) {
				busy = false;
			} else {
				// Pass on the activity result to the helper for handling
				if (!purchaseSession.getBillingHelper().handleActivityResult(requestCode,
						resultCode, data)) {
					// not handled by the billing helper
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops the arrow fade while paused; onResume resets and restarts the same animation
		// object.
		findViewById(R.id.arrow_block).getAnimation().cancel();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		SoundManager.getInstance().resumeBgm();
		
		Animation anim = findViewById(R.id.arrow_block).getAnimation();
		anim.reset();
		anim.start();

	}

	/**
	 * Runs the download for paid or free items. Sets are expanded into their songs, owned items
	 * are dropped, and the music pack files of the rest are queued. Alert 1 is shown when nothing
	 * remains. Returns early, clearing busy, when a flow is already running or the list is empty.
	 */
	void startPurchaseFlow(StoreItem... itemsToBuy) 
	{
		if (purchasing) 
		{
			busy = false;
			return;
		}

		int count = itemsToBuy.length;
		if (count == 0) {
			busy = false;
			return;
		}

		// Set items become their three songs, so a mix of a set and a song in it gives a
		// duplicate, which then passes the availability filter twice.
		ArrayList list = new ArrayList();
		for (int i = 0; i < count; i++) {
			if (itemsToBuy[i].equals(StoreItem.purchaseItem3set)) {
				list.add(StoreItem.idolKatsudou);
				list.add(StoreItem.signalize);
				list.add(StoreItem.kiraPower);
			} else if (itemsToBuy[i].equals(StoreItem.purchaseItem3set2)) {
				list.add(StoreItem.duDuWaDoIt);
				list.add(StoreItem.letsAikatsu);
				list.add(StoreItem.goodMorningMyDream);
			} else {
				list.add(itemsToBuy[i]);
			}
		}

		itemsToBuy = (StoreItem[]) list.toArray(new StoreItem[0]);
		count = itemsToBuy.length;
		// Keeps only items not yet purchased. For example, if signalize is owned, purchaseItem3set
		// leaves idolKatsudou and kiraPower.
		StoreItem[] available = getAvailableItems();
		list = new ArrayList();
		for (int i = 0; i < count; i++) {
			boolean isAvailable = false;
			for (int k = 0 ; k < available.length; k++) {
				if (itemsToBuy[i].equals(available[k])) {
					isAvailable = true;
					break;
				}
			}
			if (!isAvailable) {
				list.add(itemsToBuy[i]);
			}
		}

		if (list.size() == 0) {
			PurchaseAlertDialog.showAlert(StoreTopActivity.this, 1);
			return;
		}

		if (purchasing) {
			busy = false;
			return;
		}

		// pendingItems keeps the items still to download for this flow.
		pendingItems = list;
		ArrayList fileList = new ArrayList();
		for (int i = 0; i < pendingItems.size(); i++) {
			StoreItem sougouItem = (StoreItem) pendingItems.get(i);
			String fileName = getMusicFileName(sougouItem);
			if (fileName != null) {
				fileList.add(fileName);
			}

		}

		// The downloader is started and purchasing set before the overlay shows, so touches and
		// Back are blocked from this point; the file list load runs on the next handler turn
		// through RetryLoadListRunnable.
		billingManager.start();
		purchasing = true;
		loadingDialog = new ProgressOverlay(this);
		loadingDialog.show();
		handler.post(new RetryLoadListRunnable(this, fileList));
	}

	/**
	 * Writes prices keyed by StoreItem into the registered price views. A missing key gives null,
	 * which is set as the text.
	 */
	void updatePriceTexts(Map priceMap) {
		String set3Price = ((String) priceMap.get(StoreItem.purchaseItem3set));
		String item0Price = ((String) priceMap.get(StoreItem.idolKatsudou));
		String item1Price = ((String) priceMap.get(StoreItem.signalize));
		String item2Price = ((String) priceMap.get(StoreItem.kiraPower));

		String set2Price = ((String) priceMap.get(StoreItem.purchaseItem3set2));
		String item3Price = ((String) priceMap.get(StoreItem.duDuWaDoIt));
		String item4Price = ((String) priceMap.get(StoreItem.letsAikatsu));
		String item5Price = ((String) priceMap.get(StoreItem.goodMorningMyDream));
			
		// The threshold of eight is met only after both tab 0 and tab 2 have been built, four
		// views each; tab 1 adds none. Until then no view is updated.
		if (priceViews.size() >= 8) 
		{
			TextView tab0_0 = (TextView) priceViews.get("Set0");
			TextView tab0_1 = (TextView) priceViews.get("Single0_0");
			TextView tab0_2 = (TextView) priceViews.get("Single0_1");
			TextView tab0_3 = (TextView) priceViews.get("Single0_2");
			
			TextView tab2_0 = (TextView) priceViews.get("Set2");
			TextView tab2_1 = (TextView) priceViews.get("Single2_0");
			TextView tab2_2 = (TextView) priceViews.get("Single2_1");
			TextView tab2_3 = (TextView) priceViews.get("Single2_2");
			
			if (tab0_0 != null) {
				tab0_0.setText(set3Price);
			}

			if (tab0_1 != null) {
				tab0_1.setText(item0Price);
			}

			if (tab0_2 != null) {
				tab0_2.setText(item1Price);
			}

			if (tab0_3 != null) {
				tab0_3.setText(item2Price);
			}
			if (tab2_0 != null) {
				tab2_0.setText(set2Price);
			}
			if (tab2_1 != null) {
				tab2_1.setText(item3Price);
			}
			if (tab2_2 != null) {
				tab2_2.setText(item4Price);
			}
			if (tab2_3 != null) {
				tab2_3.setText(item5Price);
			}
		}
	}

	/**
	 * The purchase session is built from product data supplied by the native loader, decoded with
	 * the platform default charset, and reports results through PurchaseListener.
	 */
	private void initPurchaseSession() 
	{
		byte[] purchaseItem = AKJNILoader.getPurchaseItem();
		String purchaseData = new String(purchaseItem);
		purchaseReady = true;

		purchaseSession = new StorePurchaser(this, purchaseData);
		purchaseSession.setPurchaseCallback(new PurchaseListener(this));

	}

	/**
	 * Only a purchased result moves on to the download; a set goes in as its three songs. Every
	 * other result clears busy after handleResultCode has shown its alert.
	 */
	void handlePurchaseResult(PurchaseResult result, StoreItem price) {
		if (!handleResultCode(result)) {
			busy = false;
		} else {
			if (price.equals(StoreItem.purchaseItem3set)) {
				startPurchaseFlow(StoreItem.idolKatsudou, StoreItem.signalize,
						StoreItem.kiraPower);
			} else if (price.equals(StoreItem.purchaseItem3set2)) {
				startPurchaseFlow(StoreItem.duDuWaDoIt, StoreItem.letsAikatsu,
						StoreItem.goodMorningMyDream);
			} else {
				startPurchaseFlow(price);
			}
		}
	}

	/**
	 * Returns true only for PurchaseResult_purchased; every other code shows an alert with its own
	 * number and returns false.
	 */
	private boolean handleResultCode(PurchaseResult resultCode) {
		boolean result = false;

		switch (resultCode) {
		case PurchaseResult_purchased:
			result = true;
			break;
		case PurchaseResult_hasPurchased:
			PurchaseAlertDialog.showAlert(this, 0);
			result = false;
			break;
		// The user cancel case shows alert 7 and keeps the initial false.
		case PurchaseResult_userCancel:
			PurchaseAlertDialog.showAlert(this, 7);
			break;
		case PurchaseResult_unavailable:
			PurchaseAlertDialog.showAlert(this, 5);
			result = false;
			break;
		case PurchaseResult_devError:
			PurchaseAlertDialog.showAlert(this, 6);
			result = false;
			break;
		case PurchaseResult_unknownError:
		default:
			PurchaseAlertDialog.showAlert(StoreTopActivity.this, 5);
			result = false;
			break;
		}

		return result;
	}
}
