/*
 * Reads song data from the music plist resource and from fixed tables, turning it into icon
 * resource IDs, titles, file paths and phrase or movie times. Each plist lookup builds a new
 * PlistParser and reparses R.xml.music. Per-song methods pick the dict at index fileNum, while
 * list methods walk every dict in plist order, so a song's list index and its fileNum are the same
 * number. Paths come from StoreFileUtils and StoreItem, and path maps use the shared key fields
 * below. Numeric fields may be integer or real plist values, so the time readers branch on
 * IntegerValue versus RealValue.
 */
package com.norvitra.aktmvm.music;

import android.content.Context;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.store.StoreFileUtils;
import com.norvitra.aktmvm.store.StoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 曲について書かれたplistを使いやすいようにバラすUtilsクラス
 *
 */
public class MusicUtils {

	/**
	 * The path methods store results under these keys, so a caller reading one of those maps must
	 * look up with the same fields.
	 */
	public static String collaboImagePath = "collabo_image_path";
	public static String songTitleImagePath = "song_title_image_path";
	public static String moviePath = "movie_path";
	/**
	 * Indexed by fileNum in getCollaboPaths, so entry n is the image for song n and only indexes 0
	 * to 6 exist.
	 */
	public static final String collaboImageFileNames[] = {
			"collaboflame_kirakiradays.png",
			"collaboflame_idol.png",
			"collaboflame_signalize.png",
			"collaboflame_kirapower.png",
			"colabo_duduwa.png",
			"colabo_LetsAikatsu.png",
			"colabo_goodmorning.png",
	};

	/**
	 * Widens an integer value to float; any other value is cast to RealValue, so the argument must
	 * be one of those two types.
	 */
	public static float getFloatValue(PlistValue plistValue){

		float num = 0.0f;
		if (plistValue instanceof IntegerValue) {
			num = ((IntegerValue) plistValue).getValue();
		}
		else {
			num = ((RealValue) plistValue).getValue();
		}
		return num;
	}

