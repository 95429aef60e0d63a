/*
 * One page of notices, with the current and total page numbers kept as strings.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reply of GetNoticeList: one page of notices. */
public class MesgeelData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a reply without notices still gives a list to show.
	 */
	private List<notices> notices = new ArrayList<notices>();
	private String currentpage;
	private String totalpage;

	public List<notices> getNotices() {
		return notices;
	}

	public String getCurrentpage() {
		return currentpage;
	}

	public String getTotalpage() {
		return totalpage;
	}

	/**
	 * One notice. The lowercase class name is used as it stands by SchoolBusinessAdapter.
	 */
	public static class notices implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String title;
		private String shotcontext;
		private String img;
		/**
		 * "1" means read; SchoolBusinessAdapter treats any other value as unread.
		 */
		private String userread;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getShotcontext() {
			return shotcontext;
		}

		public String getImg() {
			return img;
		}

		public String getUserread() {
			return userread;
		}

		/**
		 * Lets a notice be marked read locally once it has been opened.
		 */
		public void setUserread(String userread) {
			this.userread = userread;
		}
	}
}
