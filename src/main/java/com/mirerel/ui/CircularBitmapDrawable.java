package com.mirerel.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mirerel.c.AppLogger;

/**
 * A drawable for use with {@link ImageView} that draws one Bitmap through a shader,
 * either as a rectangle with rounded corners or as an oval, with an optional border.
 * <p/>
 * Features:
 * <p/>
 * - Drawing through a BitmapShader
 * - No extra Object allocations during drawing
 * - Support for {@link ImageView.ScaleType}
 * - Drawable border and corners
 */
public class CircularBitmapDrawable extends Drawable {

    /*
        Init
     */
    private final int bitmapWidth;
    private final int bitmapHeight;

    private final RectF viewBounds = new RectF();   // Size of the view that draws it
    private final RectF drawBounds = new RectF();   // Size that will be drawn on
    private final RectF imageBounds = new RectF();  // Size of the image itself
    private final RectF scaledBounds = new RectF(); // Scaled size of the drawn image

    private final BitmapShader bitmapShader;
    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * updateMatrix rewrites this and reapplies it to the shader after each change.
     */
    private final Matrix shaderMatrix = new Matrix();

    /*
        Format
     */
    private float cornerRadius = 0.0f;
    /**
     * Draws an oval inside drawBounds, which is a circle only when those bounds are square.
     */
    private boolean circle = false;
    private float borderWidth = 0f;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public CircularBitmapDrawable(Bitmap bitmap) {
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        imageBounds.set(0, 0, bitmapWidth, bitmapHeight);

        // CLAMP repeats edge pixels wherever the mapped bitmap does not cover the drawn shape.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(shaderMatrix);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(bitmapShader);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // Resolved for the current state; onStateChange keeps it in sync afterwards.
        strokePaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        strokePaint.setStrokeWidth(borderWidth);
    }


    /**
     * Converts a drawable to a CircularBitmapDrawable, if its not already.
     * Also resolves LayerDrawables, so that every layer gets converted.
     */
    public static Drawable toCircleDrawable(Drawable sourceDrawable) {

        // Don't handle null drawables and don't handle circle-images already
        if (sourceDrawable != null && !(sourceDrawable instanceof CircularBitmapDrawable)) {
            // Layers are converted in place, so the same LayerDrawable is returned with its layers
            // replaced; layers that had no id keep their index as id.
            if (sourceDrawable instanceof LayerDrawable) { // Handle LayerDrawables
                LayerDrawable layerDrawable = (LayerDrawable) sourceDrawable;

                // Iterate all layers
                for (int index = 0, n = layerDrawable.getNumberOfLayers(); index < n; index++) {
                    Drawable drawable = layerDrawable.getDrawable(index);

                    // A layer without an id gets its index as id, so that it is the one replaced
                    // and not the first layer without an id.
                    if (layerDrawable.getId(index) == View.NO_ID) {
                        layerDrawable.setId(index, index);
                    }
                    // Convert and override the layers in the LayerDrawable
                    layerDrawable.setDrawableByLayerId(layerDrawable.getId(index), toCircleDrawable(drawable));
                }

                sourceDrawable = layerDrawable; // Use the full LayerDrawable object

            } else {
                Bitmap sourceBitmap = drawableToBitmap(sourceDrawable);

                // If no bitmap can be made, the original drawable is returned unchanged.
                if (sourceBitmap != null) {
                    // Replace the full sourceBitmap by a circle bitmap
                    sourceDrawable = new CircularBitmapDrawable(sourceBitmap);
                } else {
                    AppLogger.logDebug(CircularBitmapDrawable.class, "Failed to create bitmap from drawable!");
                }
            }
        }

        // Null comes back as null, and an existing CircularBitmapDrawable comes back as is.
        return sourceDrawable; // Return resulting drawable
    }

    /**
     * Converts a Bitmap into a CircularBitmapDrawable.
     *
     * @return New CircularBitmapDrawable Object constructed from given bitmap, or null if the bitmap is null
     */
    public static CircularBitmapDrawable fromBitmap(Bitmap bitmap) {
        return bitmap != null ? new CircularBitmapDrawable(bitmap) : null;
    }

