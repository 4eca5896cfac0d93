/*
 * Persistent record of one sensor reading, stored through LitePal's DataSupport base class: sensor
 * type, tag, collection time, value, device status and warning number.
 */
package com.telnono.astoplib.beans;

import java.io.Serializable;
import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class SensorData extends DataSupport implements Serializable{
	/**
	 * Value, collection time, type and tag are declared as non-null columns; devStatus and warnNum
	 * have no column constraint.
	 */
	@Column(nullable = false)
	float value;
	@Column(nullable = false)
	private Date collectTime;
	@Column(nullable = false)
	private int sensorType;
	@Column(nullable = false)
	private int sensorTag;
	private int devStatus;
	private int warnNum;
	public int getSensorTag() {
		return sensorTag;
	}
	public void setSensorTag(int sensorTag) {
		this.sensorTag = sensorTag;
	}
	/**
	 * Because this constructor is declared, Java adds no implicit no-argument constructor, so code
	 * must build instances with all six fields.
	 */
	public SensorData(int sensorType, int sensorTag, Date collectTime, float value,
			int devStatus, int warnNum) {
		this.sensorType = sensorType;
		this.sensorTag = sensorTag;
		this.collectTime = collectTime;
		this.value = value;
		this.devStatus = devStatus;
		this.warnNum = warnNum;
	}
	public int getWarnNum() {
		return warnNum;
	}
	public void setWarnNum(int warnNum) {
		this.warnNum = warnNum;
	}
	public int getSensorType() {
		return sensorType;
	}
	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public int getDevStatus() {
		return devStatus;
	}

	public void setDevStatus(int devStatus) {
		this.devStatus = devStatus;
	}

}
