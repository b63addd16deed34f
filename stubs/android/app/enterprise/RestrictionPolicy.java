/*
 * Stand-in for the Samsung device's Knox RestrictionPolicy, which no registry serves. Each call
 * records the state asked for and answers true.
 */
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class RestrictionPolicy {

    private final Map<String, Boolean> states = new HashMap<>();

    private boolean record(String restriction, boolean state) {
        states.put(restriction, state);
        // Each setter in this stub only records the state and answers true, unlike Knox, which
        // applies the restriction on the device.
        return true;
    }

    public boolean allowStatusBarExpansion(boolean allow) {
        return record("statusBarExpansion", allow);
    }

    public boolean allowSettingsChanges(boolean allow) {
        return record("settingsChanges", allow);
    }

    public boolean allowAirplaneMode(boolean allow) {
        return record("airplaneMode", allow);
    }

    public boolean allowWiFi(boolean allow) {
        return record("wifi", allow);
    }

    public boolean allowBluetooth(boolean allow) {
        return record("bluetooth", allow);
    }

    public boolean setEnableNFC(boolean enable) {
        return record("nfc", enable);
    }

    public boolean allowSafeMode(boolean allow) {
        return record("safeMode", allow);
    }

    public boolean allowPowerOff(boolean allow) {
        return record("powerOff", allow);
    }

    public boolean setClipboardEnabled(boolean enable) {
        return record("clipboard", enable);
    }

    public boolean allowClipboardShare(boolean allow) {
        return record("clipboardShare", allow);
    }

    public boolean allowOTAUpgrade(boolean allow) {
        return record("otaUpgrade", allow);
    }

    public boolean allowSVoice(boolean allow) {
        return record("sVoice", allow);
    }

    public boolean allowAudioRecord(boolean allow) {
        return record("audioRecord", allow);
    }

    public boolean allowVideoRecord(boolean allow) {
        return record("videoRecord", allow);
    }

    public boolean setHeadphoneState(boolean enable) {
        return record("headphone", enable);
    }

    public boolean setMicrophoneState(boolean enable) {
        return record("microphone", enable);
    }

    public boolean setCameraState(boolean enable) {
        return record("camera", enable);
    }

    public boolean setScreenCapture(boolean enable) {
        return record("screenCapture", enable);
    }
}
