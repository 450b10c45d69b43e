/*
 * LitePal-backed per-user settings that hold a voice choice and a voice on/off value.
 */
package com.galdarix.teapotParty.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SettingsBean extends DataSupport implements Serializable {

    private int userId;//用户id

    public static final int VOICE_MAN = 0;
    public static final int VOICE_WOMAN = 1;
    public static final int VOICE_GIRL = 2;

    private int voiceChoose;//声音选择 0：低沉男声，1：软萌女声，2：小小女孩,-1：未选择
    
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVoiceChoose() {
        return voiceChoose;
    }

    /**
     * True only for 0, 1 or 2; -1 or any other value counts as no choice. A fresh instance holds 0
     * and so reports VOICE_MAN as chosen.
     */
    public boolean hasChoose(){
        return voiceChoose >= VOICE_MAN && voiceChoose <= VOICE_GIRL;
    }
    
    public void setVoiceChoose(int voiceChoose) {
        this.voiceChoose = voiceChoose;
    }

    public int getVoiceOpen() {
        return voiceOpen;
    }

    /**
     * Only 1 counts as on; any other value reads as off.
     */
    public boolean isVoiceOpen() {
        return voiceOpen == 1;
    }
    
    public void setVoiceOpen(int voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    private int voiceOpen;//语音开关，0：关，1：开
}
