package com.galdarix.teapotParty.usdk;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide wrapper around one lazily created ScheduledThreadPoolExecutor. It also keeps a
 * tag-to-Future map so that tagged tasks can be cancelled by name later.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager mInstance;
    private ThreadPoolConfig mConfig;
    private ScheduledThreadPoolExecutor mThreadPool;
    private Map<String,Future<?>> mFutureCache;// 保存带tag提交的任务的future


    private ThreadPoolManager() {
        mConfig = new ThreadPoolConfig();
        // Initial map capacity follows the core thread count, which is 3 by default.
        mFutureCache = new ConcurrentHashMap<String, Future<?>>(getConfig().getCoreThreadNum());
    }

    /**
     * The instance is created on the first call, and later calls return that same instance.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (mInstance == null) {
            mInstance=new ThreadPoolManager();
        }
        return mInstance;
    }

    /**
     * 获得future缓存
     */
    public Map<String , Future<?>> getFutureCache() {
        if (mFutureCache==null) {
            synchronized (ThreadPoolManager.class) {
                mFutureCache = new ConcurrentHashMap<String, Future<?>>(getConfig().getCoreThreadNum());
            }
        }
        return mFutureCache;
    }

    /**
     * 动态设置核心线程数
     * @param threadNum:负数减少核心线程数，正数增加核心线程数
     */
    public synchronized void addCoreThread(int threadNum) {
        // threadNum is a delta, not the new size. From the default 3, addCoreThread(2) gives 5 and
        // addCoreThread(-1) gives 2. A total below zero makes the executor constructor or
        // setCorePoolSize throw IllegalArgumentException, after the config has already been
        // updated.
        int currentCore = getConfig().getCoreThreadNum() + threadNum;
        getConfig().setCoreThreadNum(currentCore);
        if (mThreadPool==null) {
            // Creating the pool here at the adjusted size means initThreadPool later reuses it
            // instead of building one at the old size.
            mThreadPool = new ScheduledThreadPoolExecutor(currentCore);
        }else {
            mThreadPool.setCorePoolSize(currentCore);
        }
    }

    /**
     * 获得配置文件
     */
    private ThreadPoolConfig getConfig() {
        if (mConfig == null) {
            synchronized (ThreadPoolManager.class) {
                mConfig = new ThreadPoolConfig();
            }
        }
        return mConfig;
    }

    /**
     * Every submit, schedule and count path calls this first. After finallize or shutdownAll
     * clears the field, the next call builds a fresh pool with the current config size.
     */
    private synchronized void initThreadPool() {
        if (mThreadPool == null) {
            mThreadPool=new ScheduledThreadPoolExecutor(getConfig().getCoreThreadNum());
        }
    }

    public synchronized <T extends Object> Future<T> submit(Callable<T> command) {
        initThreadPool();
        return mThreadPool.submit(command);
    }

    /**
     * 提交Callable任务 带缓存
     */
    public <T extends Object> Future<T> submit(String tag, Callable<T> command) {
        // A tag maps only to its most recent future. Reusing a tag replaces the earlier entry,
        // which can then no longer be cancelled by tag. Entries stay in the map after their tasks
        // finish. A null tag makes the ConcurrentHashMap put throw NullPointerException.
        Future<T> future = submit(command);

        getFutureCache().put(tag, future);
        return future;
    }

    public synchronized Future<?> submit(Runnable command) {
        initThreadPool();
        return mThreadPool.submit(command);
    }

    /**
     * 提交Runnable任务 将该任务放入缓存
     * @param tag:缓存tag
     * @param command:任务
     */
    public Future<?> submit(String tag, Runnable command) {
        Future<?> future = submit(command);
        // Same tag rules as the Callable overload: the last put wins, and a null tag throws.
        getFutureCache().put(tag, future);
        return future;
    }

    /** 取消任务队列中tag 为指定传人的线程,执行中的线程会被中断
     * @param taskTag : 线程tag
     * @return boolean
     */
    public boolean cancelTask(String taskTag) {
        // Defaults to interrupting a task that is already running.
        return cancelTask(taskTag, true);
    }

    /**
     * 取消任务队列中tag 为指定传人的线程
     * @param taskTag : 线程tag
     * @param mayinterruptRunning : 是否中断正在执行的线程
     */
    public boolean cancelTask(String taskTag ,boolean mayinterruptRunning) {
        // Returns true if the tagged task is already done, which includes completed, failed or
        // earlier cancelled tasks. Returns false for an empty tag, an unknown tag, or a cancel
        // that fails.
        boolean result = false;
        if (!TextUtils.isEmpty(taskTag)) {
            final Future<?> future = getFutureCache().get(taskTag);
            if (future != null) {
                if (future.isDone()) {// 任务完成返回true
                    result = true;
                }else {
                    // Interruption only stops a running task if that task checks for or blocks on
                    // interruption.
                    result = future.cancel(mayinterruptRunning);// 无法取消时返回false
                }
            }
        }
        return result;
    }
    
    /*
      * schedule(Callable task, long delay, TimeUnit
  unit)
          创建并执行在给定延迟后启用的 ScheduledFuture。
     
      * schedule(Runnable task, long delay, TimeUnit
  unit)
          创建并执行在给定延迟后启用的一次性操作。
     
      * scheduleAtFixedRate(Runnable command, long 
initialDelay, long period, TimeUnit unit)
          创建并执行一个在给定初始延迟后首次启用的定期操作，
          后续操作具有给定的周期；如果任务的一次执行时间
  超出了其周期，则后续执行可以延迟开始，但不会并发执行。
     
      * scheduleWithFixedDelay(Runnable command, long 
initialDelay, long delay, TimeUnit unit)
          创建并执行一个在给定初始延迟后首次启用的定期
  操作，随后，在每次执行终止和下一次执行开始之间都
  存在给定的延迟。如果任务的任一执行遇到异常，就会取消后续执行。
           //前两个分别为创建在指定延时一次性任务。后两个为创建指定间隔定时间持续任务。
         */

    /**
     * Executes the given command at some time in the future(任务到时开始执行).
     * 创建并执行在给定延迟后启用的一次性操作。
     * @param delay:延迟时间
     * @param unit the time unit of the delay parameter
     * @return a ScheduledFuture representing pending completion of
     *         the task, and whose <tt>get()</tt> method will return
     *         <tt>null</tt> upon completion
     */
    public synchronized ScheduledFuture<?> schedule(Runnable command, long delay,
                                       TimeUnit unit) {
        initThreadPool();
        return mThreadPool.schedule(command,delay,unit);
    }

    /**
     * Creates and executes a ScheduledFuture that becomes enabled after the
     * 创建并执行在给定延迟后启用的 ScheduledFuture。
     * @param callable:任务
     * @param delay:延迟
     * @param unit the time unit of the delay parameter
     * @return a ScheduledFuture that can be used to extract result or cancel
     */
    public synchronized <T> ScheduledFuture<T> schedule(Callable<T> callable,long delay,TimeUnit unit){
        initThreadPool();
        return mThreadPool.schedule(callable, delay, unit);
    }
    /*
    * schedule(Callable task, long delay, TimeUnit
  unit)
          创建并执行在给定延迟后启用的 ScheduledFuture。
     
      * schedule(Runnable task, long delay, TimeUnit
  unit)
          创建并执行在给定延迟后启用的一次性操作。
     
      * scheduleAtFixedRate(Runnable command, long 
initialDelay, long period, TimeUnit unit)
          创建并执行一个在给定初始延迟后首次启用的定期操作，
          后续操作具有给定的周期；如果任务的一次执行时间
  超出了其周期，则后续执行可以延迟开始，但不会并发执行。
     
      * scheduleWithFixedDelay(Runnable command, long 
initialDelay, long delay, TimeUnit unit)
          创建并执行一个在给定初始延迟后首次启用的定期
  操作，随后，在每次执行终止和下一次执行开始之间都
  存在给定的延迟。如果任务的任一执行遇到异常，就会取消后续执行。
           //前两个分别为创建在指定延时一次性任务。后两个为创建指定间隔定时间持续任务。
         */

    /**
     * Creates and executes a periodic action that becomes enabled first
     * after the given initial delay, and subsequently with the
     * given delay between the termination of one execution and the
     * commencement of the next.  If any execution of the task
     * encounters an exception, subsequent executions are suppressed.
     * Otherwise, the task will only terminate via cancellation or
     * termination of the executor.
     * <p>
     * 创建并执行一个在给定初始延迟后首次启用的定期操作，
     * 随后，在每一次执行终止和下一次执行开始之间都存在给定的延迟。
     * 如果任务的任一执行遇到异常，就会取消后续执行。否则，只能通过执行程序的取消或终止方法来终止该任务。
     */
    public synchronized ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
                                                     long initialDelay,
                                                     long delay,
                                                     TimeUnit unit){
        initThreadPool();
        return mThreadPool.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    /**
     * Creates and executes a periodic action that becomes enabled first
     * after the given initial delay, and subsequently with the given
     * period(周期); that is executions will commence after
     * <tt>initialDelay</tt> then <tt>initialDelay+period</tt>, then
     * <tt>initialDelay + 2 * period</tt>, and so on.
     * If any execution of the task
     * encounters an exception, subsequent executions are suppressed.
     * Otherwise, the task will only terminate via cancellation or
     * termination of the executor.(执行程序终止也会终止此后续任务。)  If
     * any execution of this task takes longer than its period, then
     * subsequent(随后的) executions may start late, but will not
     * concurrently execute.
     * <p>
     * 创建并执行一个在给定初始延迟后首次启用的定期操作，
     * 随后在给定的周期延迟后启用；也就是说执行将在 initialDelay 后开始，
     * 然后是 initialDelay+period，接着是 initialDelay + 2 * period，依此类推。
     * 如果任务的任一执行遇到异常，就会取消后续执行。
     * 否则，只能通过执行程序的取消或终止方法来终止该任务。
     * 如果此任务的任一执行要花费比其周期更长的时间，则将推迟后续执行，
     * 但不会同时执行。
     */
    public synchronized ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
                                                  long initialDelay,
                                                  long period,
                                                  TimeUnit unit){
        initThreadPool();
        return mThreadPool.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * 获得正在执行任务的线程数
     */
    public synchronized int getActiveCount(){
        // This creates the pool if none exists. A count taken after a shutdown therefore starts a
        // new, idle pool and returns 0.
        initThreadPool();
        return mThreadPool.getActiveCount();
    }

    /**
     * 关闭线程池(终止线程)
     */
    public synchronized void finallize() {
        // shutdownNow interrupts running tasks and drops queued ones, including pending periodic
        // and delayed tasks. Clearing the field lets the next submit build a new pool. Cached
        // futures stay in the map.
        if (mThreadPool!=null) {
            //主动关闭线程
            mThreadPool.shutdownNow();
            mThreadPool=null;
        }
    }

    /**
     * 关闭线程池
     */
    public synchronized void shutdownAll() {
        // Behaves exactly like finallize.
        if (mThreadPool!=null) {
            mThreadPool.shutdownNow();
            mThreadPool=null;
        }
    }


}
