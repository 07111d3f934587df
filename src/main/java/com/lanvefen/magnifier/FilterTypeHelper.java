/*
 * Maps a MagicFilterType constant to Android resource IDs: a display-name string, a thumbnail
 * drawable and a tint color. The three static methods are independent lookups with no shared
 * state, and callers pick whichever one they need. Each is a plain switch with a default branch,
 * so any constant not listed gets a neutral fallback resource instead of failing. The tables cover
 * different sets of constants, so one type can have its own name but the generic thumbnail.
 * Passing null throws a NullPointerException, because a Java switch on an enum reads its ordinal.
 */
package com.lanvefen.magnifier;

import com.seu.magicfilter.filter.helper.MagicFilterType;

public class FilterTypeHelper {

    /**
     * Returns a string resource ID for the filter's label. It covers the named photo filters from
     * WHITECAT through SKETCH. The image-adjustment constants handled by FilterType2Thumb, such as
     * CONTRAST or HAZE, are not listed here, so they fall through to filter_none.
     */
    public static int FilterType2Name(MagicFilterType type) {
        switch (type) {
            case WHITECAT:
                return R.string.filter_whitecat;
            case BLACKCAT:
                return R.string.filter_blackcat;
            case ROMANCE:
                return R.string.filter_romance;
            case SAKURA:
                return R.string.filter_sakura;
            case SUNRISE:
                return R.string.filter_sunrise;
            case SUNSET:
                return R.string.filter_sunset;
            case AMARO:
                return R.string.filter_amaro;
            case BRANNAN:
                return R.string.filter_brannan;
            case BROOKLYN:
                return R.string.filter_brooklyn;
            case COOL:
                return R.string.filter_cool;
            case EARLYBIRD:
                return R.string.filter_Earlybird;
            case EMERALD:
                return R.string.filter_emerald;
            case EVERGREEN:
                return R.string.filter_evergreen;
            case FAIRYTALE:
                return R.string.filter_fairytale;
            case FREUD:
                return R.string.filter_freud;
            case HEALTHY:
                return R.string.filter_healthy;
            case HEFE:
                return R.string.filter_hefe;
            case HUDSON:
                return R.string.filter_hudson;
            case INKWELL:
                return R.string.filter_inkwell;
            case KEVIN:
                return R.string.filter_kevin;
            case LOMO:
                return R.string.filter_lomo;
            case N1977:
                return R.string.filter_n1977;
            case NASHVILLE:
                return R.string.filter_nashville;
            case PIXAR:
                return R.string.filter_pixar;
            case RISE:
                return R.string.filter_rise;
            case SIERRA:
                return R.string.filter_sierra;
            case SUTRO:
                return R.string.filter_sutro;
            case TOASTER2:
                return R.string.filter_toastero;
            case VALENCIA:
                return R.string.filter_valencia;
            case WALDEN:
                return R.string.filter_walden;
            case WARM:
                return R.string.filter_warm;
            case XPROII:
                return R.string.filter_xproii;
            case ANTIQUE:
                return R.string.filter_antique;
            case NOSTALGIA:
                return R.string.filter_nostalgia;
            case SKINWHITEN:
                return R.string.filter_skinwhiten;
            case SWEETS:
                return R.string.filter_sweets;
            case CALM:
                return R.string.filter_calm;
            case LATTE:
                return R.string.filter_latte;
            case TENDER:
                return R.string.filter_tender;
            case CRAYON:
                return R.string.filter_crayon;
            case SKETCH:
                return R.string.filter_sketch;
            // Catches every constant without a case, including NONE-style and adjustment filters,
            // so the caller always receives a valid string ID.
            default:
                return R.string.filter_none;
        }
    }

