package com.rennolio.itaxer.ui;

/** An entry of an ActionPopup: the id handed back when it is picked, and its title. */
public class ActionPopupItem {
	final int actionId;
	final String title;

	public ActionPopupItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}
}
