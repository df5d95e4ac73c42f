/*
 * Describes one decorative frame: the names of its three images, their drawable ids, and how it is
 * placed (offset, scale and rotation angle). loadFrames picks one of three loaders by type and
 * appends the results to the caller's list. Types 0 and 2 read bundled plist resources and resolve
 * image names to drawable ids. Type 1 reads a CSV of frame-pack folders and parses each pack's
 * plist file from storage. The three bitmap getters follow the same split: drawable ids for types
 * 0 and 2, files in the pack folder named by path for type 1. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.norvitra.aktmvm.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.CsvReader;
import com.norvitra.aktmvm.music.DictValue;
import com.norvitra.aktmvm.music.ListValue;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.music.PlistParser;
import com.norvitra.aktmvm.music.PlistValue;
import com.norvitra.aktmvm.music.StringValue;
import com.norvitra.aktmvm.quiz.QuizRepository;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A frame is built either field by field through the setters in the static loaders, or rebuilt
 * from a Parcel.
 */
public class FrameData implements Parcelable {

	/**
	 * 0 is a music frame, 1 a quiz frame and 2 a special frame; the bitmap getters branch on it to
	 * choose between resource and file loading.
	 */
	private int type;
	/**
	 * Music frames use the song's position and the frame's position in its flist; quiz frames use
	 * CSV row / 6 and row % 6; special frames use group 0 and their list position.
	 */
	private int groupIndex, frameIndex;
	/**
	 * Filled only by the type 0 and 2 loaders through getIdentifier, which yields 0 when no
	 * drawable has that name.
	 */
	private int fnameResId, pnameResId, tnameResId;
	private String fname, pname, tname;
	/**
	 * For type 1 this is only the name of the folder that holds the plist, which getFrameFolder
	 * turns back into a folder path.
	 */
	private String path;
	private float dx, dy, scale, angle;

	public FrameData(final int type, final int groupIndex, final int frameIndex) {
		this.type = type;
		this.groupIndex = groupIndex;
		this.frameIndex = frameIndex;
	}

