/*
 * Models the teapot's attributes as fields tagged with KeyMap keys, grouped as group commands,
 * commands and statuses. Setters store a value in its command or group field and put the encoded
 * attribute into attrMap under the same key, replacing any earlier one. Status fields are filled
 * by the inherited update, which routes each reported attribute through decode by field type.
 * decode and encode share one scheme: an Integer is a decimal string, a Boolean is one of the two
 * strings in the field's ValueBoolMap, and a Mode is its modeVal code. checkStatus, checkAlarm and
 * stopAlarm queue fixed query attributes in the same map.
 */
package com.galdarix.teapotParty.usdk.model;

import android.text.TextUtils;

import com.galdarix.teapotParty.usdk.annotation.KeyMap;
import com.galdarix.teapotParty.usdk.annotation.ValueBoolMap;
import com.galdarix.teapotParty.usdk.uSDKHelper;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.lang.annotation.Annotation;

/**
 * 茶壶设备属性
 * 
 * (1) 开关(223001) 323000 关 323001 开 (2)运行模式(223003) 323001 煮沸 323002 除氯 323003 保温
 * 323004 智能 (3)组指令 000001（正常下单组） 000002（预约下单）
 */
public class uTeaPotAttr extends uDeviceAttr {


    // 1组
    @KeyMap(key = KEY_GROUP_ORDER_TIME, name = "预约时间", type = AttrType.GROUP_CMD)
    protected Integer orderTimeGroup; // 预约时间

    @KeyMap(key = KEY_GROUP_TEMP_SET, name = "温度设置", type = AttrType.GROUP_CMD)
    protected Integer tempSetGroup; // 温度设置

    /**
     * Tagged STATUS, so it is grouped apart from the other group fields. It still has a group
     * setter and receives reported values through update.
     */
    @KeyMap(key = KEY_GROUP_WORK_TIME_HIGH, name = "工作时间高", type = AttrType.STATUS)
    protected Integer workTimeHighGroup; // 工作时间高

    @KeyMap(key = KEY_GROUP_WORK_TIME_LOW, name = "工作时间低", type = AttrType.STATUS)
    protected Integer workTimeLowGroup; // 工作时间低

    @KeyMap(key = KEY_GROUP_POWER, name = "功率", type = AttrType.GROUP_CMD)
    protected Integer powerGroup; // 功率

    @KeyMap(key = KEY_GROUP_MODE, name = "模式", type = AttrType.GROUP_CMD)
    protected Mode modeGroup; // 模式

    // 2命令
    @KeyMap(key = KEY_CMD_SWITCH, name = "开关", type = AttrType.CMD)
    @ValueBoolMap(trueVal = VALUE_POWER_ON, falseVal = VALUE_POWER_OFF)
    // 关:323000 开:323001
    protected Boolean switchCmd;

    @KeyMap(key = KEY_CMD_POWER, name = "功率", type = AttrType.CMD)
    protected Integer powerCmd; // 功率

    @KeyMap(key = KEY_CMD_TEMP_SET, name = "温度设置", type = AttrType.CMD)
    protected Integer tempSetCmd; // 温度设置

    @KeyMap(key = KEY_CMD_MODE, name = "模式", type = AttrType.CMD)
    protected Mode modeCmd; // 模式

    // 3状态

    // 状态查询与警告
    public static final String KEY_CHECK_STAT = "2000ZZ";
    public static final String KEY_CHECK_ALARM = "2000ZY";
    public static final String KEY_CHECK_STOP_ALARM = "2000ZX";

    public static final String VALUE_STAT_CHECK = "2000ZZ";
    public static final String VALUE_ALARM_CHECK = "2000ZY";
    public static final String VALUE_ALARM_STOP = "2000ZX";

    /**
     * 查询设备状态
     */
    public void checkStatus() {
        // The map key VALUE_STAT_CHECK holds the same string as the attribute name KEY_CHECK_STAT,
        // so the entry stays keyed by attribute name like the setters' entries. The same pairing
        // holds for the alarm and stop-alarm entries below.
        attrMap.put(VALUE_STAT_CHECK, new uSDKDeviceAttribute(KEY_CHECK_STAT, VALUE_STAT_CHECK));
    }

    /**
     * 查询设备警告
     */
    public void checkAlarm() {
        attrMap.put(VALUE_ALARM_CHECK, new uSDKDeviceAttribute(KEY_CHECK_ALARM, VALUE_ALARM_CHECK));
    }

