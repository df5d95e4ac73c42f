package com.norvitra.aktmvm.resourceids;

import com.norvitra.aktmvm.R;

/**
 * Screen table keyed by slot number. Each array below is indexed by slot, so entry N must stay at
 * position N. Slots with no screen still keep a placeholder so later slots do not shift.
 */
public class ResourceIds {



    /**
     * These constants are the array indices themselves. There is no slot6 constant, but every
     * array still holds an entry at index 6.
     */
    public static int slot0 = 0;
    public static int slot1 = 1;
    public static int slot2 = 2;
    public static int slot3 = 3;
    public static int slot4 = 4;
    public static int slot5 = 5;
    public static int slot7 = 7;
    public static int slot8 = 8;
    public static int slot9 = 9;
    public static int slot10 = 10;
    public static int slot11 = 11;
    public static int slot12 = 12;
    public static int slot13 = 13;
    public static int slot14 = 14;
    public static int slot15 = 15;
    public static int slot16 = 16;
    public static int slot17 = 17;
    public static int slot18 = 18;
    public static int slot19 = 19;
    public static int slot20 = 20;
    public static int slot21 = 21;
    public static int slot22 = 22;
    public static int slot23 = 23;
    public static int slot24 = 24;
    public static int slot25 = 25;
    public static int slot26 = 26;
    public static int slot27 = 27;
    public static int slot28 = 28;
    public static int slot29 = 29;
    public static int slot30 = 30;
    public static int slot31 = 31;
    public static int slot32 = 32;
    public static int slot33 = 33;
    public static int slot34 = 34;
    public static int slot35 = 35;
    public static int slot36 = 36;
    public static int slot37 = 37;
    public static int slot38 = 38;
    public static int slot39 = 39;
    public static int slot40 = 40;

    // Names under which screens pass their slot.
    public static int storeTop = 11;
    public static int optionScreen = 14;
    public static int MODEL_ALBUM = 27;
    public static int SPLASH_LAYOUT = 28;
    public static int WEB = 32;
    public static int HELP = 33;
    public static int DANCE_CONTEST_POST = 41;


    /**
     * Both markers are negative, so callers can tell them apart from generated resource ids.
     * Callers get them back unchanged and must check for a negative value before using the result
     * as a resource.
     */
    private static int noResource = -1;
    private static int unresolved = -2;


    /**
     * slot ごとにlayout idを設定
     */
    private static int[] layoutIds = {
            R.layout.activity_main, //slot0: Main画面
            R.layout.activity_dance_lesson_top, // slot1: ダンスレッスントップ
            noResource,
            R.layout.activity_card_reader, //slot3: カードReader起動
            R.layout.activity_my_mv_list, //slot4: my mvカードいちらん
            R.layout.activity_my_mv_detail, //slot5: my mv カード詳細
            noResource,
            R.layout.activity_mv_rec_check, //slot7: mv収録のチェック画面
            R.layout.activity_mv_recode_how, // slot8: mv収録方法選択
            noResource,
            R.layout.activity_stage_select, //slot10: 収録するステージのせんたく
            R.layout.activity_store_top, //slot11: ストア画面
            R.layout.activity_voice_recode_lesson_top,// slot12: ボイスレコーディング
            R.layout.activity_voice_recode_lesson_top,// slot13: ボイスレコーディング
            R.layout.activity_option, //slot14: おぷしょん
            R.layout.activity_dance_lesson_phrase, //slot15: ダンスレッスン フレーズ
            R.layout.activity_model_lesson_top, //slot16: モデルレッスントップ
            R.layout.activity_perfect_pitch_level,//slot 17: パーフェクトピッチ難易度選択
            R.layout.activity_card_list_top,//slot 18: カードリストトップ
            R.layout.activity_card_list_by_step,//slot 19: カード段階ごと一覧
            R.layout.activity_card_details,//slot 20: カード詳細
            noResource,
            noResource,
            noResource,
            R.layout.activity_card_reader_explanation,//slot24: 取り方説明
            R.layout.activity_card_reader_success,//slot25: カード読み込み成功
            R.layout.activity_model_lesson_frame_select,//slot26: フレーム選択
            R.layout.activity_model_lesson_album_list,//slot27: アルバムリスト
            R.layout.activity_splash, //slot28
            R.layout.activity_model_lesson_camera, //slot29
            R.layout.activity_model_lesson_camera_end, //slot30
            R.layout.activity_link, //slot31
            R.layout.activity_web, //slot32 webview 表示
            R.layout.activity_help,
            R.layout.activity_perfect_pitch_game, //slot34: パーフェクトピッチ ゲーム本編
            R.layout.activity_perfect_pitch_ranking, //slot35: パーフェクトピッチ   Ranking
            R.layout.activity_perfect_pitch_result, //slot36: パーフェクトピッチ Result画面
            R.layout.activity_quiz_top, //slot37: クイズトップ
            R.layout.activity_quiz_lesson, //slot38: クイズレッスン
            R.layout.activity_quiz_result, //slot39: リザルト
            R.layout.activity_quiz_frame, //slot40: フレーム選択
            R.layout.activity_dance_contest_post //slot41: ダンスコンテスト投稿
    };


