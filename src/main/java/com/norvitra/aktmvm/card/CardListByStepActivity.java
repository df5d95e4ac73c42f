/*
 * Shows the cards of one series as a list of three-thumbnail rows, read from the card table and
 * paged 30 at a time once there are more than 80 visible cards. onCreate reads the series id from
 * the intent, sizes thumbnails from the screen width, counts the cards, then calls launchIntent.
 * launchIntent loads one page of rows into cardItems, starts a CardThumbnailThread that shares the
 * bitmaps array, and blocks until the first thumbnails are counted as loaded. bindCardRow and
 * bindCardView then wait on that thread's loaded count before reading bitmaps. The page-change
 * methods move pageOffset and call launchIntent again, which stops the previous loader before
 * starting a new one.
 */
package com.norvitra.aktmvm.card;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.database.CardDatabase;
import com.norvitra.aktmvm.music.CardFileHelper;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CardListByStepActivity extends BaseActivity {
    private String seriesId;
    private CardThumbnailThread thread;
    private ListView listview;
    /**
     * Row offset of the first card on the current page; the paging methods move it in steps of 30.
     */
    int pageOffset;
    int totalCount;
    CardDatabase dbHelper;
    /**
     * One HashMap per card on the current page, with keys card_id, card_image, card_own, key_name
     * and key_qr_code; indexes match bitmaps.
     */
    ArrayList cardItems;
    private Bitmap[] bitmaps;
    /**
     * True when totalCount is above 80, which switches the query limit from 80 rows to 30.
     */
    private boolean paged;
    Handler handler3;
    boolean busy = false;
    boolean cancelled = false;
    /**
     * Thumbnail size in pixels, set by computeThumbSize before any loading starts.
     */
    int thumbWidth;
    int thumbHeight;

    public CardListByStepActivity() {
        super(ResourceIds.slot19);
    }

    private void bindLongClick(int pos, ImageView img, HashMap<String, Object> item) {
        View.OnLongClickListener listener = new CardOwnLongClickListener(this, item, pos, img);
        img.setOnLongClickListener(listener);
    }

    /**
     * With own false, replaces the thumbnail already in bitmaps[pos] with a grayscale copy, so
     * that slot must not be null. With own true, reloads the full image from card_image and fits
     * it to the thumbnail. If that file does not exist, it returns without touching the ImageView.
     */
    void applyCardImage(int pos, ImageView img, boolean own) {
        Bitmap bitmap = bitmaps[pos];
        if (!own) {
            Bitmap bitmapGray = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapGray);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 makes the filter draw the card in gray tones.
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(filter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // The color original is recycled only after the gray copy has been drawn from it.
            bitmap.recycle();
            bitmaps[pos] = bitmapGray;
        } else {
            HashMap item = (HashMap) cardItems.get(pos);
            String imgName = (String) item.get("card_image");
            File imgPath = new File(imgName);
            if (imgPath.exists()) {
                bitmap = BitmapLoader.loadBitmapFile(imgPath.getAbsolutePath());
                Bitmap bitmapCard;
                if (bitmap != null) {
                    // Wide or square images are scaled so their width becomes thumbHeight, then
                    // rotated by 270 degrees to stand upright. For example, 1000x600 with
                    // thumbHeight 520 gives scale 0.52 and a 312x520 result.
                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        Matrix matrix = new Matrix();
                        float scale = (float) thumbHeight / bitmap.getWidth();
                        matrix.setScale(scale, scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        matrix.postRotate(270);
                        bitmapCard = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                    } else {
                        bitmapCard = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
                    }
                } else {
                    // A blank white thumbnail stands in when the file exists but cannot be
                    // decoded.
                    bitmapCard = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                    bitmapCard.eraseColor(Color.WHITE);
                }
                bitmaps[pos] = bitmapCard;
            } else {
                return;
            }
        }
        img.setImageBitmap(bitmaps[pos]);
        img.invalidate();
    }

    void setupPager(ViewGroup page) {
        ImageButton topStep = (ImageButton) page.findViewById(R.id.start);
        ImageButton prevStep = (ImageButton) page.findViewById(R.id.previous);
        TextView prevText = (TextView) page.findViewById(R.id.previous_text);
        TextView currentStep = (TextView) page.findViewById(R.id.current_text);
        ImageButton nextStep = (ImageButton) page.findViewById(R.id.next);
        TextView nextText = (TextView) page.findViewById(R.id.next_text);
        ImageButton botStep = (ImageButton) page.findViewById(R.id.end);

        final int sepCount = 30;
        // Page numbers start at 1. With pageOffset 60 and totalCount 95, crrStep is 3 and
        // page_count is (94/30)+1 = 4.
        int crrStep = pageOffset / sepCount + 1;
        int page_count = ((totalCount - 1) / sepCount) + 1;
        currentStep.setText(String.valueOf(crrStep));
        prevText.setPaintFlags(prevText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The previous arrow and label show only from page 2 onward. The next ones show only while
        // a later page exists.
        if (crrStep-1 > 0) {
            prevStep.setVisibility(View.VISIBLE);
            prevText.setVisibility(View.VISIBLE);
            prevText.setText(String.valueOf(crrStep - 1));
        } else {
            prevStep.setVisibility(View.INVISIBLE);
            prevText.setVisibility(View.INVISIBLE);
        }
        nextText.setPaintFlags(nextText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (crrStep +1 <= page_count) {
            nextStep.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
            nextText.setText(String.valueOf(crrStep + 1));
        } else {
            nextStep.setVisibility(View.INVISIBLE);
            nextText.setVisibility(View.INVISIBLE);
        }

        topStep.setOnClickListener(new FirstStepClickListener(this));
        botStep.setOnClickListener(new LastStepClickListener(this));
        prevStep.setOnClickListener(new PrevArrowClickListener(this));
        nextStep.setOnClickListener(new NextArrowClickListener(this));

        // seekbar
        TextView pageNumView = (TextView) page.findViewById(R.id.page_number);
        pageNumView.setText(crrStep + "/" + page_count);
        // The "current/total" label starts hidden and is handed to the seek-bar listener.
        pageNumView.setVisibility(View.INVISIBLE);
        SeekBar seekBar = (SeekBar) page.findViewById(R.id.seek_bar);
        // The seek bar is zero-based, so 4 pages give max 3, and page 3 sits at progress 2.
        seekBar.setMax(page_count - 1);
        seekBar.setProgress(crrStep - 1);

        seekBar.setOnSeekBarChangeListener(
                new SeekBarPageListener(this, pageNumView, page_count));
    }

    private void preloadImages(int count) {
        // Stops a loader that is still running and waits for it. This keeps two threads from
        // filling the bitmaps array at the same time.
        if (thread != null) {
            if (thread.isAlive()) {
                thread.cancel();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        int capacity = 12;
        ArrayList<String> files = new ArrayList<>();
        ArrayList<Boolean> ownership = new ArrayList<>();
        // Builds parallel lists of image paths and ownership flags for the first count cards.
        for (int i = 0; i < count; ++i) {
            files.add((String) ((HashMap) cardItems.get(i)).get("card_image"));
            ownership.add((Boolean) ((HashMap) cardItems.get(i)).get("card_own"));
        }
        thread = new CardThumbnailThread(this, bitmaps, files, ownership,
                thumbWidth, thumbHeight);
        thread.start();
        // Blocks until min(count, 12) thumbnails are reported loaded, polling every 100 ms. For
        // example, 30 cards wait for 12, and 5 cards wait for all 5. With count 0 it returns at
        // once.
        while (thread.getLoadedCount() < Math.min(count, capacity)) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        dbHelper = new CardDatabase(this);
        listview = (ListView) findViewById(R.id.card_layout);
        pageOffset = 0;
        handler3 = new Handler();
    }

    private void countCards() {
        dbHelper.open();
        Cursor cursor = dbHelper.queryWithArgs(
                "tblCard",
                null, "stepID=? AND hiddenFlag=0",
                new String[]{seriesId}, null, null, null);
        // Only the number of rows is used here, to set totalCount and paged.
        totalCount = cursor.getCount();
        if (totalCount > 80)
            paged = true;
        else
            paged = false;
        cursor.close();
        dbHelper.closeDatabase();
    }

    private void computeThumbSize() {
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // Three thumbnails fill the screen width, and the height keeps a 590:1224 ratio to that
        // width. For example, width 1080 gives 360x520.
        thumbWidth = size.x / 3;
        thumbHeight = size.x * 590 / 1224;
    }

    /**
     * Returns null when the file does not exist, or whatever BitmapLoader returns for it.
     */
    public Bitmap loadBitmap(String g2dPath) {
        Bitmap bitmap = null;

        File imgPath = new File(g2dPath);
        if (imgPath.exists()) {
            bitmap = BitmapLoader.loadBitmapFile(imgPath.getAbsolutePath());
        }

        return bitmap;
    }
    public void bindCardView(ImageView img, int back, int from, int width, int height) {
        // from is the card's index in cardItems and bitmaps.
        final HashMap<String, Object> item = (HashMap<String, Object>) cardItems.get(from);
        // wait until the thumbnail thread has loaded this card
        while (thread.getLoadedCount() < from + 1) {
            CardListByStepActivity.this.handler3.post(new ListPauseRunnable(this));
            try {
                Thread.sleep(45L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        img.setImageBitmap(bitmaps[from]);
        img.setOnClickListener(new CardItemClickListener(this, item));
        bindLongClick(from, img, item);
    }

    /**
     * row is the cardItems index of the row's first card. The second and third views are bound
     * only if those indexes exist; otherwise they are cleared. For example, with 7 cards, row 6
     * binds one image and clears two.
     */
    public void bindCardRow(ImageView img1v, ImageView img2v, ImageView img3v, int row) {
        int position = row;
        bindCardView(img1v, 0, position, thumbWidth, thumbHeight);
        if (position + 1 < cardItems.size()) {
            bindCardView(img2v, 1, position + 1, thumbWidth, thumbHeight);
            if (position + 2 < cardItems.size()) {
                bindCardView(img3v, 2, position + 2, thumbWidth, thumbHeight);
            } else {
                img3v.setImageBitmap(null);
            }
        } else {
            img2v.setImageBitmap(null);
            img3v.setImageBitmap(null);
        }
    }

    public void removeTransitionView() {
        if (seriesId != null) {
            String cardID = null;
            String imgName = null;
            String name = null;
            String qrCode;
            boolean own = false;

            dbHelper.open();
            String selectionStr = "stepID=? AND hiddenFlag=0";
            // The limit string is "offset,count" in SQLite form, so pageOffset 30 with paging
            // gives rows 31 to 60 in orderID order.
            Cursor cursor = dbHelper.queryWithLimit(
                    "tblCard",
                    null, selectionStr, new String[]{seriesId}, null, null,
                    "orderID" + " " + "ASC", pageOffset + "," + (paged ? 30 : 80));
            int count = cursor.getCount();
            int idIdx = cursor.getColumnIndex("cardID");
            int nameIdx = cursor.getColumnIndex("imgName");
            int ownIdx = cursor.getColumnIndex("own");
            int NameIdx = cursor.getColumnIndex("name");
            int qrCodeIdx = cursor.getColumnIndex("qrCode");
            // With no matching rows, cardItems is left unchanged.
            if (count > 0) {
                cursor.moveToFirst();
                cardItems = new ArrayList<>();
                do {
                    HashMap<String, Object> map = new HashMap<>();
                    cardID = cursor.getString(idIdx);
                    imgName = cursor.getString(nameIdx);
                    qrCode = cursor.getString(qrCodeIdx);
                    map.put("card_id", cardID);
                    // The stored image name is turned into a full path under the series folder,
                    // which is what the loaders open.
                    imgName = CardFileHelper.getCardSeriesPath(this, seriesId, imgName);
                    map.put("card_image", imgName);
                    // Ownership is stored as an int column and becomes a Boolean here.
                    // preloadImages casts it back from the map.
                    if (cursor.getInt(ownIdx) == 0) {
                        own = false;
                        map.put("card_own", own);
                    } else {
                        own = true;
                        map.put("card_own", own);
                    }
                    name = cursor.getString(NameIdx);
                    map.put("key_name", name);
                    map.put("key_qr_code", qrCode);
                    cardItems.add(map);
                } while (cursor.moveToNext());
                cursor.close();
                dbHelper.closeDatabase();
            } else {
                dbHelper.closeDatabase();
            }
        }
    }

    public void launchIntent() {
        if (seriesId != null) {
            // Reloads cardItems for the current pageOffset. Every page change goes through here.
            removeTransitionView();
            if (cardItems == null) return;

            // Sizes bitmaps to this page's cards before preloadImages hands the array to the new
            // thread.
            int count = paged ? Math.min(cardItems.size(), 30) : cardItems.size();
            bitmaps = new Bitmap[count];
            preloadImages(count);
            // The adapter is set only after preloadImages returns, so the first rows already have
            // thumbnails counted as loaded.
            listview.setAdapter(new CardListAdapter(this));
            handler3.post(new ResetLockRunnable(this));
        }
    }

    public void finishWithTransition() {
        AlphaAnimation anim;
        anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(500L);
        // The arrow block blinks without end by fading out and back in every 500 ms. onPause
        // cancels it and onResume restarts it.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        View arrowBlock = findViewById(R.id.arrow_block);
        arrowBlock.setAnimation(anim);

        ImageButton botLeftArrow = (ImageButton) findViewById(R.id.arrow_left);
        ImageButton topRightArrow = (ImageButton) findViewById(R.id.arrow_right);
        // arrow_right is hidden on the first page, and arrow_left is hidden when the current
        // window reaches totalCount. When not paged, 0 + 80 is always at least totalCount, so
        // arrow_left is hidden.
        if (pageOffset <= 0)
            topRightArrow.setVisibility(View.GONE);
        if (pageOffset + (paged ? 30 : 80) >= totalCount)
            botLeftArrow.setVisibility(View.GONE);

        // arrow_right gets the previous-step listener and arrow_left the next-step listener.
        topRightArrow.setOnClickListener(new PrevStepClickListener(this));
        botLeftArrow.setOnClickListener(new NextStepClickListener(this));
    }

    public void onTransitionDone() {
        ImageButton botLeftArrow = (ImageButton) findViewById(R.id.arrow_left);
        ImageButton topRightArrow = (ImageButton) findViewById(R.id.arrow_right);

        // Moves back one page of 30 and shows arrow_left again, since a later page now exists.
        pageOffset -= 30;
        botLeftArrow.setVisibility(View.VISIBLE);
        if (pageOffset <= 0)
            topRightArrow.setVisibility(View.GONE);

        launchIntent();
    }

    public void nextPage() {
        ImageButton botLeftArrow = (ImageButton) findViewById(R.id.arrow_left);
        ImageButton topRightArrow = (ImageButton) findViewById(R.id.arrow_right);

        // Moves forward one page. arrow_left is hidden once the new page reaches the last card;
        // for example, with 95 cards, offset 90 hides it.
        pageOffset += 30;
        topRightArrow.setVisibility(View.VISIBLE);
        if (pageOffset + 30 >= totalCount)
            botLeftArrow.setVisibility(View.GONE);

        launchIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.create(this).trackScreen("/カードリスト");
        setHelpScreen(ScreenType.cardList);
        Intent intent = getIntent();
        if (intent != null) {
            seriesId = intent.getStringExtra("series_id");
        }

        // initViews must run first because bringCurtainOnTopOf needs listview and the later steps
        // need dbHelper and handler3.
        initViews();
        bringCurtainOnTopOf(listview);

        if (seriesId != null) {
            Bitmap bitmap = loadBitmap(CardFileHelper.getStepTitlePath(this, seriesId));
            setTitleBitmap(bitmap);
        }
        // Thumbnail size and the paged flag must be set before launchIntent, which passes both to
        // the query and the loader. finishWithTransition comes last because it reads pageOffset
        // and totalCount.
        computeThumbSize();
        countCards();
        launchIntent();
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {

        bitmaps = null;
        if (listview.getAdapter() != null) {
        }

        listview = null;
        // Stops a running loader and waits for it before the activity is torn down.
        if (thread != null) {
            if (thread.isAlive()) {
                thread.cancel();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        View arrowBlock = findViewById(R.id.arrow_block);
        Animation anim = arrowBlock.getAnimation();
        anim.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears both flags each time the screen returns to the foreground.
        cancelled = false;
        busy = false;

        View arrowBlock = findViewById(R.id.arrow_block);
        Animation anim = arrowBlock.getAnimation();
        anim.reset();
        anim.start();

        // Plays the background track in a loop while this screen is in the foreground.
        SoundManager.getInstance().playBgmLooped(R.raw.bgm004fo, true);
    }
}
