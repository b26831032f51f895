/*
 * Converts between JSON text and Java objects with Gson. Each call builds a new Gson with HTML
 * escaping turned off and a date format that falls back to yyyy-MM-dd HH:mm:ss when the pattern is
 * null or empty. The parse methods do not throw: empty input and any parsing error both give null.
 * The short overloads pass the default pattern.
 */
package com.zalvidex.pay.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {

	private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";  
		
	/**
	 * 从指定json串转为 
	 * @param input json串
	 * @param clazz 指定类型
	 */
	public static <T> T fromJson(String input, Class<T> clazz) {
		return fromJson(input, clazz, DEFAULT_DATE_PATTERN);
	} 
	
	/**
	 * Example: with an empty input a bean class gives null, while String.class gives the empty
	 * string back unchanged.
	 */
	public static <T> T fromJson(String input, Class<T> clazz, String datePattern) {
		// primitive and String targets get the input back unchanged
		T result = (T) input;
		try {
			if (!clazz.isPrimitive()
					&& !clazz.equals(String.class)) {
				if(isEmpty(input)) {
					result = null;
				} else {
					GsonBuilder builder = new GsonBuilder();

					String temp = (isEmpty(datePattern)) ? DEFAULT_DATE_PATTERN : datePattern; 
					builder.disableHtmlEscaping();
					builder.setDateFormat(temp);
					Gson gson = builder.create();
					result = gson.fromJson(input, clazz);
				}
			} 
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	
	/**
	 * 从指定json串转为 
	 * @param input json串
	 * @param token  TypeToken<T>(){}
	 */
	public static <T> T fromJson(String input, TypeToken<T> token) {
		return fromJson(input, token, DEFAULT_DATE_PATTERN);
	}
	
	public static <T> T fromJson(String input, TypeToken<T> token, String datePattern) {
		T result = (T) input;
		try {
			// This tests the TypeToken object's own class, which is not primitive, so every
			// non-empty input goes through Gson, including for a String token.
			if (!token.getClass().isPrimitive()) {
				if(isEmpty(input)) {
					result = null;
				} else {
					GsonBuilder builder = new GsonBuilder();
					String temp = isEmpty(datePattern) ? DEFAULT_DATE_PATTERN : datePattern; 
					builder.disableHtmlEscaping();
					builder.setDateFormat(temp);
					Gson gson = builder.create();
					result = gson.fromJson(input, token.getType());
				}
			} 
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	

	/**
	 * Json串转换
	 * @param obj
	 */
	public static String toJson(Object obj) {
		return toJson(obj, DEFAULT_DATE_PATTERN);
	}
	
	/**
	 * Json串转换
	 * @param obj
	 */
	public static String toJson(Object obj, String datePattern) {
		// Unlike the parse methods, errors raised by Gson here are not caught and reach the
		// caller.
		GsonBuilder builder = new GsonBuilder();
		String temp = isEmpty(datePattern) ? DEFAULT_DATE_PATTERN : datePattern; 
		builder.disableHtmlEscaping();
		builder.setDateFormat(temp);
		Gson gson = builder.create();
		return gson.toJson(obj);
	}

	
	private static boolean isEmpty(String inStr) {
		boolean result = false;
		if(inStr == null || inStr.length() == 0) {
			result = true;
		}
		return result;
	}
}
