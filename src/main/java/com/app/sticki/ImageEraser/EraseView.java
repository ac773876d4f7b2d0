/*
 * Keeps each erase stroke as a path with its own clearing paint, and rebuilds the picture on every
 * onDraw: bitmap first, then all strokes over it inside a separate layer. Undo and redo only move
 * the last stroke between strokes and undone, so the bitmap itself is never changed. Touches add
 * to strokes and empty undone, and any bound buttons are enabled from the two list sizes after
 * each change.
 */
package com.app.sticki.ImageEraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap fitted into the view. In MANUAL_CLEAR a finger erases a stroke of the set width
 * to transparent; each stroke can be undone and redone. In ZOOM touches go to the parent gesture
 * layout. The drawing cache of this view is the erased image.
 */
public class EraseView extends View {

    /**
     * ZOOM is the default and passes touches on; MANUAL_CLEAR turns touches into erase strokes.
     */
    public enum Action { ZOOM, MANUAL_CLEAR }

    private Bitmap bitmap;
    private Action action = Action.ZOOM;
    private float strokeWidth;
    /**
     * Strokes in drawing order; the last is the one being drawn or the next to undo.
     */
    private final List<Pair<Path, Paint>> strokes = new ArrayList<>();
    /**
     * Undone strokes, most recent last, so redo brings back the latest undone stroke first.
     */
    private final List<Pair<Path, Paint>> undone = new ArrayList<>();
    /**
     * Set together by bindUndoRedoButtons and only enabled or disabled here, from whether strokes
     * and undone are empty.
     */
    private View undoButton, redoButton;

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new image starts a new edit history.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        strokes.clear();
        undone.clear();
        updateButtons();
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void bindUndoRedoButtons(View undoButton, View redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
    }

    public void undo() {
        move(strokes, undone);
    }

    public void redo() {
        move(undone, strokes);
    }

    private void move(List<Pair<Path, Paint>> from, List<Pair<Path, Paint>> to) {
        // Takes the last entry of from and appends it to to, so undo then redo restores the same
        // stroke in the same place; from must not be empty.
        to.add(from.remove(from.size() - 1));
        updateButtons();
        invalidate();
    }

    /**
     * The erase screen binds no buttons.
     */
    private void updateButtons() {
        if (undoButton != null) {
            undoButton.setEnabled(!strokes.isEmpty());
            // redoButton needs no check of its own because both buttons are bound together.
            redoButton.setEnabled(!undone.isEmpty());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (action != Action.MANUAL_CLEAR) {
            // Returning false leaves the event unhandled, so the parent can take it.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new stroke drops whatever was undone.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Each stroke gets its own Paint, so a later setStrokeWidth changes only strokes
            // started after it.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            // CLEAR mode sets every pixel the stroke covers to transparent instead of painting a
            // colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Path path = new Path();
            // Touch coordinates are in view space, the same space onDraw uses after fitting the
            // bitmap, so strokes line up with the image as shown.
            path.moveTo(event.getX(), event.getY());
            strokes.add(new Pair<>(path, paint));
            undone.clear();
            updateButtons();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Move events extend the stroke begun at ACTION_DOWN by a straight segment to the new
            // point; other actions such as ACTION_UP add nothing but still cause a redraw.
            strokes.get(strokes.size() - 1).first.lineTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn, and stored strokes have no effect.
        if (bitmap == null) {
            return;
        }
        // The strokes clear only this layer, the bitmap drawn centred inside the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        Matrix matrix = new Matrix();
        // CENTER scales the bitmap evenly to fit and centres it; e.g. a 2000x1000 bitmap in a
        // 1000x1000 view is drawn at 1000x500 with 250 empty pixels above and below.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, matrix, null);
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        // Restoring merges the layer, with its cleared pixels, back into the view's canvas.
        canvas.restoreToCount(layer);
    }
}
