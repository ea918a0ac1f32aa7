package co.ixvetix.otpreader;

public final class ResourceIds {

    public static final class ViewIds {
        public static final int toolbar = R.id.toolbar;
        public static final int rvFAQ = R.id.rvFAQ;
        public static final int tvOTP = R.id.tvOTP;
        public static final int scEnableOTPRead = R.id.scEnableOTPRead;
        public static final int tvOops = R.id.tvOops;
        public static final int tvNoNotificationPopup = R.id.tvNoNotificationPopup;
        public static final int tvSadEmoji = R.id.tvSadEmoji;
        public static final int tvOpenCopy = R.id.tvOpenCopy;
        public static final int vOverlay = R.id.vOverlay;
        public static final int bMessagesSafe = R.id.bMessagesSafe;
    }
}
