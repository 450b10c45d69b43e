/*
 * Carries one command for uSDKApi: the attributes to write and, for group commands, the group flag
 * and group name. TeapotVo fills single commands through the list constructor and group commands
 * through the setters.
 */
package com.galdarix.teapotParty.usdk.model;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.List;

/**
 * command to send to device
 */
public class uCmdInfo {
    private boolean isGroupCmd;
    /**
     * TeapotVo never sets cmdSn, so its commands carry the default 0.
     */
    private int cmdSn;

    //for group command
    private String groupCmdName;


    private List<uSDKDeviceAttribute> cmdAttrs;

    public  uCmdInfo(){
    }

    public  uCmdInfo(List<uSDKDeviceAttribute> cmdAttrs){
        this.cmdAttrs = cmdAttrs;
    }



    public boolean isGroupCmd() {
        return isGroupCmd;
    }
    public void setIsGroupCmd(boolean isGroupCmd) {
        this.isGroupCmd = isGroupCmd;
    }

    public int getCmdSn() {
        return cmdSn;
    }

    public void setCmdSn(int cmdSn) {
        this.cmdSn = cmdSn;
    }

    public String getGroupCmdName() {
        return groupCmdName;
    }

    public void setGroupCmdName(String groupCmdName) {
        this.groupCmdName = groupCmdName;
    }

    public List<uSDKDeviceAttribute> getCmdAttrs() {
        return cmdAttrs;
    }

    public void setCmdAttrs(List<uSDKDeviceAttribute> cmdAttrs) {
        this.cmdAttrs = cmdAttrs;
    }

}
