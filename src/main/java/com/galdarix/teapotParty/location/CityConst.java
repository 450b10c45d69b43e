/*
 * Holds static lookup tables for location data. Three tables give, by position, the array resource
 * IDs for each province's city list, area ids and areapm values. A fourth table holds plain
 * integers. The resource IDs still have to be resolved through Resources before their contents can
 * be read. All four arrays are public and not final, so any caller can read or overwrite entries,
 * and those writes are seen by every other caller.
 */
package com.galdarix.teapotParty.location;

import com.galdarix.teapotParty.R;

public class CityConst {
    /**
     * The table has 36 plain integers starting with 0, one more than the 35 entries in each
     * resource list below. Its position does not line up one-to-one with theirs.
     */
    public static int[] citysize = {0, 4, 1, 16, 1, 1, 8, 13, 8, 13, 20, 13, 13, 12, 11, 16, 2, 8, 12, 10, 13, 11, 4, 7, 10, 9, 16, 20, 1, 1, 1, 14, 6, 1, 15, 10};
    /**
     * city_id_list, areaid_list and areapm_list each hold 35 entries, entry i for province i of
     * area_list, so each entry's position counts and must not change through sorting.
     */
    public static int[] city_id_list = {R.array.city_1, R.array.city_2, R.array.city_3, R.array.city_4, R.array.city_5, R.array.city_6,
            R.array.city_7, R.array.city_8, R.array.city_9, R.array.city_10, R.array.city_11, R.array.city_12,
            R.array.city_13, R.array.city_14, R.array.city_15, R.array.city_16, R.array.city_17, R.array.city_18,
            R.array.city_19, R.array.city_20, R.array.city_21, R.array.city_22, R.array.city_23, R.array.city_24,
            R.array.city_25, R.array.city_26, R.array.city_27, R.array.city_28, R.array.city_29, R.array.city_30,
            R.array.city_31, R.array.city_32, R.array.city_33, R.array.city_34, R.array.city_35,
        };
    /**
     * Entry i here matches entry i of city_id_list and areapm_list. A new province must be
     * appended at the same position in all three.
     */
    public static int[] areaid_list = {R.array.areaid_1, R.array.areaid_2, R.array.areaid_3, R.array.areaid_4, R.array.areaid_5, R.array.areaid_6,
            R.array.areaid_7, R.array.areaid_8, R.array.areaid_9, R.array.areaid_10, R.array.areaid_11, R.array.areaid_12,
            R.array.areaid_13, R.array.areaid_14, R.array.areaid_15, R.array.areaid_16, R.array.areaid_17, R.array.areaid_18,
            R.array.areaid_19, R.array.areaid_20, R.array.areaid_21, R.array.areaid_22, R.array.areaid_23, R.array.areaid_24,
            R.array.areaid_25, R.array.areaid_26, R.array.areaid_27, R.array.areaid_28, R.array.areaid_29, R.array.areaid_30,
            R.array.areaid_31, R.array.areaid_32, R.array.areaid_33, R.array.areaid_34, R.array.areaid_35,
        };
    /**
     * Like the two tables above, this one holds R.array IDs and not the values themselves, so
     * reading entry i gives a resource ID that still has to be looked up.
     */
    public static int[] areapm_list = {R.array.areapm_1, R.array.areapm_2, R.array.areapm_3, R.array.areapm_4, R.array.areapm_5, R.array.areapm_6,
            R.array.areapm_7, R.array.areapm_8, R.array.areapm_9, R.array.areapm_10, R.array.areapm_11, R.array.areapm_12,
            R.array.areapm_13, R.array.areapm_14, R.array.areapm_15, R.array.areapm_16, R.array.areapm_17, R.array.areapm_18,
            R.array.areapm_19, R.array.areapm_20, R.array.areapm_21, R.array.areapm_22, R.array.areapm_23, R.array.areapm_24,
            R.array.areapm_25, R.array.areapm_26, R.array.areapm_27, R.array.areapm_28, R.array.areapm_29, R.array.areapm_30,
            R.array.areapm_31, R.array.areapm_32, R.array.areapm_33, R.array.areapm_34, R.array.areapm_35,
        };
}
