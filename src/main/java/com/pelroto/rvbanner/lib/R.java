package com.pelroto.rvbanner.lib;

public final class R {
    public static final class attr {
        public static final int rvb_autoPlaying = 0x7f01021e;
        public static final int rvb_indicatorGravity = 0x7f01021d;
        public static final int rvb_indicatorMargin = 0x7f01021c;
        public static final int rvb_indicatorSelectedSrc = 0x7f010218;
        public static final int rvb_indicatorSize = 0x7f01021a;
        public static final int rvb_indicatorSpace = 0x7f01021b;
        public static final int rvb_indicatorUnselectedSrc = 0x7f010219;
        public static final int rvb_interval = 0x7f010216;
        public static final int rvb_showIndicator = 0x7f010217;
    }

    public static final class id {
        public static final int center = 0x7f10006f;
        public static final int left = 0x7f10007d;
        public static final int right = 0x7f10007e;
        public static final int rvb_banner_image_view_id = 0x7f100030;
    }

    public static final class string {
        public static final int app_name = 0x7f090047;
    }

    public static final class styleable {
        public static final int RecyclerViewBanner_rvb_autoPlaying = 0x00000008;
        public static final int RecyclerViewBanner_rvb_indicatorGravity = 0x00000007;
        public static final int RecyclerViewBanner_rvb_indicatorMargin = 0x00000006;
        public static final int RecyclerViewBanner_rvb_indicatorSelectedSrc = 0x00000002;
        public static final int RecyclerViewBanner_rvb_indicatorSize = 0x00000004;
        public static final int RecyclerViewBanner_rvb_indicatorSpace = 0x00000005;
        public static final int RecyclerViewBanner_rvb_indicatorUnselectedSrc = 0x00000003;
        public static final int RecyclerViewBanner_rvb_interval = 0x00000000;
        public static final int RecyclerViewBanner_rvb_showIndicator = 0x00000001;
        public static final int[] RecyclerViewBanner = {
                0x7f010216, 0x7f010217, 0x7f010218, 0x7f010219,
                0x7f01021a, 0x7f01021b, 0x7f01021c, 0x7f01021d,
                0x7f01021e
        };
    }
}
