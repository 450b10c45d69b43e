/*
 * Stand-in for the device maker's SDK: a device, here a teapot on the home Wi-Fi (found by smartlink)
 * or one the cloud relays (a remote instance). It keeps the teapot's state as the attributes the app
 * reads back and applies commands to it plainly, without heating: a switch, temperature, mode or power
 * command (or the same in a group command) sets its status attribute; a mode turns the teapot on and
 * switching off ends the mode. It reports each command's result and changed state to the subscribed
 * Handlers; the queries 2000ZZ (state) and 2000ZY/2000ZX (alarms, the latter clearing them) report too.
 * setStatus takes it offline (unplugged) or back online, and raiseAlarm makes it raise an alarm (e.g.
 * 523002, dry boiling), as a test asks.
 */
package com.galdarix.uhome.usdk.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class uSDKDevice {
    private static final String TEAPOT_TYPE = "111c120024000810230105418000760000000000000000000000000000000000";
    private static final String ON = "323001";
    private static final String OFF = "323000";
    private static final String STAT_SWITCH = "623006";
    private static final String STAT_MODE = "623007";
    /** Command attribute -> the status attribute it sets; the group's work times are reported as sent. */
    private static final Map<String, String> STAT_OF = new HashMap<>();

    static {
        String[] pairs = {"223001", STAT_SWITCH, "223002", "623002", "223005", "623002", "223003", STAT_MODE,
                "223006", STAT_MODE, "223004", "623004", "223007", "623004", "223008", "623005",
                "223009", "223009", "22300a", "22300a"};
        for (int i = 0; i < pairs.length; i += 2) {
            STAT_OF.put(pairs[i], pairs[i + 1]);
        }
    }

    private final String mac;
    private final String typeIdentifier;
    private final String smartLinkSoftwareVersion;
    private final String smartLinkPlatform;
    private final boolean local;
    private volatile uSDKDeviceStatusConst status;
    private final Map<String, uSDKDeviceAttribute> attributes = new ConcurrentHashMap<>();
    private final List<uSDKDeviceAlarm> alarms = new CopyOnWriteArrayList<>();

    private uSDKDevice(String mac, String typeIdentifier, uSDKDeviceStatusConst status,
                       String smartLinkSoftwareVersion, String smartLinkPlatform, boolean local) {
        this.mac = mac;
        this.typeIdentifier = typeIdentifier;
        this.status = status;
        this.smartLinkSoftwareVersion = smartLinkSoftwareVersion;
        this.smartLinkPlatform = smartLinkPlatform;
        this.local = local;
        // idle on its base at room temperature
        String[] state = {STAT_SWITCH, OFF, "623001", "25", "623003", "25", "623008", OFF};
        for (int i = 0; i < state.length; i += 2) {
            attributes.put(state[i], new uSDKDeviceAttribute(state[i], state[i + 1]));
        }
    }

    public static uSDKDevice newRemoteDeviceInstance(String mac, String typeIdentifier, uSDKDeviceStatusConst status,
                                                     String smartLinkSoftwareVersion, String smartLinkPlatform) {
        return new uSDKDevice(mac, typeIdentifier, status, smartLinkSoftwareVersion, smartLinkPlatform, false);
    }

    static uSDKDevice newTeapot(String mac) {
        return new uSDKDevice(mac, TEAPOT_TYPE, uSDKDeviceStatusConst.STATUS_READY, "e_1.2.00", "UDISCOVERY_UWT", true);
    }

    public void setStatus(uSDKDeviceStatusConst status) {
        if (this.status != status) {
            this.status = status;
            uSDKNotificationCenter.defaultCenter().deviceReport(mac, 102, status);
        }
    }

    public uSDKErrorConst execDeviceOperation(List<uSDKDeviceAttribute> attrs, int sn, String groupName) {
        if (status == uSDKDeviceStatusConst.STATUS_OFFLINE) {
            return uSDKErrorConst.RET_USDK_DEVICE_OFFLINE;
        }
        List<uSDKDeviceAttribute> changed = new ArrayList<>();
        boolean alarmReport = false;
        synchronized (this) {
            for (uSDKDeviceAttribute attr : attrs) {
                String name = attr.getAttrname();
                String stat = STAT_OF.get(name);
                if (stat != null) {
                    set(stat, attr.getAttrvalue(), changed);
                    if (stat.equals(STAT_MODE)) {
                        set(STAT_SWITCH, ON, changed);
                    } else if (stat.equals(STAT_SWITCH) && OFF.equals(attr.getAttrvalue())) {
                        set(STAT_MODE, "", changed);
                    }
                } else if (name.equals("2000ZZ")) {
                    changed.addAll(attributes.values());
                } else if (name.equals("2000ZX")) {
                    alarms.clear();
                    alarmReport = true;
                } else if (name.equals("2000ZY")) {
                    alarmReport = true;
                }
            }
        }
        uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
        center.deviceReport(mac, 104, uSDKErrorConst.RET_USDK_OK);
        if (!changed.isEmpty()) {
            center.deviceReport(mac, 103, changed);
        }
        if (alarmReport) {
            center.deviceReport(mac, 105, new ArrayList<>(alarms));
        }
        return uSDKErrorConst.RET_USDK_OK;
    }

    public void raiseAlarm(String message) {
        alarms.add(new uSDKDeviceAlarm(message));
        uSDKNotificationCenter.defaultCenter().deviceReport(mac, 105, new ArrayList<>(alarms));
    }

    private void set(String name, String value, List<uSDKDeviceAttribute> changed) {
        uSDKDeviceAttribute attr = new uSDKDeviceAttribute(name, value);
        attributes.put(name, attr);
        changed.add(attr);
    }

    public String getDeviceMac() {
        return mac;
    }

    public uSDKDeviceStatusConst getStatus() {
        return status;
    }

    public Map<String, uSDKDeviceAttribute> getAttributeMap() {
        return attributes;
    }

    public String getTypeIdentifier() {
        return typeIdentifier;
    }

    public String getEProtocolVer() {
        return local ? "1.0" : null;
    }

    public String getSmartLinkSoftwareVersion() {
        return smartLinkSoftwareVersion;
    }

    public String getSmartLinkDevfileVersion() {
        return local ? "1.0" : null;
    }

    public String getSmartLinkHardwareVersion() {
        return local ? "1.0" : null;
    }

    public String getSmartLinkPlatform() {
        return smartLinkPlatform;
    }

    public List<uSDKDeviceAlarm> getAlarmList() {
        return alarms;
    }

    public String getNetType() {
        return local ? "LOCAL" : "REMOTE";
    }

    @Override
    public String toString() {
        return "uSDKDevice{" + mac + ", " + status + "}";
    }
}
