/*
 * Shows one card's details. onCreate reads the card id from the launching intent and binds the
 * views. finishWithTransition then loads that card's row from the card database, fills in text,
 * images, icons and star views, and calls launchIntent to size every table element from the
 * display width. The rotated flag is the only state shared between filling and sizing: it must be
 * set from the card bitmap before launchIntent runs, so that landscape art gets swapped card
 * margins. Click listeners for the details and close buttons are attached last, and each resume
 * restarts the screen's looped background music.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.database.CardDatabase;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;
import com.norvitra.aktmvm.music.CardFileHelper;
import com.norvitra.aktmvm.music.MusicUtils;

import java.io.File;
import java.util.HashMap;

public class CardDetailsActivity extends BaseActivity
{
	/**
	 * Opened and closed around each row lookup in removeTransitionView rather than held open.
	 */
	private CardDatabase database;

	private ImageView cardImage;
	private ImageView circleText;
	private TextView infoText;
	private TextView cardNumberText;

	RelativeLayout tableLayout;
	private ImageView typeIcon;
	private ImageView categoryIcon;
	private ImageView brandIcon;
	private ImageView compatibilityIcon;
	private TextView rarityText;
	private LinearLayout starsLayout;
	private ImageView astroTitleIcon;
	private ImageView astroIcon;
	private TextView dressAppealText;
	private TextView appealPointText;

	/**
	 * Taken from the "card_id" intent extra; when it is null, finishWithTransition leaves every
	 * view unfilled and unsized.
	 */
	private String cardId;
	/**
	 * Set in finishWithTransition when the card bitmap is wider than tall, and read by
	 * launchIntent to swap the card's horizontal and vertical margins.
	 */
	private boolean rotated = false;

	public CardDetailsActivity()
	{
		super(ResourceIds.slot20);
	}

	/**
	 * Scales the current pixel text size by charLimit/length with a further 0.98 factor; text at
	 * or under the limit is left untouched. Example: 10 characters with limit 7 gives ratio 0.7,
	 * so the size becomes 0.686 of what it was.
	 */
	private void shrinkTextToFit(TextView view, int charLimit)
	{
		int length = view.getText().length();
		if (length > charLimit)
		{
			float ratio = (float) charLimit / (float) length;
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.98f * ratio * view.getTextSize());
		}
	}

	private void setupScanButton()
	{
		// Reuses the base activity's help button as the scan button, with this activity handed to
		// its click listener.
		BaseButton scanButton = getHelpButton();
		scanButton.setImageResource(R.drawable.scan_button);
		scanButton.setOnClickListener(new CardDetailsExplanationListener(this));
	}

	/**
	 * Returns null when no file exists at the path, so callers must handle a missing image.
	 */
	public Bitmap loadBitmap(String filePath)
	{
		Bitmap bm = null;
		File f = new File(filePath);
		if (f.exists())
		{
			bm = BitmapLoader.loadBitmapFile(f.getAbsolutePath());
		}
		return bm;
	}

	/**
	 * Looks up the tblCard row whose cardID equals cardId and returns its columns keyed by name;
	 * the database is closed again before returning.
	 */
	public HashMap removeTransitionView()
	{
		database.open();
		HashMap map = database.getRowByColumnAsMap("tblCard", "cardID", cardId);
		database.closeDatabase();
		return map;
	}

	/**
	 * Lays out the table and card from the display width, with most elements scaled by width/1260
	 * and the card margins by width/1279. Example: a 1080 px wide display gives resizeRatio ≈
	 * 0.857, an appeal text size of ≈ 44.6 px and a table background height of 1080·755/1260 ≈ 647
	 * px.
	 */
	public void launchIntent()
	{
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);

		float resizeRatio = (float) size.x / 1260;
		float appealTextSize = 52 * resizeRatio;
		
		float cardResizeRatio = (float) size.x / 1279;
		RelativeLayout.LayoutParams params;

		// Resize table background
		params = new RelativeLayout.LayoutParams(size.x, (int) ((755 * size.x) / 1260.0f));
		ImageView background = (ImageView) findViewById(R.id.background);
		background.setLayoutParams(params);

		// Resize close button
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);

		params.width = (int) (92 * resizeRatio);
		params.height = (int) (96 * resizeRatio);
		// Anchoring to the background's top and right edges keeps the close button on the table's
		// corner whatever its scaled height.
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.background);
		params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.background);
		closeButton.setLayoutParams(params);
		
		// Resize type icon
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (212 * resizeRatio);
		params.height = (int) (184 * resizeRatio);
		params.setMargins((int) (88.5 * resizeRatio), (int) (101.5 * resizeRatio), 0, 0);
		typeIcon.setLayoutParams(params);

		// Resize category icon
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (360 * resizeRatio);
		params.height = (int) (184 * resizeRatio);
		params.setMargins((int) (386 * resizeRatio), (int) (101.5 * resizeRatio), 0, 0);
		categoryIcon.setLayoutParams(params);

		// Resize brand icon
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (272 * resizeRatio);
		params.height = (int) (184 * resizeRatio);
		params.setMargins((int) (776.5 * resizeRatio), (int) (101.5 * resizeRatio), 0, 0);
		brandIcon.setLayoutParams(params);

		// Resize aisuma icon
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (168 * resizeRatio);
		params.height = (int) (184 * resizeRatio);
		params.setMargins((int) (1064 * resizeRatio), (int) (101.5 * resizeRatio), 0, 0);
		compatibilityIcon.setLayoutParams(params);

		// Resize rarity
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) ((453) * resizeRatio);
		params.height = (int) ((170) * resizeRatio);
		params.setMargins((int) (24 * resizeRatio), (int) (376 * resizeRatio), 0, 0);
		// Rarity, dress appeal and appeal point start from the same width-scaled size;
		// finishWithTransition shrinks the long rarity and dress appeal text after this.
		rarityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appealTextSize);
		rarityText.setLayoutParams(params);

		// Resize stars
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (252 * resizeRatio);
		params.height = (int) (90 * resizeRatio);
		params.setMargins((int) (566 * resizeRatio), (int) (416 * resizeRatio), 0, 0);
		starsLayout.setLayoutParams(params);

		// Resize astral icon title
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (328 * resizeRatio);
		params.height = (int) (86 * resizeRatio);
		params.setMargins((int) (908 * resizeRatio), (int) (288 * resizeRatio), 0, 0);
		astroTitleIcon.setLayoutParams(params);

		// Resize astral icon
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (160 * resizeRatio);
		params.height = (int) (168 * resizeRatio);
		params.setMargins((int) (992.5 * resizeRatio), (int) (377 * resizeRatio), 0, 0);
		astroIcon.setLayoutParams(params);

		// Resize dress appeal
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (679 * resizeRatio);
		params.height = (int) (107 * resizeRatio);
		params.setMargins((int) (24 * resizeRatio), (int) (627 * resizeRatio), 0, 0);
		dressAppealText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appealTextSize);
		dressAppealText.setLayoutParams(params);
		
		// Resize appeal point
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (534 * resizeRatio);
		params.height = (int) (107 * resizeRatio);
		params.setMargins((int) (703 * resizeRatio), (int) (627 * resizeRatio), 0, 0);
		appealPointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appealTextSize);
		appealPointText.setLayoutParams(params);

		// Resize card holder
		RelativeLayout cardHolder = (RelativeLayout) findViewById(R.id.card_holder);
		params = (RelativeLayout.LayoutParams) cardHolder.getLayoutParams();
		// The card holder is a square of 90% of the display width, with a margin of one twentieth
		// of the width on each side plus the card_margin_top dimension on top.
		params.width = (int) (size.x * 0.90f);
		params.height = (int) (size.x * 0.90f);
		int margin = (int) (size.x / 20f);

		params.setMargins(margin, getResources().getDimensionPixelSize(R.dimen.card_margin_top) + margin, margin, margin);
		cardHolder.setLayoutParams(params);

		// Resize card
		params = (RelativeLayout.LayoutParams) cardImage.getLayoutParams();
		int horzMargin;
		int vertMargin;
		// The two margin values trade places for rotated cards, so the margins follow the art's
		// orientation.
		if (!rotated)
		{
			horzMargin = (int) (101.25f * cardResizeRatio);
			vertMargin = (int) (85.5f * cardResizeRatio);
			params.setMargins(horzMargin, vertMargin, horzMargin, vertMargin);
		}
		else
		{
			horzMargin = (int) (85.5f * cardResizeRatio);
			vertMargin = (int) (101.25f * cardResizeRatio);
			params.setMargins(horzMargin, vertMargin, horzMargin, vertMargin);
		}

		cardImage.setLayoutParams(params);
	}

	/**
	 * Fills every detail view from the card's database row, then calls launchIntent. That call
	 * must come after the card bitmap has set rotated, because the card margins depend on it.
	 */
	public void finishWithTransition()
	{
		if (cardId != null)
		{
			HashMap cardRow = removeTransitionView();

			String cardName = (String) cardRow.get("name");
			infoText.setText(cardName);
			// Names longer than 17 characters shrink in proportion. Example: 20 characters gives
			// size·17/20·0.98 ≈ 0.833 of the size, truncated to whole pixels.
			if (cardName.length() > 17)
			{
				float newSize = infoText.getTextSize() * 17.0f / cardName.length() * 0.98f;
				infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) newSize);
			}

			cardNumberText.setText((String) cardRow.get("number"));

			String stepImagePath = CardFileHelper.getStepCirclePath(this, (String) cardRow.get("stepID"));
			circleText.setImageBitmap(loadBitmap(stepImagePath));

			Bitmap cardBm = loadBitmap(CardFileHelper.getCardSeriesPath(this, (String) cardRow.get("stepID"), (String) cardRow.get("imgName")));
			if (cardBm != null)
			{
				ImageView background = (ImageView) findViewById(R.id.card_bg);

				int width = cardBm.getWidth();
				int height = cardBm.getHeight();
				// landscape cards are rotated; the longer side decides the scale
				if (width > height)
				{
					rotated = true;
					background.setRotation(90);
				}
				else
				{
					// After this, width holds the longer side for both orientations.
					width = height;
				}

				// Images whose longer side is under 262 px scale the card and its background down
				// together. Example: a 200 px side gives a scale of 200/262 ≈ 0.763.
				if (width < 262)
				{
					float shrinkRatio = (float) width / 262;
					cardImage.setScaleX(shrinkRatio);
					cardImage.setScaleY(shrinkRatio);
					background.setScaleX(shrinkRatio);
					background.setScaleY(shrinkRatio);
				}
			}
			else
			{
				// A missing card file falls back to the blank card drawable with unrotated
				// margins.
				rotated = false;
				cardBm = BitmapFactory.decodeResource(getResources(), R.drawable.cardlist_blank);
			}

			cardImage.setImageBitmap(cardBm);
			launchIntent();

			int iconResId = MusicUtils.getIconResId((String) cardRow.get("type"), "type");
			// A result of -1 leaves the icon's existing image in place; the same check guards
			// every icon lookup below.
			if (iconResId != -1)
			{
				typeIcon.setImageResource(iconResId);
			}

			iconResId = MusicUtils.getIconResId((String) cardRow.get("category"), "category");
			if (iconResId != -1)
			{
				categoryIcon.setImageResource(iconResId);
			}

			iconResId = MusicUtils.getIconResId((String) cardRow.get("brand"), "brand");
			if (iconResId != -1)
			{
				brandIcon.setImageResource(iconResId);
			}

			String aisumaString = "";
			// The first non-empty column among aisuma, aisumaAddPhoto and BDS, in that order,
			// decides which compatibility icon is used; its column name is passed as the lookup
			// key. When all three are empty, an empty key is looked up.
			if (cardRow.get("aisuma") != null && ((String) cardRow.get("aisuma")).length() > 0)
			{
				aisumaString = "aisuma";
			}
			else if (cardRow.get("aisumaAddPhoto") != null && ((String) cardRow.get("aisumaAddPhoto")).length() > 0)
			{
				aisumaString = "aisumaAddPhoto";
			}
			else if (cardRow.get("BDS") != null && ((String) cardRow.get("BDS")).length() > 0)
			{
				aisumaString = "BDS";
			}

			iconResId = MusicUtils.getIconResId("", aisumaString);
			if (iconResId != -1)
			{
				compatibilityIcon.setImageResource(iconResId);
			}

			rarityText.setText((String) cardRow.get("rarity"));
			shrinkTextToFit(rarityText, 7);

			int luckyStarIntVal = -1;
			try
			{
				// A missing or non-numeric value makes parseInt throw NumberFormatException,
				// leaving -1 so that no stars are added.
				luckyStarIntVal = Integer.parseInt((String) cardRow.get("luckyStar"));
			}
			catch (NumberFormatException e)
			{

			}

			if (luckyStarIntVal > -1)
			{
				// Always adds three equally weighted stars, the first luckyStar of them pink.
				// Example: a value of 2 gives pink, pink, white; any value of 3 or more makes all
				// three pink.
				for (int i = 0; i < 3; i++)
				{
					ImageView starView = new ImageView(this);
					if (i < luckyStarIntVal)
					{
						starView.setImageResource(R.drawable.pink_star);
					}
					else
					{
						starView.setImageResource(R.drawable.white_star);
					}
					starView.setAdjustViewBounds(true);
					starView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17));
					starsLayout.addView(starView);
				}
			}

			// A star sign takes precedence over romance; each shows its own title image, and the
			// romance icon is decoded through BitmapLoader instead of being set as a resource.
			iconResId = MusicUtils.getIconResId((String) cardRow.get("starSign"), "starSign");
			if (iconResId != -1)
			{
				astroTitleIcon.setImageResource(R.drawable.table_text01);
				astroIcon.setImageResource(iconResId);
			}
			else
			{
				iconResId = MusicUtils.getIconResId((String) cardRow.get("romance"), "romance");
				if (iconResId != -1)
				{
					astroTitleIcon.setImageResource(R.drawable.table_text02);
					Bitmap romBm = BitmapLoader.loadBitmapResource(iconResId, this);
					astroIcon.setImageBitmap(romBm);
				}
			}

			dressAppealText.setText((String) cardRow.get("dressAppeal"));
			shrinkTextToFit(dressAppealText, 11);

			appealPointText.setText((String) cardRow.get("appealPoint"));

		}
	}

	/**
	 * Attached only after the table has been filled: the details button shows the table and the
	 * close button hides it.
	 */
	public void onTransitionDone()
	{
		ImageButton detailsButton = (ImageButton) findViewById(R.id.details_button);
		detailsButton.setOnClickListener(new ShowTableClickListener(this));

		ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new HideTableClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Records this screen under a fixed path with the analytics tracker on every creation.
		AnalyticsTracker.create(this).trackScreen("/\u30ab\u30fc\u30c9\u8a73\u7d30");

		Intent coreIntent = getIntent();
		if (coreIntent != null)
		{
			cardId = coreIntent.getStringExtra("card_id");
		}

		// The base activity's help button is set up before the views and database are bound.
		setupScanButton();

		database = new CardDatabase(this);

		cardImage = (ImageView) findViewById(R.id.card);
		infoText = (TextView) findViewById(R.id.info_text);
		cardNumberText = (TextView) findViewById(R.id.card_number);
		circleText = (ImageView) findViewById(R.id.circle_text);

		tableLayout = (RelativeLayout) findViewById(R.id.table);

		typeIcon = (ImageView) findViewById(R.id.type);
		categoryIcon = (ImageView) findViewById(R.id.category);
		brandIcon = (ImageView) findViewById(R.id.brand);
		compatibilityIcon = (ImageView) findViewById(R.id.compatibility);
		rarityText = (TextView) findViewById(R.id.rarity);
		starsLayout = (LinearLayout) findViewById(R.id.stars);
		astroTitleIcon = (ImageView) findViewById(R.id.astro_title);
		astroIcon = (ImageView) findViewById(R.id.astro);
		dressAppealText = (TextView) findViewById(R.id.dress_appeal);
		appealPointText = (TextView) findViewById(R.id.appeal_point);

		// Must run after all views are bound and the database exists, since it reads and writes
		// every one of these fields.
		finishWithTransition();
		onTransitionDone();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		SoundManager soundManager = SoundManager.getInstance();
		// Runs on every resume, so the looped music is restarted each time the screen comes back.
		soundManager.playBgmLooped(R.raw.bgm004fo, true);
	}
}
