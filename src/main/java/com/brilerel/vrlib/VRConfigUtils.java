package com.brilerel.vrlib;

import com.brilerel.metric.PanelTool;

/**
 * Device settings of the loading screen, read from the system properties with getprop, as the
 * metric panel reads its switches.
 */
public class VRConfigUtils {
    private static final String phoneHmdProp = "persist.pvr.phonehmd";
    private static final String useRenderAngleProp = "persist.pvr.use_render_angle";
    private static final String renderAngleProp = "persist.pvr.render_angle";
    private static final String screenSetupDirectionProp = "persist.pvr.screen_setup_direction";
    private static final String productModelProp = "ro.product.model";

    /**
     * True on a phone-in-headset platform, where the system does not take VR mode requests.
     */
    public static boolean isPhoneHmdMode() {
        return "1".equals(getProp(phoneHmdProp));
    }

    public static boolean isUseRenderAngle() {
        return "1".equals(getProp(useRenderAngleProp));
    }

    /**
     * 0 to 3 for 0, 90, 180 and 270 degrees; -1 when unset or not a number.
     */
    public static int getRenderAngle() {
        return getIntProp(renderAngleProp, -1);
    }

    /**
     * The screen's mounting direction in degrees, 0 when unset.
     */
    public static int getScreenSetupDirection() {
        return getIntProp(screenSetupDirectionProp, 0);
    }

    public static boolean isVR9() {
        String model = getProp(productModelProp);
        return model != null && model.toUpperCase().contains("VR9");
    }

    /**
     * The property's value trimmed, or null when it is unset or blank.
     */
    public static String getProp(String key) {
        String value = PanelTool.getSysproc(key);
        if (value == null || value.trim().equals("")) {
            return null;
        }
        return value.trim();
    }

    private static int getIntProp(String key, int defaultValue) {
        String value = getProp(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
