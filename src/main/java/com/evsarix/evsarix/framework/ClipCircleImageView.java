package com.evsarix.evsarix.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to the largest circle its view bounds hold (the user avatar
 * of EvsarixActionView).
 */
public class ClipCircleImageView extends ImageView {

    private final Path clipPath = new Path();

    public ClipCircleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
