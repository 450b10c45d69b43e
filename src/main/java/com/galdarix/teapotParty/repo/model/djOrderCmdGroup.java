package com.galdarix.teapotParty.repo.model;

/**
 * Commands to run time minutes after the order.
 */
public class djOrderCmdGroup {
    private djOrderCmdList orderCmd;
    private int time;

    public void setOrderCmd(djOrderCmdList orderCmd) {
        this.orderCmd = orderCmd;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
