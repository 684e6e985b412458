/*
 * Parcelable creator that rebuilds a UserItem by passing the Parcel to UserItem's Parcel
 * constructor and allocates UserItem arrays. Because it implements the raw Creator type, the
 * interface methods return Object and delegate to typed variants.
 */
package net.jalvovia.handler;

import android.os.Parcel;
import android.os.Parcelable;

final class UserItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createUserItem(source);
    }

    public UserItem createUserItem(Parcel source) {
        return new UserItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newUserItemArray(size);
    }

    public UserItem[] newUserItemArray(int size) {
        return new UserItem[size];
    }
}
