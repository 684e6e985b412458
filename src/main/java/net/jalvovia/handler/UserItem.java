/*
 * Holds one user's href and name for transfer in a Bundle. It is filled through the no-argument
 * constructor and setters, or rebuilt from a Parcel by the Parcel constructor.
 */
package net.jalvovia.handler;

import android.os.Parcel;
import android.os.Parcelable;

public class UserItem implements Parcelable {

	private static final String TAG = "UserItem";
	
	private String href;
	private String name;
	
	/** static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator<UserItem> CREATOR = new UserItemCreator();
	
	public UserItem() {
	}
	
	/**
	 * Reads href then name, the order writeToParcel writes them; the two must change together.
	 */
	public UserItem(Parcel p) {
		href = p.readString();
		name = p.readString();
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setHref(String href) {
		this.href = href;
	}
	
	public String getName() {
		return name;
	}
	
	public String getHref() {
		return href;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(href);
		parcel.writeString(name);
	}
}
