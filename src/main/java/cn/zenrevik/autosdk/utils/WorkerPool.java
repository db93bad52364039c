/*
 * Runs tasks on reusable threads: execute takes an idle Worker from a five-slot stack, or makes a
 * new one, and hands it the task. After each task the Worker pushes itself back and waits for the
 * next, exiting if the stack is full or it is interrupted.
 */
package cn.zenrevik.autosdk.utils;

import android.os.Process;

public final class WorkerPool {
    public static final class PoolLimits {
        protected PoolLimits() {
        }

        // Default is 2
        public static final int DEFAULT_LIMIT = 2;
    }

    public static final class Worker extends Thread {
        /**
         * A fresh Worker is started, while a pooled one is already waiting in run, so notify wakes
         * it to run the newly set task.
         */
        public final void assign(Runnable task) {
          this.task = task;
          this.priority = 0;  // 默认正常
          
          // 不在运行 就启动, 在运行状态(池中等待)就 notify 唤醒
          if (!running) {
            this.start();
            running = true;
          } else {
            synchronized (this) {
              this.notify();
            }
          }
        }
        
        @Override
        public final void run() {
          Worker worker = this;

          do {
            Process.setThreadPriority(worker.priority);
            
            // 执行分配的任务
            worker.task.run();
            
            // 池子已满 则结束线程
            if (getPooledCount() >= 5) break;
            // Holding its own monitor while joining the pool means assign's notify cannot run
            // until wait releases it, so the wakeup is not lost.
            synchronized (worker) {
              // 加入池子, 然后等待 notify 唤醒或者 interrupt
              synchronized (getPool()) {
                // Rechecked under the pool lock because another worker may have filled the last
                // slot since the unlocked check.
                if (getPooledCount() >= 5) break;
                getPool()[getPooledCount()] = worker;
                incrementPooledCount();
              }
              try {
                worker.wait();
                // 处理任务 --> wait ---> 接着处理任务 --> wait .......
              } catch (final InterruptedException e) {
                break;
              }
            } // end synchronized
          } while (true);

          /*
             * 线程结束
             */
          worker.running = false;
        }
        
        public volatile Runnable task;
        public volatile int priority;
        public volatile boolean running;
      }
    
    public static Worker[] pool = new Worker[5];
    public static volatile int pooledCount = 0;
    
    public static void execute(Runnable command) {
        int defaultLimit = PoolLimits.DEFAULT_LIMIT;
        acquire().assign(command);
    }
    
    public static Worker[] getPool() {
      return pool;
    }
    
    public static int getPooledCount() {
      return pooledCount;
    }
    
    public static int incrementPooledCount() {
        return ++pooledCount;
    }
    
    public static Worker acquire() {
        // Unlocked fast path; the count is checked again under the lock because another caller may
        // have taken the last worker.
        if (pooledCount == 0) return new Worker();
        
        synchronized (pool) {
          if (pooledCount == 0) return new Worker();
          --pooledCount;
          final Worker worker = pool[pooledCount];
          pool[pooledCount] = null;
          return worker;
        }
    }
}
