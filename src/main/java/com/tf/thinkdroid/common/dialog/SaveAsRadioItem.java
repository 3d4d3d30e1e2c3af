package com.tf.thinkdroid.common.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.tf.thinkdroid.common.widget.ItemDescriptor;

/**
 * One format choice of a save-as screen: the radio button id (a filter type), its label, given as
 * text or as a string resource id, and the extension the choice adds to the file name.
 */
public class SaveAsRadioItem implements Parcelable, ItemDescriptor {

	private final int itemId;
	private final int textResId;
	private final String itemText;
	private final String itemStringData;

	public SaveAsRadioItem(int itemId, String itemText, String itemStringData) {
		this(itemId, 0, itemText, itemStringData);
	}

	public SaveAsRadioItem(int itemId, int textResId, String itemStringData) {
		this(itemId, textResId, null, itemStringData);
	}

	private SaveAsRadioItem(int itemId, int textResId, String itemText, String itemStringData) {
		this.itemId = itemId;
		this.textResId = textResId;
		this.itemText = itemText;
		this.itemStringData = itemStringData;
	}

	public int getItemId() {
		return itemId;
	}

	/**
	 * The label given as text; null for an item made with a string resource id.
	 */
	public String getItemText() {
		return itemText;
	}

	public String getItemStringData() {
		return itemStringData;
	}

	@Override
	public int getId() {
		return itemId;
	}

	/**
	 * The string resource id of the label; 0 for an item made with text.
	 */
	@Override
	public int getPosition() {
		return textResId;
	}

	@Override
	public String getLabel() {
		return itemStringData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemId);
		dest.writeInt(textResId);
		dest.writeString(itemText);
		dest.writeString(itemStringData);
	}

	public static final Parcelable.Creator<SaveAsRadioItem> CREATOR = new Parcelable.Creator<SaveAsRadioItem>() {
		@Override
		public SaveAsRadioItem createFromParcel(Parcel in) {
			return new SaveAsRadioItem(in.readInt(), in.readInt(), in.readString(), in.readString());
		}

		@Override
		public SaveAsRadioItem[] newArray(int size) {
			return new SaveAsRadioItem[size];
		}
	};
}
