/*
 * Wraps one device that can be reached through two uSDKDevice handles: a local one reported by the
 * SDK and a remote one built from a REST device record. It also holds a typed attribute snapshot,
 * created by reflection from attrClazz. getMac checks the local handle first and falls back to the
 * remote one, while the online and ready checks accept either handle. updateAttr and getCurAttr
 * build a fresh attribute object and fill it from the local device's attribute map. toHttpDevice
 * and parseHttpDevice convert to and from the REST uDevice model. attrClazz must be set before any
 * attribute method is called, because each of them instantiates it.
 */
package com.galdarix.teapotParty.usdk.model;

import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.teapotParty.repo.model.uDeviceType;
import com.galdarix.teapotParty.repo.model.uDeviceVer;
import com.galdarix.teapotParty.repo.model.uSmartlinkVer;
import com.galdarix.teapotParty.usdk.uSDKHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

public abstract class DeviceVo<Attr extends uDeviceAttr> {
    private Attr attr;
    private Class<Attr> attrClazz;
    private uSDKDevice device;
    private uSDKDevice deviceRemote;

    private String name;
    private boolean isVirtual;

    public DeviceVo(Class<Attr> attrClazz){
        this.attrClazz = attrClazz;
    }

    /**
     * Copies only the name, the local device and attrClazz, so attr, the remote handle and the
     * virtual flag start empty. With a null argument every field stays unset, including attrClazz.
     */
    public DeviceVo(DeviceVo<Attr> device){
        if(device != null) {
            this.name = device.getName();
            this.device = device.getDevice();
            this.attrClazz = device.getAttrClazz();
        }
    }

    public DeviceVo(uSDKDevice device, Class<Attr> attrClazz){
        this.device = device;
        this.attrClazz = attrClazz;
    }

    /**
     * attrClazz is taken from the runtime class of attr, so with a null attr it stays null.
     */
    public DeviceVo(uSDKDevice device, Attr attr){
        if(attr != null) {
            this.attrClazz = (Class<Attr>) attr.getClass();
        }
        this.attr = attr;
        this.device = device;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public uSDKDevice getDevice() {
        return device;
    }

    public String getMac(){
        // The local MAC wins; the remote handle is used only when no local device is set.
        return device != null ? device.getDeviceMac() : deviceRemote != null ? deviceRemote.getDeviceMac() : null;
    }

    public void setDevice(uSDKDevice device){
        this.device = device;
    }

    public boolean isLocalOnline(){
        // Online accepts both the ONLINE and READY states, while the ready checks below accept
        // READY only.
        return device != null && device.getStatus() != null && (device.getStatus() == uSDKDeviceStatusConst.STATUS_ONLINE || device.getStatus() == uSDKDeviceStatusConst.STATUS_READY);
    }

    public boolean isRemoteOnline(){
        return deviceRemote != null && deviceRemote.getStatus() != null && (deviceRemote.getStatus() == uSDKDeviceStatusConst.STATUS_ONLINE || deviceRemote.getStatus() == uSDKDeviceStatusConst.STATUS_READY);
    }

    public boolean isOnline(){
        return isLocalOnline() || isRemoteOnline();
    }

    public boolean isLocalReady(){
        return device != null && device.getStatus() != null && (device.getStatus().equals(uSDKDeviceStatusConst.STATUS_READY));
    }

    public boolean isRemoteReady(){
        return deviceRemote != null && deviceRemote.getStatus() != null && (deviceRemote.getStatus().equals(uSDKDeviceStatusConst.STATUS_READY));
    }


    public boolean isReady(){
        return isLocalReady() || isRemoteReady();
    }

    public Attr getAttr(){
        return attr;
    }

    public void updateAttr(){
        // attr is replaced even when there is no local device or attribute map, which leaves a
        // blank instance, or null if instantiation failed.
        attr = getNewAttr();
        if(attr != null && device != null && device.getAttributeMap() != null) {
            attr.update(device.getAttributeMap());
        }
    }


    public Class<Attr> getAttrClazz() {
        return attrClazz;
    }

    public void setAttrClazz(Class<Attr> attrClazz) {
        this.attrClazz = attrClazz;
    }

    public Attr getCurAttr(String key){
        // Builds a separate instance, passing the key to update along with the local attribute
        // map, and leaves the stored attr untouched. Without a local device the instance stays
        // blank.
        Attr attrCmd = getNewAttr();
        if(device != null && attrCmd != null){
            attrCmd.update(key, device.getAttributeMap());
        }
        return attrCmd;
    }

    public Attr getNewAttr(){
        // Needs an accessible no-argument constructor on attrClazz; instantiation and access
        // failures are printed and turned into null.
        try {
            return attrClazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Reads only the local handle, so without one the record carries just the name. The MAC also
     * serves as the record's id.
     */
    public uDevice toHttpDevice() {
        uDevice device = new uDevice();
        device.setName(getName());
        uSDKDevice localDevice = getDevice();
        if(localDevice != null){
            device.setMac(localDevice.getDeviceMac());
            device.setId(localDevice.getDeviceMac());
            uDeviceType type = new uDeviceType();
            type.setTypeIdentifier(localDevice.getTypeIdentifier());

            uDeviceVer ver = new uDeviceVer();
            ver.setEProtocolVer(localDevice.getEProtocolVer());
            uSmartlinkVer smartlinkVer = new uSmartlinkVer();
            smartlinkVer.setSmartLinkSoftwareVersion(localDevice.getSmartLinkSoftwareVersion());
            smartlinkVer.setSmartLinkDevfileVersion(localDevice.getSmartLinkDevfileVersion());
            smartlinkVer.setSmartLinkHardwareVersion(localDevice.getSmartLinkHardwareVersion());
            smartlinkVer.setSmartLinkPlatform(localDevice.getSmartLinkPlatform());
            ver.setSmartlink(smartlinkVer);

            device.setType(type);
            device.setVersion(ver);
        }
        return device;
    }

    public boolean parseHttpDevice(uDevice device) {
        boolean result = false;
        if(device != null){
            // The name is overwritten even when no remote handle can be built; true is returned
            // only when one was created and stored.
            name = device.getName();
            uSDKDevice remoteDevice = uSDKHelper.newRemoteDevice(device);
            if(remoteDevice != null){
                deviceRemote = remoteDevice;
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a remote handle from the local device's MAC, type, status and smartlink fields
     * without storing it in deviceRemote; returns null when there is no local device.
     */
    public uSDKDevice newRemoteDevice(){
        uSDKDevice device = null;
        if(this.device != null){
            String mac = this.device.getDeviceMac();
            String typeIdentifier = this.device.getTypeIdentifier();
            uSDKDeviceStatusConst status = this.device.getStatus();
            String smartLinkSoftwareVersion = this.device.getSmartLinkSoftwareVersion();
            String smartLinkPlatform = this.device.getSmartLinkPlatform();

            device = uSDKDevice.newRemoteDeviceInstance(mac, typeIdentifier, status, smartLinkSoftwareVersion, smartLinkPlatform);
        }
        return device;
    }

    public uSDKDevice getDeviceRemote() {
        return deviceRemote;
    }

    public void setDeviceRemote(uSDKDevice deviceRemote) {
        this.deviceRemote = deviceRemote;
    }
}
