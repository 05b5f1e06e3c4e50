package io.cytenix.akolyt;

/**
 * The attribute arrays the app's custom views read from their XML (declare-styleable in
 * res/values/hub.xml). The views read them by index, in the order the attributes are declared.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class MapViewPlaceHolderStyleables {

        /** 0: the title (string). */
        public static final int[] mapViewPlaceHolder = R.styleable.mapViewPlaceHolder;
        /** 0: the icon (drawable), 1: the name (string). */
        public static final int[] MaintenanceIndicator = R.styleable.MaintenanceIndicator;
        /** 0: the position (left 0, right 1), 1: the icon (drawable). */
        public static final int[] DiagnosticIndicatorView = R.styleable.DiagnosticIndicatorView;
        /** 0: gap width, 1: background colour, 2: progress colour, 3: stroke width, 4: max, 5: colour mode. */
        public static final int[] ProgressBar = R.styleable.ProgressBar;
        /** 0: the track colour, 1: the mode (1 fills with the secondary colour). */
        public static final int[] CustomCytenixGauge = R.styleable.CustomCytenixGauge;

        private MapViewPlaceHolderStyleables() {
        }
    }
}
