/*
 * Names the 22 device policy flags with codes 0 to 21. The constants are listed in the same order
 * in which PolicyConfigurationParameters writes its flags to a Parcel.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

public enum PolicyConfigurationEnum {
    HOME_KEY(0),
    NAVIGATION_BAR(1),
    SETTINGS_CHANGES(2),
    STATUS_BAR(3),
    STATUS_BAR_EXPANSION(4),
    TASK_MANAGER(5),
    AIR_PLANE_MODE(6),
    WIFI(7),
    BLUETOOTH(8),
    NFC(9),
    SAFE_MODE(10),
    POWER_OFF(11),
    CLIPBOARD(12),
    CLIPBOARD_SHARE(13),
    OTA(14),
    SAMSUNG_S_VOICE(15),
    AUDIO_RECORD(16),
    VIDEO_RECORD(17),
    HEADPHONE(18),
    MICROPHONE(19),
    CAMERA(20),
    SCREEN_CAPTURE(21);

    /**
     * Each code equals the constant's declaration position, so reordering constants without
     * renumbering breaks that match.
     */
    private int value;

    PolicyConfigurationEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