    /**
     * 停止警告
     */
    public void stopAlarm() {
        attrMap.put(VALUE_ALARM_STOP, new uSDKDeviceAttribute(KEY_CHECK_STOP_ALARM, VALUE_ALARM_STOP));
    }

    /**
     * True and false map to VALUE_POWER_ON and VALUE_POWER_OFF. A reported value matching neither
     * decodes to null.
     */
    @KeyMap(key = KEY_STAT_SWITCH, name = "开关", type = AttrType.STATUS)
    @ValueBoolMap(trueVal = VALUE_POWER_ON, falseVal = VALUE_POWER_OFF)
    protected Boolean switchStat; // 开关状态

    /**
     * Returns null until a switch status has been reported and decoded.
     */
    public Boolean getSwitchStat() {
        return switchStat;
    }

    /**
     * 获取开关状态
     */
    public boolean isSwitchOn() {
        // A missing or undecodable status counts as off.
        return switchStat != null ? switchStat.booleanValue() : false;
    }

    @KeyMap(key = KEY_STAT_TEMP_SET, name = "温度设置", type = AttrType.STATUS)
    protected Integer tempSetStat; // 温度设置状态

    @KeyMap(key = KEY_STAT_TEMP_CUR, name = "当前温度", type = AttrType.STATUS)
    protected Integer tempCurStat; // 当前温度状态

    @KeyMap(key = KEY_STAT_TEMP_ENV, name = "环境温度", type = AttrType.STATUS)
    protected Integer tempEnvStat; // 环境温度状态

    @KeyMap(key = KEY_STAT_POWER, name = "功率", type = AttrType.STATUS)
    protected Integer powerStat; // 功率状态

    @KeyMap(key = KEY_STAT_MODE, name = "模式", type = AttrType.STATUS)
    protected Mode modeStat; // 模式状态

    @KeyMap(key = KEY_STAT_ORDER_TIME, name = "预约时间", type = AttrType.STATUS)
    protected Integer orderTimeStat; // 预约时间状态

    @KeyMap(key = KEY_STAT_DETACH, name = "底座分离", type = AttrType.STATUS)
    @ValueBoolMap(trueVal = VALUE_DETACH, falseVal = VALUE_UNDETACH)
    protected Boolean detachStat; // 底座分离状态

    private static final int TEMP_MIN = 30;
    private static final int TEMP_MAX = 80;

    public static final String DEVICE_TYPE_IDENTITY = "111c120024000810230105418000760000000000000000000000000000000000";

    /**
     * Several of these strings are equal: VALUE_POWER_ON, VALUE_MODE_BOILING and VALUE_DETACH
     * share one value, and VALUE_POWER_OFF equals VALUE_UNDETACH. A value's meaning therefore
     * depends on the attribute key it comes with, and decode picks the mapping from the target
     * field's type and annotations.
     */
    public static final String VALUE_POWER_OFF = "323000";
    public static final String VALUE_POWER_ON = "323001";
    public static final String VALUE_MODE_BOILING = "323001";
    public static final String VALUE_MODE_DECLINE = "323002";
    public static final String VALUE_MODE_WARMING = "323003";
    public static final String VALUE_MODE_SMART = "323004";
    public static final String VALUE_DETACH = "323001";
    public static final String VALUE_UNDETACH = "323000";

    // 组指令
    public static final String GROUP_NAME_NORMAL = "000001";
    public static final String GROUP_NAME_ORDER = "000002";

    // 命令
    public static final String KEY_CMD_SWITCH = "223001";
    public static final String KEY_CMD_POWER = "223004";
    public static final String KEY_CMD_TEMP_SET = "223002";
    public static final String KEY_CMD_MODE = "223003";

    // 组
    public static final String KEY_GROUP_ORDER_TIME = "223008";
    public static final String KEY_GROUP_WORK_TIME_HIGH = "223009";
    public static final String KEY_GROUP_WORK_TIME_LOW = "22300a";

    public static final String KEY_GROUP_TEMP_SET = "223005";
    public static final String KEY_GROUP_POWER = "223007";
    public static final String KEY_GROUP_MODE = "223006";

