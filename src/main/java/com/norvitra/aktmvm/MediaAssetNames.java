/*
 * Static asset-name tables that share one group index: groupNames[i], effectFileGroups[i] and
 * cutinFileNames[i] all belong to the same group. The three arrays therefore must keep the same
 * length, seven each, and the same order whenever a group is added or moved.
 */
package com.norvitra.aktmvm;

public class MediaAssetNames {

    /**
     * Group keys; a key's position is the index into the two tables below.
     */
    public static final String[] groupNames = {
            "kirakiradays", "idol", "signalize", "kirapower", "ddw", "lets", "gmmd"
    };

    /**
     * One row of CSV names per group, with effect_data files listed before anime_data files; rows
     * hold between two and four entries.
     */
    public static final String[][] effectFileGroups = {
            {
                    "effect_data_kirakiradays.csv",
                    "anime_data_kirakiradays3.csv",
                    "anime_data_kirakiradays_flame.csv"
            },
            {
                    "effect_data_idol.csv",
                    "effect_data_idol_ribbon.csv",
                    "anime_data_idol3.csv",
                    "anime_data_idol_flame.csv"
            },
            {
                    "effect_data_signalize.csv",
                    "anime_data_signalize_flame.csv"
            },
            {
                    "effect_data_kirapower.csv",
                    "effect_data_kirapower_foot.csv",
                    "anime_data_kirapower3.csv",
                    "anime_data_kirapower_flame.csv"
            },
            {
                    "effect_data_ddw.csv",
                    "anime_data_ddw_flame.csv"
            },
            {
                    "effect_data_lets.csv",
                    "anime_data_lets_flame.csv"
            },
            {
                    "effect_data_gmmd.csv",
                    "effect_data_gmmd_kiss.csv",
                    "anime_data_gmmd_flame.csv"
            }
    };

    /**
     * One cutin CSV per group, in groupNames order.
     */
    public static final String[] cutinFileNames = {
            "cutin_data_kirakiradays.csv", "cutin_data_idol.csv",
            "cutin_data_signalize.csv", "cutin_data_kirapower.csv",
            "cutin_data_ddw.csv", "cutin_data_lets.csv",
            "cutin_data_gmmd.csv"
    };
}
