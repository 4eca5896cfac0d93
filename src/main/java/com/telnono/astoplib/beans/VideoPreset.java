/*
 * Serializable holder for video presets grouped by channel: a count plus a list of IPCSet entries,
 * each holding a channel number and its list of PreSet entries (index and name).
 */
package com.telnono.astoplib.beans;

import java.io.Serializable;
import java.util.List;

public class VideoPreset implements Serializable{
	/**
	 * Set separately from list; nothing here keeps it equal to the list's size, and the list stays
	 * null until setList is called.
	 */
	int count;
	List<IPCSet> list;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<IPCSet> getList() {
		return list;
	}
	public void setList(List<IPCSet> list) {
		this.list = list;
	}

	public static class IPCSet implements Serializable{
		int channel;
		List<PreSet> presetlist;
		public int getChannel() {
			return channel;
		}
		public void setChannel(int channel) {
			this.channel = channel;
		}
		public List<PreSet> getPresetlist() {
			return presetlist;
		}
		public void setPresetlist(List<PreSet> presetlist) {
			this.presetlist = presetlist;
		}
	}

	public static class PreSet implements Serializable{
		int presetindex;
		String presetname;
		
		public int getPresetindex() {
			return presetindex;
		}
		public void setPresetindex(int presetindex) {
			this.presetindex = presetindex;
		}
		public String getPresetname() {
			return presetname;
		}
		public void setPresetname(String presetname) {
			this.presetname = presetname;
		}
	}
	
}
