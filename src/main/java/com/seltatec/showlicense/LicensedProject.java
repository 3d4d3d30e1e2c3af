package com.seltatec.showlicense;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A project whose code the app uses: its name, its artifact (may be null), its web page and its
 * licence. LicenseListActivity shows a list of them.
 */
public final class LicensedProject implements Parcelable {

	public final String name;
	public final String artifact;
	public final String url;
	public final License license;

	public LicensedProject(String name, String artifact, String url, License license) {
		this.name = name;
		this.artifact = artifact;
		this.url = url;
		this.license = license;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(artifact);
		dest.writeString(url);
		dest.writeSerializable(license);
	}

	public static final Parcelable.Creator<LicensedProject> CREATOR = new Parcelable.Creator<LicensedProject>() {
		@Override
		public LicensedProject createFromParcel(Parcel in) {
			return new LicensedProject(in.readString(), in.readString(), in.readString(), (License) in.readSerializable());
		}

		@Override
		public LicensedProject[] newArray(int size) {
			return new LicensedProject[size];
		}
	};
}
