/*
 * Maps between annotated beans and database rows by reflection. getCache collects and caches each
 * class's @Column fields, and ColumnIndex records a cursor's mapping from column name to position.
 * fillBean uses both to copy the current cursor row into a bean, while fillContentValues reads the
 * same fields back out. Both directions share one convention: an empty String, or -1 in an int or
 * long field, stands for an absent value.
 */
package com.galdarix.teapotParty.provider.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdarix.teapotParty.provider.BaseBean;
import com.galdarix.teapotParty.provider.orm.annotation.Column;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public class BeanUtils{
	
	private static final String TAG = "BeanUtils";
	
	//缓存类对应的字段列表
	private static ConcurrentHashMap<String, LinkedList<Field>> cache = new ConcurrentHashMap<String, LinkedList<Field>>(24);
	//由Cursor缓存对应的IndexCache
	private static ConcurrentHashMap<String,ColumnIndex> cacheCursorIndex = new ConcurrentHashMap<String,ColumnIndex>(24);
	

	/**
	 * 获取类对应的字段列表（针对类对应的字段列表不存在则进行创建）
	 * @param clzz
	 * 
	 * @return
	 */
	public static LinkedList<Field> getCache(Class<?> clzz) {
		String key = clzz.getName();
		LinkedList<Field> fieldList = cache.get(key);
		// double check
		if (fieldList == null) {
			// Re-reading under the lock keeps two threads from both building and storing a list
			// for the same class.
			synchronized (cache) {
				fieldList = cache.get(key);
				if (fieldList == null) {
					fieldList = new LinkedList<Field>();
					// Walks up to Object, so superclass @Column fields are included, listed after
					// the subclass's own fields.
					while (clzz != null && clzz != Object.class) {
						for (Field f : clzz.getDeclaredFields()) {
							if (f.isAnnotationPresent(Column.class)) {
								fieldList.add(f);
							}
						}
						clzz = clzz.getSuperclass();
					}

					cache.put(key, fieldList);
				}
			}
		}
		return fieldList;
	}
	/**
	 * 由类获取与Cursor匹配的ColumnIndex(针对缓存中不存在则进行创建)
	 * @param clzz
	 * @param cursor
	 * @return
	 */
	public static ColumnIndex getIndex(Class<?> clzz,Cursor cursor){
		// The index is cached per bean class from the first cursor seen, so later cursors for that
		// class must list the same columns in the same order, or values are read from the wrong
		// positions.
		String key = clzz.getName();
		ColumnIndex index = cacheCursorIndex.get(key);
		if (index == null) {
			synchronized (cacheCursorIndex) {
				index = cacheCursorIndex.get(key);
				if (index == null) {
					index = new ColumnIndex(cursor);
					cacheCursorIndex.put(key, index);
				}
			}
		}
		return index;
	}
	
	/**
	 * 将Cursor中的值填充到指定对象中（Cursor中不存在的和与对象属性无关的忽略）
	 * @param index
	 * @param cursor
	 * @param retVal
	 * @return
	 */
	public static <T> T fillBean(ColumnIndex index, Cursor cursor, T retVal) {
		// A null bean, a null cursor or a closed cursor yields null rather than a partly filled
		// bean.
		if (retVal == null || cursor == null || cursor.isClosed()) {
			return null;
		}
		LinkedList<Field> fieldList = getCache(retVal.getClass());
		
		// Without a given index, one is built from this cursor's columns for this call only and is
		// not cached.
		if(index == null){
			index = new ColumnIndex(cursor);
		}
		if(!index.isValid){
			return null;
		}
		// 走属性进行循环并进行值的填充
		for (Field f : fieldList) {
			try {
				f.setAccessible(true);

				Column col = f.getAnnotation(Column.class);
				if (col != null) {
					if (cursor == null || cursor.isClosed() || !index.isValid) {
						return retVal;
					}
					
					String val = index.getValue(cursor, col.name());
					Class<?> fType = f.getType();
					// A missing or null column gives "" for String fields and -1 for int and long
					// fields; fields of any other type are left untouched.
					if (fType == String.class) {
						if (val == null) {
							val = "";
						}
						f.set(retVal, val);
					} else if (fType == int.class) {
						if (TextUtils.isEmpty(val)) {
							val = "-1";
						}
						// A non-numeric value such as "abc" throws NumberFormatException, which is
						// caught below, so only this field is skipped.
						f.setInt(retVal, Integer.valueOf(val));
					} else if (fType == long.class) {
						if (TextUtils.isEmpty(val)) {
							val = "-1";
						}
						f.setLong(retVal, Long.valueOf(val));
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}
	


	/**
	 * 将Cursor中的值填充到指定对象中（Cursor中不存在的和与对象属性无关的忽略）
	 * 
	 * @param <T>
	 * 
	 * @param cursor
	 * @param clzz
	 * @return
	 */
	public static <T> T fillBean(ColumnIndex index, Cursor cursor, Class<?> clzz) {
		T retVal = null;
		if (clzz != null) {
			Object object = null;
			try {
				// If instantiation fails, object stays null and the call below returns null.
				object = clzz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			retVal = (T) fillBean(index, cursor, object);
		}
		return retVal;
	}

	/**
	 * 将Bean内容填充到ContentValues中
	 * 
	 * @param bean
	 * @return
	 */
	public static ContentValues fillContentValues(BaseBean bean) {
		ContentValues retVal = null;
		if (bean == null) {
			return null;
		}

		LinkedList<Field> fieldList = getCache(bean.getClass());

		retVal = new ContentValues();

		// 走属性进行循环并进行值的填充
		Object objVal = null;
		String val = "";
		for (Field f : fieldList) {
			try {
				f.setAccessible(true);
				Column col = f.getAnnotation(Column.class);
				if (col != null) {
					Class<?> fType = f.getType();
					objVal = f.get(bean);
					// Values matching fillBean's defaults are left out: a bean whose int field
					// holds -1, or whose String field is empty, produces no entry for that column.
					if (String.class == fType) {
						val = (String) objVal;
						if (val == null || "".equals(val)) {
							continue;
						}
						retVal.put(col.name(), val);
					} else if (int.class == fType) {
						// Field.get returns primitives boxed, so the cast and unboxing hold for
						// int and long fields.
						int iVal = ((Integer) objVal).intValue();
						if (-1 == iVal) {
							continue;
						}
						retVal.put(col.name(), iVal);
					} else if (long.class == fType) {
						long lVal = ((Long) objVal).longValue();
						if (-1 == lVal) {
							continue;
						}
						retVal.put(col.name(), lVal);
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return retVal;
	}
	
	/**
	 * 	缓存由Cursor的columnName--index的映射对象<br>
	 *
	 */
	public static final class ColumnIndex{
		/**
		 * Maps column name to its position in the cursor that built this index.
		 */
		private HashMap<String,Integer> indexMap;
		private boolean isValid = false;
		
		public ColumnIndex(Cursor cursor){
			if(cursor != null){
				if (indexMap == null) {
					indexMap = new HashMap<String,Integer>();
				}
				int count = cursor.getColumnCount();
				for(int i = 0; i < count; i++){
					// If the cursor is closed part-way through, isValid stays false and the map
					// stays partial.
					if (cursor == null || cursor.isClosed()) {
						isValid = false;
						return;
					}
					indexMap.put(cursor.getColumnName(i), i);
				}
				isValid = true;
			}
		}
		
		/***
		 * 根据ColumnName获取Cursor每一行对应的值
		 * @param cursor
		 * @param cName 
		 * @return
		 */
		public String getValue(Cursor cursor, String cName){
			// Once set to false here, isValid is never set back to true on this instance.
			if (cursor == null || cursor.isClosed()) {
				isValid = false;
			}
			
			if(isValid){
				Integer index = indexMap.get(cName);
				// A name the cursor lacks gives null, which fillBean turns into its defaults.
				if(index == null || index < 0){
					return null;
				}
				if (cursor == null || cursor.isClosed()) {
					isValid = false;
					return null;
				}
				return cursor.getString(index);
			}
			return null;
		}
		
		public boolean isValid() {
			return isValid;
		}
	}
}
