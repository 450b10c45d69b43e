package com.galdarix.teapotParty.usdk.model;

import android.text.TextUtils;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.lang.annotation.Annotation;

/**
 * Models a water heater with plain fields for power, temperature and mode, and uses no field
 * annotations. Its own update replaces the reflective one: it matches the attribute name against
 * KEY_POWER or KEY_TEMPERATURE, decodes the value, and calls the matching setter. Each setter
 * stores the value and queues its encoded attribute in attrMap. The temperature is bounded to
 * TEMP_MIN through TEMP_MAX on decode, on encode and in the step methods. Mode is stored locally
 * and is never encoded.
 */
public class uWaterHeaterAttr extends uDeviceAttr {

    public static final String DEVICE_TYPE_IDENTITY = "111c120024000810060500418001840000000000000000000000000000000000";

    public static final String KEY_POWER = "206001";// 电源
    public static final String KEY_TEMPERATURE = "206002";// 温度
    public static final String KEY_MODE = "20600i";// 模式

    public static final String VALUE_MODE_BASE = "306000";
    public static final String VALUE_POWER_ON = "306001";
    /**
     * This shares its string with VALUE_MODE_BASE; the key tells them apart.
     */
    public static final String VALUE_POWER_OFF = "306000";

    private static final int TEMP_MAX = 80;
    private static final int TEMP_MIN = 30;

    private boolean power;

    private int temperature;

    private int mode;

    public boolean isPower() {
        return power;
    }

    /**
     * 设置电源
     */
    public void setPower(boolean power) {
        this.power = power;
        attrMap.put(KEY_POWER, encode(KEY_POWER, power));
    }

    /**
     * 切换电源
     */
    public boolean togglePower() {

        // The flipped value goes through setPower so it is also queued for sending.
        power = !power;
        setPower(power);
        return power;
    }

    /**
     * 提高温度
     */
    public int increaseTemperature() {

        // Steps up by one, capped at TEMP_MAX: 79 becomes 80, and 80 stays 80.
        temperature = temperature < TEMP_MAX ? ++temperature : temperature;
        setTemperature(temperature);
        return temperature;
    }

    /**
     * 降低温度
     */
    public int decreaseTemperature() {

        // Steps down by one, floored at TEMP_MIN. Starting from the default 0, the value stays 0,
        // which encode then rejects.
        temperature = temperature > TEMP_MIN ? --temperature : temperature;
        setTemperature(temperature);
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
        // A value outside 30 to 80 encodes to null, and that null is stored under KEY_TEMPERATURE.
        attrMap.put(KEY_TEMPERATURE, encode(KEY_TEMPERATURE, temperature));
    }

    public int getTemperature() {
        return temperature;
    }

    public void setMode(int mode) {
        // Only the field changes; nothing is added to attrMap for KEY_MODE.
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected Object decode(uSDKDeviceAttribute attr, Class<?> type, Annotation[] keyMap) {

        int val;
        // type and keyMap are ignored; the attribute name alone picks the branch.
        if (attr == null || TextUtils.isEmpty(attr.getAttrname()) || TextUtils.isEmpty(attr.getAttrvalue())) {
            return null;
        }
        // A power value matching neither string falls through and returns null.
        if (attr.getAttrname().equals(KEY_POWER)) {
            if (attr.getAttrvalue().equals(VALUE_POWER_ON)) {
                return true;
            } else if (attr.getAttrvalue().equals(VALUE_POWER_OFF)) {
                return false;
            }

        }
        if (attr.getAttrname().equals(KEY_TEMPERATURE)) {

            try {
                val = Integer.parseInt(attr.getAttrvalue());
                // Out-of-range readings are dropped. For example, "85" yields null, so update
                // leaves the temperature unchanged.
                if (val >= TEMP_MIN && val <= TEMP_MAX) {
                    return val;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected uSDKDeviceAttribute encode(String key, Object val) {

        uSDKDeviceAttribute attr = null;
        if (TextUtils.isEmpty(key) || val == null) {
            return null;
        }

        // Other keys and mismatched value types fall through to null.
        if (key.equals(KEY_POWER) && val instanceof Boolean) {

            boolean boolVal = (boolean) val;
            if (boolVal) {
                attr = new uSDKDeviceAttribute(key, VALUE_POWER_ON);
            } else {
                attr = new uSDKDeviceAttribute(key, VALUE_POWER_OFF);
            }

        }
        if (key.equals(KEY_TEMPERATURE) && val instanceof Integer) {

            int intVal = (int) val;
            // For example, 45 encodes to "45", while 25 is rejected and gives null.
            if (intVal >= TEMP_MIN && intVal <= TEMP_MAX) {
                attr = new uSDKDeviceAttribute(key, String.valueOf(val));
            }
        }

        return attr;
    }

    @Override
    public void update(uSDKDeviceAttribute attrSource) {

        if (attrSource == null || TextUtils.isEmpty(attrSource.getAttrname())) {
            return;
        }

        // Routes by name without reflection, so KEY_MODE and any other key are ignored.
        if (attrSource.getAttrname().equals(KEY_POWER)) {
            // 无法解析的值忽略
            Boolean powerVal = (Boolean) decode(attrSource, null, null);
            if (powerVal != null) {
                // Calling setPower also queues the decoded value in attrMap, so a reported state
                // becomes a pending attribute too.
                setPower(powerVal);
            }

        }
        if (attrSource.getAttrname().equals(KEY_TEMPERATURE)) {
            Integer tempVal = (Integer) decode(attrSource, null, null);
            if (tempVal != null) {
                setTemperature(tempVal);
            }
        }
    }

}
