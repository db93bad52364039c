/*
 * Wraps a Kotlin Function0 as a Runnable; run invokes the block and discards its result.
 */
package app.pelmetra.share.presenter;

public final class InvokeRunnable implements Runnable {
   public final kotlin.jvm.functions.Function0 block;

   public InvokeRunnable(kotlin.jvm.functions.Function0 block) {
      this.block = block;
   }

   @Override
   public final void run() {
      this.block.invoke();
   }
}
