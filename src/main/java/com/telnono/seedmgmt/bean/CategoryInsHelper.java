/*
 * Loads a list of category indicator entries from the ins.xml asset and uses them to read values
 * from CategoryIns objects. getInstance builds one shared helper, which parses the file once in
 * its constructor. readXML turns each item element into an InsItem that holds a key, a name and
 * the names of a setter and a getter. InsItem.getValue later calls the named getter on a
 * CategoryIns by reflection. If loading fails the item list is null, and getCount reports that as
 * zero.
 */
package com.telnono.seedmgmt.bean;

import android.content.Context;

import com.telnono.seedsdk.beans.resp.CategoryIns;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CategoryInsHelper {

	private Context context;
	private List<InsItem> items;
	private static CategoryInsHelper helper;

	private CategoryInsHelper(Context context) {
		items = readXML(context);
		this.context = context;
	}

	public List<InsItem> getItems() {
		return items;
	}

	public void setItems(List<InsItem> items) {
		this.items = items;
	}

	/**
	 * 读取分类指标配置
	 * 
	 * @param context
	 *            上下文环境
	 * @return List<InsItem> 返回分类指标
	 */
	@SuppressWarnings({ "resource" })
	private List<InsItem> readXML(Context context) {
		List<InsItem> list = null;
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open("ins.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			InsItem tempItem = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only after the document start event; until then it is null
					// and the END_TAG branch adds nothing.
					list = new ArrayList<InsItem>();
					break;
				case XmlPullParser.START_TAG:
					try {
						String startname = parser.getName();
						if (startname.equalsIgnoreCase("item")) {
							tempItem = new InsItem();
						} else if (tempItem != null && startname.equalsIgnoreCase("key")) {
							// nextText reads the element text and leaves the parser on that
							// element's end tag, so only item end tags reach the END_TAG case
							// below.
							tempItem.setKey(parser.nextText());
						} else if (tempItem != null && startname.equalsIgnoreCase("name")) {
							tempItem.setName(parser.nextText());
						} else if (tempItem != null && startname.equalsIgnoreCase("setmethod")) {
							tempItem.setSetmethod(parser.nextText());
						} else if (tempItem != null && startname.equalsIgnoreCase("getmethod")) {
							tempItem.setGetmethod(parser.nextText());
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
			// Any failure opening or parsing the asset discards the items read so far and returns
			// null.
			list = null;
		}
		return list;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * The XML is read only on the first call; later calls reuse that result whatever context they
	 * pass.
	 */
	public static CategoryInsHelper getInstance(Context context) {
		if (helper == null) {
			helper = new CategoryInsHelper(context);
		}
		return helper;
	}

	public static class InsItem implements Serializable {

		String key;
		String name;
		String setmethod;
		String getmethod;

		/**
		 * @return the setmethod
		 */
		public String getSetmethod() {
			return setmethod;
		}

		/**
		 * @param setmethod
		 *            the setmethod to set
		 */
		public void setSetmethod(String setmethod) {
			this.setmethod = setmethod;
		}

		/**
		 * @return the getmethod
		 */
		public String getGetmethod() {
			return getmethod;
		}

		/**
		 * @param getmethod
		 *            the getmethod to set
		 */
		public void setGetmethod(String getmethod) {
			this.getmethod = getmethod;
		}

		/**
		 * @return the key
		 */
		public String getKey() {
			return key;
		}

		/**
		 * @param key
		 *            the key to set
		 */
		public void setKey(String key) {
			this.key = key;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		public String getValue(CategoryIns ins) {
			String methodName = getGetmethod();
			Method methodAct;
			try {
				// Looks up a public no-argument method whose name matches the getmethod text
				// exactly, and casts its result to String.
				methodAct = CategoryIns.class.getMethod(methodName);
				return (String) methodAct.invoke(ins);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Reached only after one of the three caught reflection errors, so callers get an
			// empty string instead of an exception.
			return "";
		}
	}
}
