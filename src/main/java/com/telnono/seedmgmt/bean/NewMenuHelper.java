/*
 * Loads menu entries from the menus.xml asset and picks the ones that belong to a given set of
 * menu ids. getInstance builds one shared helper, which parses the file once. readXML maps each
 * item element to a NewMenuItem with a name, a numeric menu_id and id, and two text fields.
 * getListBy filters the loaded items by menu_id and sorts them by id. getCountBy counts the
 * requested ids with its own weighting.
 */
package com.telnono.seedmgmt.bean;

import android.content.Context;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewMenuHelper {

	private Context context;
	private List<NewMenuItem> items;
	private static NewMenuHelper helper;

	private NewMenuHelper(Context context) {
		items = readXML(context);
		this.context = context;
	}

	@SuppressWarnings({ "resource" })
	private List<NewMenuItem> readXML(Context context) {
		List<NewMenuItem> list = null;
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open("menus.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			NewMenuItem tempItem = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<NewMenuItem>();
					break;
				case XmlPullParser.START_TAG:
					try {
						String startname = parser.getName();
						if (startname.equalsIgnoreCase("item")) {
							tempItem = new NewMenuItem();
						} else if (tempItem != null && startname.equalsIgnoreCase("menu_name")) {
							tempItem.setMenu_name(parser.nextText());
						} else if (tempItem != null && startname.equalsIgnoreCase("menu_id")) {
							// A non-numeric value throws here and is logged by the catch below, so
							// the field keeps its default of 0.
							tempItem.setMenu_id(Integer.parseInt(parser.nextText()));
						} else if (tempItem != null && startname.equalsIgnoreCase("id")) {
							tempItem.setId(Integer.parseInt(parser.nextText()));
						} else if (tempItem != null && startname.equalsIgnoreCase("src")) {
							tempItem.setSrc(parser.nextText());
						} else if (tempItem != null && startname.equalsIgnoreCase("acti")) {
							tempItem.setActi(parser.nextText());
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case XmlPullParser.END_TAG:
					String endname = parser.getName();
					if (list != null && tempItem != null) {
						if (endname.equalsIgnoreCase("item")) {
							list.add(tempItem);
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// A failure to open or parse the asset leaves items null.
			list = null;
		}
		return list;
	}

	/**
	 * The XML is parsed only on the first call; later calls reuse the same items.
	 */
	public static NewMenuHelper getInstance(Context context) {
		if (helper == null) {
			helper = new NewMenuHelper(context);
		}
		return helper;
	}

	public static class NewMenuItem implements Serializable, Comparable<NewMenuItem> {
		int menu_id;
		String menu_name;
		int id;
		String src;
		String acti;

		public String getActi() {
			return acti;
		}

		public void setActi(String acti) {
			this.acti = acti;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getMenu_id() {
			return menu_id;
		}

		public void setMenu_id(int menu_id) {
			this.menu_id = menu_id;
		}

		public String getMenu_name() {
			return menu_name;
		}

		public void setMenu_name(String menu_name) {
			this.menu_name = menu_name;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		@Override
		public int compareTo(NewMenuItem another) {
			// Orders items by ascending id; Collections.sort uses this in getListBy.
			return this.getId() - another.getId();
		}
	}

	public int getCountBy(List<Integer> menuIds) {
		int count = 0;
		// For ids [1, 6, 9] this returns 1 + 2 + 1 = 4.
		for (int i = 0; i < menuIds.size(); i++) {
			// 菜单 id 为 6 或 7 时计为两项
			if (menuIds.get(i) == 6 || menuIds.get(i) == 7)
				count += 2;
			else
				count += 1;
		}
		return count;
	}

	public List<NewMenuItem> getListBy(List<Integer> menuIds) {
		List<NewMenuItem> newList = new ArrayList<NewMenuHelper.NewMenuItem>();
		for (int i = 0; i < menuIds.size(); i++) {
			for (NewMenuItem newItem : items) {
				// The Integer from the list is unboxed, so values are compared, not references.
				// Every item with that menu_id is added, and an id repeated in menuIds adds its
				// items again.
				if (newItem.getMenu_id() == menuIds.get(i)) {
					newList.add(newItem);
				}
			}
		}
		// The result follows item id order, not the order of menuIds.
		Collections.sort(newList);
		return newList;
	}
}
