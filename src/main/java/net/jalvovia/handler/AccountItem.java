/*
 * Holds one account's name, type and href and lets Android carry it across a Parcel; CREATOR
 * delegates to AccountItemCreator, which rebuilds items through the Parcel constructor.
 */
package net.jalvovia.handler;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountItem implements Parcelable {

    private static final String TAG = "AccountItem";

    private String name;
    private String href;
    private String type;
    
    /** static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator<AccountItem> CREATOR = new AccountItemCreator();
    
    /**
     * Reads the strings in the order name, type, href, which must match writeToParcel; reordering
     * one side alone swaps the fields on the receiving end.
     */
    public AccountItem(Parcel p) {
    	name = p.readString();
    	type = p.readString();
    	href = p.readString();
    }
    
    public void setName(String name) {
        this.name = name;
    }
        
    public void setHref(String href) {
        this.href = href;
    }

    public void setType(String type) {
        this.type = type;
    }
        
    public String getName() {
        return this.name;
    }
        
    public String getHref() {
        return this.href;
    }

    public String getType() {
        return this.type;
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeString(type);
		parcel.writeString(href);
	}
}
