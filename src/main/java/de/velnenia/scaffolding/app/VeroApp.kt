/*
 * Sets up the whole process when Android creates the application: onCreate starts Koin, crash
 * reporting, notification channels, Firebase, location, image loading, sync scheduling and several
 * observers in a fixed order. The companion object holds process-wide state that the rest of the
 * app reads statically. Most of it is lazy and resolved on first use, so the context set at the
 * start of onCreate, and the Koin graph started right after it, must exist before any of these
 * members is read. The shared OkHttpClient is assembled from the companion's interceptors and an
 * authenticator picked by build flag, and Picasso is bound to it. Later, process lifecycle and
 * LiveData observers trigger syncs, delete unsynced files and refresh analytics keys.
 */
package de.velnenia.scaffolding.app

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import androidx.multidex.MultiDexApplication
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.github.tamir7.contacts.Contacts
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.oath.OAuthRepository
import de.velnenia.scaffolding.app.location.LocationManager
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.PrefsMigrationManager
import de.velnenia.scaffolding.app.prefs.isGpsEnabledInPrefs
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.sync.BookedNotificationHelper
import de.velnenia.scaffolding.app.ui.customerror.OwnCustomCrashActivity
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchLatestTimeEventAwait
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.fetchBookableForMostRecentEvent
import de.velnenia.scaffolding.app.utilities.ActivityLifecycleObserver
import de.velnenia.scaffolding.app.utilities.AuthInterceptor
import de.velnenia.scaffolding.app.utilities.CacheInterceptor
import de.velnenia.scaffolding.app.utilities.CustomAuthenticator
import de.velnenia.scaffolding.app.utilities.DateHelper
import de.velnenia.scaffolding.app.utilities.ExpiresInInterceptor
import de.velnenia.scaffolding.app.utilities.HeaderInterceptor
import de.velnenia.scaffolding.app.utilities.NetworkManager
import de.velnenia.scaffolding.app.utilities.OAuthAuthenticator
import de.velnenia.scaffolding.app.utilities.OIDCAuthenticator
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.PicassoVideoFrameRequestHandler
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.buildCustomHttpClient
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.getFileDownloadDirectoryForSharing
import de.velnenia.scaffolding.app.utilities.getGoogleMapsApiKey
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.syncPermissionsOnNewAppVersion
import de.velnenia.scaffolding.app.workers.WoStatusDao
import io.realm.Realm
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import okhttp3.OkHttpClient
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.runOnUiThread
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.context.GlobalContext
import org.koin.core.logger.Level
import org.koin.java.KoinJavaComponent
import net.danlew.android.joda.JodaTimeAndroid
import unnamed.configureApp
import java.io.File
import timber.log.Timber

/**
 * Registered as the failure listener of the Google API client in setupGoogleApiClient and as an
 * observer of the process lifecycle at the end of onCreate, so onConnectionFailed and
 * onAppForeground are called from there, not by app code.
 */
open class VeroApp : MultiDexApplication(), GoogleApiClient.OnConnectionFailedListener, LifecycleObserver, KoinComponent {

    /**
     * Resolved from Koin on the first read in getLifecycleObserver, which onCreate calls only
     * after startKoin.
     */
    private val lifecycleObserverDelegate: Lazy<ActivityLifecycleObserver> = inject()

    /**
     * Read through the companion's currentActivity, which casts the application context back to
     * this class; this class itself never assigns it.
     */
    internal var currentActivity: Activity? = null

