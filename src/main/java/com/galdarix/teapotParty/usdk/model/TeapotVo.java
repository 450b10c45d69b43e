/*
 * Teapot-specific DeviceVo in which each command follows one pattern: create a fresh uTeaPotAttr,
 * set only the fields for that action, and send its attribute list to the local device through
 * uSDKApi. State reads such as isSwitchOn go through the stored attr, so they reflect the last
 * updateAttr rather than a fresh query.
 */
package com.galdarix.teapotParty.usdk.model;

import android.content.Context;

import com.galdarix.teapotParty.usdk.uSDKApi;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.concurrent.ScheduledFuture;

public class TeapotVo extends DeviceVo<uTeaPotAttr>{
    public TeapotVo(){
        super(uTeaPotAttr.class);
    }

    public TeapotVo(uSDKDevice device) {
        super(device, uTeaPotAttr.class);
    }

    /**
     * Keeps the name, local device and attribute class of the given wrapper; its attr and remote
     * handle are not copied.
     */
    public TeapotVo(DeviceVo device) {
        super(device);
    }

    public TeapotVo(uSDKDevice device, uTeaPotAttr attr) {
        super(device, attr);
    }

    public boolean isSwitchOn(){
        return getAttr() != null && getAttr().isSwitchOn();
    }

    public void switchOn(Context context){
        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.setSwitch(true);
        uSDKApi.sendCmd(context, getDevice(), new uCmdInfo(cmdAttr.getAllAttrs()));
    }

    public void switchOff(Context context){
        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.setSwitch(false);
        uSDKApi.sendCmd(context, getDevice(), new uCmdInfo(cmdAttr.getAllAttrs()));
    }

    public void setTemperature(Context context, int temperature){
        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.setTemperature(temperature);
        uSDKApi.sendCmd(context, getDevice(), new uCmdInfo(cmdAttr.getAllAttrs()));
    }

    public void setMode(Context context, uTeaPotAttr.Mode mode){
        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.setMode(mode);
        uSDKApi.sendCmd(context, getDevice(), new uCmdInfo(cmdAttr.getAllAttrs()));
    }


    public void setPower(Context context, int power){
        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.setPower(power);
        uSDKApi.sendCmd(context, getDevice(), new uCmdInfo(cmdAttr.getAllAttrs()));
    }

    /**
     * Shortcut that passes an order time of 0, which selects the normal group name and sets no
     * order time.
     */
    public void sendGroupCmd(Context context, uTeaPotAttr.Mode mode, int temperatureCmd, int powerCmd, int time) {
        sendGroupCmd(context, mode, temperatureCmd, powerCmd, 0, time);
    }

    public void sendGroupCmd(Context context, uTeaPotAttr.Mode mode, int temperatureCmd, int powerCmd, int orderTimeCmd, int time) {
        String groupCmdName;
        // Any non-zero order time picks the order group name, but only a positive one is written;
        // for example, -5 gives the order name with no order time attribute set.
        groupCmdName = orderTimeCmd == 0 ? uTeaPotAttr.GROUP_NAME_NORMAL : uTeaPotAttr.GROUP_NAME_ORDER;

        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.setModeGroup(mode);
        cmdAttr.setPowerGroup(powerCmd);
        cmdAttr.setTemperatureGroup(temperatureCmd);
        if(orderTimeCmd > 0){
            cmdAttr.setOrderTimeGroup(orderTimeCmd);
        }
        // The whole work time goes into the low field, with the high field fixed at 0.
        cmdAttr.setWorkTimeHighGroup(0);
        cmdAttr.setWorkTimeLowGroup(time);
        uCmdInfo cmdInfo = new uCmdInfo();
        cmdInfo.setIsGroupCmd(true);
        cmdInfo.setGroupCmdName(groupCmdName);
        cmdInfo.setCmdAttrs(cmdAttr.getAllAttrs());
        uSDKApi.sendCmd(context, getDevice(), cmdInfo);
    }

    public void sendCheckStatus(Context context) {
        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.checkStatus();
        uSDKApi.sendCmd(context, getDevice(), new uCmdInfo(cmdAttr.getAllAttrs()));
    }

    /**
     * Sends the same check-status command as sendCheckStatus, but uSDKApi repeats it every
     * timeInterval; the returned future lets the caller cancel the repetition.
     */
    public ScheduledFuture<?> startCheckStatusTask(Context context, int timeInterval) {
        uTeaPotAttr cmdAttr = getNewAttr();
        cmdAttr.checkStatus();
        return uSDKApi.sendCmdInterval(context, getDevice(), new uCmdInfo(cmdAttr.getAllAttrs()), timeInterval);
    }
}
