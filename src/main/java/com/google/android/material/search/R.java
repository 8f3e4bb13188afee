package com.google.android.material.search;

public final class R {

  public static final class attr {
    public static final int animateMenuItems = 2130968625;
    public static final int animateNavigationIcon = 2130968626;
    public static final int autoShowKeyboard = 2130968697;
    public static final int defaultMarginsEnabled = 2130969007;
    public static final int defaultScrollFlagsEnabled = 2130969009;
    public static final int elevationOverlayAccentColor = 2130969051;
    public static final int elevationOverlayColor = 2130969052;
    public static final int elevationOverlayEnabled = 2130969053;
    public static final int forceDefaultNavigationOnClickListener = 2130969158;
    public static final int headerLayout = 2130969179;
    public static final int hideNavigationIcon = 2130969187;
    public static final int navigationIconTint = 2130969492;
    public static final int searchBarStyle = 2130969587;
    public static final int searchPrefixText = 2130969590;
    public static final int searchViewPrefixStyle = 2130969591;
    public static final int searchViewStyle = 2130969592;
    public static final int strokeColor = 2130969668;
    public static final int strokeWidth = 2130969669;
    public static final int tintNavigationIcon = 2130969823;
    public static final int useDrawerArrowDrawable = 2130969876;
  }

  public static final class styleable {
    public static final int[] SearchBar = {
        16842804, 16843087, 16843088, 2130969007,
        2130969009, 2130969050, 2130969158, 2130969187,
        2130969492, 2130969668, 2130969669, 2130969823
    };

    public static final int SearchBar_android_hint = 2;
    public static final int SearchBar_android_text = 1;
    public static final int SearchBar_android_textAppearance = 0;
    public static final int SearchBar_defaultMarginsEnabled = 3;
    public static final int SearchBar_defaultScrollFlagsEnabled = 4;
    public static final int SearchBar_elevation = 5;
    public static final int SearchBar_forceDefaultNavigationOnClickListener = 6;
    public static final int SearchBar_hideNavigationIcon = 7;
    public static final int SearchBar_navigationIconTint = 8;
    public static final int SearchBar_strokeColor = 9;
    public static final int SearchBar_strokeWidth = 10;
    public static final int SearchBar_tintNavigationIcon = 11;

    public static final int[] SearchView = {
        16842804, 16842970, 16843039, 16843087, 16843088,
        16843296, 16843364, 2130968625, 2130968626, 2130968697,
        2130968846, 2130968946, 2130969008, 2130969164, 2130969179,
        2130969187, 2130969207, 2130969268, 2130969558, 2130969559,
        2130969588, 2130969589, 2130969590, 2130969675, 2130969684,
        2130969876, 2130969887
    };

    public static final int SearchView_android_hint = 4;
    public static final int SearchView_android_text = 3;
    public static final int SearchView_android_textAppearance = 0;
    public static final int SearchView_animateMenuItems = 7;
    public static final int SearchView_animateNavigationIcon = 8;
    public static final int SearchView_autoShowKeyboard = 9;
    public static final int SearchView_headerLayout = 14;
    public static final int SearchView_hideNavigationIcon = 15;
    public static final int SearchView_searchPrefixText = 22;
    public static final int SearchView_useDrawerArrowDrawable = 25;
  }
}
