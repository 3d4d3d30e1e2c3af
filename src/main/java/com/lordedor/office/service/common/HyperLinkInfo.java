package com.lordedor.office.service.common;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of one hyperlink: its type, target string, on-screen bounds and, for
 * image links, the image's own size. The parcel layout is defined by writeToParcel and must stay
 * in step with readFromParcel.
 */
public class HyperLinkInfo implements Parcelable {
    /**
     * 북마크 타입 링크 입니다.
     */
    public static final int HYPERLINK_BOOKMARK = 1;
    /**
     * URL 타입 링크 입니다.
     */
    public static final int HYPERLINK_URL = 2;
    /**
     * 이메일 타입 링크 입니다.
     */
    public static final int HYPERLINK_EMAIL = 3;
    /**
     * 내부 페이지 번호 타입 링크 입니다.
     */
    public static final int HYPERLINK_GOTO_PAGE = 4;
    /**
     * 외부 파일명 타입 링크 입니다.
     */
    public static final int HYPERLINK_EXTERNAL_FILE = 5;
    /**
     * 삽입 된 파일 타입 링크 입니다.
     */
    public static final int HYPERLINK_EMBEDDED_FILE = 6;


    /**
     * Rebuilds instances through the Parcel constructor, so the field order is the one used by
     * readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<HyperLinkInfo>() {
        @Override
        public HyperLinkInfo createFromParcel(Parcel in) {
            return new HyperLinkInfo(in);
        }

        @Override
        public HyperLinkInfo[] newArray(int size) {
            return new HyperLinkInfo[size];
        }
    };
    /**
     * HyperLink 를 포함 하고 있는 페이지 번호입니다.
     */
    public int callPageNum;
    /**
     * HyperLink 타입 입니다.(HYPERLINK_BOOKMARK, HYPERLINK_URL, HYPERLINK_EMAIL,
     * HYPERLINK_GOTO_PAGE)
     */
    public int linkType;
    /**
     * HyperLink 정보를 포함 하고 있는 문자열 입니다.
     */
    public String target;
    /**
     * HyperLink에 대한 화면 상의 Rect 입니다.
     */
    public Rect bounds;
    /**
     * HyperLink를 포함하고 있는 페이지 번호 입니다.
     */
    public int pageNum;
    /**
     * 링크 입력 이미지의 가로 크기 입니다. ( Rect 값은 zoom에 따라 바뀌므로 Image 자체의 width값을 보관하여 사용할 수
     * 있습니다. )
     */
    public int width;
    /**
     * 링크 입력 이미지의 세로 크기 입니다. ( Rect 값은 zoom에 따라 바뀌므로 Image 자체의 height값을 보관하여 사용할
     * 수 있습니다. )
     */
    public int height;

    public HyperLinkInfo() {
    }


    public HyperLinkInfo(int callPageNum, int pageNum, int linkType, String target, Rect bounds) {
        this.callPageNum = callPageNum;
        this.pageNum = pageNum;
        this.linkType = linkType;
        this.target = target;
        this.bounds = bounds;
    }

    /**
     * Image links also keep the unzoomed image size, because bounds changes with zoom.
     */
    public HyperLinkInfo(int callPageNum, int pageNum, int linkType, String target, Rect bounds, int imageWidth, int imageHeight) {
        this(callPageNum, pageNum, linkType, target, bounds);
        width = imageWidth;
        height = imageHeight;
    }

    /**
     * @param in HyperLinkInfo 객체 Parcel 입니다.
     */
    public HyperLinkInfo(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * HyperLink 타입 을 가져옵니다.
     *
     * @return int HyperLinkType
     */
    public int getLinkType() {
        return linkType;
    }

    /**
     * HyperLink 를 포함하고 있는 페이지 번호를 가져옵니다.
     *
     * @return int 페이지 번호
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * HyperLink 정보를 포함 하고 있는 문자열을 가져옵니다.
     *
     * @return java.lang.String HyperLink 문자열
     */
    public String getTarget() {
        return target;
    }

    /**
     * HyperLink 에 대한 화면 상의 Rect 값을 가져 옵니다.
     *
     * @return android.graphics.Rect
     */
    public Rect getBounds() {
        return bounds;
    }

    /**
     * 링크 입력된 이미지의 폭을 가져옵니다.
     * zoom 값과는 다르게 이미지 원래 해상도의 width 를 반환하게 됩니다.
     * @return 이미지의 폭을 반환합니다. 만일 이미지 링크가 아니면 0 을 반환합니다.
     */
    public int getImageWidth() {
        return width;
    }

    /**
     * 링크 입력된 이미지의 높이를 가져옵니다.
     * zoom 값과는 다르게 이미지 원래 해상도의 height 를 반환하게 됩니다.
     * @return 이미지의 높이를 반환합니다. 만일 이미지 링크가 아니면 0 을 반환합니다.
     */
    public int getImageHeight() {
        return height;
    }

    /**
     * @param in HyperLinkInfo 객체 Parcel 입니다.
     */
    public void readFromParcel(Parcel in) {
        callPageNum = in.readInt();
        pageNum = in.readInt();
        linkType = in.readInt();
        target = in.readString();
        if (bounds == null)
            bounds = new Rect();
        // Reads the fields in the same order writeToParcel writes them. An existing bounds object
        // is reused and filled in place.
        bounds.readFromParcel(in);
        // The trailing flag byte and image size are optional. When the flag is not 1, or reading
        // fails because the parcel ends early, width and height fall back to 0, which the getters
        // treat as "not an image link".
        try {
            if (in.readByte() == 1) {
                width = in.readInt();
                height = in.readInt();
            } else {
                width = 0;
                height = 0;
            }
        } catch (Exception e) {
            width = 0;
            height = 0;
        }
    }

    /**
     * 링크 입력된 이미지의 해상도를 지정 합니다.
     */
    public void setImageResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 현재 HyperLinkInfo 객체를 Parcel 로 전환 합니다.
     */
    public void writeToParcel(Parcel out, int flags) {
        // bounds must be non-null here. The byte 1 written before the size tells readFromParcel
        // that width and height follow.
        out.writeInt(callPageNum);
        out.writeInt(pageNum);
        out.writeInt(linkType);
        out.writeString(target);
        bounds.writeToParcel(out, flags);
        out.writeByte((byte) 1);
        out.writeInt(width);
        out.writeInt(height);
    }

}