    /**
     * slot ごとにdrawable のidを設定
     */
    private static int[] drawableIds = {
            R.drawable.text_title_01_007, //0: Main画面
            R.drawable.text_title_01_001, //1: ダンス練習トップ
            R.drawable.text_title_01_001,// 2
            R.drawable.text_title_01_005, // 3: カードReader
            R.drawable.text_title_01_003,  //4: my mv カードいちらん
            R.drawable.text_title_01_003,  //5: my mv カード詳細
            noResource,
            R.drawable.text_title_01_002,//7: mv収録のチェック画面
            R.drawable.text_title_01_001, // slot8: mv収録方法選択
            R.drawable.text_title_01_002, //slot9
            R.drawable.text_title_01_001,//slot10: 収録するステージのせんたく

            R.drawable.text_title_01_006,//slot11: ストア画面
            noResource,//slot12: ボイスレコーディング
            noResource,//slot13: ボイスレコーディング

            // slot14: おぷしょん
            R.drawable.text_title_01_010,

            // slot15: ダンスレッスン フレーズ
            R.drawable.text_title_01_001,

            // slot16, slot17
            unresolved,
            unresolved,

            // slot18: カードリストトップ
            R.drawable.text_title_01_004,

            // slot19: カード段階ごと一覧
            R.drawable.text_title_01_004,

            // slot20: カード詳細
            R.drawable.text_title_01_004,
            noResource,
            noResource,
            noResource,

            // slot24: 取り方 説明
            R.drawable.text_title_01_005,

            // slot25: カード読み込み成功
            R.drawable.text_title_01_005,


            R.drawable.text_title_01_011,//slot26: フレーム選択

            R.drawable.text_title_01_011,//slot27: アルバムリスト


            unresolved,//slot28: スプラッシュ
            unresolved,//slot29: カメラ

            unresolved,//slot30: カメラ終了
            unresolved,//slot31: リンク

            R.drawable.text_title_01_007, //slot32: WebView
            R.drawable.text_title_01_007, //slot33: ヘルプ
            R.drawable.text_title_01_014, //slot34: パーフェクトピッチ ゲーム本編

            unresolved, //slot35: パーフェクトピッチ ランキング
            unresolved, //slot36: パーフェクトピッチ リザルト
            unresolved, //slot37: クイズトップ

            R.drawable.text_title_01_18, //slot38: クイズレッスン
            R.drawable.text_title_01_18, //slot39: クイズ リザルト
            R.drawable.text_title_01_18, //slot40: クイズ フレーム選択
            unresolved, //slot41: ダンスコンテスト投稿

    };


    /**
     * Only slot 2 and slot 10 hold a real drawable here; every other slot is noResource. Each
     * getter checks its own array's length, so a shorter array would make missing slots return
     * noResource rather than throw.
     */
    private static int[] fallbackDrawableIds = {
            noResource, //0: Main画面
            noResource,//slot1
            R.drawable.text_01_001,//slot2
            noResource, // 3: カードReader
            noResource,  //4: my mv カードいちらん
            noResource,  //5: my mv カード詳細
            noResource,
            noResource,//7: mv収録のチェック画面
            noResource, // slot8: mv収録方法選択
            noResource, //slot9
            R.drawable.text_01_001,//slot10: 収録するステージのせんたく
            noResource,//slot11: ストア画面
            noResource,//slot12: ボイスレコーディング
            noResource,//slot13: ボイスレコーディング
            noResource, //slot14: おぷしょん
            noResource, //slot15: ダンスレッスン フレーズ
            noResource, //slot16: モデルレッスントップ
            noResource,//slot17: パーフェクトピッチ難易度選択
            noResource,//slot18: カードリストトップ
            noResource,//slot19: カード段階ごと一覧
            noResource,//slot20: カード詳細
            noResource,//slot21
            noResource,//slot22
            noResource,//slot23
            noResource,//slot24: 取り方 説明
            noResource,//slot25: カード読み込み成功
            noResource,//slot26: フレーム選択
            noResource,//slot27: アルバムリスト
            noResource,//slot28: スプラッシュ
            noResource,//slot29: カメラ
            noResource,//slot30: カメラ終了
            noResource,//slot31: リンク
            noResource,//slot32: リンク用WebView
            noResource,//slot33: ヘルプ
            noResource,//slot34: パーフェクトピッチ
            noResource,//slot35: パーフェクトピッチ
            noResource,//slot36: パーフェクトピッチ
            noResource,//slot37: クイズトップ
            noResource,//slot38: クイズレッスン
            noResource,//slot39: クイズリザルト
            noResource,//slot40: クイズフレーム 選択
            noResource,//slot41: ダンスコンテスト投稿

    };


    /**
     * slotのidから layout idを取得
     */
    public static int getLayoutId(final int slotId) {
        // Any out-of-range slot, negative or too large, returns noResource instead of throwing.
        // For example, -1 or 42 yields -1, since the table ends at slot 41.
        if (slotId < 0 || slotId >= layoutIds.length) return noResource;
        return layoutIds[slotId];
    }


    /**
     * Can return either marker. Slot 6 gives noResource (-1), and slot 16 gives unresolved (-2).
     */
    public static int getDrawableId(final int slotId) {
        if (slotId < 0 || slotId >= drawableIds.length) return noResource;
        return drawableIds[slotId];
    }

    /**
     * Gives a real drawable only for slots 2 and 10; all other slots return noResource.
     */
    public static int getFallbackDrawableId(final int slotId) {
        if (slotId < 0 || slotId >= fallbackDrawableIds.length) return noResource;
        return fallbackDrawableIds[slotId];
    }


}
