package com.quavania.webplugin;

public final class R {
    public static final class array {
        public static final int banner_zone_id=0x7f050001;
        public static final int de=0x7f050007;
        public static final int en=0x7f050002;
        public static final int es=0x7f050005;
        public static final int fr=0x7f050004;
        public static final int it=0x7f050006;
        public static final int ja=0x7f050008;
        public static final int ko=0x7f05000a;
        public static final int ru=0x7f050003;
        public static final int zh=0x7f050009;
        public static final int zone_id=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
    }
    public static final class id {
        public static final int relativelayout=0x7f060000;
        public static final int webview=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int web=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040002;
        public static final int burstly_pub=0x7f040000;
        public static final int buy=0x7f040005;
        public static final int buy_message=0x7f040006;
        public static final int flurry_app_id=0x7f040004;
        public static final int is_need_inicialize_burstly_on_start=0x7f040001;
        public static final int nointernet=0x7f040003;
    }
}
