package com.tq.bm3.tdanalysis;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0f001b;

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f120005;

        private xml() {
        }
    }

    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name = 0x7f080255;
        public static final int thinking_analytics_tag_view_id = 0x7f080256;
        public static final int thinking_analytics_tag_view_ignored = 0x7f080257;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 0x7f080258;
        public static final int thinking_analytics_tag_view_properties = 0x7f080259;
        public static final int thinking_analytics_tag_view_value = 0x7f08025a;

        private id() {
        }
    }
}
