/*
 * Replacement for CropIwa (an image-cropping view library that no registry serves): what a crop is
 * saved as. Written from the app's calls: a destination and the size of the saved image.
 */
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropIwaSaveConfig {

  private final Uri destination;
  private final int width;
  private final int height;
  private final Bitmap.CompressFormat format;
  private final int quality;

  private CropIwaSaveConfig(Builder builder) {
    this.destination = builder.destination;
    this.width = builder.width;
    this.height = builder.height;
    this.format = builder.format;
    this.quality = builder.quality;
  }

  public Uri getDestination() {
    return destination;
  }

  /** Width of the saved image in pixels; 0 keeps the cropped region's own width. */
  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Bitmap.CompressFormat getCompressFormat() {
    return format;
  }

  public int getQuality() {
    return quality;
  }

  public static class Builder {
    private final Uri destination;
    private int width;
    private int height;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    private int quality = 90;

    public Builder(Uri destination) {
      this.destination = destination;
    }

    public Builder setSize(int width, int height) {
      this.width = width;
      this.height = height;
      return this;
    }

    public CropIwaSaveConfig build() {
      return new CropIwaSaveConfig(this);
    }
  }
}
