/*
 * Lists four image formats as enum constants: JPG, GIF, PNG, BMP.
 */
package app.image;

public enum ImageFormat {
  JPG,
  GIF,
  PNG,
  BMP
}