	/**
	 * Parses the plist file into a dictionary and builds a type 1 frame from its name and
	 * placement keys. For a file at a/b/config.plist, path becomes "b".
	 */
	public static FrameData loadFrame(final Context context,
			final int groupIndex, final int frameIndex, final String path) {
		PlistParser parser = new PlistParser(context);
		File plistFile = new File(path);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(plistFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The parser consumes the whole stream here, so the stream can be closed before the
		// entries are read.
		DictValue frameDict = (DictValue) parser.parseStream(fis);

		try {
			if (null != fis)
				fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FrameData data = new FrameData(1, groupIndex, frameIndex);
		data.setPath(plistFile.getParentFile().getName());

		Map frameEntries = frameDict.getEntries();
		data.setFname(((StringValue) frameEntries.get("fname")).toString());
		data.setPname(((StringValue) frameEntries.get("pname")).toString());
		data.setTname(((StringValue) frameEntries.get("tname")).toString());

		PlistValue dx = (PlistValue) frameEntries.get("dxFrame");
		PlistValue dy = (PlistValue) frameEntries.get("dyFrame");
		PlistValue scale = (PlistValue) frameEntries.get("scale");
		PlistValue angle = (PlistValue) frameEntries.get("angle");

		float fDx = MusicUtils.getFloatValue(dx);
		float fDy = MusicUtils.getFloatValue(dy);
		float fScale = MusicUtils.getFloatValue(scale);
		float fAngle = MusicUtils.getFloatValue(angle);

		data.setDx(fDx);
		data.setDy(fDy);
		data.setScale(fScale);
		data.setAngle(fAngle);
		return data;
	}

	/**
	 * Only types 0, 1 and 2 add anything. The list is appended to, not cleared, so callers reusing
	 * a list must clear it first.
	 */
	public static void loadFrames(final Context context, final int type,
			final ArrayList<FrameData> outFrames) {
		switch (type) {
		case 0:
			loadMusicFrames(context, outFrames);
			break;
		case 1:
			loadQuizFrames(context, outFrames);
			break;
		case 2:
			loadSpecialFrames(context, outFrames);
			break;
		}
	}

	/**
	 * The music resource is a list of song dicts, each holding model.flist, a list of frame dicts.
	 * The second song's third frame becomes group 1, frame 2.
	 */
	private static void loadMusicFrames(final Context context,
			final ArrayList<FrameData> outFrames) {
		PlistParser parser = new PlistParser(context);
		ListValue songList = (ListValue) parser
				.parseResource(R.xml.music);
		List songs = songList.getItems();
		int songCount = songs.size();
		for (int s = 0; s < songCount; s++) {
			DictValue song = (DictValue) songs.get(s);
			Map songEntries = song.getEntries();
			DictValue model = (DictValue) songEntries.get("model");
			Map modelEntries = model.getEntries();
			ListValue flist = (ListValue) modelEntries.get("flist");
			List frameList = flist.getItems();
			int frameCount = frameList.size();
			for (int f = 0; f < frameCount; f++) {
				FrameData data = new FrameData(0, s, f);
				DictValue frameDict = (DictValue) frameList.get(f);
				Map frameEntries = frameDict.getEntries();
				String fname = ((StringValue) frameEntries.get("fname")).toString();
				data.setFname(fname);
				// The name is looked up as a drawable in this app's own package; only fname is
				// also kept as a string.
				data.setFnameResId(context.getResources().getIdentifier(fname,
						"drawable", context.getPackageName()));

				String pname = ((StringValue) frameEntries.get("pname")).toString();
				data.setPnameResId(context.getResources().getIdentifier(pname,
						"drawable", context.getPackageName()));

				String tname = ((StringValue) frameEntries.get("tname")).toString();
				data.setTnameResId(context.getResources().getIdentifier(tname,
						"drawable", context.getPackageName()));

				PlistValue dx = (PlistValue) frameEntries.get("dxFrame");
				PlistValue dy = (PlistValue) frameEntries.get("dyFrame");
				PlistValue scale = (PlistValue) frameEntries.get("scale");
				PlistValue angle = (PlistValue) frameEntries.get("angle");

				float fDx = MusicUtils.getFloatValue(dx);
				float fDy = MusicUtils.getFloatValue(dy);
				float fScale = MusicUtils.getFloatValue(scale);
				float fAngle = MusicUtils.getFloatValue(angle);

				data.setDx(fDx);
				data.setDy(fDy);
				data.setScale(fScale);
				data.setAngle(fAngle);
				outFrames.add(data);
			}
		}
	}

	/**
	 * The first column of each CSV row is a frame-pack path. A read error is printed and leaves
	 * data null, so nothing is added.
	 */
	private static void loadQuizFrames(final Context context,
			final ArrayList<FrameData> outFrames) {
		String csvPath = QuizRepository.getFrameCsvPath(context);
		CsvReader csvReader = new CsvReader();
		List<String[]> data = null;
		try {
			csvReader.openFile(csvPath);
			data = csvReader.readAll();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (null != data && data.size() > 0) {
			int count = data.size();
			for (int i = 0; i < count; i++) {
				String[] frameInfo = data.get(i);
				String path = frameInfo[0];

				// Rows whose pack is not named or does not exist are skipped. The loop index still
				// counts them, so positions follow the CSV row.
				boolean framePackExistsAndNamed = QuizRepository
						.isFrameNamed(context, path)
						&& QuizRepository.frameExists(context, path);
				if (framePackExistsAndNamed) {
					// Because of the six-per-group split, CSV row 7 becomes group 1, frame 1.
					String configPlistPath = QuizRepository.getFrameSetPath(
							context, path);
					// six frames per group
					FrameData frame = FrameData.loadFrame(context, i / 6, i % 6,
							configPlistPath);
					if (null != frame) {
						outFrames.add(frame);
					}
				}
			}
		}
	}

	/**
	 * Here each item of the list is itself a frame dict, with no model or flist level. Every frame
	 * is in group 0, and its frame index is its list position.
	 */
	private static void loadSpecialFrames(final Context context,
			final ArrayList<FrameData> outFrames) {
		PlistParser parser = new PlistParser(context);
		ListValue songList = (ListValue) parser
				.parseResource(R.xml.model_special);
		List songs = songList.getItems();
		int songCount = songs.size();
		for (int s = 0; s < songCount; s++) {
			FrameData data = new FrameData(2, 0, s);
			DictValue song = (DictValue) songs.get(s);
			Map songEntries = song.getEntries();
			String fname = ((StringValue) songEntries.get("fname")).toString();
			data.setFname(fname);
			data.setFnameResId(context.getResources().getIdentifier(fname,
					"drawable", context.getPackageName()));

			String pname = ((StringValue) songEntries.get("pname")).toString();
			data.setPnameResId(context.getResources().getIdentifier(pname,
					"drawable", context.getPackageName()));

			String tname = ((StringValue) songEntries.get("tname")).toString();
			data.setTnameResId(context.getResources().getIdentifier(tname,
					"drawable", context.getPackageName()));

			PlistValue dx = (PlistValue) songEntries.get("dxFrame");
			PlistValue dy = (PlistValue) songEntries.get("dyFrame");
			PlistValue scale = (PlistValue) songEntries.get("scale");
			PlistValue angle = (PlistValue) songEntries.get("angle");

			float fDx = MusicUtils.getFloatValue(dx);
			float fDy = MusicUtils.getFloatValue(dy);
			float fScale = MusicUtils.getFloatValue(scale);
			float fAngle = MusicUtils.getFloatValue(angle);

			data.setDx(fDx);
			data.setDy(fDy);
			data.setScale(fScale);
			data.setAngle(fAngle);
			outFrames.add(data);
		}
	}

	public int getType() {
		return type;
	}

	/**
	 * For type 1 the .png file is tried first and the .jpg only when the first load returns null.
	 */
	public Bitmap getFnameBitmap(final Context context) {
		Bitmap bmp = null;
		if (type == 0 || type == 2) {
			bmp = BitmapLoader.loadBitmapResource(fnameResId, context);
		} else {
			String folderPath = QuizRepository.getFrameFolder(context, path);
			String fullPath = folderPath + "/" + fname + ".png";
			bmp = BitmapLoader.loadBitmapFile(fullPath);
			if (null == bmp) {
				fullPath = folderPath + "/" + fname + ".jpg";
				bmp = BitmapLoader.loadBitmapFile(fullPath);
			}
		}
		return bmp;
	}

	public void setDx(final float dx) {
		this.dx = dx;
	}

	public void setFnameResId(final int fnameResId) {
		this.fnameResId = fnameResId;
	}

	public void setFname(final String fname) {
		this.fname = fname;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	/**
	 * Unlike the other two getters, the resource case decodes directly with BitmapFactory rather
	 * than BitmapLoader.
	 */
	public Bitmap getPnameBitmap(final Context context) {
		Bitmap bmp = null;
		if (type == 0 || type == 2) {
			bmp = BitmapFactory.decodeResource(context.getResources(),
					pnameResId);
		} else {
			String folderPath = QuizRepository.getFrameFolder(context, path);
			String fullPath = folderPath + "/" + pname + ".png";
			bmp = BitmapLoader.loadBitmapFile(fullPath);
			if (null == bmp) {
				fullPath = folderPath + "/" + pname + ".jpg";
				bmp = BitmapLoader.loadBitmapFile(fullPath);
			}
		}
		return bmp;
	}

	public void setDy(final float dy) {
		this.dy = dy;
	}

	public void setPnameResId(final int pnameResId) {
		this.pnameResId = pnameResId;
	}

	public void setPname(final String pname) {
		this.pname = pname;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * The type 1 order is reversed here: .jpg is tried before .png.
	 */
	public Bitmap getTnameBitmap(final Context context) {
		Bitmap bmp = null;
		if (type == 0 || type == 2) {
			bmp = BitmapLoader.loadBitmapResource(tnameResId, context);
		} else {
			String folderPath = QuizRepository.getFrameFolder(context, path);
			String fullPath = folderPath + "/" + tname + ".jpg";
			bmp = BitmapLoader.loadBitmapFile(fullPath);
			if (null == bmp) {
				fullPath = folderPath + "/" + tname + ".png";
				bmp = BitmapLoader.loadBitmapFile(fullPath);
			}
		}
		return bmp;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	public void setTnameResId(final int tnameResId) {
		this.tnameResId = tnameResId;
	}

	public void setTname(final String tname) {
		this.tname = tname;
	}

	public String getFname() {
		return fname;
	}

	public void setAngle(final float angle) {
		this.angle = angle;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTname() {
		return tname;
	}

	public String getPath() {
		return path;
	}

	public float getDx() {
		return dx;
	}

	public float getDy() {
		return dy;
	}

	public float getScale() {
		return scale;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
	 * one requires the same change in the other.
	 */
	FrameData(final Parcel in) {
		type = in.readInt();
		groupIndex = in.readInt();
		frameIndex = in.readInt();
		fnameResId = in.readInt();
		fname = in.readString();
		pnameResId = in.readInt();
		pname = in.readString();
		tnameResId = in.readInt();
		tname = in.readString();
		path = in.readString();
		dx = in.readFloat();
		dy = in.readFloat();
		scale = in.readFloat();
		angle = in.readFloat();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(type);
		dest.writeInt(groupIndex);
		dest.writeInt(frameIndex);
		dest.writeInt(fnameResId);
		dest.writeString(fname);
		dest.writeInt(pnameResId);
		dest.writeString(pname);
		dest.writeInt(tnameResId);
		dest.writeString(tname);
		dest.writeString(path);
		dest.writeFloat(dx);
		dest.writeFloat(dy);
		dest.writeFloat(scale);
		dest.writeFloat(angle);
	}

	/**
	 * Android finds this public static field by name when rebuilding FrameData objects from a
	 * Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new FrameDataCreator();
}