	/**
	 * Maps a label to a drawable ID per type: type, category, brand, starSign and romance compare
	 * the label, while aisuma, aisumaAddPhoto and BDS return a fixed icon for any non-null label.
	 * Returns -1 for a null label, an unknown type or an unmatched label.
	 */
	public static int getIconResId(String item, String type){
		int res = -1;

		if(item != null) {
			if(type.equals("type")) {
				if( item.equals("クール") ) {
					res = R.drawable.type_cool_icon;
				}
				else if( item.equals("キュート") ) {
					res = R.drawable.type_cute_icon;
				}
				else if( item.equals("ポップ") ) {
					res = R.drawable.type_pop_icon;
				}
				else if( item.equals("セクシー") ) {
					res = R.drawable.type_sexy_icon;
				}
			}
			else if(type.equals("category")) {
				// matches() needs the whole string to fit, with an optional trailing #: "トップス" and
				// "トップス#" hit here, but "トップス・ボトムス" falls through to the combined pattern below,
				// which allows anything between the two words.
				if( item.matches("トップス(#)?") ) {
					res = R.drawable.category_icon1;
				}
				else if( item.matches("ボトムス(#)?") ) {
					res = R.drawable.category_icon2;
				}
				else if( item.matches("トップス(.*)ボトムス(#)?") ) {
					res = R.drawable.category_icon3;
				}
				else if( item.matches("シューズ(#)?") ) {
					res = R.drawable.category_icon4;
				}
				else if( item.matches("アクセサリー(#)?") ) {
					res = R.drawable.category_icon5;
				}
			}
			else if(type.equals("brand")) {
				// Brand names are compared exactly, including case, so "Swing Rock" would return
				// -1.
				if( item.equals("Aurora Fantasy") ) {
					res = R.drawable.af_brand_icon;
				}
				else if( item.equals("Angely Sugar") ) {
					res = R.drawable.as_brand_icon;
				}
				else if( item.equals("LOVE MOONRISE") ) {
					res = R.drawable.brand_icon;
				}
				else if( item.equals("Bohemian Sky") ) {
					res = R.drawable.bs_brand_icon;
				}
				else if( item.equals("FUTURING GIRL") ) {
					res = R.drawable.fg_brand_icon;
				}
				else if( item.equals("HAPPY RAINBOW") ) {
					res = R.drawable.hr_brand_icon;
				}
				else if( item.equals("LoLi GoThiC") ) {
					res = R.drawable.lg_brand_icon;
				}
				else if( item.equals("LOVE QUEEN") ) {
					res = R.drawable.lq_brand_icon;
				}
				else if( item.equals("MAGICAL TOY") ) {
					res = R.drawable.mt_brand_icon;
				}
				else if( item.equals("SPICY AGEHA") ) {
					res = R.drawable.sa_brand_icon;
				}
				else if( item.equals("Swing ROCK") ) {
					res = R.drawable.sr_brand_icon;
				}
				else if( item.equals("temp") ) {
					res = R.drawable.tc_brand_icon;
				}
				else if( item.equals("ViVid Kiss") ) {
					res = R.drawable.vk_brand_icon;
				}
				else if ( item.equals("Sangria Rosa")) {
					res = R.drawable.sar_brand_icon;
				}
				else if ( item.equals("Dreamy Crown")) {
					res = R.drawable.dc_brand_icon;
				}
			}
			else if(type.equals("starSign")) {
				if( item.equals("おひつじ座") ) {
					res = R.drawable.seiza_icon02;
				}
				else if( item.equals("おうし座") ) {
					res = R.drawable.seiza_icon03;
				}
				else if( item.equals("ふたご座") ) {
					res = R.drawable.seiza_icon04;
				}
				else if( item.equals("かに座") ) {
					res = R.drawable.seiza_icon05;
				}
				else if( item.equals("しし座") ) {
					res = R.drawable.seiza_icon06;
				}
				else if( item.equals("おとめ座") ) {
					res = R.drawable.seiza_icon07;
				}
				else if( item.equals("てんびん座") ) {
					res = R.drawable.seiza_icon08;
				}
				else if( item.equals("さそり座") ) {
					res = R.drawable.seiza_icon09;
				}
				else if( item.equals("いて座") ) {
					res = R.drawable.seiza_icon10;
				}
				else if( item.equals("やぎ座") ) {
					res = R.drawable.seiza_icon11;
				}
				else if( item.equals("みずがめ座") ) {
					res = R.drawable.seiza_icon12;
				}
				else if( item.equals("うお座") ) {
					res = R.drawable.seiza_icon;
				}
			}
			else if(type.equals("romance")) {
				if( item.equals("竹取物語") ) {
					res = R.drawable.story_icon_bamboo;
				}
				else if( item.equals("シンデレラ") ) {
					res = R.drawable.story_icon_cinderella;
				}
				else if( item.equals("人魚姫") ) {
					res = R.drawable.story_icon_mermaid;
				}
				else if( item.equals("シンデレラ") ) {
					res = R.drawable.story_icon_cinderella;
				}
				else if( item.equals("くるみ割り人形") ) {
					res = R.drawable.story_icon_nutscracker;
				}
				else if( item.equals("眠りの森の美女") ) {
					res = R.drawable.story_icon_sleepingbeuty;
				}
				else if( item.equals("白雪姫") ) {
					res = R.drawable.story_icon_snowwhite;
				}
				else if( item.equals("白鳥の湖") ) {
					res = R.drawable.story_icon_swan;
				}
				else if( item.equals("おやゆび姫") ) {
					res = R.drawable.story_icon_thum;
				}
			}
			else if(type.equals("aisuma")) {
				res = R.drawable.taiou_icon;
			}
			else if(type.equals("aisumaAddPhoto")) {
				res = R.drawable.sf_taiou_icon;
			}
			else if(type.equals("BDS")) {
				res = R.drawable.ds_taiou_icon;
			}
		}
		return res;
	}

	/**
	 * List.get is not range-checked here, so a fileNum outside the song list throws instead of
	 * returning null as getRecFrameImageName does.
	 */
	public static String getSongTitle(Context context,int fileNum){
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();
		DictValue musicDictVal = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> musicDict = musicDictVal.getEntries();
		return ((StringValue)musicDict.get("songTitleName")).toString();
	}

