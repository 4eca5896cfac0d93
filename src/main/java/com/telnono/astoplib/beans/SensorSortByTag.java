/*
 * Comparator that orders sensors by ascending tag; Integer.compare avoids the overflow that
 * subtracting the tags could cause.
 */
package com.telnono.astoplib.beans;

import java.util.Comparator;

public class SensorSortByTag implements Comparator<Sensor> {

	@Override
	public int compare(Sensor lhs, Sensor rhs) {
		return Integer.compare(lhs.getSensorTag(), rhs.getSensorTag());
	}

}
