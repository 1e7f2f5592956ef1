/*
 * Turns numeric error codes from the ArcFace engine and its image utility into the names of
 * matching constants by reflection. It scans each class's declared final fields for one whose
 * value equals the code. The first match in the order getDeclaredFields returns wins, and no match
 * yields "unknown error".
 */
package com.ll.yunjian.util;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.imageutil.ArcSoftImageUtilError;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ErrorCodeUtil {

	/**
	 * ArcFace错误码映射
	 * @param code ArcFace返回的错误码
	 * @return 错误码成员变量名
	 */
	public static String arcFaceErrorCodeToFieldName(int code) {
		Field[] fields = ErrorInfo.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				boolean flag = (Modifier.isFinal(field.getModifiers()));
				// For a static field, get ignores its argument; the int cast treats every final
				// field as an int constant.
				if (flag && (int) field.get(ErrorInfo.class) == code) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return "unknown error";
	}

	public static String imageUtilErrorCodeToFieldName(int code) {
		Field[] fields = ArcSoftImageUtilError.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				boolean flag = (Modifier.isFinal(field.getModifiers()));
				if (flag && (int) field.get(ArcSoftImageUtilError.class) == code) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return "unknown error";
	}
}
