package com.white.countdownbutton;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cdFinishText = 0x7f030061;
        public static final int countDown = 0x7f03008c;
        public static final int countDownFormat = 0x7f03008d;
        public static final int countDownInterval = 0x7f03008e;
        public static final int enableCountDown = 0x7f0300b7;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0d031a;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CountDownButton = { 0x7f030061, 0x7f03008c, 0x7f03008d, 0x7f03008e, 0x7f0300b7 };
        public static final int CountDownButton_cdFinishText = 0;
        public static final int CountDownButton_countDown = 1;
        public static final int CountDownButton_countDownFormat = 2;
        public static final int CountDownButton_countDownInterval = 3;
        public static final int CountDownButton_enableCountDown = 4;
    }
}
