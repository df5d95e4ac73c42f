/*
 * Parses a whole animation file into PageAnimeData records, which are appended to the caller's
 * list. The file can come from app assets, from a file-system path, or from an asset directory.
 * All three methods repeat one loop: read a header line, let setHeadData return the body count,
 * then read that many body lines from the same reader. A record is kept unless its body fails to
 * parse. The return value is an end time in milliseconds taken from the last header read, or -1
 * when that record repeats with no end. I/O errors are printed, and whatever was read up to that
 * point stays in the list.
 */
package com.norvitra.aktmvm.mvrec.effect;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class PageAnimeDataReader
{

    /**
     * Opens the asset at path s through the context's resources and decodes it with the platform
     * default charset. The reader is closed in finally whether or not parsing completes.
     */
    public static long read(Context context, PageAnimeSound pageanimesound, List list, String s)
    {
        // Stays 0 for an empty file or when the asset cannot be opened.
        long l = 0L;
        BufferedReader bufferedreader = null;
        try
        {
            InputStream inputstream = context.getResources().getAssets().open(s);
            bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
            String s1;
            while((s1 = bufferedreader.readLine()) != null)
            {
                PageAnimeData pageanimedata = new PageAnimeData();
                // A malformed number in a header throws NumberFormatException, which none of the
                // catch blocks handle, so it leaves the method.
                int i = pageanimedata.setHeadData(s1, pageanimesound);
                // Overwritten for every record, so only the last record decides the returned time.
                l = pageanimedata.headData.statTime;
                // A mode 2 record adds no body duration. It reports -1 if its end time is -1,
                // otherwise just its start time.
                if(pageanimedata.headData.mode == 2)
                {
                    if(pageanimedata.headData.endTime == -1L)
                    {
                        l = -1L;
                    }
                } else
                {
                    // Other modes add the run time of the body entries, rounded up. Start 2000
                    // with 2 body lines gives 2000 + ceil(166.66667) = 2167; a missing count of -1
                    // subtracts 83 instead.
                    l += Math.ceil(83.333336F * (float)i);
                }
                // A count of 0 or -1 reads no body lines, so the next line is taken as a new
                // header.
                if(i > 0)
                {
                    try
                    {
                        pageanimedata.setBodyData(bufferedreader, i);
                    }
                    catch(Exception exception)
                    {
                        // A failing body drops the whole record. The lines it already consumed are
                        // not read again, so parsing resumes after them.
                        exception.printStackTrace();
                        pageanimedata = null;
                    }
                }
                if(pageanimedata != null)
                {
                    list.add(pageanimedata);
                }
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        finally
        {
            if(bufferedreader != null)
            {
                try
                {
                    bufferedreader.close();
                }
                catch(IOException ioexception1)
                {
                    ioexception1.printStackTrace();
                }
            }
        }
        return l;
    }

    /**
     * Same loop over the file at s + "/" + s1 on the file system, read as UTF-8.
     */
    public static long read(Context context, PageAnimeSound pageanimesound, List list, String s, String s1)
    {
        long l = 0L;
        try
        {
            String s2 = (new StringBuilder(String.valueOf(s))).append("/").append(s1).toString();
            FileInputStream fileinputstream = new FileInputStream(s2);
            InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream, "UTF-8");
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
            String s3;
            while((s3 = bufferedreader.readLine()) != null)
            {
                PageAnimeData pageanimedata = new PageAnimeData();
                int i = pageanimedata.setHeadData(s3, pageanimesound);
                // As above, only the last record's start, plus any body duration or the -1 marker,
                // is returned.
                l = pageanimedata.headData.statTime;
                if(pageanimedata.headData.mode == 2)
                {
                    if(pageanimedata.headData.endTime == -1L)
                    {
                        l = -1L;
                    }
                } else
                {
                    l += Math.ceil(83.333336F * (float)i);
                }
                if(i > 0)
                {
                    try
                    {
                        pageanimedata.setBodyData(bufferedreader, i);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                        pageanimedata = null;
                    }
                }
                if(pageanimedata != null)
                {
                    list.add(pageanimedata);
                }
            }
            bufferedreader.close();
            inputstreamreader.close();
            fileinputstream.close();
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return l;
    }

    /**
     * Same loop over the asset s/s1, read as UTF-8; a null context returns 0 without reading.
     * RecEffectAnime calls this with a null PageAnimeSound, so no sounds are registered that way.
     */
    public static long readInAssets(Context context, PageAnimeSound pageanimesound, List list, String s, String s1)
    {
        long l = 0L;
        if(context != null)
        {
            try
            {
                // File.separator is / on Android, which is the separator asset paths use.
                String s2 = (new StringBuilder(String.valueOf(s))).append(File.separator).append(s1).toString();
                InputStream inputstream = context.getAssets().open(s2);
                InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
                BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
                String s3;
                while((s3 = bufferedreader.readLine()) != null)
                {
                    PageAnimeData pageanimedata = new PageAnimeData();
                    int i = pageanimedata.setHeadData(s3, pageanimesound);
                    l = pageanimedata.headData.statTime;
                    if(pageanimedata.headData.mode == 2)
                    {
                        if(pageanimedata.headData.endTime == -1L)
                        {
                            l = -1L;
                        }
                    } else
                    {
                        l += Math.ceil(83.333336F * (float)i);
                    }
                    if(i > 0)
                    {
                        try
                        {
                            pageanimedata.setBodyData(bufferedreader, i);
                        }
                        catch(Exception exception)
                        {
                            exception.printStackTrace();
                            pageanimedata = null;
                        }
                    }
                    if(pageanimedata != null)
                    {
                        list.add(pageanimedata);
                    }
                }
                bufferedreader.close();
                inputstreamreader.close();
                inputstream.close();
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                filenotfoundexception.printStackTrace();
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                unsupportedencodingexception.printStackTrace();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        return l;
    }
}
