/*
 * Holds a device's attribute state in annotated fields of a subclass, plus a map of attributes
 * built for sending. On first use, reflection over the subclass's declared fields builds static
 * lookups from each KeyMap key to its field and that field's annotations. Incoming attributes go
 * through update, which finds the field for the attribute name, has the subclass's decode convert
 * the string value to the field's type, and writes it by reflection. Subclasses implement decode
 * and encode and fill attrMap from their own setters.
 */
package com.galdarix.teapotParty.usdk.model;

import android.text.TextUtils;

import com.galdarix.teapotParty.usdk.annotation.KeyMap;
import com.galdarix.teapotParty.usdk.uSDKHelper;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备属性管理，通过字段上的注解映射属性Key
 */
public abstract class uDeviceAttr {

    // 设备属性Key和字段映射,为static,所有实例共用
    public static Map<String, Field> KeyFieldMap;
    /**
     * Entries are keyed by attribute name and filled by subclass setters with encode results.
     * update writes only to fields and never touches this map.
     */
    protected Map<String, uSDKDeviceAttribute> attrMap = new HashMap<String, uSDKDeviceAttribute>();
    // 设备属性Key和注解映射
    public static Map<String, Annotation[]> KeyAnnotationMap;

    /**
     * Both static maps are built lazily if either is still null. Because they are static, the
     * first call from any instance fills them from that instance's class, and later calls from any
     * subclass reuse them.
     */
    public Map<String, Field> getKeyFieldMap() {
        if (KeyAnnotationMap == null || KeyFieldMap == null)
            initFieldAndAnnotationMap();
        return KeyFieldMap;
    }

    public Map<String, Annotation[]> getKeyAnnotationMap() {
        if (KeyAnnotationMap == null || KeyFieldMap == null)
            initFieldAndAnnotationMap();
        return KeyAnnotationMap;
    }

    /**
     * Replaces both maps on each call. getDeclaredFields covers only the runtime class, not
     * inherited fields. Fields with no KeyMap or an empty key are skipped, and if two fields share
     * a key the later one wins.
     */
    public void initFieldAndAnnotationMap() {

        KeyFieldMap = new HashMap<String, Field>();
        KeyAnnotationMap = new HashMap<String, Annotation[]>();

        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            // The helper's result for argument 0 is cast to KeyMap. A null result gives an empty
            // key, so the field is skipped.
            KeyMap km = (KeyMap) uSDKHelper.findAnnotation(field.getAnnotations(), 0);
            String key = km != null ? km.key() : "";
            if (!TextUtils.isEmpty(key)) {
                KeyFieldMap.put(key, field);
                KeyAnnotationMap.put(key, field.getAnnotations());
            }
        }

    }

    /**
     * 获取所有的属性，返回副本列表（用于避免并发）
     */
    public List<uSDKDeviceAttribute> getAllAttrs() {
        // The copy lets callers iterate while setters keep replacing entries in attrMap.
        return new ArrayList<uSDKDeviceAttribute>(attrMap.values());
    }

    /**
     * 获取部分的属性
     * 
     * 如果不存在的属性也不会被取出 因为属性Map中不存在
     */
    public List<uSDKDeviceAttribute> getAttrs(String... attrKeys) {

        List<uSDKDeviceAttribute> attrs = new ArrayList<uSDKDeviceAttribute>();
        for (String key : attrKeys) {
            uSDKDeviceAttribute attr = attrMap.get(key);
            // Keys with a null attribute or an empty value are dropped, so the list can be shorter
            // than attrKeys. A repeated key adds the same attribute twice.
            if (attr != null && !TextUtils.isEmpty(attr.getAttrvalue()))
                attrs.add(attr);
        }
        return attrs;
    }

    public void update(Map<String, uSDKDeviceAttribute> attrSource) {
        for (uSDKDeviceAttribute uAttr : attrSource.values()) {
            update(uAttr);
        }
    }
    // 设备属性更新相关代码
    public void update(List<uSDKDeviceAttribute> attrSource) {
        for (uSDKDeviceAttribute uAttr : attrSource) {
            update(uAttr);
        }
    }
    
    /**
     * The map's own keys are ignored; entries are matched by attribute name only.
     */
    public void update( String key, Map<String, uSDKDeviceAttribute> attrSource){
        for (uSDKDeviceAttribute uAttr : attrSource.values()) {
             if(uAttr.getAttrname()!=null && uAttr.getAttrname().equals(key))
                 update(uAttr);
        }
    }

    public void update(uSDKDeviceAttribute attrSource) {

        if (attrSource == null || TextUtils.isEmpty(attrSource.getAttrname()))
            return;

        String attrKey = attrSource.getAttrname();
        String attrVal = attrSource.getAttrvalue();

        // A null value stops here, but an empty value passes and reaches decode, which may return
        // null and clear the field.
        if (TextUtils.isEmpty(attrKey) || attrVal == null)
            return;

        // An attribute name with no annotated field is ignored without error.
        Field fieldCache = getKeyFieldMap().get(attrKey);
        if (fieldCache != null) {
            Object val;
            try {
                val = decode(attrSource, fieldCache.getType(), getKeyAnnotationMap().get(attrKey));
                // Writes the decoded value even when it is null. For example, a value that decode
                // cannot parse leaves the field null.
                fieldCache.set(this, val);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract Object decode(uSDKDeviceAttribute attr, Class<?> type, Annotation[] keyMap);

    protected abstract uSDKDeviceAttribute encode(String key, Object val);

    /**
     * Tags each KeyMap-annotated field as a command, a group command or a status. The name holds a
     * display label.
     */
    public enum AttrType {

        CMD("指令"), GROUP_CMD("组指令"), STATUS("状态");

        private String name;

        private AttrType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
