package app.cardview.render;

public final class RoundRectStyle extends CardViewRenderer {

    @Override
    public void initialize() {
        // Registers the painter on the companion, so every RoundRectShadowDrawable draws plain
        // rounded rects afterwards.
        RoundRectShadowDrawable.Companion.setDrawCallback(new RoundRectPainter());
    }
}
