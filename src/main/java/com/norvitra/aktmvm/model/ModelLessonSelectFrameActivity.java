package com.norvitra.aktmvm.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.quiz.QuizRepository;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.store.StoreItem;

import java.util.ArrayList;

/**
 * Displays an available list of frames to the user.
 * 
 */
public class ModelLessonSelectFrameActivity extends BaseActivity {
	HorizontalScrollView cardListView;
	private RelativeLayout contentLayout;
	/**
	 * The index into this array is the tray's group index and its tag. The array length sets how
	 * many trays the first tab has.
	 */
	private int[] trayImages = { R.drawable.frametray_000,
			R.drawable.frametray_001, R.drawable.frametray_002,
			R.drawable.frametray_003, R.drawable.frametray_004,
			R.drawable.frametray_005, R.drawable.frametray_006, };
	Handler handler7;
	private ImageView leftArrow, rightArrow;
	private ArrayList frames;
	private AlphaAnimation blinkAnimation;
	boolean started = false;
	private View.OnClickListener cardClickListener = new FrameSelectTapListener(
			this);
	private View.OnClickListener selectionClickListener = new FrameSelectQuickTapListener(
			this);
	private View.OnClickListener trayCardListener = new FrameStoreClickListener(
			this); // Listens for taps on the cards of trays that are not available.
	private View.OnClickListener quizCardListener = new FrameQuizClickListener(
			this); // Listens for taps on quiz cards that are not owned.
	int selectedCount;
	/**
	 * Slot i matches selection card model_card(i+1).
	 */
	FrameData[] selectedFrames = new FrameData[3];
	private int currentTab = 0;

	public ModelLessonSelectFrameActivity() {
		super(ResourceIds.slot26);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker
				.create(this)
				.trackScreen("/\u30e2\u30c7\u30eb\u30d5\u30ec\u30fc\u30e0\u9078\u629e");
		setHelpScreen(ScreenType.modelLessonFrameSelect);

		// startBlink is the step that looks up leftArrow and rightArrow, so it must run before
		// bindArrows.
		startBlink();
		handler7 = new Handler();

		cardListView = (HorizontalScrollView) findViewById(R.id.model_cardlist_view);
		// cardListView must be assigned before the touch listener is attached to it.
		onTransitionDone();

		contentLayout = (RelativeLayout) findViewById(R.id.scrollview_content);

		// This inflates the three selection cards that setCardFrame later looks up by model_card1
		// to model_card3.
		removeTransitionView();
		// Frames must be loaded before selectTab, because buildTab reads them through findFrame
		// and the getters.
		loadFrames();
		selectTab(currentTab);
		finishWithTransition();
		bindArrows();

		launchIntent();
	}

	/**
	 * Updates this card to show the given frame. Ensures that the image is
	 * scaled the same in each card.
	 * 
	 * @param clickable
	 *            Clickable cards get unique click listener. Non clickable cards
	 *            get the given click listener.
	 */
	private float bindCardButtons(boolean clickable, FrameData frame,
			BaseButton card, BaseButton cardOverlay, float scale,
			View.OnClickListener clickListener) {
		Bitmap bmp = frame.getTnameBitmap(this);
		// The scale is worked out from the first card's bitmap and then returned to the caller,
		// who passes it back for the following cards. This keeps every card in one tray at the
		// same scale. Example: a 480x640 bitmap has a smaller side of 480, so a 120 thumb width
		// gives a scale of 0.25.
		if (scale <= 0) {
			// Choose the smallest dimension to ensure both height and width fit
			// the card.
			int width = bmp.getWidth();
			int height = bmp.getHeight();

			int dimension = width > height ? height : width;

			Resources r = this.getResources();
			float cardWidth = r.getDimension(R.dimen.model_thumb_width);
			scale = cardWidth / dimension;
		}

		// Only width > height counts as landscape, so square bitmaps are scaled without being
		// rotated.
		if (isLandscape(bmp)) {
			bmp = ImageUtils.scaleAndRotate(bmp, scale, 270);
		} else {
			bmp = ImageUtils.scaleBitmap(bmp, scale);
		}

		// Available cards share cardClickListener. Unavailable ones are grayed and get the
		// caller's listener. The overlay gets selectionClickListener either way.
		if (clickable) {
			card.setOnClickListener(cardClickListener);
		} else {
			// Need to change the non-clickable thumbnail to grayscale.
			bmp = ImageUtils.toGrayscale(bmp);
			card.setOnClickListener(clickListener);
		}

		card.setImageBitmap(bmp);
		card.setTag(frame);

		cardOverlay.setTag(frame);
		cardOverlay.setOnClickListener(selectionClickListener);
		return scale;
	}

