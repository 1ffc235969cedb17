package me.dm7.barcodescanner.zxing;

public final class R {

    public static final class attr {

        public static final int shouldScaleToFill = 2130968908;


        private attr() {
        }
    }

    public static final class color {

        public static final int viewfinder_border = 2131099784;

        public static final int viewfinder_laser = 2131099785;

        public static final int viewfinder_mask = 2131099786;


        private color() {
        }
    }

    public static final class integer {

        public static final int viewfinder_border_length = 2131427339;

        public static final int viewfinder_border_width = 2131427340;


        private integer() {
        }
    }

    public static final class styleable {

        public static final int BarcodeScannerView_shouldScaleToFill = 0;

        public static final int[] BarcodeScannerView = {
            R.attr.shouldScaleToFill
        };


        private styleable() {
        }
    }


    private R() {
    }
}
