/*
 * Serves pages, articles and favorites as RxJava observables, backed by the factories and a
 * SQLite-backed cache manager. One background thread executor, also wrapped as the scheduler, runs
 * subscriptions and posted tasks. Its thread id is recorded so code can tell whether it is already
 * on that thread. Tracked observables pass through TrackingOperator with one shared listener,
 * whose counter drives runningStatus and the onJobStart/onJobFinish hooks. Page updates post the
 * page name to sectionUpdates, and listenToPage turns each one into a fresh read from the cache.
 * Favorites are stored as Reference rows from a fixed key to article URLs.
 */
package com.selrator.content

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Process
import com.selrator.cache.CacheManager
import com.selrator.cache.DbCacheManager
import com.selrator.cache.Reference
import com.selrator.content.tasks.TaskProcessor
import com.selrator.mainmenu.SectionsMenuManager
import com.selrator.sync.SyncSettings
import com.evrerel.flagship.features.articles.ArticleManager
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.UserArticleStatus
import com.evrerel.flagship.features.articles.mypost.UserArticleStatusRecyclerFragment
import com.evrerel.flagship.features.sections.PageManager
import com.evrerel.flagship.features.sections.model.Mapper
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import com.evrerel.flagship.features.sections.model.Section
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader
import java.io.Reader
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

