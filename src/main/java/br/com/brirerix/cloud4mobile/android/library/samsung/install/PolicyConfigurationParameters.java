/*
 * Holds 22 enable flags for device policies and carries them across Binder as a Parcelable. A
 * caller sets flags through the setters and passes the object to IAppInstall.policyEnablement. The
 * Proxy writes a presence marker and then calls writeToParcel, and the Stub rebuilds the object
 * through CREATOR, whose constructor calls readFromParcel. The wire form is exactly 22 ints with
 * no header or count, so the writer and reader must list fields in the same order; that order
 * matches the PolicyConfigurationEnum codes.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import android.os.Parcel;
import android.os.Parcelable;

public class PolicyConfigurationParameters implements Parcelable {
    /**
     * Used by Stub.onTransact to rebuild the object from incoming data. newArray exists for
     * unparcelling arrays of this type.
     */
    public static final Creator<PolicyConfigurationParameters> CREATOR =
            new Creator<PolicyConfigurationParameters>() {
                @Override
                public PolicyConfigurationParameters createFromParcel(Parcel in) {
                    return new PolicyConfigurationParameters(in);
                }

                @Override
                public PolicyConfigurationParameters[] newArray(int size) {
                    return new PolicyConfigurationParameters[size];
                }
            };

    /**
     * All 22 flags start false. Field order has no effect on the wire; only the order of
     * statements in writeToParcel and readFromParcel matters.
     */
    private boolean homeKeyEnabled;
    private boolean navigationBarEnabled;
    private boolean settingsChangesEnabled;
    private boolean statusBarEnabled;
    private boolean statusBarExpansionEnabled;
    private boolean taskMangerEnabled;
    private boolean airPlaneModeEnabled;
    private boolean wifiEnabled;
    private boolean bluetoothEnabled;
    private boolean nfcEnabled;
    private boolean safeModeEnabled;
    private boolean powerOffEnabled;
    private boolean clipBoardEnabled;
    private boolean clipBoardShareEnabled;
    private boolean otaEnabled;
    private boolean samsungSvoiceEnabled;
    private boolean audioRecordEnabled;
    private boolean videoRecordEnabled;
    private boolean headPhoneEnabled;
    private boolean microphoneEnabled;
    private boolean cameraEnabled;
    private boolean screenCaptureEnabled;

    /**
     * Each accessor pair reads or writes one flag with no checks. A change reaches the service
     * side only when the object is next written to a parcel.
     */
    public boolean isHomeKeyEnabled() {
        return homeKeyEnabled;
    }

    public void setHomeKeyEnabled(boolean homeKeyEnabled) {
        this.homeKeyEnabled = homeKeyEnabled;
    }

    public boolean isNavigationBarEnabled() {
        return navigationBarEnabled;
    }

    public void setNavigationBarEnabled(boolean navigationBarEnabled) {
        this.navigationBarEnabled = navigationBarEnabled;
    }

    public boolean isSettingsChangesEnabled() {
        return settingsChangesEnabled;
    }

    public void setSettingsChangesEnabled(boolean settingsChangesEnabled) {
        this.settingsChangesEnabled = settingsChangesEnabled;
    }

    public boolean isStatusBarEnabled() {
        return statusBarEnabled;
    }

    public void setStatusBarEnabled(boolean statusBarEnabled) {
        this.statusBarEnabled = statusBarEnabled;
    }

    public boolean isStatusBarExpansionEnabled() {
        return statusBarExpansionEnabled;
    }

    public void setStatusBarExpansionEnabled(boolean statusBarExpansionEnabled) {
        this.statusBarExpansionEnabled = statusBarExpansionEnabled;
    }

    public boolean isTaskMangerEnabled() {
        return taskMangerEnabled;
    }

    public void setTaskMangerEnabled(boolean taskMangerEnabled) {
        this.taskMangerEnabled = taskMangerEnabled;
    }

    public boolean isAirPlaneModeEnabled() {
        return airPlaneModeEnabled;
    }

    public void setAirPlaneModeEnabled(boolean airPlaneModeEnabled) {
        this.airPlaneModeEnabled = airPlaneModeEnabled;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public boolean isNfcEnabled() {
        return nfcEnabled;
    }

    public void setNfcEnabled(boolean nfcEnabled) {
        this.nfcEnabled = nfcEnabled;
    }

    public boolean isSafeModeEnabled() {
        return safeModeEnabled;
    }

    public void setSafeModeEnabled(boolean safeModeEnabled) {
        this.safeModeEnabled = safeModeEnabled;
    }

    public boolean isPowerOffEnabled() {
        return powerOffEnabled;
    }

    public void setPowerOffEnabled(boolean powerOffEnabled) {
        this.powerOffEnabled = powerOffEnabled;
    }

    public boolean isClipBoardEnabled() {
        return clipBoardEnabled;
    }

    public void setClipBoardEnabled(boolean clipBoardEnabled) {
        this.clipBoardEnabled = clipBoardEnabled;
    }

    public boolean isClipBoardShareEnabled() {
        return clipBoardShareEnabled;
    }

    public void setClipBoardShareEnabled(boolean clipBoardShareEnabled) {
        this.clipBoardShareEnabled = clipBoardShareEnabled;
    }

    public boolean isOtaEnabled() {
        return otaEnabled;
    }

    public void setOtaEnabled(boolean otaEnabled) {
        this.otaEnabled = otaEnabled;
    }

    public boolean isSamsungSvoiceEnabled() {
        return samsungSvoiceEnabled;
    }

    public void setSamsungSvoiceEnabled(boolean samsungSvoiceEnabled) {
        this.samsungSvoiceEnabled = samsungSvoiceEnabled;
    }

    public boolean isAudioRecordEnabled() {
        return audioRecordEnabled;
    }

    public void setAudioRecordEnabled(boolean audioRecordEnabled) {
        this.audioRecordEnabled = audioRecordEnabled;
    }

    public boolean isVideoRecordEnabled() {
        return videoRecordEnabled;
    }

    public void setVideoRecordEnabled(boolean videoRecordEnabled) {
        this.videoRecordEnabled = videoRecordEnabled;
    }

    public boolean isHeadPhoneEnabled() {
        return headPhoneEnabled;
    }

    public void setHeadPhoneEnabled(boolean headPhoneEnabled) {
        this.headPhoneEnabled = headPhoneEnabled;
    }

    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }

    public void setMicrophoneEnabled(boolean microphoneEnabled) {
        this.microphoneEnabled = microphoneEnabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public boolean isScreenCaptureEnabled() {
        return screenCaptureEnabled;
    }

    public void setScreenCaptureEnabled(boolean screenCaptureEnabled) {
        this.screenCaptureEnabled = screenCaptureEnabled;
    }

    /**
     * Returns 0 because the parcel form contains only ints and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    // Flags are written inverted: 0 means enabled, 1 means disabled.
    public void writeToParcel(Parcel parcel, int flags) {
        // Example: cameraEnabled true is written as 0 and read back as 0 == 0, which is true;
        // false becomes 1 and reads back as false.
        parcel.writeInt(this.homeKeyEnabled ? 0 : 1);
        parcel.writeInt(this.navigationBarEnabled ? 0 : 1);
        parcel.writeInt(this.settingsChangesEnabled ? 0 : 1);
        parcel.writeInt(this.statusBarEnabled ? 0 : 1);
        parcel.writeInt(this.statusBarExpansionEnabled ? 0 : 1);
        parcel.writeInt(this.taskMangerEnabled ? 0 : 1);
        parcel.writeInt(this.airPlaneModeEnabled ? 0 : 1);
        parcel.writeInt(this.wifiEnabled ? 0 : 1);
        parcel.writeInt(this.bluetoothEnabled ? 0 : 1);
        parcel.writeInt(this.nfcEnabled ? 0 : 1);
        parcel.writeInt(this.safeModeEnabled ? 0 : 1);
        parcel.writeInt(this.powerOffEnabled ? 0 : 1);
        parcel.writeInt(this.clipBoardEnabled ? 0 : 1);
        parcel.writeInt(this.clipBoardShareEnabled ? 0 : 1);
        parcel.writeInt(this.otaEnabled ? 0 : 1);
        parcel.writeInt(this.samsungSvoiceEnabled ? 0 : 1);
        parcel.writeInt(this.audioRecordEnabled ? 0 : 1);
        parcel.writeInt(this.videoRecordEnabled ? 0 : 1);
        parcel.writeInt(this.headPhoneEnabled ? 0 : 1);
        parcel.writeInt(this.microphoneEnabled ? 0 : 1);
        parcel.writeInt(this.cameraEnabled ? 0 : 1);
        parcel.writeInt(this.screenCaptureEnabled ? 0 : 1);
    }

    /**
     * Package-private; only CREATOR uses it, and it fills every field from the parcel.
     */
    PolicyConfigurationParameters(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Leaves every flag false, so an untouched instance writes 1 for all 22 entries.
     */
    public PolicyConfigurationParameters() {
    }

    /**
     * Overwrites all 22 fields from the parcel's current position, so it can also refill an
     * existing instance. Only 0 reads as enabled; any nonzero value, not just 1, reads as
     * disabled.
     */
    public void readFromParcel(Parcel in) {
        this.homeKeyEnabled = (0 == in.readInt());
        this.navigationBarEnabled = (0 == in.readInt());
        this.settingsChangesEnabled = (0 == in.readInt());
        this.statusBarEnabled = (0 == in.readInt());
        this.statusBarExpansionEnabled = (0 == in.readInt());
        this.taskMangerEnabled = (0 == in.readInt());
        this.airPlaneModeEnabled = (0 == in.readInt());
        this.wifiEnabled = (0 == in.readInt());
        this.bluetoothEnabled = (0 == in.readInt());
        this.nfcEnabled = (0 == in.readInt());
        this.safeModeEnabled = (0 == in.readInt());
        this.powerOffEnabled = (0 == in.readInt());
        this.clipBoardEnabled = (0 == in.readInt());
        this.clipBoardShareEnabled = (0 == in.readInt());
        this.otaEnabled = (0 == in.readInt());
        this.samsungSvoiceEnabled = (0 == in.readInt());
        this.audioRecordEnabled = (0 == in.readInt());
        this.videoRecordEnabled = (0 == in.readInt());
        this.headPhoneEnabled = (0 == in.readInt());
        this.microphoneEnabled = (0 == in.readInt());
        this.cameraEnabled = (0 == in.readInt());
        this.screenCaptureEnabled = (0 == in.readInt());
    }
}