    // 状态
    public static final String KEY_STAT_SWITCH = "623006";
    public static final String KEY_STAT_TEMP_SET = "623002";
    public static final String KEY_STAT_TEMP_CUR = "623001";
    public static final String KEY_STAT_TEMP_ENV = "623003";
    public static final String KEY_STAT_POWER = "623004";
    public static final String KEY_STAT_MODE = "623007";
    public static final String KEY_STAT_ORDER_TIME = "623005";
    public static final String KEY_STAT_DETACH = "623008";

    public uTeaPotAttr() {
        super();
    }

    /**
     * modeVal is the string sent to and read from the device, and modeIndex numbers the modes 1 to
     * 4 in declaration order.
     */
    public enum Mode {

        BOILING(VALUE_MODE_BOILING, "煮沸", 1),

        DECLINE(VALUE_MODE_DECLINE, "除氯", 2),

        WARMING(VALUE_MODE_WARMING, "保温", 3),

        SMART(VALUE_MODE_SMART, "智能", 4);

        String modeVal;
        String name;
        int modeIndex;

        private Mode(String modeVal, String name, int modeIndex) {
            this.modeVal = modeVal;
            this.name = name;
            this.modeIndex = modeIndex;
        }

        public String getName() {
            return name;
        }

        public String getModeValue() {
            return modeVal;
        }

        public int getModeIndex() {
            return modeIndex;
        }
    }

    /**
     * encode finds the ValueBoolMap through the annotations recorded for KEY_CMD_SWITCH on
     * switchCmd. For example, setSwitch(false) queues the attribute with value VALUE_POWER_OFF.
     */
    public void setSwitch(boolean val) {
        switchCmd = val;
        attrMap.put(KEY_CMD_SWITCH, encode(KEY_CMD_SWITCH, val));
    }

    /**
     * Returns the last reported mode status, not the mode passed to setMode, which only fills
     * modeCmd.
     */
    public Mode getMode() {
        return modeStat;
    }

    public void setMode(Mode mode) {
        this.modeCmd = mode;
        // The Mode branch of encode sends modeVal. For example, Mode.WARMING goes out as
        // VALUE_MODE_WARMING.
        attrMap.put(KEY_CMD_MODE, encode(KEY_CMD_MODE, modeCmd));
    }

    public void setModeGroup(Mode mode) {
        this.modeGroup = mode;
        attrMap.put(KEY_GROUP_MODE, encode(KEY_GROUP_MODE, modeGroup));
    }

    /**
     * Returns the reported power status; setPower writes powerCmd instead.
     */
    public Integer getPower() {
        return powerStat;
    }

    public void setPower(Integer powerVal) {
        this.powerCmd = powerVal;
        attrMap.put(KEY_CMD_POWER, encode(KEY_CMD_POWER, powerVal));
    }

    public void setPowerGroup(Integer val) {
        this.powerGroup = val;
        attrMap.put(KEY_GROUP_POWER, encode(KEY_GROUP_POWER, powerGroup));
    }

    /**
     * No range check is done here. For example, setTemperature(95) queues the string "95".
     */
    public void setTemperature(int val) {
        this.tempSetCmd = val;
        attrMap.put(KEY_CMD_TEMP_SET, encode(KEY_CMD_TEMP_SET, val));
    }

    public void setTemperatureGroup(int val) {
        this.tempSetGroup = val;
        attrMap.put(KEY_GROUP_TEMP_SET, encode(KEY_GROUP_TEMP_SET, val));
    }

    public void setWorkTimeLowGroup(int val) {
        this.workTimeLowGroup = val;
        attrMap.put(KEY_GROUP_WORK_TIME_LOW, encode(KEY_GROUP_WORK_TIME_LOW, val));
    }

    public void setWorkTimeHighGroup(int val) {
        this.workTimeHighGroup = val;
        attrMap.put(KEY_GROUP_WORK_TIME_HIGH, encode(KEY_GROUP_WORK_TIME_HIGH, val));
    }

    /**
     * Reads the reported set-point, which can differ from the last value passed to setTemperature.
     */
    public Integer getTempSet() {
        return tempSetStat;
    }

    public Integer getTempCur() {
        return tempCurStat;
    }

    public Integer getTempEnv() {
        return tempEnvStat;
    }

    public Integer getOrderTime() {
        return orderTimeStat;
    }

    /**
     * This field has no status counterpart in the class, so it holds either the last value set or
     * the last value decoded for KEY_GROUP_WORK_TIME_HIGH.
     */
    public Integer getWorkTimeHighGroup() {
        return workTimeHighGroup;
    }

