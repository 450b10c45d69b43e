/*
 * Static helpers that link the SDK device objects, the DeviceVo wrappers and the REST uDevice
 * records. REST records become TeapotVo wrappers with remote handles through decodeRestApiDevList
 * and newRemoteDevice, and encodeRestApiDevList turns wrappers back into records.
 * updateDeviceInfoList attaches the devices the SDK currently reports by matching MAC. The other
 * helpers extract MAC and name lists, test status and alarms, print attributes using uDeviceAttr's
 * annotation caches, and round power values.
 */
package com.galdarix.teapotParty.usdk;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.teapotParty.repo.model.uDevice;
import com.galdarix.teapotParty.usdk.annotation.KeyMap;
import com.galdarix.teapotParty.usdk.model.DeviceVo;
import com.galdarix.teapotParty.usdk.model.TeapotVo;
import com.galdarix.teapotParty.usdk.model.uDeviceAttr;
import com.galdarix.teapotParty.usdk.model.uTeaPotAttr;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class uSDKHelper {

    /**
     * Remove null elements
     */
    public static List<uSDKDevice> deviceListFilter(List<uSDKDevice> deviceList){
        // A null input yields a new empty list rather than null, and kept devices stay in their
        // original order.
        List<uSDKDevice> deviceListAfterFilter = new ArrayList<>();
        if(deviceList != null){
            for (int i = 0; i < deviceList.size(); i++) {
                if(deviceList.get(i) != null){
                    deviceListAfterFilter.add(deviceList.get(i));
                }
            }
        }
        return deviceListAfterFilter;
    }
    public static boolean isSuccess(uSDKErrorConst result){
        // A null result counts as failure; only RET_USDK_OK counts as success.
        return result != null && result.equals(uSDKErrorConst.RET_USDK_OK);
    }

    public static List<String> getMacList(List<uSDKDevice> deviceList) {
        List<String> devMacList = new ArrayList<>();
        if(deviceList != null){
            for(int i = 0; i < deviceList.size(); i++){
                // Null devices and devices with an empty MAC are skipped, so the result can be
                // shorter than the input.
                if(deviceList.get(i) != null && !TextUtils.isEmpty(deviceList.get(i).getDeviceMac())){
                    devMacList.add(deviceList.get(i).getDeviceMac());
                }
            }
        }
        return devMacList;
    }

    public static List<String> getMacListVo(List<DeviceVo> deviceVoList) {
        List<String> devMacList = new ArrayList<>();
        if(deviceVoList != null){
            for(int i = 0; i < deviceVoList.size(); i++){
                // Uses DeviceVo.getMac, so a wrapper that has only a remote handle still
                // contributes its MAC.
                if(deviceVoList.get(i) != null && !TextUtils.isEmpty(deviceVoList.get(i).getMac())){
                    devMacList.add(deviceVoList.get(i).getMac());
                }
            }
        }
        return devMacList;
    }

    public static boolean isDeviceError(uSDKDevice device){
        // A device is in error only when it has a non-empty alarm list; a null device or a null
        // list does not count as an error.
        return device != null && device.getAlarmList() != null && !device.getAlarmList().isEmpty();
    }
    public static String printDevInfo(uSDKDevice device) {
        return null;
    }

    /**
     * Writes one tab-indented line per entry. Keys found in uDeviceAttr.KeyFieldMap also get the
     * type name and display name from their cached annotations. attrSource must not be null.
     */
    public static String printAttr(Map<String, uSDKDeviceAttribute> attrSource){
        StringBuilder sb = new StringBuilder();
        Field fieldCache;
        Annotation[] anns;
        KeyMap keyMap;
        String name;
        uDeviceAttr.AttrType type;
        for(Map.Entry<String, uSDKDeviceAttribute> entry : attrSource.entrySet()){
            fieldCache = null;
            if (uDeviceAttr.KeyFieldMap != null) {
                fieldCache = uDeviceAttr.KeyFieldMap.get(entry.getKey());
            }
            if (fieldCache != null) {
                anns = null;
                if (uDeviceAttr.KeyAnnotationMap != null) {
                    anns = uDeviceAttr.KeyAnnotationMap.get(entry.getKey());
                }
                // The first cached annotation for the key is cast to KeyMap, so it is expected to
                // be a KeyMap.
                keyMap = findAnnotation(anns, 0);
                name = "";
                type = null;
                if (keyMap != null) {
                    name = keyMap.name();
                    type = keyMap.type();
                }
                // With no KeyMap the name is empty and the type prints as null.
                sb.append(String.format("\tkey=%s, name=[%s]%s, value=%s \n", entry.getKey(), type != null ? type.getName() : null, name, entry.getValue().getAttrvalue()));
            } else {
                sb.append(String.format("\tkey=%s, value=%s \n", entry.getKey(), entry.getValue().getAttrvalue()));
            }
        }
        return sb.toString();
    }

    public static <T extends Annotation> T findAnnotation(Annotation[] annotations, int index) {
        // Returns null for a null array or for an index outside 0..length-1; the cast is
        // unchecked, so a wrong T fails only where the caller uses the result.
        return (T) (annotations == null || index < 0 || annotations.length <= index ? null : annotations[index]);
    }

    public static List<String> getDevMacListUSDK(Context context) {
        List<String> devMacList = new ArrayList<>();
        List<uSDKDevice> devList = uSDKApi.getDeviceList(context);
        // A null or empty SDK list yields a one-element list holding a placeholder text rather
        // than an empty list.
        if(devList != null && !devList.isEmpty()){
            for(uSDKDevice device : devList){
                devMacList.add(device.getDeviceMac());
            }
        }else {
            devMacList.add("没有设备");
        }
        return devMacList;
    }

    public static List<String> getDevNameList(List<DeviceVo> deviceVos) {
        List<String> devNameList = new ArrayList<>();
        if(deviceVos != null && !deviceVos.isEmpty()){
            for(DeviceVo device : deviceVos){
                // Falls back to the MAC when the name is empty, and that MAC can be null; null
                // wrappers in the list are not handled.
                if(!TextUtils.isEmpty(device.getName())){
                    devNameList.add(device.getName());
                }else {
                    devNameList.add(device.getMac());
                }
            }
        }
        return devNameList;
    }

    public static List<DeviceVo> decodeRestApiDevList(List<uDevice> devices){
        List<DeviceVo> devInfoList = new ArrayList<>();
        DeviceVo<uTeaPotAttr> deviceVo = null;

        // A new TeapotVo is made for each record, and records that are not teapots or yield no
        // remote handle are dropped; devices must not be null.
        for(uDevice device : devices){
            deviceVo = new TeapotVo();
            if(isTeapot(device)){
                if(deviceVo.parseHttpDevice(device)){
                    devInfoList.add(deviceVo);
                }
            }
        }
        return devInfoList;
    }

    public static boolean isTeapot(uDevice device){
        // A record with no type or an empty identifier is not a teapot; otherwise it must match
        // the uTeaPotAttr constant or the one literal identifier.
        return device.getType() != null && !TextUtils.isEmpty(device.getType().getTypeIdentifier()) &&
                (device.getType().getTypeIdentifier().equals(uTeaPotAttr.DEVICE_TYPE_IDENTITY) || device.getType().getTypeIdentifier().equals("111c120024000810230105418000760000000000010000000000000000000000"));
    }


    public static List<uDevice> encodeRestApiDevList(List<DeviceVo> deviceVos){
        List<uDevice> devList = new ArrayList<>();
        // Maps each wrapper to one record, in order; wrappers without a local device give records
        // holding only a name.
        for(DeviceVo devInfo : deviceVos){
            devList.add(devInfo.toHttpDevice());
        }
        return devList;
    }

    public static uSDKDevice newRemoteDevice(uDevice device){
        uSDKDevice remoteDevice = null;
        if(device != null){
            String mac = device.getMac();
            // Missing fields fall back to defaults: the teapot type identifier, OFFLINE status,
            // and fixed smartlink software version and platform strings. The MAC is passed on as
            // is, even when null.
            String typeIdentifier = uTeaPotAttr.DEVICE_TYPE_IDENTITY;
            if(device.getType() != null && !TextUtils.isEmpty(device.getType().getTypeIdentifier())){
                typeIdentifier = device.getType().getTypeIdentifier();
            }
            uSDKDeviceStatusConst status = uSDKDeviceStatusConst.STATUS_OFFLINE;
            // Only an explicit online flag gives ONLINE, so remote handles built here are never
            // READY.
            if(device.getStatus() != null && device.getStatus().isOnline()){
                status = uSDKDeviceStatusConst.STATUS_ONLINE;
            }
            String smartLinkSoftwareVersion = "e_1.2.00";
            String smartLinkPlatform = "UDISCOVERY_UWT";
            if(device.getVersion() != null && device.getVersion().getSmartlink() != null) {
                if (!TextUtils.isEmpty(device.getVersion().getSmartlink().getSmartLinkSoftwareVersion())) {
                    smartLinkSoftwareVersion = device.getVersion().getSmartlink().getSmartLinkSoftwareVersion();
                }
                if (!TextUtils.isEmpty(device.getVersion().getSmartlink().getSmartLinkPlatform())) {
                    smartLinkPlatform = device.getVersion().getSmartlink().getSmartLinkPlatform();
                }
            }

            remoteDevice = uSDKDevice.newRemoteDeviceInstance(mac, typeIdentifier, status, smartLinkSoftwareVersion, smartLinkPlatform);
        }
        return remoteDevice;
    }

    public static List<DeviceVo> convertDeviceInfo(List<uSDKDevice> devices){
        List<DeviceVo> deviceVos = new ArrayList<>();
        // Every SDK device becomes a TeapotVo whose attr is not yet loaded.
        for(uSDKDevice device : devices){
            deviceVos.add(new TeapotVo(device));
        }
        return deviceVos;
    }

    public static List<uSDKDevice> getRemoteDevices(List<DeviceVo> deviceVos) {
        List<uSDKDevice> remoteDevs = new ArrayList<>();
        for(DeviceVo deviceVo : deviceVos){
            // Wrappers without a remote handle are skipped.
            if(deviceVo.getDeviceRemote() != null){
                remoteDevs.add(deviceVo.getDeviceRemote());
            }
        }
        return remoteDevs;
    }

    /**
     * device info update
     */
    public static void updateDeviceInfoList(Context context, List<DeviceVo> deviceVos){
        String mac    = "";
        List<uSDKDevice> uSDKDevices = uSDKApi.getDeviceList(context);
        if(deviceVos != null && !deviceVos.isEmpty()){
            // For each wrapper with a MAC, every SDK device with an equal MAC is assigned in turn,
            // so the last match wins; wrappers with no match keep their current device.
            for(int i = 0; i < deviceVos.size(); i++){
                // getMac falls back to the remote handle, so a wrapper known only from REST can
                // gain its local device here.
                mac = deviceVos.get(i).getMac();
                if(!TextUtils.isEmpty(mac) && uSDKDevices != null){
                    for(int j = 0; j < uSDKDevices.size(); j++){
                        if(mac.equals(uSDKDevices.get(j).getDeviceMac())){
                            deviceVos.get(i).setDevice(uSDKDevices.get(j));
                        }
                    }
                }
            }
        }
    }

    public static boolean hasVirtualDevices(List<DeviceVo> deviceVos){
        if(deviceVos != null && !deviceVos.isEmpty()){
            for(DeviceVo deviceVo : deviceVos){
                if(deviceVo.isVirtual()){
                    return true;
                }
            }
        }
        return false;
    }

    public static int findFirstOnlineDevice(List<DeviceVo> deviceVos){
        if(deviceVos != null && !deviceVos.isEmpty()){
            for(int i = 0; i < deviceVos.size(); i++){
                if(deviceVos.get(i) != null && deviceVos.get(i).isOnline()){
                    return i;
                }
            }
        }
        // Returns 0 both when the first wrapper is online and when none is, including for a null
        // or empty list.
        return 0;
    }

    /**
     * Clamps power to 100..800 and rounds it to a hundred with Math.rint, which rounds halves to
     * even: 49 gives 100, 349 gives 300, 250 gives 200, 350 gives 400, 850 gives 800.
     */
    public static int decodePowerCmd(int purePower){
        if(purePower >= 100){
            if(purePower > 800){
                purePower = 800;
            }else {
                purePower = (int)(Math.rint(purePower / 100.0) * 100);
            }
        }else {
            purePower = 100;
        }
        return purePower;
    }


}
