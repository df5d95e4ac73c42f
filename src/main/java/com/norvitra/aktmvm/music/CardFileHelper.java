/*
 * Builds file paths under the app's storage root from StorageDirs, and prepares and fills the card
 * download folders. Two trees are used, card_download and ma_card_download, each with a temp
 * folder where zip archives are expected. The prepare methods create the target folders. The unzip
 * methods extract an archive from temp into a series or step folder, passing png and jpg bytes
 * through BitmapLoader.encryptBytes, and then delete the archive. Every method returns null or
 * false when the storage root is unavailable, and the getters only build strings without touching
 * the disk.
 */
package com.norvitra.aktmvm.music;

import android.content.Context;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CardFileHelper {
	
	/**
	 * Creates <root>/card_download/temp and <root>/card_download/<target_id>, returning true only
	 * if both exist afterwards. For id 12 these are .../card_download/temp and
	 * .../card_download/12.
	 */
	public static boolean prepareSeriesDownload(final Context context, final String target_id, final String target_bulk)
	{
		boolean result = false;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String cardFolder = rootPath + "/" + "card_download" + "/" + target_id;
			String tempFolder = rootPath + "/" + "card_download" + "/" + "temp";
			
			// && stops at the first failure, so the card folder is not created if temp cannot be.
			if (CardFileHelper.ensureDirectory(tempFolder) &&
				CardFileHelper.ensureDirectory(cardFolder)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * True when the path already exists or mkdirs creates it along with any missing parents; an
	 * existing plain file at the path also counts as present.
	 */
	private static boolean ensureDirectory(final String path)
	{
		boolean result = true;
		File folder = new File(path);
		
		if (!folder.exists()) {
			result = folder.mkdirs();
		}
		
		return result;
	}
	
	/**
	 * Returns the on and off tab icon paths, in that order, under
	 * ma_card_download/series/<romance_id>.
	 */
	public static String[] getSeriesTabIconPaths(final Context context, final String romance_id)
	{
		String[] result = null;
		File maFolder = StorageDirs.getStorageDir(context);
		
		if (maFolder != null) {
			
			String rootPath = maFolder.getAbsolutePath();
			String onPath = rootPath + "/" + "ma_card_download" + "/" + "series" + "/" + romance_id + "/card_series_tab_on.png";
			String offPath = rootPath + "/" + "ma_card_download" + "/" + "series" + "/" + romance_id + "/card_series_tab_off.png";
			String[] paths = new String[]
					{
							onPath,
							offPath,
					};
			result = paths;
		}
		
		return result;
	}
	
	/**
	 * Path of text_title.png in the step folder named by step_id; the file need not exist.
	 */
	public static String getStepTitlePath(final Context context, final String step_id)
	{
		String result = null;
		File maFolder = StorageDirs.getStorageDir(context);
		
		if (maFolder != null) {
			
			String rootPath = maFolder.getAbsolutePath();
			String path = rootPath + "/" + "ma_card_download" + "/" + "step" + "/" + step_id + "/text_title.png";
			result = path;
		}
		
		return result;
	}
	
	/**
	 * Creates the ma_card_download temp folder plus a series folder and a step folder, both named
	 * by series_id; true only if all three exist.
	 */
	public static boolean prepareStepDownload(final Context context, final String series_id, final String step_data)
	{
		boolean result = false;
		File maFolder = StorageDirs.getStorageDir(context);
		
		if (maFolder != null) {
			
			String rootPath = maFolder.getAbsolutePath();
			String seriesFolder = rootPath + "/" + "ma_card_download" + "/" + "series" + "/" + series_id;
			String stepFolder = rootPath + "/" + "ma_card_download" + "/" + "step" + "/" + series_id;
			String tempFolder = rootPath + "/" + "ma_card_download" + "/" + "temp";
			
			if (CardFileHelper.ensureDirectory(tempFolder) &&
				CardFileHelper.ensureDirectory(seriesFolder) &&
				CardFileHelper.ensureDirectory(stepFolder)) {
				result = true;
			}
			
		}
		
		return result;
	}
	
	/**
	 * The step folder here is keyed by series_id, matching the folder that prepareStepDownload
	 * creates.
	 */
	public static String getStepCirclePath(final Context context, final String series_id)
	{
		String result = null;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String imagePath = rootPath + "/" + "ma_card_download" + "/" + "step" + "/" + series_id + "/text_circle.png";
			result = imagePath;
		}
		
		return result;
	}
	
	/**
	 * Creates the ma_card_download temp folder and the step folder for series_id; true only if
	 * both exist.
	 */
	public static boolean prepareStepDirectories(final Context context, final String series_id, final String bulk)
	{
		boolean result = false;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String seriesFolder = rootPath + "/" + "ma_card_download" + "/" + "step" + "/" + series_id;
			String tempFolder = rootPath + "/" + "ma_card_download" + "/" + "temp";
			
			if (CardFileHelper.ensureDirectory(tempFolder) &&
				CardFileHelper.ensureDirectory(seriesFolder) &&
				CardFileHelper.ensureDirectory(seriesFolder)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the card_download temp folder itself, where unzipCardAssets looks for archives; s1
	 * and s2 do not affect the path.
	 */
	public static String getCardTempPath(final Context context, final String s1, final String s2)
	{
		String result = null;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String tempFolder = rootPath + "/" + "card_download" + "/" + "temp";
			result = tempFolder;
		}
		
		return result;
	}
	
	/**
	 * Returns the ma_card_download temp folder, where unzipSeriesAssets and unzipStepAssets read
	 * archives; the string arguments do not change the result.
	 */
	public static String getMaCardTempPath(final Context context, final String s1, final String s2)
	{
		String result = null;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String tempFolder = rootPath + "/" + "ma_card_download" + "/" + "temp";
			result = tempFolder;
		}
		
		return result;
	}
	
	/**
	 * Builds the same ma_card_download temp folder path as getMaCardTempPath.
	 */
	public static String getMaCardTempDirPath(final Context context, final String s1, final String s2)
	{
		String result = null;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String tempFolder = rootPath + "/" + "ma_card_download" + "/" + "temp";
			result = tempFolder;
		}
		
		return result;
	}
	
	/**
	 * Extracts card_download/temp/<zip_filename> into card_download/<series_id>. The destination
	 * must already exist (prepareSeriesDownload creates it), or opening the first output file
	 * fails and false is returned. Any I/O failure returns false and leaves the archive in place;
	 * on success the archive is deleted and true is returned.
	 */
	public static boolean unzipCardAssets(
			final Context context,
			final String series_id,
			final String zip_filename)
	{
		boolean result = false;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String zipPath = rootPath + "/" + "card_download" + "/" + "temp" + "/" + zip_filename;
			String destFolder = rootPath + "/" + "card_download" + "/" + series_id;
			
			try {
				
				final ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipPath));
				byte[] bytes = new byte[1024];
				int length;
				ZipEntry zipEntry;
				
				while ((zipEntry = zipStream.getNextEntry()) != null) {
					
					// getName keeps only the last path segment, so entries in subfolders land flat
					// in destFolder, and a later entry with the same name replaces the earlier
					// file.
					final File originFile = new File(zipEntry.getName());
					
					final String outFilePath = destFolder + "/" + originFile.getName();
					
					boolean encryptFlag = false;
					// Only png and jpg outputs are transformed; other files are copied byte for
					// byte.
					if (outFilePath.endsWith(".png") || outFilePath.endsWith(".jpg")) {
						encryptFlag = true;
					}
					
					final BufferedOutputStream writeStream = new BufferedOutputStream(new FileOutputStream(outFilePath));
					
					// read returns -1 at the end of the current entry, not of the whole archive,
					// so each output file gets exactly one entry's bytes.
					while ((length = zipStream.read(bytes)) != -1) {
						
						if (encryptFlag) {
							// Applied to each 1024-byte chunk before it is written.
							BitmapLoader.encryptBytes(bytes);
						}
						
						writeStream.write(bytes, 0, length);
					}
					
					writeStream.flush();
					writeStream.close();
				}
				
				zipStream.closeEntry();
				zipStream.close();
				
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				return result;
			} catch (final IOException e) {
				e.printStackTrace();
				return result;
			}
			
			final File zipFile = new File(zipPath);
			if (zipFile.exists()) {
				// The archive is removed only after every entry was written without an exception.
				zipFile.delete();
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Same extraction as unzipCardAssets, but it reads from ma_card_download/temp and writes into
	 * ma_card_download/series/<series_id>, which prepareStepDownload creates.
	 */
	public static boolean unzipSeriesAssets(
			final Context context,
			final String series_id,
			final String zip_filename)
	{
		boolean result = false;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String zipPath = rootPath + "/" + "ma_card_download" + "/" + "temp" + "/" + zip_filename;
			String destFolder = rootPath + "/" + "ma_card_download" + "/" + "series" + "/" + series_id;
			
			try {
				
				final ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipPath));
				byte[] bytes = new byte[1024];
				int length;
				ZipEntry zipEntry;
				
				while ((zipEntry = zipStream.getNextEntry()) != null) {
					
					final File originFile = new File(zipEntry.getName());
					
					// Entry paths are flattened to their last segment here too.
					final String outFilePath = destFolder + "/" + originFile.getName();
					
					final BufferedOutputStream writeStream = new BufferedOutputStream(new FileOutputStream(outFilePath));
					
					while ((length = zipStream.read(bytes)) != -1) {
						
						if (outFilePath.endsWith(".png") || outFilePath.endsWith(".jpg")) {
							BitmapLoader.encryptBytes(bytes);
						}
						
						writeStream.write(bytes, 0, length);
					}
					
					writeStream.flush();
					writeStream.close();
				}
				
				zipStream.closeEntry();
				zipStream.close();
				
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				return result;
			} catch (final IOException e) {
				e.printStackTrace();
				return result;
			}
			
			final File zipFile = new File(zipPath);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Same extraction, writing into ma_card_download/step/<series_id>, the folder that
	 * prepareStepDownload and prepareStepDirectories create.
	 */
	public static boolean unzipStepAssets(
			final Context context,
			final String series_id,
			final String zip_filename)
	{
		boolean result = false;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String zipPath = rootPath + "/" + "ma_card_download" + "/" + "temp" + "/" + zip_filename;
			String destFolder = rootPath + "/" + "ma_card_download" + "/" + "step" + "/" + series_id;
			
			try {
				
				final ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipPath));
				byte[] bytes = new byte[1024];
				int length;
				ZipEntry zipEntry;
				
				while ((zipEntry = zipStream.getNextEntry()) != null) {
					
					final File originFile = new File(zipEntry.getName());
					
					final String outFilePath = destFolder + "/" + originFile.getName();
					
					final BufferedOutputStream writeStream = new BufferedOutputStream(new FileOutputStream(outFilePath));
					
					while ((length = zipStream.read(bytes)) != -1) {
						
						if (outFilePath.endsWith(".png") || outFilePath.endsWith(".jpg")) {
							BitmapLoader.encryptBytes(bytes);
						}
						
						writeStream.write(bytes, 0, length);
					}
					
					writeStream.flush();
					writeStream.close();
				}
				
				zipStream.closeEntry();
				zipStream.close();
				
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				return result;
			} catch (final IOException e) {
				e.printStackTrace();
				return result;
			}
			
			final File zipFile = new File(zipPath);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Path of a file extracted by unzipCardAssets; series 12 and file a.png give
	 * <root>/card_download/12/a.png.
	 */
	public static String getCardSeriesPath(final Context context, final String returned_seriesid, final String returned_filename)
	{
		String result = null;
		File rootFolder = StorageDirs.getStorageDir(context);
		
		if (rootFolder != null) {
			
			String rootPath = rootFolder.getAbsolutePath();
			String seriesPath = rootPath + "/" + "card_download" + "/" + returned_seriesid + "/" + returned_filename;
			result = seriesPath;
		}
		
		return result;
	}
}
