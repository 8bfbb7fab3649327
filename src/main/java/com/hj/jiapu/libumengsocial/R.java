package com.hj.jiapu.libumengsocial;

public final class R {

    public static final class style {
        public static final int Theme_UMDefault = 0x7f0a0139;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09001d;

    }


}
