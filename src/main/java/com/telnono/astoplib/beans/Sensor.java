/*
 * Describes one sensor reading (type, tag, value, control settings, warning number, collection
 * time) with an optional Device, and offers static helpers that look up display data in one static
 * table keyed by sensor type. Each static lookup scans the rows in order and uses the first row
 * whose type column matches. When no row matches, each method falls back to its own default, such
 * as an empty string, null, one decimal place or a zero range. Value formatting combines two
 * lookups: the decimal-places column picks the pattern, and the min and max columns decide whether
 * the value is shown or replaced by "--".
 */
package com.telnono.astoplib.beans;

import android.text.Spanned;
import android.text.SpannedString;

import com.telnono.astoplib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Sensor implements Serializable {
	
	/**
	 * Control-side state for a sensor: its status, pipe type and control mode, plus optional
	 * custom labels per status key that take precedence over the built-in labels.
	 */
	public static class Device implements Serializable {

		public static final int CONTROL_MODE_MANUL = 0;
		public static final int CONTROL_MODE_AUTO = 1;

		private int devStatus;

		/**
		 * DEV_NULL and DEVSTATUS_LEFT_OPEN share the value 1, so getDevName gives both the same
		 * label.
		 */
		public final static int DEV_NULL = 0x01;
		public final static int DEVSTATUS_LEFT_OPEN = 0x01;
		public final static int DEVSTATUS_RIGHT_OPEN = 0x02;
		public final static int DEVSTATUS_STOP = 0x03;

		public final static int DEV_ACTION_DOWN = 0x01;
		public final static int DEV_ACTION_UP = 0x02;
		public final static int DEV_ACTION_STOP = 0x03;

		private int pipeType;
		private int controlMode;

		/**
		 * Created on the first putDevName call and stays null until then; getDevName checks for
		 * null before using it.
		 */
		private HashMap<Integer, String> devNameMap;

		public void putDevName(int key, String name) {
			if (devNameMap == null)
				devNameMap = new HashMap<Integer, String>();
			devNameMap.put(key, name);
		}

		/**
		 * A custom label for the key is returned first. Otherwise key 0 gives null, key 1 and key
		 * 2 each get their own fixed label, and every other key gets the third fixed label. For
		 * example, with no map, getDevName(3) and getDevName(7) return the same text.
		 */
		public String getDevName(int key) {
			if (devNameMap != null && devNameMap.containsKey(key))
				return devNameMap.get(key);
			if (key == 0)
				return null;
			if (key == DEV_NULL)
				return "减小";
			else if (key == DEVSTATUS_RIGHT_OPEN)
				return "增加";
			return "停止";
		}

		public int getDevStatus() {
			return devStatus;
		}

		public void setDevStatus(int devStatus) {
			this.devStatus = devStatus;
		}

		public int getPipeType() {
			return pipeType;
		}

		public void setPipeType(int pipeType) {
			this.pipeType = pipeType;
		}

		public int getControlMode() {
			return controlMode;
		}

		public void setControlMode(int controlMode) {
			this.controlMode = controlMode;
		}
	}

	private int sensorType;
	private int sensorTag;
	private float value;
	private float controlValue;
	private float controlDelta;
	private float controlLen;
	/**
	 * Stays null until setDev is called, so callers of getDev must allow for null.
	 */
	private Device dev = null;
	private int warnType;
	private Date collTime;

	/**
	 * Builds a "min - max" string for the type, with each bound formatted by getValue using the
	 * type's decimal places. For example, the 0xB5 row has 3 places and a range of 0 to 35, giving
	 * "0.000 - 35.000". An unknown type gives an empty string.
	 */
	public static String getHint(int type) {
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type) {
				return String.format("%s - %s",
						getValue((Float) objects[i][5], type),
						getValue((Float) objects[i][6], type));
			}
		}
		return "";
	}

	public Date getCollTime() {
		return collTime;
	}

	public void setCollTime(Date collTime) {
		this.collTime = collTime;
	}

	public int getSensorType() {
		return sensorType;
	}

	public int getSensorTag() {
		return sensorTag;
	}

	public float getControlValue() {
		return controlValue;
	}

	public void setControlValue(float controlValue) {
		this.controlValue = controlValue;
	}

	public float getControlDelta() {
		return controlDelta;
	}

	public void setControlDelta(float controlDelta) {
		this.controlDelta = controlDelta;
	}

	public Device getDev() {
		return dev;
	}

	public void setDev(Device dev) {
		this.dev = dev;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public static String getUnitBySensorType(int type) {
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type) {
				return (String) objects[i][2];
			}
		}
		return "";
	}
	/**
	 * Same lookup as getUnitBySensorType, but wrapped as a Spanned. An unknown type returns null
	 * rather than an empty value, so callers must check for it.
	 */
	public static Spanned getUnitSpannedBySensorType(int type) {
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type) {
				return new SpannedString((String) objects[i][2]);
			}
		}
		return null;
	}

	/**
	 * Appends the tag, zero-padded to at least two digits, to the row's name: tag 3 adds "03",
	 * while tag 123 keeps all three digits. An unknown type returns an empty string with no tag.
	 */
	public static String getSensorName(int type, int sensorTag) {
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type) {
				return objects[i][1] + String.format("%02d", sensorTag);
			}
		}
		return "";
	}

	/**
	 * Only the type and tag are set here; the value, control fields, device, warning number and
	 * collection time keep their zero or null defaults until their setters are called.
	 */
	public Sensor(int type, int sensorTag) {
		this.sensorTag = sensorTag;
		this.sensorType = type;
	}

	/**
	 * Stores into warnType, the same field that getWarnNum reads.
	 */
	public void setWarnNum(int warn) {
		warnType = warn;
	}

	public int getWarnNum() {
		return warnType;
	}

	/**
	 * Returns one name per table row, in table order, so position i corresponds to row i.
	 */
	public static List<String> getSensorList() {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < objects.length; i++) {
			list.add((String) objects[i][1]);
		}
		return list;
	}

	/**
	 * Reads the decimal-places column. An unknown type defaults to 1, which getValue and format
	 * render with one decimal.
	 */
	public static int getValueNums(int type) {
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type) {
				return (Integer) objects[i][4];
			}
		}
		return 1;
	}

	/**
	 * Formats with no range check, so out-of-range values still print. A count of 0 to 3 selects
	 * the matching pattern, and any other count falls back to one decimal. For example, 3.14159f
	 * with 2 places gives "3.14".
	 */
	public static String getValue(float value, int type) {
		int nums = getValueNums(type);
		String result = "";

		switch (nums) {
		case 0:
			result = String.format("%.0f", value);
			break;
		case 1:
			result = String.format("%.1f", value);
			break;
		case 2:
			result = String.format("%.2f", value);
			break;
		case 3:
			result = String.format("%.3f", value);
			break;
		default:
			result = String.format("%.1f", value);
		}
		return result;
	}

	/**
	 * Works like getValue but returns "--" when checkSensorValue fails, which covers values
	 * outside the inclusive range and unknown types. For example, for the 0xB2 row (0 to 100, 1
	 * place), 100f gives "100.0" and 100.5f gives "--".
	 */
	public static String format(float value, int type) {
		int nums = getValueNums(type);
		String result = "";
		if (checkSensorValue(value, type)) {
			switch (nums) {
			case 0:
				result = String.format("%.0f", value);
				break;
			case 1:
				result = String.format("%.1f", value);
				break;
			case 2:
				result = String.format("%.2f", value);
				break;
			case 3:
				result = String.format("%.3f", value);
				break;
			default:
				result = String.format("%.1f", value);
			}
		} else
			result = "--";
		return result;
	}

	/**
	 * Returns true only when a row matches the type and min <= value <= max, with both bounds
	 * inclusive. An unknown type returns false, and so does a NaN value, because every comparison
	 * with NaN is false.
	 */
	public static boolean checkSensorValue(float value, int type) {
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type
					&& value <= (Float) objects[i][6]
					&& value >= (Float) objects[i][5]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns only the name column, without the tag suffix that getSensorName adds.
	 */
	public static String getTypeNameByType(int type) {
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type) {
				return (String) objects[i][1];
			}
		}
		return "";
	}

	/**
	 * Returns {min, max}. For an unknown type the array stays {0, 0}, which cannot be told apart
	 * from a real range of 0 to 0.
	 */
	public static float[] getMaxMinByType(int type) {
		float[] result = new float[2];
		for (int i = 0; i < objects.length; i++) {
			if (Integer.valueOf(objects[i][0].toString()) == type) {
				result[0] = (Float) objects[i][5];
				result[1] = (Float) objects[i][6];
				break;
			}
		}
		return result;
	}

	/**
	 * Reverse lookup that needs an exact name match, including any trailing space stored in the
	 * name. When no name matches it returns 0xB1, the first row's type.
	 */
	public static int getTypeByTypeName(String typename) {
		for (int i = 0; i < objects.length; i++) {
			if (objects[i][1].equals(typename)) {
				return (Integer) objects[i][0];
			}
		}
		return 0xB1;
	}

	/**
	 * Compares the boxed type with equals instead of the string parse used elsewhere, which gives
	 * the same result for these Integer entries. An unknown type gets the first row's icon.
	 */
	public static int getImageId(int type) {
		for (int i = 0; i < objects.length; i++) {
			if (objects[i][0].equals(type)) {
				return (Integer) objects[i][7];
			}
		}
		return R.drawable.sensor_a1;
	}

	public float getControlLen() {
		return controlLen;
	}

	public void setControlLen(float controlLen) {
		this.controlLen = controlLen;
	}

	// Each row: type, name, unit, (unused flag), decimal places, min, max, icon
	private static Object[][] objects = { { 0xB1, "空气温度", "℃", 0, 1, -40f, 120f,
			R.drawable.sensor_a1 },
			{ 0xB2, "空气湿度", "%RH", 0, 1, 0f, 100f, R.drawable.sensor_b2 },
			{ 0xB3, "露点温度", "℃", 0, 1, -40f, 120f, R.drawable.sensor_b3 },
			{ 0xB4, "风向", "°", 0, 0, 0f, 360f, R.drawable.sensor_b4 },
			{ 0xB5, "风速", "m/s", 0, 3, 0f, 35f, R.drawable.sensor_b5 },
			{ 0xB6, "雨量", "mm", 1, 1, 0f, 200f, R.drawable.sensor_b6 },
			{ 0xB7, "蒸发", "mm", -1, 1, 0f, 100f, R.drawable.sensor_b7 },
			{ 0xB8, "大气压", "hPa", 0, 0, 10f, 1100f, R.drawable.sensor_b8 },
			{ 0xB9, "二氧化碳", "ppm", 0, 0, 0f, 5000f, R.drawable.sensor_b9 },
			{ 0xBA, "光照强度", "Lux", 0, 0, 0f, 200000f, R.drawable.sensor_ba },
			{ 0xBB, "光合有效辐射", "umol", 0, 0, 0f, 2700f, R.drawable.sensor_bb },
			{ 0xBC, "紫外辐射", "uw/cm²", 0, 0, 0f, 3000f, R.drawable.sensor_bc },
			{ 0xBD, "总辐射", "W/m²", 0, 0, 0f, 2000f, R.drawable.sensor_bd },

			{ 0xC1, "甲醛", "mg/m³", 0, 2, 0f, 3f, R.drawable.sensor_c1 },
			{ 0xC2, "一氧化碳", "mg/m³", 0, 0, 0f, 100f, R.drawable.sensor_c2 },
			{ 0xC4, "氨气", "ppm", 0, 1, 0f, 100f, R.drawable.sensor_c4 },
			{ 0xC5, "PM2.5 ", "ug/m³", 0, 0, 0f, 1000f, R.drawable.sensor_c5 },
			{ 0xC6, "PM10 ", "mg/m³", 0, 3, -0.1f, 10f, R.drawable.sensor_c6 },
			{ 0xC7, "硫化氢", "ppm", 0, 1, 0f, 100f, R.drawable.sensor_c7 },
			{ 0xC8, "噪音", "dB", 0, 1, 0f, 150f, R.drawable.sensor_c8 },

			{ 0xA1, "土壤温度", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0xA2, "土壤水分", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0xA3, "土壤盐分", "mS/cm", 0, 2, 0f, 23f, R.drawable.sensor_a3 },
			{ 0xA4, "土壤pH", "pH", 0, 1, 0f, 14f, R.drawable.sensor_a4 },
			{ 0xA5, "土壤硬度", "kg/cm²", 0, 1, 0f, 100f, R.drawable.sensor_a5 },
			{ 0xA6, "茎杆微变", "mm", 0, 3, -10f, 10f, R.drawable.sensor_a6 },
			{ 0xA7, "果实膨大", "mm", 0, 3, -100f, 100f, R.drawable.sensor_a7 },
			{ 0xA8, "植物茎流", "cm/h", 0, 1, -100f, 2000f, R.drawable.sensor_a8 },
			{ 0xBE, "叶面湿度", "%RH", 0, 1, 0f, 100f, R.drawable.sensor_be },
			{ 0xAA, "叶面温度", "℃", 0, 1, -40f, 120f, R.drawable.sensor_aa },
			{ 0xAB, "树干生长", "mm", 0, 2, -50f, 50f, R.drawable.sensor_ab },

			{ 0xD1, "余氯", "mg/L", 0, 2, 0f, 10f, R.drawable.sensor_d1 }, 
			{ 0xD2, "浊度", "NTU", 0, 2, 0f, 4000f, R.drawable.sensor_d2 }, 
			{ 0xD3, "水体pH", "pH", 0, 1, 0f, 14f, R.drawable.sensor_d3 },
			{ 0xD4, "水温", "℃", 0, 1, -40f, 100f, R.drawable.sensor_d4 },
			{ 0xD5, "溶解氧", "mg/L", 0, 2, 0f, 20f, R.drawable.sensor_d5 },
			{ 0xD6, "氨氮", "mg/L", 0, 2, 0f, 50f, R.drawable.sensor_d6 },
			{ 0xD7, "氧化还原电位", "mV", 0, 0, -1999f, 1999f, R.drawable.sensor_d7 },
			{ 0xD8, "水体电导", "uS/cm", 0, 0, 0f, 80000f, R.drawable.sensor_d8 },
			{ 0xD9, "水位", "mmH2O", 0, 0, 0f, 1000f, R.drawable.sensor_d9 },

			{ 0x81, "土壤温度10cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x82, "土壤温度20cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x83, "土壤温度30cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x84, "土壤温度40cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x85, "土壤温度50cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x86, "土壤温度60cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x87, "土壤温度70cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x88, "土壤温度80cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x89, "土壤温度90cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },
			{ 0x8A, "土壤温度100cm", "℃", 0, 1, -40f, 120f, R.drawable.sensor_a1 },

			{ 0x91, "土壤水分10cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x92, "土壤水分20cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x93, "土壤水分30cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x94, "土壤水分40cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x95, "土壤水分50cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x96, "土壤水分60cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x97, "土壤水分70cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x98, "土壤水分80cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x99, "土壤水分90cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 },
			{ 0x9A, "土壤水分100cm", "%", 0, 1, 0f, 100f, R.drawable.sensor_a2 }, 
			};

}