	/**
	 * Returns one drawable ID per song in plist order, so position i belongs to song i.
	 */
	public static ArrayList getPlateIconIds(Context context){
		ArrayList plateArrayList = new ArrayList();

		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		int musicListCount = musicListItems.size();

		for(int i = 0; i < musicListCount; i++){
			DictValue thisMusicDict = (DictValue) musicListItems.get(i);
			Map<String, PlistValue> musicDict = thisMusicDict.getEntries();
			//画像localファイル名から拡張子を削除
			//ListPathに追加
			String localImagePathName = ((StringValue)musicDict.get("plate")).toString();
			// Strips the last dot and everything after it, since resource names have no extension:
			// "plate_01.png" becomes "plate_01", "a.b.png" becomes "a.b", and a name with no dot
			// is unchanged.
			localImagePathName = localImagePathName.replaceAll("\\.[^\\.]*$", "");
			// getIdentifier returns 0 when no drawable has that name, so the list can hold 0 for a
			// song.
			int iconResId = context.getResources().getIdentifier(localImagePathName, "drawable", context.getPackageName());
			plateArrayList.add(iconResId);

		}

		return plateArrayList;
	}

	/**
	 * Reads startTime and endTime of phrase phraseNum in song fileNum, casting real values to int,
	 * which truncates toward zero: 12.7 becomes 12.
	 */
	public static Hashtable getPhraseTimes(Context context, int fileNum,int phraseNum){
		Hashtable hash = new Hashtable();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		//曲
		DictValue musicItem = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> entries = musicItem.getEntries();

		//フレーズのlist
		ListValue phraseItems = (ListValue)entries.get("phrase");
		List<PlistValue> phrases = phraseItems.getItems();

		//フレーズ（PlistParser）
		DictValue phraseItem = (DictValue)phrases.get(phraseNum);
		Map<String, PlistValue> phraseEntries = phraseItem.getEntries();

		PlistValue startTimeValue = phraseEntries.get("startTime");
		int start_time;
		// Anything that is not an IntegerValue is cast to RealValue, so the plist entry must be
		// one of those two types.
		if (startTimeValue instanceof IntegerValue) {
			start_time = ((IntegerValue) startTimeValue).getValue();
		}
		else {
			start_time = (int)((RealValue) startTimeValue).getValue();
		}

		PlistValue endTimeValue = phraseEntries.get("endTime");
		int end_time;
		if (endTimeValue instanceof IntegerValue) {
			end_time = ((IntegerValue) endTimeValue).getValue();
		}
		else {
			end_time = (int)((RealValue) endTimeValue).getValue();
		}

		// Both values are boxed Integers, read back under "start_time" and "end_time".
		hash.put("start_time", start_time);
		hash.put("end_time", end_time);


		return hash;
	}

	//ファイル名を取得する
	public static ArrayList getMovieFileNames(Context context){
		// Collects the bare movieFileName of every song with no path resolution, unlike the path
		// methods, which pass the same name through getHashedFilePath.
		ArrayList movieFileNameArrayList = new ArrayList();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		int musicListCount = musicListItems.size();

		for(int i = 0; i < musicListCount; i++){
			DictValue thisMusicDict = (DictValue) musicListItems.get(i);
			Map<String, PlistValue> musicDict = thisMusicDict.getEntries();
			Object movieFileName = ((StringValue)musicDict.get("movieFileName")).toString();
			movieFileNameArrayList.add(movieFileName);
		}

		return movieFileNameArrayList;

	}

	/**
	 * The title image is resolved with getStoreFilePath but the movie with getHashedFilePath, so
	 * the two paths come from different StoreFileUtils methods even though both use the same
	 * fileNum.
	 */
	public static Hashtable getSongTitleAndMoviePaths(Context context, int fileNum){

		Hashtable hash = new Hashtable();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		//曲
		DictValue musicItem = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> entries = musicItem.getEntries();

		//タイトル画像ファイル名
		StringValue titleImageName = (StringValue)entries.get("songTitleImageName");
		//movieのファイル名
		StringValue movieFileName = (StringValue)entries.get("movieFileName");

		//文字列変換
		String titleImage = titleImageName.toString();
		String movie = movieFileName.toString();

		//ファイルパスを取得
		String titleImagePathStr = StoreFileUtils.getStoreFilePath(context ,fileNum , titleImage);
        String moviePathStr2 = StoreFileUtils.getHashedFilePath(context ,fileNum , movie);

		// Hashtable rejects null keys and values, so both paths must be non-null for these puts to
		// succeed.
		hash.put(songTitleImagePath, titleImagePathStr);
		hash.put(moviePath, moviePathStr2);

		return hash;
	}


