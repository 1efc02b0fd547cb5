/*
 * Replacement for CropIwa (an image-cropping view library that no registry serves): how the crop
 * area over the image behaves. Written from the app's calls.
 */
package com.steelkiwi.cropiwa.config;

public class CropIwaOverlayConfig {

  private final Runnable onChange;
  private boolean dynamicCrop;

  public CropIwaOverlayConfig(Runnable onChange) {
    this.onChange = onChange;
  }

  /**
   * With a dynamic crop the user can change the crop area's size (dragging its lower right
   * corner), not only move it.
   */
  public CropIwaOverlayConfig setDynamicCrop(boolean enabled) {
    dynamicCrop = enabled;
    onChange.run();
    return this;
  }

  public boolean isDynamicCrop() {
    return dynamicCrop;
  }
}