open class ContentManager(val context: Context,
                     val cacheManager: CacheManager,
                     val pageFactory: BasePageFactory,
                     val articleFactory: ArticleFactory,
                     val menuFactory: MenuFactory,
                     val contentManagerEnvironment: DefaultContentManagerEnvironment,
                     val imageLoader: AnimatedImageLoader,
                     val syncSettings: SyncSettings) : PageManager, ArticleManager, SectionsMenuManager {

    companion object {
        /**
         * Real thread ids are positive, so isWorkingThread stays false until the worker thread has
         * started and overwritten this value.
         */
        private val WORKING_THREAD_ID_UNDEFINED = -1L
        /**
         * Handed to the recent-sections repository in init as its count.
         */
        private val RECENT_SECTIONS_COUNT = 3
        /**
         * Source key of every favorite Reference row. Each favorite is one row from this key to an
         * article URL.
         */
        private const val FAVORITES_KEY = "tgam://favorites"
    }

    /**
     * Carries the names of pages whose update has just arrived. listenToPage filters it down to
     * one name.
     */
    val sectionUpdates = PublishSubject.create<String>()
    /**
     * As a BehaviorSubject it replays the latest value to new subscribers, starting with false.
     */
    val runningStatus = BehaviorSubject.create<Boolean>(false)
    val trackListener = object : TrackingOperator.TrackListener {
        // Counts active tracked jobs across all observables. For example, two starts give 2 and
        // runningStatus stays true, and after two finishes the count is 0 and false is emitted.
        val counter = AtomicInteger(0)

        override fun subscribe(tag: String) {
            runningStatus.onNext(counter.incrementAndGet() > 0)
            onJobStart(tag)
        }

        override fun unsubscribe(jobId: String, needToTrack: Boolean) {
            runningStatus.onNext(counter.decrementAndGet() > 0)
            onJobFinish(jobId)
        }
    }
    /**
     * Shares the tracking listener, so its jobs also count toward runningStatus. Its work begins
     * only when start() is called.
     */
    val taskProcessor: TaskProcessor = TaskProcessor(trackListener)
    /**
     * Volatile because the worker thread writes it while isWorkingThread reads it from any thread.
     */
    @Volatile var workingThreadId: Long = WORKING_THREAD_ID_UNDEFINED
    /**
     * A single thread runs posted tasks and scheduler work one at a time, in submission order.
     */
    var executor: ExecutorService = Executors.newSingleThreadExecutor(object : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return object : Thread(r) {
                override fun run() {
                    // Set before the first task runs, so any code running on this thread sees
                    // isWorkingThread as true.
                    workingThreadId = Thread.currentThread().getId()
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    super.run()
                }
            }
        }
    })
    /**
     * Wraps the same executor, so subscribeOn(scheduler) and execute() both land on the one worker
     * thread.
     */
    var scheduler: Scheduler = Schedulers.from(executor)
    val maxImageSize: Int
    final override var recentSectionsRepository: RecentSectionsRepository

    init {
        val metrics = context.resources.displayMetrics
        // Takes the larger screen side, for example 1920 for a 1080x1920 display. Each image
        // prefetch receives it.
        maxImageSize = Math.max(metrics.widthPixels, metrics.heightPixels)
        recentSectionsRepository = SharedPrefsSectionsRepository(context, RECENT_SECTIONS_COUNT)
    }

    /**
     * Uses the cache-friendly path, with forceUpdate set to false.
     */
    override fun getArticle(urlKey: String) = getArticle(urlKey, false)

    /**
     * Null requests are dropped before mapping, and the subscription runs on the worker thread.
     * The job is tracked under a tag built from the URL.
     */
    open fun getArticle(urlKey: String, forceUpdate: Boolean) =
            articleFactory.createArticleRequest(urlKey, forceUpdate)
                    .filter { it != null }
                    .map { articleFactory.mapArticle(it) }
                    .subscribeOn(scheduler)
                    .lift(TrackingOperator("ART-GET/" + urlKey, trackListener))

    override fun getPages(): Observable<List<Section>> = pageFactory.getPages()

    override fun listenToPage(pageName: String?): Observable<PageBuilderAPIResponse> {
        return if (pageName == null) {
            Observable.empty<PageBuilderAPIResponse>()
        } else {
            // The first item comes from updatePage, where onErrorResumeNext turns a failure into
            // one null item that the later filter does not remove. After that, each sectionUpdates
            // event for this page re-reads the cache, and failed reads are dropped.
            sectionUpdates.filter { pageName == it }
                    .map { readSectionFromCache(it) }
                    .filter { it != null }
                    .startWith(updatePage(pageName, false).onErrorResumeNext(Observable.just(null)))
                    .lift(TrackingOperator("SCT-LSTN/" + pageName!!, trackListener))
        }
    }

    /**
     * Only FAVORITE reads rows. They are read in row-id order inside a transaction, and the cursor
     * is closed by use. Other types fall through to the empty case.
     */
    override fun getUserArticlesByStatusType(type: UserArticleStatus.Type): Observable<List<UserArticleStatus>> {
        val articleUrls = ArrayList<String>()
        if (UserArticleStatus.Type.FAVORITE == type) {
            val manager = cacheManager as DbCacheManager
            manager.dbHelper.writableDatabase.beginTransaction()
            try {
                manager.dbHelper.writableDatabase.query(Reference.TableName,
                        Reference.Columns,
                        "${Reference.FromColumn} = ?", arrayOf(FAVORITES_KEY),
                        null, null, Reference.RowId).use {
                    while (it.moveToNext()) {
                        articleUrls.add(Reference.fromCursor(it).to)
                    }
                }
                manager.dbHelper.writableDatabase.setTransactionSuccessful()
            } finally {
                manager.dbHelper.writableDatabase.endTransaction()
            }
        }
        val articleObservables = articleUrls.map {
            getArticle(it).subscribeOn(scheduler)
        }
        // A zip over no sources has nothing to combine, so an empty list is emitted directly
        // instead.
        if (articleObservables.isEmpty()) {
            return Observable.just(ArrayList<UserArticleStatus>())
        }
        // Zip waits for one item from every article before combining. Statuses are keyed by id, so
        // two URLs that map to the same id give one entry, and the output follows HashMap order
        // rather than URL order.
        return Observable.zip(articleObservables, { results ->
            val statusList = ArrayList<UserArticleStatus>()
            val idToStatus = HashMap<String, UserArticleStatus>()
            // the url index only advances for results that are articles
            var index = 0
            for (article in results) {
                if (article is ArticleModel) {
                    val articleStatus = articleFactory.mapArticleStatus(articleUrls[index], article)
                    idToStatus.put(articleStatus.id, articleStatus)
                    index++
                }
            }
            statusList.addAll(idToStatus.values)
            statusList
        })
    }

    /**
     * False before the worker thread starts and on every other thread.
     */
    fun isWorkingThread() = Thread.currentThread().id == workingThreadId

    /**
     * Does work only for FAVORITE with at least one id; every other case completes at once. The
     * ids come from articleUrls when given, or are derived from savedStates otherwise.
     */
    override fun setUserArticleStatus(setStatus: Boolean, contentId: String?, savedStates: MutableList<UserArticleStatus>?, articleUrls: MutableList<String>?, savedStatusType: UserArticleStatus.Type?): Observable<Void?> {
        val ids = articleUrls ?: UserArticleStatusRecyclerFragment.getArticleUrls(savedStates)
        return if (UserArticleStatus.Type.FAVORITE != savedStatusType || ids.isEmpty()) {
            Observable.empty()
        } else {
            Observable.create(object : Observable.OnSubscribe<Void?> {
                override fun call(subscriber: Subscriber<in Void?>) {
                    // Off the worker thread, the subscription re-posts itself to the executor and
                    // returns, so the fetches and writes below start from the worker thread.
                    if (!isWorkingThread()) {
                        execute(object : Runnable {
                            override fun run() {
                                call(subscriber)
                            }
                        })
                        return
                    }
                    // Counts ids still pending, and is set to -1 once an error is passed on. With
                    // 3 ids, completion is sent on the third onCompleted. If the second id fails
                    // first, the count drops to -1 and then -2, so it never reaches 0 again.
                    val remaining = AtomicInteger(ids.size)
                    try {
                        for (id in ids) {
                            // take(1) makes only the first article emission trigger the write.
                            getArticle(id).take(1)
                                    .map {
                                        val manager = cacheManager as DbCacheManager
                                        if (setStatus) {
                                            manager.dbHelper.writableDatabase.beginTransaction()
                                            try {
                                                for (key in Collections.singletonList(id)) {
                                                    // CONFLICT_IGNORE leaves an existing favorite row
                                                    // untouched, so favoriting the same URL twice adds
                                                    // nothing.
                                                    manager.dbHelper.writableDatabase.insertWithOnConflict(Reference.TableName, null,
                                                            Reference(FAVORITES_KEY, key).getContentValues(),
                                                            SQLiteDatabase.CONFLICT_IGNORE)
                                                }
                                                manager.dbHelper.writableDatabase.setTransactionSuccessful()
                                            } finally {
                                                manager.dbHelper.writableDatabase.endTransaction()
                                            }
                                        } else {
                                            manager.dbHelper.writableDatabase.beginTransaction()
                                            try {
                                                manager.dbHelper.writableDatabase.delete(Reference.TableName, "${Reference.FromColumn} = ? AND ${Reference.ToColumn} = ?",
                                                        arrayOf(FAVORITES_KEY, id))
                                                manager.dbHelper.writableDatabase.setTransactionSuccessful()
                                            } finally {
                                                manager.dbHelper.writableDatabase.endTransaction()
                                            }
                                            // drop the references held by the article itself
                                            manager.dbHelper.writableDatabase.beginTransaction()
                                            try {
                                                // Also removes every reference whose source is this
                                                // article URL, in a second transaction separate from
                                                // the favorite row delete.
                                                manager.dbHelper.writableDatabase.delete(Reference.TableName, "${Reference.FromColumn} = ?",
                                                        arrayOf(id))
                                                manager.dbHelper.writableDatabase.setTransactionSuccessful()
                                            } finally {
                                                manager.dbHelper.writableDatabase.endTransaction()
                                            }
                                        }
                                        // The map yields null and the filter drops it, so the
                                        // inner subscriber only ever sees completion or an error.
                                        null
                                    }
                                    .filter { it != null}
                                    .subscribeOn(scheduler)
                                    .lift(TrackingOperator("FAV-SET", trackListener))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Subscriber<Void?>() {
                                        override fun onNext(v: Void?) {
                                        }

                                        override fun onCompleted() {
                                            if (remaining.decrementAndGet() == 0 && !subscriber.isUnsubscribed) {
                                                subscriber.onCompleted()
                                            }
                                        }

                                        override fun onError(e: Throwable?) {
                                            // getAndSet(-1) returns the old count, so only the
                                            // first error is passed on and later completions can
                                            // no longer reach 0.
                                            if (remaining.getAndSet(-1) > 0 && !subscriber.isUnsubscribed) {
                                                subscriber.onError(e)
                                            }
                                        }
                                    })

                        }
                        // Completion is signalled once every per-id write has finished, and the
                        // first per-id error is passed on instead.
                    } catch (e:Exception) {
                        // An exception thrown while the per-id chains are built is reported under
                        // the same first-error rule.
                        if (remaining.getAndSet(-1) > 0 && !subscriber.isUnsubscribed) {
                            subscriber.onError(e)
                        }
                    }
                }

            })
        }
    }

    open fun start() {
        // Starts the task processor built with the shared tracking listener.
        taskProcessor.start()
    }

    /**
     * Called by the tracking listener after the running count changes. The body is empty, so
     * subclasses can override it.
     */
    open fun onJobStart(jobId: String) {

    }

    /**
     * Called after the count is decremented, with the id of the finished job.
     */
    open fun onJobFinish(jobId: String) {

    }

    override fun onPageStop(pageName: String?) {
    }

    override fun shouldClearPage(pageName: String?): Boolean {
        // Always false, so no page is ever reported as needing a clear.
        return false
    }

    fun execute(runnable: Runnable) {
        // After shutdown the runnable is dropped silently instead of causing a rejection
        // exception.
        if (executor.isShutdown()) {
            return
        }
        executor.execute(runnable)
    }

    /**
     * Fetches each feature article once, and a failure becomes null so one bad article does not
     * fail the zip. The same response is emitted afterwards, or at once if prefetching is off or
     * the page has no feature links.
     */
    fun prefetchArticles(pageBuilderAPIResponse: PageBuilderAPIResponse, params: SyncSettings.SyncSectionParams): Observable<PageBuilderAPIResponse> {
        val articleObservables = ArrayList<Observable<*>>()
        if (params.canPrefetchArticles) {
            val articleUrls = ArrayList<String>()
            PageLinks.extractFeatures(pageBuilderAPIResponse.regionsContainer.regions, articleUrls)
            for (url in articleUrls) {
                articleObservables.add(getArticle(url, false).take(1).onErrorResumeNext(Observable.just(null)))
            }
        }
        if (articleObservables.isEmpty()) {
            return Observable.just(pageBuilderAPIResponse)
        }
        // The combiner ignores the values and only waits for every fetch.
        return Observable.zip(articleObservables, { pageBuilderAPIResponse })
    }

    /**
     * Works like prefetchArticles, but image errors are not replaced, so one failing image makes
     * the result fail.
     */
    fun prefetchImages(pageBuilderAPIResponse: PageBuilderAPIResponse, params: SyncSettings.SyncSectionParams): Observable<PageBuilderAPIResponse> {
        val imageObservables = ArrayList<Observable<*>>()
        if (params.canPrefetchImages) {
            val imageUrls = ArrayList<String>()
            PageLinks.extractImages(imageUrls, pageBuilderAPIResponse.regionsContainer.regions)
            for (url in imageUrls) {
                imageObservables.add(Observable.create(ImagePrefetchOnSubscribe(imageLoader, url, maxImageSize))
                        .lift(TrackingOperator("IMG-PRFTCH", trackListener)))
            }
        }
        if (imageObservables.isEmpty()) {
            return Observable.just(pageBuilderAPIResponse)
        }
        return Observable.zip(imageObservables, { pageBuilderAPIResponse })
    }

    /**
     * With forceUpdate, the page name is added to ignoredCacheValues at subscription time, before
     * the request is created. Each non-null result then posts a page notification.
     */
    override fun updatePage(pageName: String?, forceUpdate: Boolean): Observable<PageBuilderAPIResponse> =
            if (pageName == null) {
                Observable.empty<PageBuilderAPIResponse>()
            } else {
                Observable.fromCallable {
                    if (forceUpdate) {
                        (cacheManager as DbCacheManager).ignoredCacheValues.add(pageName)
                    }
                    // This null value is never used. It only gives flatMap an item to start the
                    // request from.
                    null
                }
                        .flatMap {
                            pageFactory.createPageRequest(pageName, pageFactory.getPageUrl(pageName), forceUpdate)
                        }
                        .filter { it != null }.doOnNext { notifyPageUpdate(pageName!!) }
                        .lift(TrackingOperator("SCT-UPD/" + pageName, trackListener))
            }

    /**
     * The name is posted through execute, so sectionUpdates subscribers receive it on the worker
     * thread, and nothing is sent once the executor is shut down.
     */
    open fun notifyPageUpdate(pageName: String) {
        execute(Runnable {
            sectionUpdates.onNext(pageName)
        })
    }

    /**
     * Returns null both when the cache has no entry and when reading or JSON parsing throws. The
     * reader is closed quietly in the finally block.
     */
    fun readSectionFromCache(pageName: String): PageBuilderAPIResponse? {
        var reader: Reader? = null
        try {
            reader = cacheManager.read(pageName) ?: return null
            return Mapper.gson.fromJson(reader, PageBuilderAPIResponse::class.java)
        } catch (e: Exception) {
            return null
        } finally {
            com.evrerel.android.commons.util.Utils.closeQuietly(reader)
        }
    }
}
