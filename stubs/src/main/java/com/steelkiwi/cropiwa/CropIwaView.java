/*
 * Replacement for CropIwa (an image-cropping view library that no registry serves), written from
 * the app's calls: a view that shows an image from a Uri with a square crop area over it, which
 * the user moves (and, with a dynamic crop, resizes) by dragging; crop() saves the area of the
 * original image under it, scaled to the configured size, to the configured destination and
 * reports the destination, or the failure, to the listeners on the main thread.
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image cannot be zoomed or panned, and only the crop area moves, unlike CropIwa, whose image
 * view scales and moves the picture with gestures.
 */
public class CropIwaView extends View {

  public interface CropSaveCompleteListener {
    void onCroppedRegionSaved(Uri bitmapUri);
  }

  public interface ErrorListener {
    void onError(Throwable e);
  }

  private static final float CORNER_TOUCH_AREA = 48f;
  private static final float MIN_CROP_SIZE = 48f;

  private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Paint shadePaint = new Paint();
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this::invalidate);

  private Bitmap image;
  private final RectF imageBounds = new RectF();
  private final RectF cropArea = new RectF();
  private CropSaveCompleteListener saveListener;
  private ErrorListener errorListener;
  private float lastX;
  private float lastY;
  private boolean resizing;

  public CropIwaView(Context context) {
    this(context, null);
  }

  public CropIwaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    shadePaint.setColor(Color.argb(160, 0, 0, 0));
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(3f);
  }

  public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
    this.saveListener = listener;
  }

  public void setErrorListener(ErrorListener listener) {
    this.errorListener = listener;
  }

  public CropIwaOverlayConfig configureOverlay() {
    return overlayConfig;
  }

  /**
   * Loads the image; a Uri that cannot be read leaves the view empty (a crop of it then fails).
   */
  public void setImageUri(Uri uri) {
    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
      image = in == null ? null : BitmapFactory.decodeStream(in);
      layoutImage();
      invalidate();
    } catch (IOException | RuntimeException e) {
      image = null;
    }
  }

  /**
   * The crop area in the image's own pixels.
   */
  public Rect getCropRegion() {
    float scale = image.getWidth() / imageBounds.width();
    Rect region = new Rect(
        Math.round((cropArea.left - imageBounds.left) * scale),
        Math.round((cropArea.top - imageBounds.top) * scale),
        Math.round((cropArea.right - imageBounds.left) * scale),
        Math.round((cropArea.bottom - imageBounds.top) * scale));
    region.intersect(0, 0, image.getWidth(), image.getHeight());
    return region;
  }

  /**
   * Saves the region under the crop area on a worker thread.
   */
  public void crop(CropIwaSaveConfig config) {
    if (image == null) {
      notifyError(new IllegalStateException("No image to crop"));
      return;
    }
    Rect region = getCropRegion();
    Bitmap source = image;
    new Thread(() -> {
      try {
        Bitmap cropped = Bitmap.createBitmap(source, region.left, region.top, region.width(), region.height());
        if (config.getWidth() > 0 && config.getHeight() > 0) {
          cropped = Bitmap.createScaledBitmap(cropped, config.getWidth(), config.getHeight(), true);
        }
        Uri destination = config.getDestination();
        try (OutputStream out = "file".equals(destination.getScheme()) ? new FileOutputStream(destination.getPath())
            : getContext().getContentResolver().openOutputStream(destination)) {
          if (out == null || !cropped.compress(config.getCompressFormat(), config.getQuality(), out)) {
            throw new IOException("Cannot write " + config.getDestination());
          }
        }
        mainHandler.post(() -> {
          if (saveListener != null) {
            saveListener.onCroppedRegionSaved(config.getDestination());
          }
        });
      } catch (IOException | RuntimeException e) {
        notifyError(e);
      }
    }).start();
  }

  private void notifyError(Throwable e) {
    mainHandler.post(() -> {
      if (errorListener != null) {
        errorListener.onError(e);
      }
    });
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layoutImage();
  }

  /**
   * Fits the image into the view and puts the largest centred square on it as crop area.
   */
  private void layoutImage() {
    if (image == null || getWidth() == 0 || getHeight() == 0) {
      return;
    }
    float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
    float width = image.getWidth() * scale;
    float height = image.getHeight() * scale;
    imageBounds.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
    float side = Math.min(width, height);
    // The crop area is always a square here, while CropIwa's overlay takes its aspect ratio from
    // the overlay config.
    cropArea.set(imageBounds.centerX() - side / 2, imageBounds.centerY() - side / 2,
        imageBounds.centerX() + side / 2, imageBounds.centerY() + side / 2);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (image == null) {
      return;
    }
    canvas.drawBitmap(image, null, imageBounds, imagePaint);
    canvas.drawRect(0, 0, getWidth(), cropArea.top, shadePaint);
    canvas.drawRect(0, cropArea.bottom, getWidth(), getHeight(), shadePaint);
    canvas.drawRect(0, cropArea.top, cropArea.left, cropArea.bottom, shadePaint);
    canvas.drawRect(cropArea.right, cropArea.top, getWidth(), cropArea.bottom, shadePaint);
    canvas.drawRect(cropArea, borderPaint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (image == null) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        lastY = event.getY();
        // Only the lower right corner resizes the area in this stub, whereas CropIwa's dynamic
        // crop lets the user drag any corner.
        resizing = overlayConfig.isDynamicCrop()
            && Math.abs(event.getX() - cropArea.right) < CORNER_TOUCH_AREA
            && Math.abs(event.getY() - cropArea.bottom) < CORNER_TOUCH_AREA;
        return true;
      case MotionEvent.ACTION_MOVE:
        float dx = event.getX() - lastX;
        float dy = event.getY() - lastY;
        if (resizing) {
          float side = Math.max(MIN_CROP_SIZE, Math.min(cropArea.width() + Math.max(dx, dy),
              Math.min(imageBounds.right - cropArea.left, imageBounds.bottom - cropArea.top)));
          cropArea.right = cropArea.left + side;
          cropArea.bottom = cropArea.top + side;
        } else {
          float moveX = Math.max(imageBounds.left - cropArea.left, Math.min(dx, imageBounds.right - cropArea.right));
          float moveY = Math.max(imageBounds.top - cropArea.top, Math.min(dy, imageBounds.bottom - cropArea.bottom));
          cropArea.offset(moveX, moveY);
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }
}
