/*
 * Holds a list of T, which the constructor creates empty.
 */
package com.telnono.seedmgmt.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HashToList<T> {
	List<T> list;

	public HashToList(HashMap<Integer, T> map) {
		list = new ArrayList<T>();
	}

}
