/*
 * Holds one collection's code, name, image string, color and size, and lets it travel through an
 * Android Parcel so lists of entries can be kept in saved instance state. writeToParcel and the
 * Parcel constructor must handle the five fields in the same order, with CREATOR rebuilding
 * entries through that private constructor.
 */
package com.garsania.myqrlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class ColEntry implements Parcelable {

	private String code;
	private String name;
	private String image;
	private int qrColor;
	private int size;

	/**
	 * The image argument comes second and the name third, unlike the field order, so callers must
	 * pass them in that order.
	 */
	public ColEntry(String code, String image, String name, int qrColor, int size) {
		this.code = code;
		this.name = name;
		this.image = image;
		this.qrColor = qrColor;
		this.size = size;
	}

	private ColEntry(Parcel in) {
		this.code = in.readString();
		this.name = in.readString();
		this.image = in.readString();
		this.qrColor = in.readInt();
		this.size = in.readInt();
	}

	public String getCode() {
		return code;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int siz) {
		this.size = siz;
	}

	public String getName() {
		return name;
	}

	public void setName(String nameText) {
		this.name = nameText;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getColor() {
		return qrColor;

	}

	public void setColor(int color) {
		qrColor = color;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(code);
		out.writeString(name);
		out.writeString(image);
		out.writeInt(qrColor);
		out.writeInt(size);
	}

	public static final Parcelable.Creator<ColEntry> CREATOR = new Parcelable.Creator<ColEntry>() {
		public ColEntry createFromParcel(Parcel in) {
			return new ColEntry(in);
		}

		public ColEntry[] newArray(int size) {
			return new ColEntry[size];
		}
	};
}
