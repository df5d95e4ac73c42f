package com.norvitra.aktmvm.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvitra.aktmvm.Utils.CsvReader;
import com.norvitra.aktmvm.Utils.StorageDirs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * A data structure that holds 1 quiz question loaded from a CSV file.
 *
 */
public class QuizRepository {
	/**
	 * Holds one question and exactly four choices. The static methods manage quiz and frame paths
	 * and the preference flags.
	 */
	private String question;
	private String[] choices;

	/**
	 * @param quizNo 取得する問題の番号.
	 * @return 問題の取得に成功すればその問題を,
	 * データがない, 問題番号がデータの数を超えている, 列の数が違うなどの場合は null を返す.
	 */
	public static QuizRepository parseQuizEntry(int quizNo, List values) {
		// A row must have exactly 5 columns, the question then four choices. ["Q","A","B","C","D"]
		// gives question "Q" and choices A to D. Any other length gives null.
		QuizRepository quiz = null;
		if (values == null || values.size() <= 0 || quizNo >= values.size()) {
			// 問題番号が不適切, もしくはデータがない場合.
			return null;
		}
		String[] quizData = (String[]) values.get(quizNo);
		if (quizData.length == 5) {
			// 問題文と4つの選択肢
			quiz = new QuizRepository();
			quiz.question = quizData[0];
			quiz.choices = new String[4];
			for (int i = 0; i < 4; i++) {
				quiz.choices[i] = quizData[i+1];
			}
		}

		return quiz;
	}

