package app.cardview.render;

public final class RoundRectStyle extends CardViewRenderer {

    @Override
    public void initialize() {
        // Registers the painter on the shared holder, so every RoundRectDrawable draws plain
        // rounded rects afterwards.
        RoundRectDrawable.drawCallbackHolder.setDrawCallback(new RoundRectPainter());
    }
}
