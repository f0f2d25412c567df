package com.cyvarel.loginpaylib;

/**
 * sdk资源引用
 */
public final class R
{
    private R()
    {
    }
    
    public static final class id
    {
        public final static int titlebarLy = 0x7f040002;

        private id()
        {
        }
    }
    
    public static final class string
    {

        public final static int app_name = 0x7f070001;

        private string()
        {
        }
    }
}
