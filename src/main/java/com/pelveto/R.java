package com.pelveto;

public final class R {


    public static final class attr {

        public static final int animInterval = 0x7f010234;
    }


    public static final class styleable {
        public final static int[] VerticalRollingTextView = {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.duration,
                com.pelveto.R.attr.animInterval
        };

        public final static int VerticalRollingTextView_android_textSize = 0;
        public final static int VerticalRollingTextView_android_textColor = 1;
        public final static int VerticalRollingTextView_android_duration = 2;
        public final static int VerticalRollingTextView_animInterval = 3;


    }

    public static final class string {

        public static final int app_name = 0x7f08003f;
    }

}
