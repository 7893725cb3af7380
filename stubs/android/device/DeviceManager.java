package android.device;

/** Plain stand-in for the handheld's platform API: a setting is kept as a system property. */
public class DeviceManager {
    public boolean setSettingProperty(String key, String value) {
        System.setProperty(key, value);
        return true;
    }
}