	/**
	 * Returns null if not found.
	 */
	private FrameData findFrame(int type, int groupIndex, int cardIndex) {
		int numFrames = frames.size();
		for (int i = 0; i < numFrames; i++) {
			FrameData frame = (FrameData) frames.get(i);
			if ((frame.getGroupIndex() == groupIndex)
					&& (frame.getFrameIndex() == cardIndex)
					&& (frame.getType() == type)) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * Sets the images for all of the cards on the given tab. Also adds a click
	 * handler to each item.
	 * 
	 * @param reload
	 *            True if this is a reload.
	 */
	private void buildTab(int tabIndex, boolean reload) {
		RelativeLayout tc1;
		RelativeLayout tray = null;

		switch (tabIndex) {
		// For this tab, a tray contains three cards - so group the frames by
		// tray.
		case 0:
			int len = trayImages.length;
			for (int i = 0; i < len; i++) {
				if (!reload) {
					tray = new RelativeLayout(this);
					tray.setTag(i);
					LayoutInflater inflater = getLayoutInflater();
					inflater.inflate(R.layout.view_model_lesson_tray, tray);
				} else {
					// A reload reuses the trays already in contentLayout by their Integer tag.
					// This needs an earlier non-reload build of the same tab; findViewWithTag
					// compares with equals, so the boxed index matches.
					tray = (RelativeLayout) this.contentLayout
							.findViewWithTag(i);
				}

				// Get DLC to determine if the frames in the tray are available
				// to the user.
				boolean available = DanceDownloader.isDownloaded(this,
						StoreItem.values()[i]);
				bindTray(tray, i, available);

				if (!reload) {
					positionTray(tray, i);
				}
			}
			break;

		// For the quiz tab, each tray contains six cards.
		case 1:
			ArrayList quizFrames = getQuizFrames();
			int numFrames = quizFrames.size();

			// Divide the cards amongst the trays.
			int numTrays = ((numFrames - 1) / 6) + 1;
			for (int i = 0; i < numTrays; i++) {
				if (!reload) {
					tc1 = new RelativeLayout(this);
					tc1.setTag(i);
					LayoutInflater inflater = getLayoutInflater();
					inflater.inflate(R.layout.view_model_lesson_quiz, tc1);
				} else {
					tc1 = (RelativeLayout) this.contentLayout
							.findViewWithTag(i);
				}

				// Split up the frames amongst the six cards on each tray.
				bindQuizTray(tc1, i);

				if (!reload) {
					positionQuizTray(tc1, i);
				}
			}
			break;

		case 2:
			// The special tab binds its cards only when first built; a reload leaves its images
			// and listeners as they were.
			if (!reload) {
				tc1 = new RelativeLayout(this);
				LayoutInflater inflater = getLayoutInflater();
				inflater.inflate(R.layout.view_model_lesson_special, tc1);
				tc1.setTag("special");
				bindSpecialCards(tc1);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				this.contentLayout.addView(tc1, layoutParams);
			}
			break;
		}

		// Set the controls to match the current selection.
		for (int q = 0; q < 3; q++) {
			// Closing and then reopening each selected frame re-applies its highlight to the
			// freshly bound cards. With three selected, the close drops selectedCount to 2 and
			// hides the shutter, and the reopen refills the same slot, raising it back to 3 and
			// showing the shutter again.
			FrameData frame = selectedFrames[q];
			if (frame != null) {
				this.setCardFrame(false, frame, q);
				this.setCardFrame(true, frame, q);
			}
		}
	}

	private void bindSpecialCards(RelativeLayout tc1) {
		BaseButton[] cards = new BaseButton[6];
		cards[0] = (BaseButton) tc1.findViewById(R.id.special_card1);
		cards[1] = (BaseButton) tc1.findViewById(R.id.special_card2);
		cards[2] = (BaseButton) tc1.findViewById(R.id.special_card3);
		cards[3] = (BaseButton) tc1.findViewById(R.id.special_card4);
		cards[4] = (BaseButton) tc1.findViewById(R.id.special_card5);
		cards[5] = (BaseButton) tc1.findViewById(R.id.special_card6);

		BaseButton[] overlays = new BaseButton[6];
		overlays[0] = (BaseButton) tc1
				.findViewById(R.id.special_card_selection1);
		overlays[1] = (BaseButton) tc1
				.findViewById(R.id.special_card_selection2);
		overlays[2] = (BaseButton) tc1
				.findViewById(R.id.special_card_selection3);
		overlays[3] = (BaseButton) tc1
				.findViewById(R.id.special_card_selection4);
		overlays[4] = (BaseButton) tc1
				.findViewById(R.id.special_card_selection5);
		overlays[5] = (BaseButton) tc1
				.findViewById(R.id.special_card_selection6);

		ArrayList specialFrames = this.getSpecialFrames();
		int numFrames = specialFrames.size();
		float scale = 0;
		for (int i = 0; i < numFrames; i++) {
			FrameData frame = (FrameData) specialFrames.get(i);

			// Special cards are always bound as clickable, so the null listener is never attached.
			// The card arrays have six slots, so this loop expects at most six special frames.
			scale = bindCardButtons(true, frame, cards[i], overlays[i], scale,
					null);
		}
	}

	/**
	 * Used with the cards tab - positions the trays with their cards in the
	 * ScrollView.
	 * 
	 * @param index
	 *            0-based index, indicating the offset in the ScrollView.
	 */
	private void positionTray(RelativeLayout trayLayout, int index) {
		// Trays are laid out two per column: index 5 goes in column 2, lower row.
		int tray = index / 2;
		int offset = index % 2;

		int tc1Width = (int) getResources().getDimension(R.dimen.tray_width);
		int tc1Height = (int) getResources().getDimension(R.dimen.tray_height);
		int margin = (int) getResources().getDimension(
				R.dimen.tray_margin_horizontal);
		int marginVertical = (int) getResources().getDimension(
				R.dimen.tray_margin_vertical);

		// Get the screen dimensions to determine how much margin to add.
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(size);

		// left is chosen so that column 0 starts centered. With a 1080 screen, tray width 600 and
		// margin 20, left is 220 and the first left margin is 20 + 220 = 240 = (1080 - 600) / 2.
		int left = (size.x - tc1Width) / 2 - margin;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trayLayout
				.getLayoutParams();
		// A newly created tray has no layout params until it is added, so params are created here;
		// this method only runs on non-reload builds.
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(tc1Width, tc1Height);
		}

		layoutParams.setMargins(tray * (tc1Width + margin) + margin + left,
				offset * (tc1Height + marginVertical) + marginVertical, margin
						+ left, // Right
				0 // Bottom
				);
		trayLayout.setLayoutParams(layoutParams);
		this.contentLayout.addView(trayLayout);
	}

	/**
	 * Update this tray's card with the correct image.
	 * 
	 * @param groupIndex
	 *            0 based index of the tray.
	 */
	private void bindTray(RelativeLayout trayLayout, int groupIndex,
			boolean available) {
		ImageView trayImage = (ImageView) trayLayout.findViewById(R.id.tray);
		trayImage.setImageResource(trayImages[groupIndex]);

		BaseButton[] cards = new BaseButton[3];
		cards[0] = (BaseButton) trayLayout.findViewById(R.id.card1);
		cards[1] = (BaseButton) trayLayout.findViewById(R.id.card2);
		cards[2] = (BaseButton) trayLayout.findViewById(R.id.card3);

		BaseButton[] overlays = new BaseButton[3];
		overlays[0] = (BaseButton) trayLayout.findViewById(R.id.card_selection1);
		overlays[1] = (BaseButton) trayLayout.findViewById(R.id.card_selection2);
		overlays[2] = (BaseButton) trayLayout.findViewById(R.id.card_selection3);

		float scale = 0;
		// Set the image for each of the cards. At this point, we don't have a
		// scale.
		for (int i = 0; i < 3; i++) {
			// Each tray needs type-0 frames at card indexes 0 to 2, because bindCardButtons loads
			// the frame's bitmap without checking for null.
			FrameData frame = findFrame(0, groupIndex, i);
			scale = bindCardButtons(available, frame, cards[i], overlays[i],
					scale, trayCardListener);
		}
	}

	private void setShutterVisible(boolean visible) {
		View imageButtonPhotographing = findViewById(R.id.photographing_imageButton);
		ImageView whiteLayer = (ImageView) findViewById(R.id.white_layer);

		if (visible) {
			stopBlink();
			imageButtonPhotographing.setVisibility(View.VISIBLE);
			whiteLayer.setVisibility(View.VISIBLE);
		} else {
			startBlink();
			imageButtonPhotographing.setVisibility(View.GONE);
			whiteLayer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Set up the card to show the given frame.
	 * 
	 * @param cardIndex
	 *            Index of the card to assign. Pass -1 to use the first
	 *            available index.
	 */
	void setCardFrame(boolean open, FrameData frame, int cardIndex) {
		RelativeLayout card = null;

		if (cardIndex < 0) {
			// Get the next available card for this frame.
			FrameData targetFrame = null;
			if (!open) {
				targetFrame = frame;
			}

			for (int i = 0; i < 3; i++) {
				// With a negative index, opening looks for the first empty slot (targetFrame stays
				// null) and closing looks for the slot holding this frame. If none matches,
				// cardIndex stays negative and the default case returns with nothing changed.
				if (this.selectedFrames[i] == targetFrame) {
					cardIndex = i;
					break;
				}
			}
		}

		switch (cardIndex) {
		case 0:
			card = (RelativeLayout) findViewById(R.id.model_card1);
			break;
		case 1:
			card = (RelativeLayout) findViewById(R.id.model_card2);
			break;
		case 2:
			card = (RelativeLayout) findViewById(R.id.model_card3);
			break;
		default:
			// No open card available.
			return;
		}

		// The highlight and card views are updated before updateSelection changes selectedFrames
		// and selectedCount.
		updateHighlight(open, frame, cardIndex);

		if (open) {
			card.setVisibility(View.VISIBLE);
			ImageView frameView = (ImageView) card.findViewById(R.id.frame);
			Bitmap bmp = frame.getTnameBitmap(this);

			// Landscape frames are scaled and rotated.
			if (isLandscape(bmp)) {
				int height = bmp.getHeight();
				float width = getResources().getDimension(
						R.dimen.model_frame_selection_photo_width);
				float scale = width / height;
				bmp = ImageUtils.scaleAndRotate(bmp, scale, 270);
			}
			frameView.setImageBitmap(bmp);

			View.OnClickListener frameClickListener = new FrameDataClickListener(
					this, frame);
			View closeButton = card.findViewById(R.id.close_button);
			closeButton.setOnClickListener(frameClickListener);

			// The frame image gets the same click listener.
			frameView = (ImageView) card.findViewById(R.id.frame);
			frameView.setOnClickListener(frameClickListener);
		} else {
			card.setVisibility(View.GONE);
		}

		updateSelection(open, frame, cardIndex);
	}

	/**
	 * Logs one event per entry, so every element of the array must be non-null.
	 */
	void logFrameSelection(FrameData[] frames) {
		AnalyticsTracker tracker = AnalyticsTracker.create(this);
		for (int i = 0; i < frames.length; i++) {
			tracker.trackEvent("ModelLessonFrameSelected", "click",
					frames[i].getFname());
		}
	}

	private void removeTransitionView() {
		RelativeLayout card = (RelativeLayout) findViewById(R.id.model_card1);

		LayoutInflater inflator = getLayoutInflater();
		inflator.inflate(R.layout.view_model_frame_selection, card);
		card.setVisibility(View.GONE);
		ImageView number = (ImageView) card.findViewById(R.id.number);
		number.setImageResource(R.drawable.outline_number_01_pink);

		card = (RelativeLayout) findViewById(R.id.model_card2);
		inflator.inflate(R.layout.view_model_frame_selection, card);
		card.setVisibility(View.GONE);
		number = (ImageView) card.findViewById(R.id.number);
		number.setImageResource(R.drawable.outline_number_02_pink);

		card = (RelativeLayout) findViewById(R.id.model_card3);
		inflator.inflate(R.layout.view_model_frame_selection, card);
		card.setVisibility(View.GONE);
		number = (ImageView) card.findViewById(R.id.number);
		number.setImageResource(R.drawable.outline_number_03_pink);
	}

	/**
	 * Update this tray's card with the correct image.
	 * 
	 * @param groupIndex
	 *            0 based index of the tray.
	 */
	private void bindQuizTray(RelativeLayout trayLayout, int groupIndex) {
		BaseButton[] cards = new BaseButton[6];
		cards[0] = (BaseButton) trayLayout.findViewById(R.id.quiz_card1);
		cards[1] = (BaseButton) trayLayout.findViewById(R.id.quiz_card2);
		cards[2] = (BaseButton) trayLayout.findViewById(R.id.quiz_card3);
		cards[3] = (BaseButton) trayLayout.findViewById(R.id.quiz_card4);
		cards[4] = (BaseButton) trayLayout.findViewById(R.id.quiz_card5);
		cards[5] = (BaseButton) trayLayout.findViewById(R.id.quiz_card6);

		BaseButton[] overlays = new BaseButton[6];
		overlays[0] = (BaseButton) trayLayout
				.findViewById(R.id.quiz_card_selection1);
		overlays[1] = (BaseButton) trayLayout
				.findViewById(R.id.quiz_card_selection2);
		overlays[2] = (BaseButton) trayLayout
				.findViewById(R.id.quiz_card_selection3);
		overlays[3] = (BaseButton) trayLayout
				.findViewById(R.id.quiz_card_selection4);
		overlays[4] = (BaseButton) trayLayout
				.findViewById(R.id.quiz_card_selection5);
		overlays[5] = (BaseButton) trayLayout
				.findViewById(R.id.quiz_card_selection6);

		// Set the image for each of the cards.
		float scale = 0;
		for (int i = 0; i < 6; i++) {
			FrameData frame = this.findFrame(1, groupIndex, i);
			// Quiz frames that are missing leave their card unbound, so the last quiz tray can
			// show empty slots.
			if (frame != null) {
				boolean available = QuizRepository.isFrameOwned(this,
						frame.getPath());

				scale = bindCardButtons(available, frame, cards[i],
						overlays[i], scale, quizCardListener);
			}
		}
	}

	/**
	 * Scrolls the contents of the card list to the left or right.
	 * 
	 * @param scrollLeft
	 *            Set to false to scroll to the right.
	 */
	void scrollTray(boolean scrollLeft) {
		float trayWidth = getResources().getDimension(R.dimen.tray_width);
		float margin = getResources().getDimension(
				R.dimen.tray_margin_horizontal);

		// Each arrow step moves by one tray column.
		int distance = (int) (trayWidth + margin);
		int currentX = cardListView.getScrollX();
		int newX;

		if (scrollLeft) {
			newX = currentX - distance;
			if (newX < 0) {
				newX = 0;
			}
		} else {
			newX = currentX + distance;
			// The furthest the scroll view can move is the content width minus the viewport width.
			int maxScroll = contentLayout.getWidth() - cardListView.getWidth();
			if (newX > maxScroll) {
				newX = maxScroll;
			}
		}

		// Keep the card list in a position where it completely shows a card -
		// don't stop in the middle of a card.
		newX = snapScroll(newX);
		if (newX != currentX) {
			cardListView.smoothScrollTo(newX, 0);
		}
	}

	/**
	 * Swap out the highlight if needed. This only is done if the highlighted
	 * card is on the current tab.
	 * 
	 * @param overlayIndex
	 *            Overlay index (0-based).
	 */
	private void updateHighlight(boolean selected, FrameData frame, int overlayIndex) {
		// Go grab the card.
		BaseButton card = null;
		BaseButton overlay = null;
		int frameType = frame.getType();

		// Return if the frame is not of the current tab.
		if (currentTab != frameType) {
			return;
		}

		switch (currentTab) {
		case 0:
			RelativeLayout tc1 = (RelativeLayout) this.contentLayout
					.findViewWithTag(frame.getGroupIndex());
			switch (frame.getFrameIndex()) {
			case 0:
				overlay = (BaseButton) tc1.findViewById(R.id.card_selection1);
				card = (BaseButton) tc1.findViewById(R.id.card1);
				break;

			case 1:
				overlay = (BaseButton) tc1.findViewById(R.id.card_selection2);
				card = (BaseButton) tc1.findViewById(R.id.card2);
				break;

			case 2:
				overlay = (BaseButton) tc1.findViewById(R.id.card_selection3);
				card = (BaseButton) tc1.findViewById(R.id.card3);
				break;

			default:
				return;
			}
			break;

		case 1:
			tc1 = (RelativeLayout) this.contentLayout
					.findViewWithTag(frame.getGroupIndex());
			switch (frame.getFrameIndex()) {
			case 0:
				overlay = (BaseButton) tc1
						.findViewById(R.id.quiz_card_selection1);
				card = (BaseButton) tc1.findViewById(R.id.quiz_card1);
				break;

			case 1:
				overlay = (BaseButton) tc1
						.findViewById(R.id.quiz_card_selection2);
				card = (BaseButton) tc1.findViewById(R.id.quiz_card2);
				break;

			case 2:
				overlay = (BaseButton) tc1
						.findViewById(R.id.quiz_card_selection3);
				card = (BaseButton) tc1.findViewById(R.id.quiz_card3);
				break;

			case 3:
				overlay = (BaseButton) tc1
						.findViewById(R.id.quiz_card_selection4);
				card = (BaseButton) tc1.findViewById(R.id.quiz_card4);
				break;

			case 4:
				overlay = (BaseButton) tc1
						.findViewById(R.id.quiz_card_selection5);
				card = (BaseButton) tc1.findViewById(R.id.quiz_card5);
				break;

			case 5:
				overlay = (BaseButton) tc1
						.findViewById(R.id.quiz_card_selection6);
				card = (BaseButton) tc1.findViewById(R.id.quiz_card6);
				break;

			default:
				return;
			}
			break;

		case 2:
			tc1 = (RelativeLayout) this.contentLayout.findViewWithTag("special");
			switch (frame.getFrameIndex()) {
			case 0:
				overlay = (BaseButton) tc1.findViewById(R.id.special_card_selection1);
				card = (BaseButton) tc1.findViewById(R.id.special_card1);
				break;

			case 1:
				overlay = (BaseButton) tc1.findViewById(R.id.special_card_selection2);
				card = (BaseButton) tc1.findViewById(R.id.special_card2);
				break;

			case 2:
				overlay = (BaseButton) tc1.findViewById(R.id.special_card_selection3);
				card = (BaseButton) tc1.findViewById(R.id.special_card3);
				break;

			case 3:
				overlay = (BaseButton) tc1.findViewById(R.id.special_card_selection4);
				card = (BaseButton) tc1.findViewById(R.id.special_card4);
				break;

			case 4:
				overlay = (BaseButton) tc1.findViewById(R.id.special_card_selection5);
				card = (BaseButton) tc1.findViewById(R.id.special_card5);
				break;

			case 5:
				overlay = (BaseButton) tc1.findViewById(R.id.special_card_selection6);
				card = (BaseButton) tc1.findViewById(R.id.special_card6);
				break;

			default:
				return;
			}
			break;

		default:
			overlay = null;
		}

		if (selected) {
			// Choose which highlight to use.
			int highlight = -1;
			// Slots 0 to 2 map to the three star drawables; any other index leaves highlight at -1
			// and nothing is shown.
			switch (overlayIndex) {
			case 0:
				highlight = R.drawable.selected_star_01;
				break;

			case 1:
				highlight = R.drawable.selected_star_02;
				break;

			case 2:
				highlight = R.drawable.selected_star_03;
				break;
			}

			// Set the highlight.
			if (highlight > 0) {
				overlay.setClickable(true);
				overlay.setImageResource(highlight);
				overlay.setVisibility(View.VISIBLE);
			}
		} else {
			card.setClickable(true);
			overlay.setVisibility(View.GONE);
		}
	}

	private boolean isLandscape(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		return (width > height) ? true : false;
	}

	private void launchIntent() {
		ImageButton tabLeftButton = (ImageButton) findViewById(R.id.ImageButton_tab_left_off);
		tabLeftButton.setOnClickListener(new SelectFrameTab0ClickListener(this));

		ImageButton tabCenterButton = (ImageButton) findViewById(R.id.ImageButton_tab_center_off);
		tabCenterButton
				.setOnClickListener(new SelectFrameTab1ClickListener(this));

		ImageButton tabRightButton = (ImageButton) findViewById(R.id.ImageButton_tab_right_off);
		tabRightButton
				.setOnClickListener(new SelectFrameTab2ClickListener(this));

	}

	final void selectTab(int tabIndex) {
		currentTab = tabIndex;
		updateTabImages(tabIndex);
		// Switching tabs throws away the previous tab's trays and builds new ones with reload
		// false.
		this.contentLayout.removeAllViews();
		resizeContent(tabIndex);
		buildTab(tabIndex, false);
	}

	/**
	 * Used with the quiz tab - positions the trays with their cards in the
	 * ScrollView.
	 * 
	 * @param index
	 *            0-based index, indicating the offset in the ScrollView.
	 */
	private void positionQuizTray(RelativeLayout trayLayout, int index) {
		int tc1Width = (int) getResources().getDimension(
				R.dimen.model_frame_quiz_tray_width);
		int tc1Height = (int) getResources().getDimension(
				R.dimen.model_frame_quiz_tray_height);
		int margin = (int) getResources().getDimension(
				R.dimen.tray_margin_horizontal);

		// Get the screen dimensions to determine how much margin to add.
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(size);

		int left = (size.x - tc1Width) / 2 - margin;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) trayLayout
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(tc1Width, tc1Height);
		}
		layoutParams.setMargins(index * (tc1Width + margin) + margin + left,
						0, margin + left, // Right
						0 // Bottom
				);
		trayLayout.setLayoutParams(layoutParams);
		this.contentLayout.addView(trayLayout);
	}

	/**
	 * selectedFrames[i] holds the frame shown in selection card i, and selectedCount counts its
	 * non-null entries. The shutter is shown only when the count reaches 3 and hidden only when it
	 * falls back to 2.
	 */
	private void updateSelection(boolean open, FrameData frame, int cardIndex) {
		if (open) {
			// This card gets selected, if a card has not by selected by the
			// user on this index.
			if (this.selectedFrames[cardIndex] == null) { /* Never selected */
				this.selectedFrames[cardIndex] = frame;
				this.selectedCount++;
			}
			if (this.selectedCount == 3) {
				this.setShutterVisible(true);
			}
		} else {
			// This card gets deselected, if it was previously selected.
			if (frame == this.selectedFrames[cardIndex]) {
				this.selectedFrames[cardIndex] = null;
				this.selectedCount--;
			}
			if (this.selectedCount == 2) { /* was 3 selected */
				this.setShutterVisible(false);
			}
		}
	}

	private void updateTabImages(int tabIndex) {
		ImageButton imgButton0 = (ImageButton) findViewById(R.id.ImageButton_tab_left_off);
		ImageButton imgButton1 = (ImageButton) findViewById(R.id.ImageButton_tab_center_off);
		ImageButton imgButton2 = (ImageButton) findViewById(R.id.ImageButton_tab_right_off);
		ImageView imgOn = (ImageView) findViewById(R.id.imageView_tab_Button_on);
		int resId0 = View.VISIBLE, resId1 = View.VISIBLE, resId2 = View.VISIBLE;
		int tabResId = -1;

		switch (tabIndex) {
		/* Selected - PHOTO */
		case 0:
			resId0 = View.INVISIBLE;
			resId1 = View.VISIBLE;
			resId2 = View.VISIBLE;
			tabResId = R.drawable.songtab_on;
			break;

		/* Selected - QUIZ */
		case 1:
			resId0 = View.VISIBLE;
			resId1 = View.INVISIBLE;
			resId2 = View.VISIBLE;
			tabResId = R.drawable.quiztab_on;
			break;

		/* Selected - SPECIAL */
		case 2:
			resId0 = View.VISIBLE;
			resId1 = View.VISIBLE;
			resId2 = View.INVISIBLE;

			tabResId = R.drawable.specialtab_on;
			break;
		}

		// Show/Hide the visibility of tab images.
		imgButton0.setVisibility(resId0);
		imgButton1.setVisibility(resId1);
		imgButton2.setVisibility(resId2);
		imgOn.setImageResource(tabResId);
	}

	/**
	 * Changes the width of the content container based on what tab is currently
	 * selected.
	 */
	private void resizeContent(int tabIndex) {
		int width = 0;
		switch (tabIndex) {
		case 0:
			int trayWidth = (int) getResources().getDimension(
					R.dimen.tray_width)
					+ (int) getResources().getDimension(
							R.dimen.tray_margin_horizontal) * 2;
			// Seven tray images give (7-1)/2+1 = 4 columns, so the content is 3 tray-plus-margins
			// widths plus one screen width.
			int numTrays = (trayImages.length - 1) / 2 + 1; // One column for each
															// two trays.
			width = (numTrays - 1) * trayWidth;

			// Get the screen dimensions to determine how much margin to add.
			Point size = new Point();
			Display display = getWindowManager().getDefaultDisplay();
			display.getSize(size);
			width += size.x; // Add the amount of space on the screen so we can
								// autoscroll to what we need to.
			break;

		case 1:
			trayWidth = (int) getResources().getDimension(
					R.dimen.model_frame_quiz_tray_width)
					+ (int) getResources().getDimension(
							R.dimen.tray_margin_horizontal) * 2;
			// For example, 13 quiz frames give 3.
			numTrays = ((getQuizFrames().size() - 1) / 6 + 1); // A sixth of the number
																// of quiz frames,
																// rounded up.
			width = (numTrays - 1) * trayWidth;

			size = new Point();
			display = getWindowManager().getDefaultDisplay();
			display.getSize(size);
			width += size.x; // Add the amount of space on the screen so we can
								// autoscroll to what we need to.
			break;

		case 2:
			size = new Point();
			display = getWindowManager().getDefaultDisplay();
			display.getSize(size);
			width += size.x; // Add the amount of space on the screen so we can
								// autoscroll to what we need to.
			break;
		}

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Returns the given scroller coordinate to stop in line with the start of
	 * an item.
	 * 
	 * @param unitsScrolledX
	 *            How many pixels from the left has been scrolled.
	 * @return Return the pixel starting point that is in line with the close
	 *         row.
	 */
	final int snapScroll(int unitsScrolledX) {
		int width = (int) getResources().getDimension(R.dimen.tray_width)
				+ (int) getResources().getDimension(R.dimen.tray_margin_horizontal);
		// The result is always a multiple of width, rounded to the nearest one. For example, with
		// width 300, an input of 440 gives mod 140 and snaps back to 300, while 450 gives mod 150
		// and snaps forward to 600.
		int mod = unitsScrolledX % width;
		return mod < width / 2 ? unitsScrolledX - mod : width
				+ (unitsScrolledX - mod);
	}

	private void finishWithTransition() {
		// Set up the shutter button.
		findViewById(R.id.photographing_imageButton)
				.setOnClickListener(
						new FrameCameraLaunchClickListener(
								ModelLessonSelectFrameActivity.this));
	}

	private void onTransitionDone() {
		// Handle touches on the horizontal card list.
		cardListView.setOnTouchListener(new SelectFrameTouchListener(this));
	}

	/**
	 * Does scroll snap using a delay to allow the scrolling to settle finish.
	 */
	final void scheduleReveal() {
		// The 150 ms delay lets the scroll settle before it is snapped.
		handler7.postDelayed(new ScrollSnapRunnable(this), 150);

	}

	private void bindArrows() {
		// Wire up the arrow listeners.
		leftArrow.setOnClickListener(new SelectFrameToggleOnClickListener(this));

		rightArrow
				.setOnClickListener(new SelectFrameToggleOffClickListener(this));
	}

	private void loadFrames() {
		ArrayList frames = new ArrayList();

		// Load in the frames we can use.
		FrameData.loadFrames(this, 0, frames);
		FrameData.loadFrames(this, 1, frames);
		FrameData.loadFrames(this, 2, frames);

		this.frames = frames;
		// Every load starts with no selection.
		this.selectedFrames = new FrameData[3];
	}

	private ArrayList getQuizFrames() {
		ArrayList frames = new ArrayList();

		int len = this.frames.size();
		for (int i = 0; i < len; i++) {
			FrameData frame = (FrameData) this.frames.get(i);

			if (frame.getType() == 1) {
				frames.add(frame);
			}
		}
		return frames;
	}

	private ArrayList getSpecialFrames() {
		ArrayList frames = new ArrayList();

		int len = this.frames.size();
		for (int i = 0; i < len; i++) {
			FrameData frame = (FrameData) this.frames.get(i);

			if (frame.getType() == 2) {
				frames.add(frame);
			}
		}
		return frames;
	}

	private void startBlink() {
		leftArrow = (ImageView) findViewById(R.id.model_card_left_Button);
		rightArrow = (ImageView) findViewById(R.id.model_card_right_Button);

		// Each fade lasts 500 ms and the animation reverses, so the arrows go out and back once a
		// second.
		blinkAnimation = new AlphaAnimation(1, 0); // Change alpha from fully
													// visible(1) to invisible(0)
		blinkAnimation.setDuration(500);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);

		leftArrow.setAnimation(blinkAnimation);
		rightArrow.setAnimation(blinkAnimation);

		blinkAnimation.start();
	}

	private void stopBlink() {
		blinkAnimation.cancel();
		// After the blink is cancelled, the arrows are left visible rather than at whatever alpha
		// the animation stopped on.
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	boolean firstResume = true;

	@Override
	public void onResume() {
		super.onResume();

		/* Restore the state of photo frame selection */
		if (firstResume) {
			firstResume = false;
		} else {
			this.buildTab(this.currentTab, true);
		}

		SoundManager.getInstance().playBgmLooped(R.raw.bgm005fo, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((ImageView) findViewById(R.id.card_coverView))
				.setImageResource(R.drawable.coverframe);
		((ImageView) findViewById(R.id.white_layer))
				.setImageResource(R.drawable.whitelayer);
		started = false;
	}

	@Override
	protected void onStop() {
		((ImageView) findViewById(R.id.card_coverView)).setImageBitmap(null);
		((ImageView) findViewById(R.id.white_layer)).setImageBitmap(null);
		super.onStop();
	}
}
