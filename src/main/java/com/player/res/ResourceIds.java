/*
 * Groups fixed integer ids for four colours and one dimension as constants; private constructors
 * keep all three holder classes from being instantiated.
 */
package com.player.res;

public final class ResourceIds {
    private ResourceIds() {}

    public static final class ColorIds {
        private ColorIds() {}

        public static final int ID_A = 2131034171;
        public static final int ID_B = 2131034172;
        public static final int ID_C = 2131034181;
        public static final int ID_D = 2131034182;
    }

    public static final class DimenIds {
        private DimenIds() {}

        public static final int ID_VALUE = 2131755046;
    }


}