    /**
     * Returns a drawable ID for the filter's preview image. None of its cases overlap with
     * FilterType2Name. For example, AMARO gets the label filter_amaro from FilterType2Name but
     * falls to filter_thumb_original here, while CONTRAST gets filter1 here but filter_none as its
     * label.
     */
    public static int FilterType2Thumb(MagicFilterType type) {
        switch (type) {
            case CONTRAST:
                return R.drawable.filter1;
            case INVERT:
                return R.drawable.filter2;
            case HUE:
                return R.drawable.filter3;
            case BRIGHTNESS:
                return R.drawable.filter4;
            case GRAYSCALE:
                return R.drawable.filter5;
            case SEPIA:
                return R.drawable.filter6;
            case SHARPEN:
                return R.drawable.filter7;
            case SOBEL_EDGE_DETECTION:
                return R.drawable.filter8;
            case EMBOSS:
                return R.drawable.filter9;
            case POSTERIZE:
                return R.drawable.filter10;
            case MONOCHROME:
                return R.drawable.filter11;
            case VIGNETTE:
                return R.drawable.filter12;
            case TONE_CURVE:
                return R.drawable.filter13;
            case LOOKUP_AMATORKA:
                return R.drawable.filter14;
            case SKETCHIMAGE:
                return R.drawable.filter15;
            case TOON:
                return R.drawable.filter16;
            case HAZE:
                return R.drawable.filter17;
            // Fallback thumbnail for every constant not listed above, which includes all the named
            // photo filters.
            default:
                return R.drawable.filter_thumb_original;
        }
    }

    /**
     * Returns a color resource ID used to tint a filter's entry. Several constants share one
     * color; for example, TENDER, LATTE and CALM all map to filter_color_brown. It lists the same
     * named filters as FilterType2Name except CRAYON and SKETCH.
     */
    public static int FilterType2Color(MagicFilterType type) {
        switch (type) {
            case ANTIQUE:
                return R.color.filter_color_green_dark;
            case SAKURA:
                return R.color.filter_color_pink;
            case WARM:
                return R.color.filter_color_pink;
            case SWEETS:
                return R.color.filter_color_red_dark;
            case HEALTHY:
                return R.color.filter_color_red;
            case SKINWHITEN:
                return R.color.filter_color_red;
            case TENDER:
                return R.color.filter_color_brown;
            case LATTE:
                return R.color.filter_color_brown;
            case CALM:
                return R.color.filter_color_brown;
            case COOL:
                return R.color.filter_color_blue_dark;
            case EMERALD:
                return R.color.filter_color_blue_dark_dark;
            case EVERGREEN:
                return R.color.filter_color_blue_dark_dark;
            case FAIRYTALE:
                return R.color.filter_color_blue;
            case NOSTALGIA:
                return R.color.filter_color_green_dark;
            case ROMANCE:
                return R.color.filter_color_pink;
            case SUNRISE:
                return R.color.filter_color_brown_light;
            case SUNSET:
                return R.color.filter_color_brown_light;
            case AMARO:
                return R.color.filter_color_brown_dark;
            case BRANNAN:
                return R.color.filter_color_brown_dark;
            case NASHVILLE:
                return R.color.filter_color_brown_dark;
            case LOMO:
                return R.color.filter_color_brown_dark;
            case KEVIN:
                return R.color.filter_color_brown_dark;
            case INKWELL:
                return R.color.filter_color_brown_dark;
            case TOASTER2:
                return R.color.filter_color_brown_dark;
            case WALDEN:
                return R.color.filter_color_brown_dark;
            case HEFE:
                return R.color.filter_color_brown_dark;
            case VALENCIA:
                return R.color.filter_color_brown_dark;
            case XPROII:
                return R.color.filter_color_brown_dark;
            case FREUD:
                return R.color.filter_color_brown_dark;
            case BROOKLYN:
                return R.color.filter_color_brown_dark;
            case WHITECAT:
                return R.color.filter_color_brown_light;
            case BLACKCAT:
                return R.color.filter_color_brown_light;
            case N1977:
                return R.color.filter_color_brown_dark;
            case PIXAR:
                return R.color.filter_color_brown_dark;
            case HUDSON:
                return R.color.filter_color_brown_dark;
            case EARLYBIRD:
                return R.color.filter_color_brown_dark;
            case RISE:
                return R.color.filter_color_brown_dark;
            case SIERRA:
                return R.color.filter_color_brown_dark;
            case SUTRO:
                return R.color.filter_color_brown_dark;
            // CRAYON and SKETCH, along with the adjustment constants and any other unlisted type,
            // land here and get filter_color_grey_light.
            default:
                return R.color.filter_color_grey_light;
        }
    }
}
