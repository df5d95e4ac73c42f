/*
 * Holds one animation record parsed from comma-separated text. The record is a header line,
 * followed by a fixed number of body lines that each give a flip value and an image file name.
 * setHeadData parses the header and returns how many body lines follow; setBodyData then consumes
 * exactly that many lines from the same reader. Start times are kept in milliseconds.
 */
package com.norvitra.aktmvm.mvrec.effect;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PageAnimeData
{
    public class BodyData
    {

        public String imageFileName;
        public int flip;

        public BodyData()
        {
            super();
        }
    }

    public class HeadData
    {

        public int mode;
        public long statTime;
        public int soundPoolId;
        long endTime;
        long fadeInTime;
        String className;

        public HeadData()
        {
            super();
            fadeInTime = 0L;
            soundPoolId = -1;
        }
    }


    public static final int MODE_PLAY_CLASS_REPEAT = 3;
    public static final int MODE_PLAY_REPEAT = 2;
    public static final int MODE_PLAY_SHOT = 1;
    public static final int FLIP_NONE = 0;
    public static final int FLIP_H = 2;
    public static final int FLIP_V = 1;
    /**
     * Length in milliseconds of one body entry. The reader multiplies it by the body count, and
     * RecEffectAnime divides elapsed time by it to pick an entry.
     */
    public static final float ONE_TIME = 83.333336F;
    public HeadData headData;
    public List bodyDatas;
    public boolean isPlayed;

    public PageAnimeData()
    {
        super();
        bodyDatas = new ArrayList();
        isPlayed = false;
    }

    public void initSetUp()
    {
        isPlayed = false;
    }

    /**
     * i must be at least 1, because the do-while decrements before testing. It reads up to i lines
     * and stops early at end of stream. StringTokenizer skips empty fields, so a line like ,a.png
     * puts a.png in slot 0 and the integer parse throws. For example, 2,face.png gives flip 2 and
     * image face.png.
     */
    public void setBodyData(BufferedReader bufferedreader, int i)
        throws IOException
    {
        do
        {
            String s = bufferedreader.readLine();
            if(s == null)
            {
                break;
            }
            StringTokenizer stringtokenizer = new StringTokenizer(s, ",");
            BodyData bodydata = new BodyData();
            for(int j = 0; stringtokenizer.hasMoreTokens(); j++)
            {
                String s1 = stringtokenizer.nextToken();
                switch(j)
                {
                default:
                    break;

                case 1: // '\001'
                    bodydata.imageFileName = s1;
                    break;

                case 0: // '\0'
                    bodydata.flip = Integer.valueOf(s1).intValue();
                    break;
                }
            }

            bodyDatas.add(bodydata);
        } while(--i != 0);
    }

    /**
     * Fields by position: 0 start in seconds, 1 end time, 2 mode, 3 fade-in time, 4 class name or
     * sound file, 5 body-line count. The count is what gets returned, or -1 if the header has
     * fewer than six fields. For example, 1.5,-1,2,0,,3 gives statTime 1500, endTime -1, mode 2,
     * and returns 3.
     */
    public int setHeadData(String s, PageAnimeSound pageanimesound)
    {
        headData = new HeadData();
        // Limit 0 keeps empty fields in the middle, so a blank field 4 still leaves the count at
        // index 5.
        String as[] = s.split(",", 0);
        int i = -1;
        for(int j = 0; j < as.length; j++)
        {
            String s1 = as[j];
            switch(j)
            {
            default:
                break;

            case 1: // '\001'
                headData.endTime = Long.valueOf(s1).longValue();
                break;

            case 3: // '\003'
                headData.fadeInTime = Long.valueOf(s1).longValue();
                break;

            case 5: // '\005'
                i = Integer.valueOf(s1).intValue();
                break;

            case 0: // '\0'
            	float f = Float.valueOf(s1).floatValue();
                f *= 1000F;
                long l = (long)f;
                headData.statTime = l;
                break;

            case 2: // '\002'
                headData.mode = Integer.valueOf(s1).intValue();
                break;

            case 4: // '\004'
                // The mode from field 2 is already set here. In mode 3 this field names an effect
                // class; otherwise it names a sound, which is registered only when a
                // PageAnimeSound is supplied.
                if(headData.mode == 3)
                {
                    headData.className = s1;
                    break;
                }
                if(s1.length() > 0 && pageanimesound != null)
                {
                    headData.soundPoolId = pageanimesound.setSeData(s1);
                }
                break;
            }
        }

        return i;
    }
}
