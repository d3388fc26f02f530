/* Stand-in for the Tnk ad SDK's style settings: the fields the free-charge tab sets. */
package com.tnkfactory.ad;

public class TnkStyle {
    public static class AdWall {
        public static class Item {
            public static class Tag {
                public static String pointLabelFormat;
                public static String confirmLabelFormat;
                public static int width;
                public static int height;
            }
        }

        public static class Detail {
            public static class Body {
                public static class Tag {
                    public static String pointLabelFormat;
                    public static String confirmLabelFormat;
                    public static int width;
                    public static int height;
                }
            }
        }
    }
}