    companion object {

        // Notifications
        const val NotificationChannel = "notificationChannel"

        /**
         * Int notification IDs, kept apart from the string channel IDs; the values in this object
         * are all distinct, including NotificationUpdateAvailable and NotificationBookedIn further
         * down.
         */
        const val NotificationGeneric = 0
        const val NotificationTrackingDriving = 4
        const val NotificationUploadingPhotos = 16
        const val NotificationNewFileUploaded = 17
        const val NotificationNewComment = 18
        const val NotificationNewCommentProject = 19
        const val NotificationBleSmartPseService = 20 // for bluetooth operations
        const val NotificationNewWorkingOrder = 21
        const val NotificationDocumentationPhotoUpload = 22
        const val NotificationBleDiscoveryService = 23 // for bluetooth operations
        const val NotificationBleTimeTrackingService = 27 // for bluetooth operations
        const val NotificationNewChecklist = 25
        const val NotificationNewCommentChatRoom = 24
        const val NotificationNewChatRoom = 26
        const val NotificationNewFeedbackComment = 28
        const val NotificationTeamRecompose = 29

        const val NotificationChannelPhoto = "notificationChannelPhoto"
        const val NotificationChannelPhotoComment = "notificationChannelPhotoComment"
        const val NotificationChannelProjectComment = "notificationChannelProjectComment"
        const val NotificationChannelMarketing = "notificationChannelMarketing"
        const val NotificationChannelWorkingOrder = "notificationChannelWorkingOrder"
        const val NotificationChannelChatRoom = "notificationChannelChatRoom"
        const val NotificationChannelChecklist = "notificationChannelChecklist"
        const val ChatNotificationChannelGroup = "chatNotificationChannelGroup"

        const val NotificationUpdateAvailable = 8

        const val NotificationBookedIn = 2

        /**
         * Lazy, so the first read must come after onCreate has assigned context; reading the
         * lateinit context earlier throws UninitializedPropertyAccessException.
         */
        val prefs: SharedPreferences by lazy {
            context.getSharedPreferences("de.beta.veltanex.User", Context.MODE_PRIVATE)!!
        }

        /**
         * KoinJavaComponent.inject returns a Lazy that looks up the WorkManager in the global Koin
         * context only on the first read of workManager, so that read must come after onCreate has
         * started Koin.
         */
        private val workManagerDelegate = KoinJavaComponent.inject<WorkManager>(WorkManager::class.java)

        val workManager: WorkManager by workManagerDelegate

        private val networkManagerDelegate = KoinJavaComponent.inject<NetworkManager>(NetworkManager::class.java)

        val networkManager: NetworkManager by networkManagerDelegate

        /**
         * Works only because context holds this class's application instance; the cast would fail
         * on any other Context.
         */
        internal val currentActivity: Activity?
            get() = (context as VeroApp).currentActivity

        private val notificationManagerDelegate = KoinJavaComponent.inject<NotificationManagerCompat>(NotificationManagerCompat::class.java)

        val notificationManager: NotificationManagerCompat by notificationManagerDelegate

        // Photo origin
        var photoOrigin: PhotoEntry.Origin = PhotoEntry.Origin.FromCamera

        /**
         * Set by onAppForeground right before an automatic sync; this class never reads or clears
         * it.
         */
        var shouldShowSyncDialog = false

        /**
         * Guards setupPicasso, because Picasso accepts one singleton per process, and this flag
         * lives as long as the companion, not as long as one application instance.
         */
        private var picassoSet = false

        /**
         * The permit count comes from BuildConfig.WORKER_PERMITS; the semaphore is created on the
         * first read of workerSem and shared by all its users.
         */
        private val workerSemDelegate = lazy { Semaphore(BuildConfig.WORKER_PERMITS) }
        val workerSem: Semaphore by workerSemDelegate

        lateinit var context: Context

        lateinit var googleApiClient: GoogleApiClient

        lateinit var location: LocationManager

        /**
         * Opens the database through AppDatabase.getDatabase on the first read of woStatusDao, so
         * it also needs context to be set.
         */
        private val woStatusDaoDelegate = lazy { AppDatabase.getDatabase(context).woStatusDao() }

        val woStatusDao: WoStatusDao by woStatusDaoDelegate

        val contentResolver: ContentResolver by lazy { context.contentResolver }

        val principalPrefs: SharedPreferences by lazy {
            context.getSharedPreferences("de.beta.veltanex.Principal", Context.MODE_PRIVATE)!!
        }

        val cacheDir: File by lazy {
            context.getFileDownloadDirectoryForSharing()
        }

        /**
         * Creates the media folder under the app's internal files directory on first access only;
         * later reads return the cached File without checking it again.
         */
        val filesDir: File by lazy {
            val f = File(context.filesDir.absolutePath + File.separator + "media")
            if (!f.exists()) {
                f.mkdir()
            }
            return@lazy f
        }

        /**
         * createAuthenticator reads only one of these two, chosen by BuildConfig.SUPPORTS_OIDC, so
         * only that one is resolved from Koin through it.
         */
        private val oidcManagerDelegate = KoinJavaComponent.inject<OpenIdConnectManager>(OpenIdConnectManager::class.java)
        private val oauthRepositoryDelegate = KoinJavaComponent.inject<OAuthRepository>(OAuthRepository::class.java)

        private val oauthRepository: OAuthRepository by oauthRepositoryDelegate

        private val oidcManager: OpenIdConnectManager by oidcManagerDelegate

        private val appCoroutineScope = MainScope()

        private val headerInterceptorDelegate = lazy { HeaderInterceptor() }

        val headerInterceptor: HeaderInterceptor by headerInterceptorDelegate

        private val authInterceptorDelegate = lazy { AuthInterceptor() }

        val authInterceptor: AuthInterceptor by authInterceptorDelegate

        private val cacheInterceptorDelegate = lazy { CacheInterceptor(context) }

        val cacheInterceptor: CacheInterceptor by cacheInterceptorDelegate

        /**
         * Gets the same AuthInterceptor instance that httpClient adds, since both come from the
         * authInterceptor lazy.
         */
        private val expiresInInterceptorDelegate = lazy { ExpiresInInterceptor(authInterceptor) }

        val expiresInInterceptor: ExpiresInInterceptor by expiresInInterceptorDelegate

        fun sendLocalBroadcast(intent: Intent) {
            context.sendLocalBroadcast(intent)
        }

        /**
         * Returns null in two cases: the GPS preference is off, or the Google API client from
         * setupGoogleApiClient is not connected, which is also logged as an error. Only when the
         * preference is on and the client is connected does it ask the fused location API for the
         * last known fix, and that fix may itself be null.
         */
        val lastLocation: Location?
            @SuppressLint("MissingPermission") get() =
                if (context.isGpsEnabledInPrefs()) {
                    if (googleApiClient.isConnected) LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
                    else {
                        Timber.tag(Companion::class.java.simpleName).e("Google API client is not connected?")
                        null
                    }
                } else {
                    null
                }

        /**
         * The interval is given in minutes and passed to ContentResolver in seconds; the 60L makes
         * the product a Long, so 15 becomes 900 seconds with no Int overflow.
         */
        private fun schedulePeriodicSync(app: VeroApp, intervalMinutes: Int) {
            val accounts = AccountCreator.getSyncAccount(app)
            ContentResolver.addPeriodicSync(accounts, "de.beta.veltanex.provider", Bundle(), intervalMinutes * 60L)
        }

        /**
         * Inserts a principal row only when none exists with the same principal, the same
         * externalUrl and a null apiType. A row with the same principal and URL but a non-null
         * apiType does not stop the insert. The new entry sets only those two fields.
         */
        private suspend fun addIfNotExisting(principal: String, externalUrl: String, realm: Realm) {
            val principalSearch = realm.where(PrincipalEntry::class.java)
                    .equalTo("principal", principal)
                    .equalTo("externalUrl", externalUrl)
                    .isNull("apiType")

            if (principalSearch.awaitFirst() != null) {
                // found existing principal entry
                return
            }

            val newEntry = PrincipalEntry().apply {
                this.principal = principal
                this.externalUrl = externalUrl
            }

            newEntry.insertOrUpdateAwait(realm)
        }

        /**
         * Runs once per process start, launched from onCreate. It returns quietly when the login
         * is not verified, when no latest time event exists (logged as an error) or when no
         * bookable is found for it; only when none of these applies is the booked-in notification
         * shown.
         */
        @SuppressLint("BinaryOperationInTimber")
        private suspend fun checkIfBookedIntoWorkingOrderForNotification(app: VeroApp) {
            if (!Prefs.loginVerified) return

            val timeEventEntry = fetchLatestTimeEventAwait()

            if (timeEventEntry == null) {
                Timber.e("Working order not in database for $timeEventEntry! Can't display booked in notification!")
                return
            }

            val bookable = fetchBookableForMostRecentEvent() ?: return

            BookedNotificationHelper.displayBookedIn(app, bookable)
        }

        /**
         * Channels and channel groups exist only from Android O; below it nothing is created. The
         * default channel goes first, then the chat group and the work channels.
         */
        private fun createNotificationChannels(app: VeroApp) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createDefaultChannel(app)
                createWorkChannels(app)
            }
        }

        /**
         * The chat group is created before the channels that reference it.
         */
        @TargetApi(Build.VERSION_CODES.O)
        private fun createWorkChannels(app: VeroApp) {
            createChatChannelGroup(app)
            createChannel(app, NotificationChannelPhoto, R.string.notificationNewPhoto)
            createChannel(app, NotificationChannelPhotoComment, R.string.notificationPhotoComment)
            createChannel(app, NotificationChannelProjectComment, R.string.notificationProjectComment)
            createChannel(app, NotificationChannelMarketing, R.string.notificationMarketing)
            createChannel(app, NotificationChannelWorkingOrder, R.string.notificationWOCreated)
            createChannel(app, NotificationChannelChatRoom, R.string.notificationChatRoomComment)
            createChannel(app, NotificationChannelChecklist, R.string.notificationNewChecklistTitle)
        }

        /**
         * Every channel made here gets high importance, lights and membership in
         * ChatNotificationChannelGroup, whatever its id. notificationManager here is the system
         * NotificationManager from the anko Context extension, not the companion's
         * NotificationManagerCompat.
         */
        @TargetApi(Build.VERSION_CODES.O)
        private fun createChannel(app: VeroApp, channelId: String, @StringRes nameResource: Int) {
            val channel = android.app.NotificationChannel(channelId, nameResource.s(), NotificationManager.IMPORTANCE_HIGH)
                    .apply {
                        enableLights(true)
                        group = ChatNotificationChannelGroup
                    }

            app.notificationManager.createNotificationChannel(channel)
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createChatChannelGroup(app: VeroApp) {
            val group = NotificationChannelGroup(ChatNotificationChannelGroup, R.string.notificationGroupChat.s())

            app.notificationManager.createNotificationChannelGroup(group)
        }

        /**
         * Unlike the work channels, the default channel uses default importance and belongs to no
         * group.
         */
        @TargetApi(Build.VERSION_CODES.O)
        private fun createDefaultChannel(app: VeroApp) {
            android.app.NotificationChannel(NotificationChannel, R.string.notificationChannel.s(), NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(true)
                app.notificationManager.createNotificationChannel(this)
            }
        }

        /**
         * Removal matches on account, authority and extras, so it uses the same authority string
         * and an empty Bundle, as schedulePeriodicSync does.
         */
        private fun cancelPeriodicSync(app: VeroApp) {
            ContentResolver.removePeriodicSync(AccountCreator.getSyncAccount(app), "de.beta.veltanex.provider", Bundle())
        }

        /**
         * Builds the client with this application as the connection-failure listener, so a failed
         * connect shows the toast in onConnectionFailed. The connect call is posted to the UI
         * thread and any exception it throws is only logged, which leaves lastLocation returning
         * null until a connection succeeds.
         */
        private fun setupGoogleApiClient(app: VeroApp) {
            googleApiClient = GoogleApiClient.Builder(app)
                    .addOnConnectionFailedListener(app)
                    .addApi(LocationServices.API)
                    .build()

            app.runOnUiThread {
                try {
                    googleApiClient.connect()
                } catch (ex: Exception) {
                    val message = "Error connecting to the Google API: ${ex.message}"

                    Timber.tag(Context::class.java.simpleName).e(message)
                }
            }
        }

        private fun initLocationManager(app: VeroApp) {
            location = LocationManager(app)
        }

        /**
         * A Delayed interval schedules a periodic sync with its own minutes; Manual and Automatic
         * both remove it. For example, a Delayed interval of 30 minutes registers an 1800-second
         * sync, and switching to Manual later removes it. It is public, so it can be called again
         * after the setting changes.
         */
        fun applySyncInterval(app: VeroApp) {
            when (val syncInterval = Prefs.syncInterval) {
                is Prefs.Companion.SyncInterval.Delayed -> schedulePeriodicSync(app, syncInterval.intervalMinutes)
                is Prefs.Companion.SyncInterval.Manual -> cancelPeriodicSync(app)
                is Prefs.Companion.SyncInterval.Automatic -> cancelPeriodicSync(app)
            }
        }

        /**
         * Both flags are required, a verified login and automatic syncing; otherwise onCreate
         * starts no sync.
         */
        private fun syncIfLoggedIn(app: VeroApp) {
            if (Prefs.loginVerified && Prefs.shouldSyncAutomatically) {
                app.sync()
            }
        }

        private fun addDebugPrincipalKeys() {
        }

        private fun updateApiSettings() {
            de.velnenia.scaffolding.app.rest.updateApiSettings()
        }

        private val authenticatorDelegate = lazy { createAuthenticator() }

        val authenticator: CustomAuthenticator by authenticatorDelegate

        /**
         * The choice is fixed per build: OIDC builds authenticate through OpenIdConnectManager and
         * all others through OAuthRepository, both typed as CustomAuthenticator.
         */
        private fun createAuthenticator(): CustomAuthenticator =
            if (BuildConfig.SUPPORTS_OIDC) OIDCAuthenticator(Companion.oidcManager, context) else OAuthAuthenticator(Companion.oauthRepository, context)

        /**
         * Lazy, so the first read (at the latest from setupPicasso during onCreate) builds the
         * client and forces creation of the four interceptors and the authenticator. A fresh
         * OkHttpClient is the base passed to buildCustomHttpClient.
         */
        private val httpClientDelegate = lazy {
            val client = OkHttpClient()

            client.buildCustomHttpClient(authInterceptor, headerInterceptor, cacheInterceptor,
                    expiresInInterceptor, authenticator)
        }

        val httpClient: OkHttpClient by httpClientDelegate

    }

    private fun getLifecycleObserver(): ActivityLifecycleObserver = lifecycleObserverDelegate.value

    /**
     * Order matters: context comes first because the companion's lazy members read it, and Koin
     * must be started before getLifecycleObserver or any companion delegate resolves from it.
     */
    override fun onCreate() {
        super.onCreate()

        context = applicationContext

        // Setup general DI, once per process: the companion's injected members keep what the first
        // start gave them (tests build a new application per test in one process).
        if (GlobalContext.getOrNull() == null) startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@VeroApp)
            if (!WorkManager.isInitialized()) workManagerFactory()
            modules(AppModules.modules)
        }

        // Set up right after DI, so crashes in the rest of startup already go to the crash screen.
        setupCrashReporting()

        registerActivityLifecycleCallbacks(getLifecycleObserver())

        noOpInit()

        configureApp()

        DateHelper.createWordBased()
        createNotificationChannels(this)
        initFirebase()
        Analytics.onAppStart()
        enableVectorDrawableCompat()
        initLocationManager(this)

        // Preference migration runs before the later steps that read preferences, such as
        // applySyncInterval and syncIfLoggedIn.
        runPrefsMigration()

        updateApiSettings()
        setupPicasso()
        setupGoogleApiClient(this)
        initPlaces()
        JodaTimeAndroid.init(this)
        applySyncInterval(this)
        addDebugPrincipalKeys()

        // Upload state and scanned members left over from a previous process are cleared on every
        // start.
        Prefs.currentUploadingPicture = null

        Prefs.scannedInMembersForAuthentication = emptyList()

        syncIfLoggedIn(this)

        syncPermissionsOnNewAppVersion()

        // initialize access to the device's contacts
        Contacts.initialize(this)

        Analytics.sendFirstOpenEvent()

        // Observers registered with ProcessLifecycleOwner stay active while the app is at least
        // started and last as long as the process.
        observePhotoUploadWorkerCancellation()

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Launched rather than awaited, so onCreate returns before the booked-in check finishes.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            checkIfBookedIntoWorkingOrderForNotification(this@VeroApp)
        }

        observePrincipal()
    }

    /**
     * On a crash, OwnCustomCrashActivity is shown, with WorkingOrderListActivity as the restart
     * target; activities are tracked and the minimum time between crashes is set to 10 ms.
     */
    private fun setupCrashReporting() {
        CaocConfig.Builder.create().trackActivities(true).minTimeBetweenCrashesMs(10)
                .restartActivity(WorkingOrderListActivity::class.java)
                .errorActivity(OwnCustomCrashActivity::class.java)
                .apply()
        // The library's init provider installs it on a device; install does nothing when it already ran.
        CustomActivityOnCrash.install(this)
    }


    private fun noOpInit() {
    }

    private fun enableVectorDrawableCompat() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Binds Picasso to the shared httpClient, so image downloads pass through the same
     * interceptors and authenticator as other requests.
     */
    private fun setupPicasso() {
        // A later application in the same process (each Robolectric test) finds the singleton set.
        if (!picassoSet) Picasso.setSingletonInstance(
                Picasso.Builder(applicationContext)
                        .downloader(OkHttp3Downloader(httpClient))
                        .addRequestHandler(PicassoVideoFrameRequestHandler())
                        .loggingEnabled(false)
                        .build()
        ).also { picassoSet = true }
    }

    private fun initPlaces() {
        Places.initialize(applicationContext, getGoogleMapsApiKey())
    }

    /**
     * Firebase is initialized only when options can be read from resources; if fromResource
     * returns null, this step is skipped without error.
     */
    private fun initFirebase() {
        FirebaseOptions.fromResource(applicationContext)?.let {
            FirebaseApp.initializeApp(this, it)
        }
    }

    private fun runPrefsMigration() {
        PrefsMigrationManager.migrateUserPrefs(this)
    }

    /**
     * Shows the connection error as a short toast.
     */
    override fun onConnectionFailed(result: ConnectionResult) {
        Toast.makeText(this, "Error connecting to the Google API: ${result.errorMessage}", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each change of the tagged work infos launches a coroutine that deletes unsynced files only
     * when the list is not empty and every entry is CANCELLED: two CANCELLED entries lead to a
     * delete, while CANCELLED plus SUCCEEDED does not.
     */
    private fun observePhotoUploadWorkerCancellation() {
        val filesRepository: Lazy<FilesRepository> = inject()

        // deletes the unsynced files once every photo upload worker is cancelled
        workManager.getWorkInfosByTagLiveData("uploadFilesWorkerTag").observe(ProcessLifecycleOwner.get()) {
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                // all() on an empty list is true. If no work info exists for the tag, no unsynced
                // files are deleted.
                val isCancelled = it.isNotEmpty() && it.all { workInfo -> workInfo.state == WorkInfo.State.CANCELLED }

                if (isCancelled) {
                    filesRepository.value.deleteAllUnsynced()
                }
            }
        }
    }

    /**
     * Called on each ON_START of the process lifecycle, that is, each time the app comes to the
     * foreground. It checks only shouldSyncAutomatically, not loginVerified, and sets
     * shouldShowSyncDialog before calling sync.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        if (Prefs.shouldSyncAutomatically) {
            shouldShowSyncDialog = true

            sync()
        }
    }

    /**
     * The LiveData delivers the current principal on registration and every change after it;
     * analytics keys are refreshed only once the first-open event has been sent.
     */
    private fun observePrincipal() {
        Prefs.principalLiveData.observe(ProcessLifecycleOwner.get()) {
            if (Prefs.hasSentFirstOpenEvent) {
                Analytics.setKeys()
            }
        }
    }
}