	/**
	 * Save the quiz version to SharedPreference.
	 * @param version The quiz version that is downloaded.
	 */
	public static void saveQuizVersion(Context context, String version) {
		SharedPreferences.Editor knowledge = PreferenceManager.getDefaultSharedPreferences(context).edit();
		knowledge.putString("pref_quiz_version", version);
		// commit writes synchronously before returning.
		knowledge.commit();
	}
	/**
	 * Save the version of the specified frame.
	 * @param path The name of the frame.
	 * @param version The version to save.
	 */
	public static void saveFrameVersion(Context context, String path, String version) {
		// The frame name is used in the key as given, so "abc" and "abc.zip" are separate entries.
		SharedPreferences.Editor knowledge = PreferenceManager.getDefaultSharedPreferences(context).edit();
		knowledge.putString("pref_quiz_version_" + path, version);
		knowledge.commit();
	}
	/**
	 * Save whether the frame has already been named.
	 * @param path Name of the frame. (Corresponds to the name of the folder where the spritesheet images reside.)
	 * @param isNamed whether the frame has already been named.
	 */
	public static void saveFrameNamed(Context context, String path, boolean isNamed) {
		SharedPreferences.Editor knowledge = PreferenceManager.getDefaultSharedPreferences(context).edit();
		knowledge.putBoolean("pref_frame_name_" + path, isNamed);
		knowledge.commit();
	}
	/**
	 * Save whether any new quiz is added.
	 * @param value whether there is a quiz that is newly added with this version.
	 */
	public static void saveQuizNew(Context context, boolean value) {
		SharedPreferences.Editor knowledge = PreferenceManager.getDefaultSharedPreferences(context).edit();
		knowledge.putBoolean("pref_quiz_is_new", value);
		knowledge.commit();
	}
	/**
	 * Check whether this quiz is a new one or not.
	 * @return true if this quiz is new. false otherwise.
	 */
	public static boolean isQuizNew(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_quiz_is_new", false);
	}
	/**
	 * Reads the downloaded quiz.csv if present, otherwise the bundled asset. Each picked row is
	 * removed, so there are no repeats: 10 rows with count 3 draw from 10, then 9, then 8. count
	 * must not exceed the row count, because nextInt(0) throws. Returns null when there is no
	 * data, and rows with the wrong length leave null slots.
	 */
	public static QuizRepository[] loadRandomQuizzes(Context context, int count) {
		QuizRepository[] quizzes = null;
		CsvReader reader = new CsvReader();
		List values = null;
		String tempQuizPath = getQuizCsvPath(context);
		File tempQuiz = new File(tempQuizPath);
		try {
			if (tempQuiz.exists() == false) {
				// quiz.csvがフォルダから見つからないときの処理
				InputStream stream = context.getAssets().open("quiz.csv");
				reader.openStream(stream);
	        }
			else {
				reader.openFile(tempQuizPath);
			}
			values = reader.readAll();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (values != null && values.size() > 0) {
			int entries = values.size();
			Random random = new Random();
			quizzes = new QuizRepository[count];
			for (int i = 0; i < count; i++) {
				int quizNo = random.nextInt(entries);
				quizzes[i] = parseQuizEntry(quizNo, values);
				// 問題を選んだら問題リストから外す
				values.remove(quizNo);
				entries--;
			}
		}

		return quizzes;
	}

	/**
	 * Get the stored version of the spritesheet folder.
	 * @param path The name of the spritesheet folder
	 * (which corresponds to the name of the frame zip file that is downloaded).
	 * @return The stored version.
	 */
	public static String getFrameVersion(Context context, String path) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_quiz_version_" + path, null);
	}
	/**
	 * Save the ownership status of the specified animation frame set.
	 * @param name The name of directory of the project file.
	 * @param owned true if user owns the frames. false otherwise.
	 */
	public static void saveFrameOwned(Context context, String name, boolean owned) {
		SharedPreferences.Editor knowledge = PreferenceManager.getDefaultSharedPreferences(context).edit();
		knowledge.putBoolean("pref_frame_own_" + name, owned);
		knowledge.commit();
	}
	/**
	 * Check whether there are new animation frame sets.
	 * @return true if there is a frame folder that is not owned yet. false otherwise.
	 */
	public static boolean hasNewFrames(Context context) {
		// Only directories count, so frame.csv and zip files are skipped. A folder without a
		// pref_frame_own_ flag counts as new.
		boolean isNew = false;
		File frameDir = new File(getFrameDir(context));
		File[] contents = frameDir.listFiles();
		String[] names = frameDir.list();
		int length = names.length;
		for (int i = 0; i < length; i++) {
			if (contents[i].isDirectory() && !isFrameOwned(context, names[i])) {
				isNew = true;
				break;
			}
		}
		return isNew;
	}
	/**
	 * Get the quiz version from SharedPreference.
	 * @return The locally saved version if exists. null otherwise.
	 */
	public static String getQuizVersion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_quiz_version", null);
	}
	/**
	 * Check whether the specified frame has already been named.
	 * @param path Name of the frame. (Corresponds to the name of the folder where the spritesheet images reside.)
	 * @return true if the frame has already been named, false otherwise.
	 */
	public static boolean isFrameNamed(Context context, String path) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_frame_name_" + path, false);
	}
    /***
     * クイズのデータが入っているフォルダの場所(文字列)
     */
	public static String getQuizDir(Context context) {
    	// Creates the folder as a side effect on every call.
    	File storage = StorageDirs.getStorageDir(context);
    	String dir = storage.getAbsolutePath() + "/quiz";
        // フォルダが作られていなければ作る
        File quizDir = new File(dir);
        if (!quizDir.exists()) {
        	quizDir.mkdirs();
        }
    	return dir;
	}
	/**
	 * Check whether the user owns the specified animation frame set.
	 * @param name The name of directory of the project file.
	 * @return true if user owns the frames. false otherwise.
	 */
	public static boolean isFrameOwned(Context context, String name) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_frame_own_" + name, false);
	}
    /***
     * カスタマイズするフレームが入っているフォルダの場所(文字列)
     */
    public static String getFrameDir(Context context) {
    	// Lives inside the quiz folder, <storage>/quiz/frame, and is created here if missing.
    	File storage = StorageDirs.getStorageDir(context);
    	String dir = storage.getAbsolutePath() + "/quiz/frame";
        // フォルダが作られていなければ作る
        File frameDir = new File(dir);
        if (!frameDir.exists()) {
        	frameDir.mkdirs();
        }
    	return dir;
    }
	/**
	 * Check whether the named frame folder exists in the frame directory.
	 * @param zipname Name of the frame. (Corresponds to zipname.)
	 * @return true if the frame folder with specified zip name exists. false otherwise.
	 */
	public static boolean frameExists(Context context, String zipname) {
		return new File(getFrameFolder(context, zipname)).exists();
	}

	/***
	 * クイズのバージョンを管理するデータ.
	 * @param context 
	 * @return クイズのバージョンファイルのパス.
	 */
	public static String getQuizVersionFile(Context context) {
		String versions = getQuizDir(context) + "/" + "quiz_version";
		return versions;
	}

	/**
	 * Get the path of the frame folder of the specified name.
	 * @param zipname Name of the frame zip file.
	 * @return The expected path of the frame folder.
	 */
	public static String getFrameFolder(Context context, String zipname) {
		// "abc.zip" maps to <frameDir>/abc, so a zip and its extracted folder sit side by side.
		String name = new String(zipname);
		if (name.contains(".zip")) {
			name = name.substring(0, name.length() - 4);
		}
		return getFrameDir(context) + "/" + name;
	}
	public static String getQuizCsvPath(Context context) {
		return getQuizDir(context) + "/" + "quiz.csv";
	}
	/**
	 * Get the path of the zip file of the specified name.
	 * @param zipname Name of the frame zip file.
	 * @return The expected path of the frame zip file.
	 */
	public static String getFrameZipPath(Context context, String zipname) {
		// "abc" and "abc.zip" both map to <frameDir>/abc.zip.
		String name = new String(zipname);
		if (!name.contains(".zip")) {
			name += ".zip";
		}
		return getFrameDir(context) + "/" + name;
	}

	/***
	 * 一時クイズ.csv データのパス.
	 * @return クイズCSVファイルのパス.
	 */
	public static String getTempQuizCsvPath(Context context) {
		String quiz = getQuizDir(context) + "/" + "temp_quiz.csv";
		return quiz;
	}

	/**
	 * Get the path of the spritesheet set file.
	 * @param name The name of directory of the object.
	 * @return The path of the spritesheet set file.
	 */
	public static String getFrameSetPath(Context context, String name) {
		String setPath = getFrameFolder(context, name) + "/" + "set.plist";
		return setPath;
	}

	/***
	 * フレームを管理する csv データ.
	 * @return フレームを管理するファイルのパス.
	 */
	public static String getFrameCsvPath(Context context) {
		String frames = getFrameDir(context) + "/" + "frame.csv";
		return frames;
	}
	/**
	 * フレームを一時的に管理する csv データ.
	 * @return フレームを一時的に管理するファイルのパス.
	 */
	public static String getTempFrameCsvPath(Context context) {
		String frames = getFrameDir(context) + "/" + "temp_frame.csv";
		return frames;
	}

	public String getQuestion() {
		return question;
	}

	public String[] getChoices() {
		return choices;
	}
}
