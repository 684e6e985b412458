/*
 * Rebuilds AccountItem objects for the Parcelable machinery: createFromParcel and newArray forward
 * to typed helpers that call the Parcel constructor or allocate an array of nulls of the requested
 * size.
 */
package net.jalvovia.handler;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountItemCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel p) {
        return createItem(p);
    }

    public Object[] newArray(int s) {
        return createItemArray(s);
    }
	
    public AccountItem createItem(Parcel p) {
        return new AccountItem(p);
    }
    
    public AccountItem[] createItemArray(int size) {
        return new AccountItem[size];
    }	
}
