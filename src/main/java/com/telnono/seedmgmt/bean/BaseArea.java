/*
 * Looks up administrative areas in a bundled SQLite database whose table links each area_id to a
 * parent_id. Ids are grouped by digits, so a province is a multiple of 10000 and a city a multiple
 * of 100. getInstance keeps one shared instance, and its constructor opens the database. The
 * province, city and county lists all come from getAreaById, and the adapter methods wrap those
 * lists. getAreaName walks the same digit levels to build a full name.
 */
package com.telnono.seedmgmt.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnono.astoplib.utils.AssetsDatabaseManager;
import com.telnono.seedmgmt.adapter.AreaAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseArea {

	SQLiteDatabase db;
	private static BaseArea baseArea;
	private Context context;

	public BaseArea(Context context) {
		this.context = context;
		// 初始化数据库管理器
		AssetsDatabaseManager.initManager(context);
		// 获取数据库工具类
		AssetsDatabaseManager manager = AssetsDatabaseManager.getManager();
		// 打开已有的数据库
		db = manager.getDatabase("base_area1.0.db");
	}

	/**
	 * Created lazily on the first call; later calls return the same instance and ignore the
	 * context they pass.
	 */
	public static BaseArea getInstance(Context context) {
		if (baseArea == null)
			baseArea = new BaseArea(context);
		return baseArea;
	}

	public List<Area> getProvince() {
		return getAreaById(0);
	}

	public List<Area> getCity(int area_id) {
		// Drops the last four digits to reach the province, e.g. 110105 becomes 110000, whose
		// children are the cities.
		int areaid = (area_id / 10000) * 10000;
		return getAreaById(areaid);
	}

	public List<Area> getCounty(int area_id) {
		// Drops the last two digits, e.g. 110105 becomes 110100, whose children are that city's
		// counties.
		int areaid = (area_id / 100) * 100;
		return getAreaById(areaid);
	}

	/**
	 * 方法描述：根据上级id获取下级区域集合
	 */
	private List<Area> getAreaById(int area_id) {
		// Returns an empty list when no row has the given parent. The cursor is closed after every
		// row has been read.
		List<Area> lst = new ArrayList<Area>();
		// 查询表
		Cursor cursor = db.rawQuery(String.format(
				"select area_id,name from base_area where parent_id =%d", area_id), null);
		while (cursor.moveToNext()) {
			Area area = new Area();
			area.setAreaId(cursor.getInt(0));
			area.setAreaName(cursor.getString(1));
			lst.add(area);
		}
		cursor.close();
		return lst;
	}

	/**
	 * 方法描述：获取省 的适配器
	 */
	public AreaAdapter getProAdapter(Integer areaid) {
		List<Area> proList = getProvince();
		return new AreaAdapter(context, proList, areaid, 10000);
	}

	/**
	 * 方法描述：获取市 的适配器
	 */
	public AreaAdapter getCityAdapter(Integer areaid) {
		List<Area> city = getCity(areaid);
		return new AreaAdapter(context, city, areaid, 100);
	}

	/**
	 * 方法描述：获取区县 的适配器
	 */
	public AreaAdapter getCountyAdapter(Integer areaid) {
		List<Area> countyList = getCounty(areaid);
		return new AreaAdapter(context, countyList, areaid, 1);
	}

	/**
	 * 获取省市县的字符串
	 */
	public String getAreaName(int area_id, String split) {
		// For 110105 this appends the names of 110000 and 110100, each followed by split, before
		// its own name. A level equal to area_id itself is skipped, so 110000 yields only its own
		// name. A level whose row is missing adds nothing.
		int _id = (area_id / 10000) * 10000;
		String areaStr = "";
		Cursor cursor;
		if (_id != area_id) {
			cursor = db.rawQuery(String.format("select name from base_area where area_id =%d", _id), null);
			if (cursor.moveToNext()) {
				areaStr += cursor.getString(0) + split;
			}
			cursor.close();
		}
		_id = (area_id / 100) * 100;
		if (_id != area_id) {
			cursor = db.rawQuery(String.format("select name from base_area where area_id =%d", _id), null);
			if (cursor.moveToNext()) {
				areaStr += cursor.getString(0) + split;
			}
			cursor.close();
		}
		cursor = db.rawQuery(String.format("select name from base_area where area_id =%d", area_id), null);
		if (cursor.moveToNext()) {
			areaStr += cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();
		return areaStr;
	}

	public String getAreaName(int area_id) {
		return getAreaName(area_id, " ");
	}

	/**
	 * 类功能说明：区域信息实体类
	 */
	public static class Area {
		int areaId;
		String areaName;

		public int getAreaId() {
			return areaId;
		}

		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

	}
}