    private void updateMatrix() {
        switch (scaleType) {
            case CENTER:
                /*
                    Start with the identity matrix, then translate it to render the bitmap
                    unscaled in the center of the bounds.
                */
                scaledBounds.set(viewBounds);
                // Inset by half the border, because the stroke is centered on the outline and
                // would otherwise spill outside the view bounds.
                scaledBounds.inset(borderWidth / 2, borderWidth / 2);
                shaderMatrix.set(null);
                // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel.
                // For example, width 100 and bitmap 51 gives 49 * 0.5 + 0.5 = 25.
                shaderMatrix.setTranslate((int) ((scaledBounds.width() - bitmapWidth) * 0.5f + 0.5f),
                        (int) ((scaledBounds.height() - bitmapHeight) * 0.5f + 0.5f));
                break;

            case CENTER_CROP: {
                /*
                    Start with the identity matrix, then scale and translate it so that the bitmap
                    fills the bounds. The bitmap is centered if cropping is necessary.
                */

                scaledBounds.set(viewBounds);
                scaledBounds.inset(borderWidth / 2, borderWidth / 2);
                shaderMatrix.set(null);

                float scale;
                float dX = 0;
                float dY = 0;

                // Cross-multiplied aspect comparison with no division: when the bitmap is
                // relatively wider, its height is matched and its width is cropped. For example,
                // 200x100 into 100x100 gives scale 1 and dX = -50.
                if (bitmapWidth * scaledBounds.height() > scaledBounds.width() * bitmapHeight) {
                    scale = scaledBounds.height() / bitmapHeight;
                    dX = (scaledBounds.width() - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = scaledBounds.width() / bitmapWidth;
                    dY = (scaledBounds.height() - bitmapHeight * scale) * 0.5f;
                }

                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate((int) (dX + 0.5f) + borderWidth / 2, (int) (dY + 0.5f) + borderWidth / 2);
            }
            break;

            case CENTER_INSIDE: {
                /*
                    Start with the identity matrix, then scale and translate it so that the bitmap
                    is centered in the bounds but not stretched.
                    If the bitmap is already smaller than the bounds, it is not scaled.
                */

                shaderMatrix.set(null);

                float scale = 1f;
                // Only shrinks; a bitmap that already fits keeps scale 1.
                if (bitmapWidth > viewBounds.width() || bitmapHeight > viewBounds.height()) {
                    scale = Math.min(viewBounds.width() / bitmapWidth,
                            viewBounds.height() / bitmapHeight);
                }

                float dX = (int) ((viewBounds.width() - bitmapWidth * scale) * 0.5f + 0.5f);
                float dY = (int) ((viewBounds.height() - bitmapHeight * scale) * 0.5f + 0.5f);

                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(dX, dY);

                // Maps the image through the matrix to find where it lands. That rect is then
                // inset for the border, and the matrix is rebuilt to fill it.
                scaledBounds.set(imageBounds);
                shaderMatrix.mapRect(scaledBounds);
                scaledBounds.inset(borderWidth / 2, borderWidth / 2);
                shaderMatrix.setRectToRect(imageBounds, scaledBounds, Matrix.ScaleToFit.FILL);
            }
            break;

            case FIT_END:
                /*
                    Scale the bitmap to fit the bounds, keeping its aspect ratio,
                    and align it to the bottom and right edges.
                */
                scaledBounds.set(imageBounds);
                shaderMatrix.setRectToRect(imageBounds, viewBounds, Matrix.ScaleToFit.END);
                shaderMatrix.mapRect(scaledBounds);
                scaledBounds.inset(borderWidth / 2, borderWidth / 2);
                shaderMatrix.setRectToRect(imageBounds, scaledBounds, Matrix.ScaleToFit.FILL);
                break;

            case FIT_START:
                /*
                    Scale the bitmap to fit the bounds, keeping its aspect ratio,
                    and align it to the top and left edges.
                */
                scaledBounds.set(imageBounds);
                shaderMatrix.setRectToRect(imageBounds, viewBounds, Matrix.ScaleToFit.START);
                shaderMatrix.mapRect(scaledBounds);
                scaledBounds.inset(borderWidth / 2, borderWidth / 2);
                shaderMatrix.setRectToRect(imageBounds, scaledBounds, Matrix.ScaleToFit.FILL);
                break;

            case FIT_XY:
                /*
                    Start with the identity matrix, then scale the bitmap to match the bounds exactly.
                    The aspect ratio is not preserved, so the bitmap may be distorted.
                */

                scaledBounds.set(viewBounds);
                scaledBounds.inset(borderWidth / 2, borderWidth / 2);
                shaderMatrix.set(null);
                shaderMatrix.setRectToRect(imageBounds, scaledBounds, Matrix.ScaleToFit.FILL);
                break;

            // Also reached by MATRIX, which is therefore drawn like FIT_CENTER.
            default:
                /*
                    FIT_CENTER: scale the bitmap to fit the bounds, keeping its aspect ratio,
                    and center it.
                */

                scaledBounds.set(imageBounds);
                shaderMatrix.setRectToRect(imageBounds, viewBounds, Matrix.ScaleToFit.CENTER);
                shaderMatrix.mapRect(scaledBounds);
                scaledBounds.inset(borderWidth / 2, borderWidth / 2);
                shaderMatrix.setRectToRect(imageBounds, scaledBounds, Matrix.ScaleToFit.FILL);
                break;
        }

        // draw() reads drawBounds, so it must follow every matrix change.
        drawBounds.set(scaledBounds);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    /**
     * drawable must not be null; null fails at getIntrinsicWidth.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // May be null if the BitmapDrawable holds none; toCircleDrawable handles that.
        if (drawable instanceof BitmapDrawable) // Already a BitmapDrawable, just return it
            return ((BitmapDrawable) drawable).getBitmap();

        // Determine size
        int width = Math.max(drawable.getIntrinsicWidth(), 1); // Prevent 0-scale
        int height = Math.max(drawable.getIntrinsicHeight(), 1);

        Bitmap bitmap;
        try {

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields null instead of propagating.
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Sets the corner radius. All the four corners will be the same radius.
     *
     * @param radius Radius of the rounded corners
     *
     * @return This (recycled) Object
     */
    public CircularBitmapDrawable setCornerRadius(float radius) {
        // Just use that value for all corners
        cornerRadius = radius;
        // Ignored in oval mode, since draw() then uses drawOval.
        return this;
    }

    /**
     * Sets the colors used to draw the border with different States.
     *
     * @param colors ColorStateList told to draw with, can be null for a transparent border
     *
     * @return This (recycled) Object
     */
    public CircularBitmapDrawable setBorderColor(ColorStateList colors) {
        // Null becomes color 0, so the border is still stroked but invisible.
        borderColor = colors == null ? ColorStateList.valueOf(Color.TRANSPARENT) : colors;
        // Black is used only when the list has no color for the current state.
        strokePaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        return this;
    }

    /**
     * Sets the scale used to draw the Bitmap.
     *
     * @param scaleType Scaling told to be used, if null, {@link ImageView.ScaleType#FIT_CENTER} is used
     *
     * @return This (recycled) Object
     */
    public CircularBitmapDrawable setScaleType(ImageView.ScaleType scaleType) {
        // Just use the safety check option
        if (scaleType == null) scaleType = ImageView.ScaleType.FIT_CENTER;
        // Before bounds are set, this works on empty view bounds; onBoundsChange recomputes it.
        if (this.scaleType != scaleType) { // Avoid recomputing the matrix unnecessarily
            this.scaleType = scaleType;
            updateMatrix();
        }
        return this;
    }

    /**
     * Uses corner radius from {@link #setCornerRadius} to round the rectangle or
     * the actual bounds of this drawable to display a circle.
     *
     * @param isCircle True to make the drawable full circle, false to use the rectangle
     *
     * @return This (recycled) Object
     */
    public CircularBitmapDrawable setOval(boolean isCircle) {
        this.circle = isCircle;
        return this;
    }

    /**
     * Sets the border width and draws a border using the
     * {@link #setBorderColor} color.
     *
     * @param width 0 for no border, or a positive size specified in pixels like float values
     *
     * @return This (recycled) Object
     */
    public CircularBitmapDrawable setBorderWidth(float width) {
        borderWidth = width;
        // The border inset in the matrix is only applied when the matrix is next recomputed, on a
        // bounds or scale type change.
        strokePaint.setStrokeWidth(borderWidth);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (circle) { // Re-use the styling of oval
            if (borderWidth > 0) {
                canvas.drawOval(drawBounds, fillPaint);
                canvas.drawOval(scaledBounds, strokePaint);
            } else {
                canvas.drawOval(drawBounds, fillPaint);
            }
        } else {
            if (borderWidth > 0) {
                // Negative radii are clamped to 0 for the fill only.
                canvas.drawRoundRect(drawBounds, Math.max(cornerRadius, 0), Math.max(cornerRadius, 0), fillPaint);
                canvas.drawRoundRect(scaledBounds, cornerRadius, cornerRadius, strokePaint);
            } else {
                canvas.drawRoundRect(drawBounds, cornerRadius, cornerRadius, fillPaint);
            }
        }
    }

    @Override
    public boolean isStateful() {
        // Only a stateful border color makes the drawable receive state changes.
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Unlike setBorderColor, a state with no match falls back to transparent here.
        int newColor = borderColor.getColorForState(state, Color.TRANSPARENT);

        if (strokePaint.getColor() != newColor) {
            strokePaint.setColor(newColor);
            // True requests a redraw with the new border color.
            return true;
        }

        return super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        viewBounds.set(bounds);

        // Every bounds change rebuilds the shader matrix and draw bounds.
        updateMatrix();
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        fillPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        fillPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public int getOpacity() {
        // Always translucent, since rounded or oval shapes leave transparent corners.
        return PixelFormat.TRANSLUCENT;
    }

}
