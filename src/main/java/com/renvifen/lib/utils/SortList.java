/*
 * Sorts a list in place by the value each element returns from a no-argument method named at call
 * time, looked up by reflection on every comparison. When both values print as digit-only strings
 * they are compared as ints; otherwise their toString forms are compared lexicographically. A sort
 * argument of "desc" reverses the order, and any other value, null included, gives ascending
 * order.
 */
package com.renvifen.lib.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortList<E> {
	
	public final static String SORT_ASC = "asc";
	public final static String SORT_DESC = "desc";
	

	
	/**
	 * 具体排序函数
	 * 1. 排序要区分数字和非数字
	 * 2. 排序的是对象里面通过method方法取得的值
	 * */
	public void sort(List<E> list, final String method, final String sort) {
		//搜索'java.util.Arrays.useLegacyMergeSort'查看详情
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(list, new Comparator<Object>() {
			public int compare(Object a, Object b) {
				int ret = 0;
				try {
					// getMethod finds only public methods. A missing method, a null return value
					// or a failed invoke throws inside the try, and the pair is then treated as
					// equal.
					Method m1 = a.getClass().getMethod(method, null);
					Method m2 = b.getClass().getMethod(method, null);
					if (sort != null && "desc".equals(sort)) {//倒序  
						//判断是否是数字，数字不能compareTo，会出现排序错误
						if(isNumberic(m2.invoke(b, null).toString()) && isNumberic(m1.invoke(a, null).toString())){
							// A digit-only value beyond int range, such as "12345678901", makes
							// Integer.valueOf throw, so the pair again compares as equal.
							int intA = Integer.valueOf(m1.invoke(a, null).toString());
							int intB = Integer.valueOf(m2.invoke(b, null).toString());
							if(intA < intB){
								ret = 1;
							}else if(intA==intB){
								ret = 0;
							}else{
								ret = -1;
							}
						}else{
							// Swapping the operands reverses the text order for descending sorts.
							ret = m2.invoke(b, null).toString()
									.compareTo(m1.invoke(a, null).toString());
						}
					} else {
						if(isNumberic(m2.invoke(b, null).toString()) && isNumberic(m1.invoke(a, null).toString())){
							int intA = Integer.valueOf(m1.invoke(a, null).toString());
							int intB = Integer.valueOf(m2.invoke(b, null).toString());
							if(intA > intB){
								ret = 1;
							}else if(intA==intB){
								ret = 0;
							}else{
								ret = -1;
							}
						}else{
							ret = m1.invoke(a, null).toString()
									.compareTo(m2.invoke(b, null).toString());
						}
					}
				} catch (Exception e) {
					// The exception is only printed; ret stays 0, so elements whose values cannot
					// be read keep their relative order under a stable sort.
					e.printStackTrace();
				}
				return ret;
			}
		});
	}
	
	/**
	 * 判断字符是数字true还是字符串false
	 * */
	private boolean isNumberic(String str){
		// The emptiness check matters because "^[0-9]*$" also matches "". Signs and decimal points
		// fail the pattern, so "-5" or "1.5" fall back to text comparison.
		if(!TextUtils.isEmpty(str)){
			return str.matches("^[0-9]*$");
		}
		return false;
	}
}
