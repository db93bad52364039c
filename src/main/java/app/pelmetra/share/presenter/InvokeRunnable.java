package app.pelmetra.share.presenter;

/**
 * Wraps block so it can be passed where a Runnable is expected; every run call invokes it once.
 */
public final class InvokeRunnable implements Runnable {
   public final s.p.b.a block;

   public InvokeRunnable(s.p.b.a block) {
      this.block = block;
   }

   @Override
   public final void run() {
      this.block.invoke();
   }
}