	/**
	 * Builds one map per song for a movie list: the index, the hashed movie path under movie_id,
	 * image names without extensions, the thumbnail time as text, and the mvListOrgImageName entry
	 * under demoBackground_image.
	 */
	public static ArrayList getMovieListItems(Context context){

		//戻り値を宣言
		ArrayList moveItems = new ArrayList();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();
		int musicListCount = musicListItems.size();

		for(int i = 0; i < musicListCount; i++){

			HashMap items = new HashMap();

			DictValue thisMusicDict = (DictValue) musicListItems.get(i);
			Map<String, PlistValue> musicDict = thisMusicDict.getEntries();

			StringValue movieFileName = (StringValue)musicDict.get("movieFileName");
			StringValue mvListBaseImageName = (StringValue)musicDict.get("mvListBaseImageName");
			StringValue songTitleImageName = (StringValue)musicDict.get("songTitleImageName");
			PlistValue   takeThumbNailTime = (PlistValue)musicDict.get("takeThumbNailTime");
			StringValue mvListOrgBaseImageName = (StringValue)musicDict.get("mvListOrgImageName");

			String thumbNailTime = null;
			// takeThumbNailTime may be stored as an integer or a string; either way it ends up as
			// text, so callers always read a String.
			if(takeThumbNailTime instanceof IntegerValue){
				thumbNailTime = ((IntegerValue)musicDict.get("takeThumbNailTime")).toString();
			}else{
				thumbNailTime = ((StringValue)musicDict.get("takeThumbNailTime")).toString();
			}

			String movieFileNameStr = movieFileName.toString();
			String mvListBaseImageNameStr = mvListBaseImageName.toString();
			String songTitleImagePathNameStr = songTitleImageName.toString();
			String orgBaseImageNameStr = mvListOrgBaseImageName.toString();

            //画像ファイル名から拡張子を削除
            mvListBaseImageNameStr = mvListBaseImageNameStr.replaceAll("\\.[^\\.]*$", "");
            songTitleImagePathNameStr = songTitleImagePathNameStr.replaceAll("\\.[^\\.]*$", "");

            // The loop index serves as fileNum, which works because songs are addressed by their
            // plist position.
            String moviePath2 = StoreFileUtils.getHashedFilePath(context ,i , movieFileNameStr);

			// movie_number is stored as text, e.g. song 3 gives "3", so every value in this map is
			// a String.
			items.put("movie_number", String.valueOf(i));
			items.put("movie_id", moviePath2);
			items.put("base_image", mvListBaseImageNameStr);
			items.put("title_image", songTitleImagePathNameStr);
			items.put("thumbnail_time", thumbNailTime);
			items.put("demoBackground_image", orgBaseImageNameStr);

			moveItems.add(items);

		}

		return moveItems;
	}

	/**
	 * Same as getSongTitleAndMoviePaths except the movie comes from movieInvertFileName, so the
	 * two results share keys and a caller can use either one.
	 */
	public static Hashtable getInvertedMoviePaths(Context context, int fileNum){
		Hashtable hash = new Hashtable();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		//曲
		DictValue musicItem = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> entries = musicItem.getEntries();

		//タイトル画像ファイル名
		StringValue titleImageNameStr = (StringValue)entries.get("songTitleImageName");
		//movieのファイル名
		StringValue movieFileNameStr = (StringValue)entries.get("movieInvertFileName");

		//文字列変換
		String titleImage = titleImageNameStr.toString();
		String movie      = movieFileNameStr.toString();

		//ストレージ保存ファイルパス取得
		String titleImagePathStr = StoreFileUtils.getStoreFilePath(context ,fileNum , titleImage);
		//ハッシュ化ファイルパス取得
        String moviePathStr2 = StoreFileUtils.getHashedFilePath(context ,fileNum , movie);

		hash.put(songTitleImagePath, titleImagePathStr);
		hash.put(moviePath, moviePathStr2);

		return hash;
	}


	/**
	 * The image path joins the dance directory from StoreItem with collaboImageFileNames[fileNum],
	 * so fileNum above 6 throws even when the song exists; the movie uses the normal movieFileName
	 * through getHashedFilePath.
	 */
	public static HashMap getCollaboPaths(Context context, int fileNum){

		HashMap hash = new HashMap();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		//曲
		DictValue musicItem = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> entries = musicItem.getEntries();

		//movieのファイル名

		StringValue movieFileName = (StringValue)entries.get("movieFileName");

		//文字列変換
		String movie = movieFileName.toString();
		//ディレクトリ取得
		String dirStr = StoreItem.getDanceFilePath(context, fileNum);

		//ファイルパスを取得
		String collaboImagePathStr = dirStr + "/" + collaboImageFileNames[fileNum];

        String moviePathStr2 = StoreFileUtils.getHashedFilePath(context ,fileNum , movie);
		hash.put(collaboImagePath, collaboImagePathStr);
		hash.put(moviePath, moviePathStr2);

		return hash;
	}

