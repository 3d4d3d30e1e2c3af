/*
 * Stand-in for OneCloudData of Box's OneCloud SDK, which hands a file of the user's Box account to
 * an editor and takes the edited file back. The SDK and the Box service can't be had here: this
 * stand-in keeps the file in a local folder that plays the account's part. The editor reads the
 * file name, writes the edited bytes to getOutputStream(), then uploads them as a new version or
 * as a new file; both uploads finish at once and report progress and completion to the listener.
 */
package com.box.onecloud.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OneCloudData implements Parcelable {

    public interface UploadListener {
        void onProgress(long transferred, long total);

        void onComplete();

        void onError();
    }

    private final File folder;
    private String fileName;

    public OneCloudData(File folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** The edited bytes go to a pending copy until an upload takes them. */
    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(pending());
    }

    public void uploadNewVersion(UploadListener listener) {
        upload(fileName, listener);
    }

    public void uploadNewFile(String newFileName, UploadListener listener) {
        upload(newFileName, listener);
    }

    private File pending() {
        return new File(folder, "." + fileName + ".upload");
    }

    private void upload(String name, UploadListener listener) {
        File src = pending();
        long total = src.length();
        if (!src.isFile() || !src.renameTo(new File(folder, name))) {
            listener.onError();
            return;
        }
        fileName = name;
        listener.onProgress(total, total);
        listener.onComplete();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(folder.getPath());
        out.writeString(fileName);
    }

    public static final Parcelable.Creator<OneCloudData> CREATOR = new Parcelable.Creator<OneCloudData>() {
        public OneCloudData createFromParcel(Parcel in) {
            return new OneCloudData(new File(in.readString()), in.readString());
        }

        public OneCloudData[] newArray(int size) {
            return new OneCloudData[size];
        }
    };
}