    public Integer getWorkTimeLowGroup() {
        return workTimeLowGroup;
    }

    public void setOrderTimeGroup(Integer val) {
        this.orderTimeGroup = val;
        // A null val makes encode return null, so the entry under this key becomes null.
        attrMap.put(KEY_GROUP_ORDER_TIME, encode(KEY_GROUP_ORDER_TIME, orderTimeGroup));
    }

    public Boolean getDetachStat() {
        return detachStat;
    }

    /**
     * 智能体Attr值 解析
     * 
     * @param attr 收到的属性
     * @param type 目标字段类型
     * @param keyMap 字段上的注解
     * @return 解析后的值，无法解析时为null
     */
    @Override
    protected Object decode(uSDKDeviceAttribute attr, Class<?> type, Annotation[] keyMap) {

        Object attrObj = null;

        // A null type or a missing name or value yields null, which update then writes into the
        // field.
        if (attr == null || type == null || TextUtils.isEmpty(attr.getAttrname())
                || TextUtils.isEmpty(attr.getAttrvalue())) {
            return null;
        }
        String attrKey = attr.getAttrname();
        String attrVal = attr.getAttrvalue();

        // Type alone picks the branch. "45" becomes 45, while "4a" fails to parse, prints a stack
        // trace and yields null.
        if (type.equals(Integer.class)) {
            try {
                attrObj = Integer.parseInt(attrVal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (type.equals(Boolean.class)) {

            // The annotation found with argument 1 is cast to ValueBoolMap. If there is none, or
            // the value matches neither string, the result stays null. For example, on switchStat,
            // VALUE_POWER_ON decodes to true.
            ValueBoolMap vbm = (ValueBoolMap) uSDKHelper.findAnnotation(keyMap, 1);
            if (vbm != null) {
                String trueVal = vbm.trueVal();
                String falseVal = vbm.falseVal();
                if (!TextUtils.isEmpty(trueVal) && trueVal.equals(attrVal)) {
                    attrObj = true;
                } else if (!TextUtils.isEmpty(falseVal) && falseVal.equals(attrVal)) {
                    attrObj = false;
                }
            }
        } else if (type.equals(Mode.class)) {
            // Codes are compared in enum order. An unknown code leaves the result null, and any
            // field type other than Integer, Boolean or Mode also gets null.
            if (attrVal.equals(VALUE_MODE_BOILING))
                attrObj = Mode.BOILING;
            else if (attrVal.equals(VALUE_MODE_DECLINE))
                attrObj = Mode.DECLINE;
            else if (attrVal.equals(VALUE_MODE_WARMING))
                attrObj = Mode.WARMING;
            else if (attrVal.equals(VALUE_MODE_SMART))
                attrObj = Mode.SMART;
        }

        return attrObj;
    }

    /**
     * 编码解码的编码 把对象编码为供服务器使用 需要根据属性的类型去判断然后编码成相应的字符串，其中包括对枚举字符类型对处理
     * @param key 属性key
     * @param val 属性value
     * @return 返回 uSDKDeviceAttribute 对象
     */
    @Override
    protected uSDKDeviceAttribute encode(String key, Object val) {

        uSDKDeviceAttribute attr = null;
        if (TextUtils.isEmpty(key) || val == null) {
            return null;
        }

        if (val instanceof Boolean) {
            // The ValueBoolMap comes from the annotations stored for this key, so a Boolean can
            // only be encoded under a key whose field carries that annotation, such as
            // KEY_CMD_SWITCH.
            ValueBoolMap vbm = (ValueBoolMap) uSDKHelper.findAnnotation(getKeyAnnotationMap().get(key), 1);
            String trueVal = vbm.trueVal();
            String falseVal = vbm.falseVal();
            attr = (Boolean) val ? new uSDKDeviceAttribute(key, trueVal) : new uSDKDeviceAttribute(key, falseVal);
        } else if (val instanceof Integer) {
            // For example, setPower(1200) produces the value "1200".
            attr = new uSDKDeviceAttribute(key, String.valueOf(val));
        } else if (val instanceof Mode) {
            attr = new uSDKDeviceAttribute(key, ((Mode) val).getModeValue());
        }
        // Null for any value type other than Boolean, Integer or Mode.
        return attr;
    }

}
