package com.vuforia.engine.app;

public final class R
{

    private R()
    {
    }

    public static final class string
    {

        public static final int vuforia_share_chooser_title = 0x7f06000c;

        private string()
        {
        }
    }

    public static final class xml
    {

        public static final int filepaths = 0x7f080000;

        private xml()
        {
        }
    }

}
