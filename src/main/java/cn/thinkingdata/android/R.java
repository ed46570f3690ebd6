package cn.thinkingdata.android;

public final class R {
    private R() {}

    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name = 2131231245;
        public static final int thinking_analytics_tag_view_id = 2131231246;
        public static final int thinking_analytics_tag_view_ignored = 2131231247;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 2131231248;
        public static final int thinking_analytics_tag_view_properties = 2131231249;
        public static final int thinking_analytics_tag_view_value = 2131231250;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131755058;

        private string() {}
    }
}
