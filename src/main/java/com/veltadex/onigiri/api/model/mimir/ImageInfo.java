/*
 * Describes an image by format, frame count, height, width and size, each read by Gson from the
 * key in its @SerializedName and left null when absent. The class only stores these values and
 * checks no relation between them, such as a positive frame count or matching dimensions.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
    @SerializedName("format")
    private String format;
    @SerializedName("frame_number")
    private Integer frameNumber;
    @SerializedName("height")
    private Integer height;
    /**
     * size is an Integer, so a JSON value above 2147483647 cannot be parsed into it; no unit for
     * it is fixed in this class.
     */
    @SerializedName("size")
    private Integer size;
    @SerializedName("width")
    private Integer width;

    public ImageInfo() {
    }

    /**
     * Copies five immutable values by reference, which gives an independent copy; the argument
     * must be non-null.
     */
    public ImageInfo(ImageInfo that) {
        this.format = that.getFormat();
        this.frameNumber = that.getFrameNumber();
        this.height = that.getHeight();
        this.size = that.getSize();
        this.width = that.getWidth();
    }

    public String getFormat() {
        return this.format;
    }

    public Integer getFrameNumber() {
        return this.frameNumber;
    }

    public Integer getHeight() {
        return this.height;
    }

    public Integer getSize() {
        return this.size;
    }

    public Integer getWidth() {
        return this.width;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFrameNumber(Integer frameNumber) {
        this.frameNumber = frameNumber;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