	/**
	 * Returns the stored path of each phrase's imageName in phrase order, so entry k lines up with
	 * phraseNum k in getPhraseTimes.
	 */
	public static List getPhraseImagePaths(Context context, int fileNum){
		List imagePaths = new ArrayList();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		//曲
		DictValue musicItem = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> entries = musicItem.getEntries();

		//フレーズのlist
		ListValue phraseItems = (ListValue)entries.get("phrase");
		List<PlistValue> phrases = phraseItems.getItems();

		for (PlistValue phraseItem : phrases) {
			Map<String, PlistValue> phraseEntries = ((DictValue) phraseItem).getEntries();
			imagePaths.add(StoreFileUtils.getStoreFilePath(context, fileNum, ((StringValue) phraseEntries.get("imageName")).toString()));
		}

		return imagePaths;
	}

	/**
	 * Reads movieMainStartTime and movieMainEndTime as ints, truncating real values;
	 * getMovieMainTimesFloat keeps the fraction, so 12.5 is 12 here but 12.5 there.
	 */
	public static Hashtable getMovieMainTimes(Context context, int fileNum){
		Hashtable hash = new Hashtable();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		//曲
		DictValue musicItem = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> entries = musicItem.getEntries();

		PlistValue startTimeValue = entries.get("movieMainStartTime");
		int start_time;
		if (startTimeValue instanceof IntegerValue) {
			start_time = ((IntegerValue) startTimeValue).getValue();
		}
		else {
			start_time = (int)((RealValue) startTimeValue).getValue();
		}

		PlistValue endTimeValue = entries.get("movieMainEndTime");
		int end_time;
		if (endTimeValue instanceof IntegerValue) {
			end_time = ((IntegerValue) endTimeValue).getValue();
		}
		else {
			end_time = (int)((RealValue) endTimeValue).getValue();
		}

		hash.put("start_time", start_time);
		hash.put("end_time", end_time);


		return hash;
	}
	
	/**
	 * The values are boxed Floats here rather than Integers, so callers must cast results to
	 * Float.
	 */
	public static Hashtable getMovieMainTimesFloat(Context context, int fileNum){
		Hashtable hash = new Hashtable();

		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();

		//曲
		DictValue musicItem = (DictValue)musicListItems.get(fileNum);
		Map<String, PlistValue> entries = musicItem.getEntries();
		
		PlistValue startTimeValue = entries.get("movieMainStartTime");
		float start_time;
		if (startTimeValue instanceof IntegerValue) {
			start_time = ((IntegerValue) startTimeValue).getValue();
		}
		else {
			start_time = (float)((RealValue) startTimeValue).getValue();
		}

		PlistValue endTimeValue = entries.get("movieMainEndTime");
		float end_time;
		if (endTimeValue instanceof IntegerValue) {
			end_time = ((IntegerValue) endTimeValue).getValue();
		}
		else {
			end_time = (float)((RealValue) endTimeValue).getValue();
		}

		hash.put("start_time", start_time);
		hash.put("end_time", end_time);


		return hash;
	}
	
	/**
	 * Unlike the other lookups, this checks fileNum against both ends of the list and accepts a
	 * missing recFrameImageName, returning null in either case instead of throwing.
	 */
	public static String getRecFrameImageName(Context context, int fileNum){
		String result = null;
		//設定ファイルを取得
		PlistParser parser = new PlistParser(context);
		ListValue musicListValue = (ListValue)parser.parseResource(R.xml.music);
		List<PlistValue> musicListItems = musicListValue.getItems();
		
		if (fileNum >= 0 && fileNum < musicListItems.size()) {
			DictValue musicItem = (DictValue)musicListItems.get(fileNum);
			Map<String, PlistValue> entries = musicItem.getEntries();
			
			StringValue valueString =  (StringValue)entries.get("recFrameImageName");
			if (valueString != null) {
				result = valueString.toString();
			}
		}
		return result;
	}
}
